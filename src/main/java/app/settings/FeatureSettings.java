package app.settings;

/** A feature setting; provider.current() gives the setting in force. */
public final class FeatureSettings {
    /**
     * One shared provider; current() always returns the same instance, whose value is false.
     */
    public static final Provider provider = new Provider();

    private final Object value;

    private FeatureSettings(Object value) {
        this.value = value;
    }

    /**
     * Untyped; callers cast it.
     */
    public Object value() {
        return value;
    }

    public static final class Provider {
        // The feature is off until a setting says otherwise.
        private final FeatureSettings current = new FeatureSettings(Boolean.FALSE);

        public FeatureSettings current() {
            return current;
        }
    }
}
