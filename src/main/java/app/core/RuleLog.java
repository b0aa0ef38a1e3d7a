/*
 * Writes rule errors to the Android error log under one fixed tag.
 */
package app.core;

import android.util.Log;

public final class RuleLog {
    private static final String TAG = "RuleLog";

    private RuleLog() {
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
