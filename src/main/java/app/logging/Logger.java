package app.logging;

/** A pluggable logger; getLogLevel gives the lowest level that it writes. */
public interface Logger {
    void logWarning(String message);

    /**
     * Whether this is written depends on getLogLevel.
     */
    void logVerbose(String message);

    int getLogLevel();
}
