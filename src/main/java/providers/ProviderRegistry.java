/*
 * Installs RxJava's default schedulers once, when this class is first initialized. Each provider's
 * call returns a scheduler held in its own holder class, so the JVM builds it on first access. The
 * providers are handed to RxJavaPlugins' init methods, and IO_SCHEDULER keeps whatever scheduler
 * initIoScheduler returns. Touching IO_SCHEDULER or any other static member runs the whole block.
 */
package providers;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

public final class ProviderRegistry {

    public static final Scheduler IO_SCHEDULER;

    static {
        RxJavaPlugins.initSingleScheduler(new SingleProvider());
        RxJavaPlugins.initComputationScheduler(new ComputationProvider());
        IO_SCHEDULER = RxJavaPlugins.initIoScheduler(new IoProvider());
        // Reading the shared instance makes sure its class is initialized
        TrampolineScheduler trampoline = TrampolineScheduler.instance();
        TrampolineScheduler sameTrampoline = TrampolineScheduler.instance();
        RxJavaPlugins.initNewThreadScheduler(new NewThreadProvider());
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

    public static final class NewThreadHolder {
        /**
         * Created by the JVM the first time NewThreadHolder is used, under class-initialization
         * locking; the other three holders work the same way.
         */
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
