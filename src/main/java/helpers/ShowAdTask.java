package helpers;

import android.app.Activity;
import android.content.Intent;

import com.pelvotia.MenuBoaTarde;

/**
 * Moves on from BoaTarde, or from the launcher in its hour band, to the afternoon menu, after the ad or
 * without one; it shows no ad.
 */
public final class ShowAdTask implements Runnable {

    public final Activity activity;

    public ShowAdTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starts the afternoon menu on top; the calling activity is not finished here.
        activity.startActivity(new Intent(activity, MenuBoaTarde.class));
    }
}
