package app.analytics;

/** Told when the network connection comes or goes and when the radio is powered. */
public interface NetworkStateListener {
    /**
     * connected is the new state, reported on each change.
     */
    void onConnectivityChanged(boolean connected);

    void onRadioPowered();
}
