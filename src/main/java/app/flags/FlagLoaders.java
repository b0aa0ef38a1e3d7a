/*
 * Holds the shared default flag loader, an empty implementation created once.
 */
package app.flags;

public final class FlagLoaders {
    public static final FlagLoader DEFAULT_LOADER = new FlagLoader() {
    };

    private FlagLoaders() {
    }
}
