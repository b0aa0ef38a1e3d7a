package app.ads;

import android.view.WindowManager;

/** The display of the context that activated measurement. */
public final class DisplayInfo {
    /**
     * Both default to 0 and null until something assigns them.
     */
    public static float density;
    public static WindowManager windowManager;

    private DisplayInfo() {
    }
}
