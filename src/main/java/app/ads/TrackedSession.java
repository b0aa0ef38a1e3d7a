package app.ads;

import android.view.View;

/** An ad-measurement session: started once, given its ad view and obstructions, finished once. */
public abstract class TrackedSession {
    public abstract void start();

    /**
     * Finishing is final; later calls are meant to have no effect.
     */
    public abstract void finish();

    public abstract void registerAdView(View adView);

    public abstract void addFriendlyObstruction(View view, ObstructionReason reason, String details);
}
