/*
 * Keeps a web-view ad session's state in memory. start sets a flag, registerAdView stores the
 * view, addFriendlyObstruction records views over the ad, and finish clears the view and
 * obstructions. Once the session is finished, every method returns without change, so it cannot be
 * restarted or given views again.
 */
package app.ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A session of an ad shown in a web view. */
public final class WebTrackedSession extends TrackedSession {
    public final TrackedSessionConfig config;
    public final TrackedSessionContext context;
    public final List<Obstruction> obstructions = new ArrayList<>();
    public View adView;
    public boolean started;
    public boolean finished;

    public WebTrackedSession(TrackedSessionConfig config, TrackedSessionContext context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public void start() {
        // Starting after finish does nothing, and starting twice only sets the flag again.
        if (!finished) {
            started = true;
        }
    }

    @Override
    public void finish() {
        if (!finished) {
            finished = true;
            // The view and obstructions are dropped at finish, so the session no longer refers to
            // them.
            adView = null;
            obstructions.clear();
        }
    }

    @Override
    public void registerAdView(View adView) {
        if (!finished) {
            this.adView = adView;
        }
    }

    @Override
    public void addFriendlyObstruction(View view, ObstructionReason reason, String details) {
        if (finished) {
            return;
        }
        for (Obstruction obstruction : obstructions) {
            // Views are compared by identity, so adding one view twice keeps only its first reason
            // and details.
            if (obstruction.view == view) {
                return;
            }
        }
        obstructions.add(new Obstruction(view, reason, details));
    }

    /** A view over the ad that measurement is told not to count against it. */
    public static final class Obstruction {
        public final View view;
        public final ObstructionReason reason;
        public final String details;

        Obstruction(View view, ObstructionReason reason, String details) {
            this.view = view;
            this.reason = reason;
            this.details = details;
        }
    }
}
