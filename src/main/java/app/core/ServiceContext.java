/*
 * Holds the Android context and a caller-supplied Clock, so the time that tasks read comes from
 * that clock rather than straight from the system. Each instance creates its own ServiceLog, which
 * logger() hands out every time.
 */
package app.core;

import android.content.Context;
import android.util.Log;

/** What the service's tasks run with: its clock, its context and its log. */
public final class ServiceContext {
    public final Clock clock;
    public final Context context;
    private final ServiceLog log = new ServiceLog();

    public ServiceContext(Context context, Clock clock) {
        this.context = context;
        this.clock = clock;
    }

    public ServiceLog logger() {
        return log;
    }

    public interface Clock {
        long currentTimeMillis();
    }

    public static final class ServiceLog {
        /**
         * The warning joins message and value with a colon, so ("late", 5) logs "late: 5".
         */
        public void reportWarning(String message, long value) {
            Log.w("Service", message + ": " + value);
        }
    }
}
