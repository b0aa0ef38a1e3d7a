package app.ads;

/** What a session measures and who reports its events. */
public final class TrackedSessionConfig {
    public final CreativeKind creativeType;
    public final ImpressionKind impressionType;
    public final EventOwner impressionOwner;
    public final EventOwner mediaEventsOwner;
    public final boolean isolateVerificationScripts;

    private TrackedSessionConfig(CreativeKind creativeType, ImpressionKind impressionType, EventOwner impressionOwner, EventOwner mediaEventsOwner, boolean isolateVerificationScripts) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
        this.isolateVerificationScripts = isolateVerificationScripts;
    }

    /** Impressions need an owner, so NONE is refused for them. */
    public static TrackedSessionConfig create(CreativeKind creativeType, ImpressionKind impressionType, EventOwner impressionOwner, EventOwner mediaEventsOwner, boolean isolateVerificationScripts) {
        if (impressionOwner == EventOwner.NONE) {
            throw new IllegalArgumentException("Impression owner is none");
        }
        return new TrackedSessionConfig(creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts);
    }
}
