package helpers;

import android.app.Activity;
import android.content.Intent;

import com.pelvotia.MenuBoaNoite;

/**
 * Moves on from BoaNoite, or from the launcher in its hour band, to the night menu, after the ad or
 * without one; it shows no ad.
 */
public final class ShowInterstitial implements Runnable {

    public final Activity activity;

    public ShowInterstitial(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starts the night menu on top; the calling activity is not finished here.
        activity.startActivity(new Intent(activity, MenuBoaNoite.class));
    }
}
