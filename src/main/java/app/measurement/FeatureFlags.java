package app.measurement;

import java.util.function.Supplier;

/** The measurement feature flag group, read through its shared supplier. */
public final class FeatureFlags {
    private static final FeatureFlags DEFAULTS = new FeatureFlags(Boolean.FALSE);
    /**
     * Every get returns the same defaults instance, whose value is false.
     */
    public static final Supplier<FeatureFlags> INSTANCE = () -> DEFAULTS;

    private final Object value;

    private FeatureFlags(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }
}
