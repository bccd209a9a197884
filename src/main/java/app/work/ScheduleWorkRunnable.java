package app.work;

import model.WorkItem;

import app.future.WorkLogger;

public class ScheduleWorkRunnable implements Runnable {
    public final DelayedWorkTracker tracker;
    public final WorkItem workSpec;

    public ScheduleWorkRunnable(DelayedWorkTracker delayedWorkTracker, WorkItem workSpec) {
        this.tracker = delayedWorkTracker;
        this.workSpec = workSpec;
    }

    /**
     * Logs before scheduling, so the entry appears even if schedule throws.
     */
    @Override
    public void run() {
        WorkLogger.get().log(DelayedWorkTracker.TAG, String.format("Scheduling work %s", this.workSpec.id));
        this.tracker.scheduler.schedule(this.workSpec);
    }
}
