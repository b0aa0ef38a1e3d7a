package app.core;

/** Settings of media metadata reading; reading {@link #flags} initialises them first. */
public final class MetadataConfig {
    /**
     * A mutable static shared by every reader.
     */
    public static int flags;

    private MetadataConfig() {
    }
}
