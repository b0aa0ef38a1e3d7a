/*
 * Logs a warning and its throwable under a tag passed last, unlike Log.w.
 */
package app.ads;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    public static void warn(String message, Throwable error, String tag) {
        Log.w(tag, message, error);
    }
}
