package app.ads;

/** Whether a session's ad is HTML or script. */
public enum ContextKind {
    /**
     * Stored as TrackedSessionContext.kind; each context holds exactly one.
     */
    HTML, JAVASCRIPT
}
