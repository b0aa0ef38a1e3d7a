package app.ads;

import android.content.Context;

/** The application context kept once measurement is activated. */
public final class AppContextHolder {
    public static final AppContextHolder INSTANCE = new AppContextHolder();

    /**
     * Null until something assigns it; readers must allow for that.
     */
    public Context context;

    private AppContextHolder() {
    }
}
