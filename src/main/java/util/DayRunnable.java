package util;

import android.app.Activity;
import android.content.Intent;

import com.pelvotia.MenuBomDia;

/**
 * Moves on from BomDia, or from the launcher in its hour band, to the morning menu, after the ad or
 * without one; it shows no ad.
 */
public final class DayRunnable implements Runnable {

    public final Activity activity;

    public DayRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starts the morning menu on top; the calling activity is not finished here.
        activity.startActivity(new Intent(activity, MenuBomDia.class));
    }
}
