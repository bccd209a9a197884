/*
 * Acts as the activity-retained component. It hands out activity component builders bound to the
 * application component and to itself, and it serves one retained lifecycle per manager. The
 * lifecycle comes from a ManagerProvider wrapped in DoubleCheck, so the first
 * getActivityRetainedLifecycle call creates it and later calls return that same object.
 */
package app.ui;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.RetainedEntryPoints;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class ApplicationComponentManager implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        RetainedEntryPoints.Lifecycle, GeneratedComponent {
    /**
     * Always this; passed to each activity component builder together with the application
     * component.
     */
    public final ApplicationComponentManager selfReference;

    public final ApplicationComponent appModule;
    public Provider componentProvider;

    public ApplicationComponentManager(ApplicationComponent applicationComponent) {
        appModule = applicationComponent;
        selfReference = this;
        Provider provider = new ManagerProvider<>(applicationComponent, this, 0);
        // wrap the provider so it is only created once
        componentProvider = !(provider instanceof DoubleCheck) ? DoubleCheck.provider(provider) : provider;
    }

    /**
     * Ignores its constructor arguments and builds a fresh RetainedLifecycleImpl on every get(),
     * so sharing one lifecycle depends on the DoubleCheck wrapper.
     */
    public static final class ManagerProvider<T> implements Provider<T> {
        public ManagerProvider(ApplicationComponent applicationComponent, ApplicationComponentManager manager, int id) {
        }

        @Override
        public T get() {
            return (T) new RetainedLifecycleImpl();
        }
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        // Returns a new builder on each call; both arguments come from the constructor.
        return new ComponentBuilderImpl(appModule, selfReference);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return (ActivityRetainedLifecycle) componentProvider.get();
    }
}
