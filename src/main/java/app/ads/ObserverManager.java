package app.ads;

/** Holds the observer of the device settings that ad sessions report. */
public final class ObserverManager {
    private static final ObserverManager INSTANCE = new ObserverManager();

    /**
     * Null until an observer is assigned; one field shared by all users.
     */
    public SettingsObserver observer;

    public static ObserverManager getInstance() {
        return INSTANCE;
    }
}
