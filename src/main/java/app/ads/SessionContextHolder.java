package app.ads;

import android.content.Context;

/** The application context that ad sessions describe their device from. */
public final class SessionContextHolder {
    public static final SessionContextHolder INSTANCE = new SessionContextHolder();

    /**
     * Null until assigned; sessions reading it before then get null.
     */
    public Context context;

    private SessionContextHolder() {
    }
}
