package app.config;

/** A setting with an int value. */
public final class IntSetting {
    /**
     * Fixed at construction.
     */
    public final int value;

    public IntSetting(int value) {
        this.value = value;
    }
}
