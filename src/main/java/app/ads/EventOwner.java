package app.ads;

/** Who reports a session's impression or media events. */
public enum EventOwner {
    /**
     * Used for both impressionOwner and mediaEventsOwner in TrackedSessionConfig.
     */
    NATIVE, JAVASCRIPT, NONE
}
