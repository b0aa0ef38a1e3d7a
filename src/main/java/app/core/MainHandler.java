package app.core;

import android.os.Handler;
import android.os.Looper;

/** The handler that delayed tasks are posted to. */
public final class MainHandler extends Handler {
    /**
     * Tasks run on the given looper's thread, whichever that is.
     */
    public MainHandler(Looper looper) {
        super(looper);
    }
}
