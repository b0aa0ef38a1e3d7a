/*
 * Base for work posted once to the main thread after a delay, with the work supplied by onRun.
 * lastScheduled holds the clock time of the last post, and 0 means nothing is posted; isPending
 * reads that value. All instances share one lazily created Handler on the main looper.
 */
package app.core;

import android.os.Handler;

import java.util.Objects;

import app.ads.TaskRunnable;

public abstract class DelayedTask {
    public static volatile Handler mainHandler;
    public final Runnable postTask;
    public final ServiceContext runtime;
    public volatile long lastScheduled;

    public DelayedTask(ServiceContext runtime) {
        Objects.requireNonNull(runtime, "null reference");
        this.runtime = runtime;
        this.postTask = new TaskRunnable(this, 1);
    }

    public abstract void onRun();

    public final void cancel() {
        this.lastScheduled = 0;
        getHandler().removeCallbacks(this.postTask);
    }

    public final boolean isPending() {
        return this.lastScheduled != 0;
    }

    public final void schedule(long delayMs) {
        // Rescheduling first drops any earlier post, so at most one postTask is queued per
        // instance, and a negative delay only cancels.
        cancel();
        if (delayMs >= 0) {
            this.lastScheduled = this.runtime.clock.currentTimeMillis();
            if (!getHandler().postDelayed(this.postTask, delayMs)) {
                this.runtime.logger().reportWarning("Failed to schedule delayed post. time", delayMs);
            }
        }
    }

    public final Handler getHandler() {
        Handler cached;
        if (mainHandler != null) {
            return mainHandler;
        }
        // Double-checked locking on the volatile static field lets concurrent first callers create
        // only one MainHandler.
        synchronized (DelayedTask.class) {
            if (mainHandler == null) {
                mainHandler = new MainHandler(this.runtime.context.getMainLooper());
            }
            cached = mainHandler;
        }
        return cached;
    }
}
