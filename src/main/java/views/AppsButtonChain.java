package views;

import android.app.Activity;
import android.view.View;

/**
 * Wires a row of buttons to one activity's onClick, one call per button.
 */
public final class AppsButtonChain {

    private AppsButtonChain() {
    }

    /**
     * Registers the activity, which must be a View.OnClickListener, on the view and hands back the
     * view with the next id.
     */
    public static View listenAndFind(View view, Activity activity, int nextId) {
        // The cast throws ClassCastException when the activity is not a View.OnClickListener.
        view.setOnClickListener((View.OnClickListener) activity);
        // Null when nextId is not in the activity's layout.
        return activity.findViewById(nextId);
    }
}
