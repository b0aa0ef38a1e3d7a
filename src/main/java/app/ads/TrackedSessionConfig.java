/*
 * An immutable record of what a session measures: the creative and impression kinds, who reports
 * impressions and media events, and whether verification scripts are isolated. Every argument is
 * stored as given, with no checks, so nulls are kept.
 */
package app.ads;

/** What a session measures and who reports its events. */
public final class TrackedSessionConfig {
    public final CreativeKind creativeType;
    public final ImpressionKind impressionType;
    public final EventOwner impressionOwner;
    public final EventOwner mediaEventsOwner;
    public final boolean isolateVerificationScripts;

    /**
     * Private, so create is the only way to build one.
     */
    private TrackedSessionConfig(CreativeKind creativeType, ImpressionKind impressionType, EventOwner impressionOwner, EventOwner mediaEventsOwner, boolean isolateVerificationScripts) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
        this.isolateVerificationScripts = isolateVerificationScripts;
    }

    public static TrackedSessionConfig create(CreativeKind creativeType, ImpressionKind impressionType, EventOwner impressionOwner, EventOwner mediaEventsOwner, boolean isolateVerificationScripts) {
        return new TrackedSessionConfig(creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts);
    }
}
