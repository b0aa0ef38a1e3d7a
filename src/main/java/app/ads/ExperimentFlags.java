/*
 * Experiment keys with their defaults: measurement is on, while the background, lightweight and
 * primary-request-id options stay off until set.
 */
package app.ads;

public final class ExperimentFlags {
    public static final ExperimentKey<Boolean> OMID_ENABLED = new ExperimentKey<>(Boolean.TRUE);
    public static final ExperimentKey<Boolean> PREFER_BACKGROUND = new ExperimentKey<>(Boolean.FALSE);
    public static final ExperimentKey<Boolean> PREFER_LIGHTWEIGHT = new ExperimentKey<>(Boolean.FALSE);
    public static final ExperimentKey<Boolean> USE_PRIMARY_REQUEST_ID = new ExperimentKey<>(Boolean.FALSE);

    private ExperimentFlags() {
    }
}
