/*
 * Deferred step that, when run, logs the work spec's id and then hands the spec to the tracker's
 * greedy scheduler for scheduling.
 */
package app.work;

import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

public class ScheduleWorkRunnable implements Runnable {
    public final DelayedWorkTracker tracker;
    public final WorkSpec workSpec;

    public ScheduleWorkRunnable(DelayedWorkTracker delayedWorkTracker, WorkSpec workSpec) {
        this.tracker = delayedWorkTracker;
        this.workSpec = workSpec;
    }

    @Override
    public void run() {
        Logger.get().debug(DelayedWorkTracker.TAG, String.format("Scheduling work %s", this.workSpec.id));
        this.tracker.scheduler.schedule(this.workSpec);
    }
}
