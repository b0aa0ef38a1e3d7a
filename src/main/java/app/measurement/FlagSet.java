package app.measurement;

import java.util.function.Supplier;

/** The measurement limit flag group, read through its shared supplier. */
public final class FlagSet {
    private static final FlagSet DEFAULTS = new FlagSet(100L);
    /**
     * Always supplies the shared defaults, so getLimit gives 100.
     */
    public static final Supplier<FlagSet> SUPPLIER = () -> DEFAULTS;

    private final long limit;

    private FlagSet(long limit) {
        this.limit = limit;
    }

    public long getLimit() {
        return limit;
    }
}
