package app.flags;

/** Loads the flag definitions; reading {@link FlagLoaders#DEFAULT_LOADER} initialises them first. */
public interface FlagLoader {
}
