/*
 * Holds what delayed work scheduling needs: the greedy scheduler that performs the work, a
 * RunnableScheduler for delayed runnables, and a map from string keys to pending runnables that
 * starts empty.
 */
package app.work;

import java.util.HashMap;
import java.util.Map;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.background.greedy.GreedyScheduler;

public class DelayedWorkTracker {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final RunnableScheduler runnableScheduler;
    public final GreedyScheduler scheduler;
    public final Map<String, Runnable> runnables;

    public DelayedWorkTracker(GreedyScheduler appRepository, RunnableScheduler runnableScheduler) {
        this.scheduler = appRepository;
        this.runnableScheduler = runnableScheduler;
        this.runnables = new HashMap<>();
    }
}
