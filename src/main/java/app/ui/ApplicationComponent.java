/*
 * Application-level Dagger Hilt component that builds one memoized provider per database or helper
 * and creates HTTP clients and the repository on demand. The constructor wraps every
 * ProviderFactory in DoubleCheck, so the first get() on a field builds the object and later calls
 * return it. Factories read parentalControlDbProvider only inside get(). That field must therefore
 * be set before the first get() on ids 1 and 3, though not before those factories are made.
 * FragmentInjector reads the provider fields directly, and retainedComponentBuilder passes this
 * component down.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.api.ApiService;
import app.epg.M3uParser;
import app.epg.ToastHelper;
import app.prefs.EpgDatabase;
import app.prefs.ExternalPlayerDatabase;
import app.prefs.MultiUserDatabase;
import app.prefs.ParentalControlDb;
import app.prefs.RecentWatchDatabase;
import app.prefs.StreamDatabase;
import app.repository.LogRepositoryImp;
import com.velbevel.devplayer.activities.AppActivity;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import app.dispatchers.AppDispatchers;
import net.ApiClient;
import net.ContextInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

public final class ApplicationComponent extends BaseApplicationComponent {
    /**
     * Source of the application Context that every factory and createHttpClient pass to
     * constructors.
     */
    public final ApplicationContextModule appModule;
    /**
     * Points to this instance and is handed to ComponentBuilderHolder by retainedComponentBuilder.
     */
    public final ApplicationComponent self;
    public Provider<EpgDatabase> epgDatabaseProvider;
    public Provider<ExternalPlayerDatabase> externalPlayerDatabaseProvider;
    public Provider<ToastHelper> toastHelperProvider;
    public Provider<MultiUserDatabase> multiUserDatabaseProvider;
    public Provider<RecentWatchDatabase> recentWatchDatabaseProvider;
    public Provider<StreamDatabase> streamDatabaseProvider;
    public Provider<ParentalControlDb> parentalControlDbProvider;

    public ApplicationComponent(ApplicationContextModule applicationContextModule) {
        this.self = this;
        this.appModule = applicationContextModule;
        Provider provider = new ProviderFactory<>(this, 0);
        // The new factory is never a DoubleCheck here, so it is always wrapped; the same step
        // repeats for each field below.
        Provider localSingleCheck = !(provider instanceof DoubleCheck) ? DoubleCheck.provider(provider) : provider;
        this.externalPlayerDatabaseProvider = localSingleCheck;
        // Factory ids are not assigned in field order. Id 2 is ParentalControlDb, and ids 1 and 3
        // depend on it through parentalControlDbProvider.
        Provider provider2 = new ProviderFactory<>(this, 2);
        Provider localSingleCheck2 = !(provider2 instanceof DoubleCheck) ? DoubleCheck.provider(provider2) : provider2;
        this.parentalControlDbProvider = localSingleCheck2;
        Provider provider3 = new ProviderFactory<>(this, 1);
        Provider localSingleCheck3 = !(provider3 instanceof DoubleCheck) ? DoubleCheck.provider(provider3) : provider3;
        this.recentWatchDatabaseProvider = localSingleCheck3;
        Provider provider4 = new ProviderFactory<>(this, 3);
        Provider localSingleCheck4 = !(provider4 instanceof DoubleCheck) ? DoubleCheck.provider(provider4) : provider4;
        this.streamDatabaseProvider = localSingleCheck4;
        Provider provider5 = new ProviderFactory<>(this, 4);
        Provider localSingleCheck5 = !(provider5 instanceof DoubleCheck) ? DoubleCheck.provider(provider5) : provider5;
        this.epgDatabaseProvider = localSingleCheck5;
        Provider provider6 = new ProviderFactory<>(this, 5);
        Provider localSingleCheck6 = !(provider6 instanceof DoubleCheck) ? DoubleCheck.provider(provider6) : provider6;
        this.toastHelperProvider = localSingleCheck6;
        Provider provider7 = new ProviderFactory<>(this, 6);
        Provider localSingleCheck7 = !(provider7 instanceof DoubleCheck) ? DoubleCheck.provider(provider7) : provider7;
        this.multiUserDatabaseProvider = localSingleCheck7;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Each call returns a new builder tied to this component.
        return new ComponentBuilderHolder(this.self);
    }

    /**
     * Builds a new ApiClient and OkHttpClient on every call; nothing is cached. Two separate
     * ContextInterceptor instances are made from the application context: one joins the OkHttp
     * chain, and the other goes to ApiClient beside the built client.
     */
    public final ApiClient createHttpClient() {
        Context provideContext = ApplicationContextModule_ProvideContextFactory.provideContext(this.appModule);
        ContextInterceptor sessionInterceptor = new ContextInterceptor(provideContext);
        Context provideContext2 = ApplicationContextModule_ProvideContextFactory.provideContext(this.appModule);
        ContextInterceptor timeOutInterceptor = new ContextInterceptor(provideContext2);
        HttpLoggingInterceptor encodingInterceptor = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only when the installed app carries the
        // debuggable flag; otherwise logging is off.
        encodingInterceptor.setLevel((provideContext2.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        // Connect and read timeouts are one minute each; write and call timeouts keep OkHttp's
        // defaults.
        okBuilder.connectTimeout(1L, TimeUnit.MINUTES);
        okBuilder.readTimeout(1L, TimeUnit.MINUTES);
        // Application interceptors run in the order added, so the logging interceptor sees any
        // change the context interceptor makes to the request.
        okBuilder.addInterceptor(timeOutInterceptor);
        okBuilder.addInterceptor(encodingInterceptor);
        OkHttpClient okHttpClient = okBuilder.build();
        return new ApiClient(okHttpClient, sessionInterceptor);
    }

    /**
     * Each call builds a new repository with a fresh HTTP client, parser, API service and
     * dispatchers, while the three databases are the shared memoized instances. The parser and the
     * repository get the same MultiUserDatabase.
     */
    public static LogRepositoryImp createPlayerRepository(ApplicationComponent component) {
        return new LogRepositoryImp(component.createHttpClient(), component.multiUserDatabaseProvider.get(), component.streamDatabaseProvider.get(), component.recentWatchDatabaseProvider.get(), new M3uParser(component.multiUserDatabaseProvider.get()), new ApiService(), new AppDispatchers());
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // Always an empty, immutable set; callers cannot add to it.
        return Collections.emptySet();
    }

    // Creates the instance bound to the given id.
    public static final class ProviderFactory<T> implements Provider<T> {
        public final ApplicationComponent module;
        /**
         * Chooses what get() builds: 0 ExternalPlayerDatabase, 1 RecentWatchDatabase, 2
         * ParentalControlDb, 3 StreamDatabase, 4 EpgDatabase, 5 ToastHelper, 6 MultiUserDatabase.
         */
        public final int id;

        public ProviderFactory(ApplicationComponent module, int id) {
            this.module = module;
            this.id = id;
        }

        @Override
        public T get() {
            // Ids 1 and 3 fetch ParentalControlDb through the memoized parentalControlDbProvider, so they
            // share one instance. An id outside 0 to 6 throws an AssertionError.
            switch (this.id) {
                case 0:
                    // Cases 0, 2, 4, 5 and 6 need only the application context; cases 1 and 3 also
                    // need the shared ParentalControlDb.
                    return (T) new ExternalPlayerDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(this.module.appModule));
                case 1:
                    ApplicationComponent applicationComponent = this.module;
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponent.appModule);
                    ParentalControlDb parentalControlDb = applicationComponent.parentalControlDbProvider.get();
                    return (T) new RecentWatchDatabase(context, parentalControlDb);
                case 2:
                    return (T) new ParentalControlDb(ApplicationContextModule_ProvideContextFactory.provideContext(this.module.appModule));
                case 3:
                    ApplicationComponent applicationComponent2 = this.module;
                    Context context2 = ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponent2.appModule);
                    ParentalControlDb parentalControlDb2 = applicationComponent2.parentalControlDbProvider.get();
                    return (T) new StreamDatabase(context2, parentalControlDb2);
                case 4:
                    return (T) new EpgDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(this.module.appModule));
                case 5:
                    return (T) new ToastHelper(ApplicationContextModule_ProvideContextFactory.provideContext(this.module.appModule));
                case 6:
                    return (T) new MultiUserDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(this.module.appModule));
                default:
                    throw new AssertionError(this.id);
            }
        }
    }

    /**
     * Nothing is injected into the given AppActivity.
     */
    @Override
    public void accept(AppActivity activity) {
    }
}
