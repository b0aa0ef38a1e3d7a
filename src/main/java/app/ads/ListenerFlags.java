/*
 * Holds one fixed flag, ENABLED, whose value is always true.
 */
package app.ads;

public final class ListenerFlags {
    public static final ConfigFlag ENABLED = new ConfigFlag(Boolean.TRUE);

    private ListenerFlags() {
    }
}
