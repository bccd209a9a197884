package providers;

import java.util.concurrent.Callable;

import concurrency.Scheduler;

import hooks.SchedulerHooks;

import schedulers.ComputationScheduler;
import schedulers.IoScheduler;
import schedulers.NewThreadScheduler;
import schedulers.SingleScheduler;
import schedulers.TrampolineScheduler;

public final class ProviderRegistry {

    public static final Scheduler IO_SCHEDULER;

    static {
        // Each provider is handed to SchedulerHooks.init, and only the IO result is kept.
        SchedulerHooks.init(new SingleProvider());
        SchedulerHooks.init(new ComputationProvider());
        IO_SCHEDULER = SchedulerHooks.init(new IoProvider());
        // Reading the shared instance makes sure its class is initialized
        TrampolineScheduler trampoline = TrampolineScheduler.INSTANCE;
        TrampolineScheduler sameTrampoline = TrampolineScheduler.INSTANCE;
        SchedulerHooks.init(new NewThreadProvider());
    }

    public static final class ComputationProvider implements Callable {
        @Override
        public final Object call() {
            return ComputationHolder.INSTANCE;
        }
    }

    public static final class SingleProvider implements Callable {
        @Override
        public final Object call() {
            return SingleHolder.INSTANCE;
        }
    }

    public static final class NewThreadProvider implements Callable {
        @Override
        public final Object call() {
            return NewThreadHolder.INSTANCE;
        }
    }

    public static final class IoProvider implements Callable {
        @Override
        public final Object call() {
            return IoHolder.INSTANCE;
        }
    }

    /**
     * The holder classes delay building each scheduler until the matching provider's call() first
     * reads INSTANCE. Java class initialization makes that single creation thread-safe.
     */
    public static final class NewThreadHolder {
        public static final Scheduler INSTANCE = new NewThreadScheduler();
    }

    public static final class IoHolder {
        public static final Scheduler INSTANCE = new IoScheduler();
    }

    public static final class ComputationHolder {
        public static final Scheduler INSTANCE = new ComputationScheduler();
    }

    public static final class SingleHolder {
        public static final Scheduler INSTANCE = new SingleScheduler();
    }
}
