package app.ads;

import app.core.DelayedTask;

/** Runs a delayed task when its post comes due, unless it was cancelled since. */
public final class TaskRunnable implements Runnable {
    public final DelayedTask task;
    public final int kind;

    public TaskRunnable(DelayedTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Checked before lastScheduled is cleared, so a cancelled task is reset but not run.
        boolean pending = task.isPending();
        task.lastScheduled = 0;
        if (pending) {
            task.onRun();
        }
    }
}
