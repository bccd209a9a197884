package app.ui;

import app.di.AccessMarker;

public final class ApplicationComponentManager extends BaseApplicationComponent {
    public final ApplicationComponentManager selfReference;

    public final ApplicationComponent appModule;
    public db.a_2 componentProvider;

    public ApplicationComponentManager(ApplicationComponent applicationComponent, AccessMarker marker) {
        appModule = applicationComponent;
        selfReference = this;
        db.a_2 provider = new ManagerProvider<>(applicationComponent, this, 0);
        // wrap the provider so it is only created once
        componentProvider = !(provider instanceof oa.a_2) ? new oa.a_2<>(provider) : provider;
    }

    public static final class ManagerProvider<T> implements db.a_2<T> {
        public ManagerProvider(ApplicationComponent applicationComponent, ApplicationComponentManager manager, int id) {
        }

        @Override
        public T get() {
            return (T) new dagger.hilt.android.internal.managers.c_2.d_2();
        }
    }

    @Override
    public ka.a_2 a() {
        // Each call builds a new component builder tied to this manager.
        return new ComponentBuilderImpl(appModule, selfReference, null);
    }

    @Override
    public ha.a_2 b() {
        // Comes from the single cached instance, so repeated calls return the same object.
        return (ha.a_2) componentProvider.get();
    }
}
