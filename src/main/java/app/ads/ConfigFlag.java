package app.ads;

/** A fixed client flag with its value. */
public final class ConfigFlag {
    private final Object value;

    public ConfigFlag(Object value) {
        this.value = value;
    }

    /**
     * Always the constructor's value; it never changes.
     */
    public Object get() {
        return value;
    }
}
