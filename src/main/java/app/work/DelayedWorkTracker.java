package app.work;

import java.util.HashMap;
import java.util.Map;

import app.future.WorkLogger;

import scheduling.TaskScheduler;

public class DelayedWorkTracker {
    public static final String TAG = WorkLogger.createTag("DelayedWorkTracker");
    public final TaskScheduler runnableScheduler;
    public final AppRepository scheduler;
    /**
     * A plain HashMap is not synchronized. Use from more than one thread needs outside locking.
     */
    public final Map<String, Runnable> runnables;

    public DelayedWorkTracker(AppRepository appRepository, TaskScheduler runnableScheduler) {
        this.scheduler = appRepository;
        this.runnableScheduler = runnableScheduler;
        this.runnables = new HashMap<>();
    }
}
