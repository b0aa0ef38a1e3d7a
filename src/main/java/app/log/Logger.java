/*
 * Sends warnings to the Android warning log, all under one fixed tag.
 */
package app.log;

import android.util.Log;

/** The ads client's log. */
public final class Logger {
    private static final String TAG = "Ads";

    private Logger() {
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
