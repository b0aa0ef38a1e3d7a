package app.core;

public final class SdkState {
    public static final OmidActivation omidActivation = new OmidActivation();

    private SdkState() {
    }

    /** Whether Open Measurement has been activated in this process. */
    public static final class OmidActivation {
        /**
         * Volatile, so a write on one thread is seen by readers on other threads.
         */
        public volatile boolean activated;
    }
}
