/*
 * A content observer bound to a handler that keeps the context, callback and manager it was built
 * for; it overrides nothing, so change notifications get ContentObserver's default handling.
 */
package app.ads;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import app.core.ObserverCallback;

/** Observes the device settings for the manager that holds it. */
public final class SettingsObserver extends ContentObserver {
    public final Context context;
    public final ObserverCallback callback;
    public final ObserverManager manager;

    public SettingsObserver(Handler handler, Context context, ObserverCallback callback, ObserverManager manager) {
        super(handler);
        this.context = context;
        this.callback = callback;
        this.manager = manager;
    }
}
