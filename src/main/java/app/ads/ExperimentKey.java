package app.ads;

/** An experiment flag; it reads as its default value until the registry holds another. */
public final class ExperimentKey<T> {
    /**
     * Keys compare by identity, so each constant is its own key.
     */
    public final T defaultValue;

    public ExperimentKey(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
