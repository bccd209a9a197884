package app.ui;

import android.content.Context;

import api.ApiService;
import app.encoding.LoggingInterceptor;
import app.epg.M3uParser;
import app.epg.ToastHelper;
import app.prefs.EpgDatabase;
import app.prefs.ExternalPlayerDatabase;
import app.prefs.MultiUserDatabase;
import app.prefs.ParentalControlDb;
import app.prefs.RecentWatchDatabase;
import app.prefs.StreamDatabase;
import app.repository.LogRepositoryImp;
import collect.RegularSet;
import collect.SetBase;
import com.velbevel.devplayer.activities.AppActivity;
import components.ComponentBuilder;
import contextprovider.ContextProviderFactory;
import app.dispatchers.AppDispatchers;
import http.HttpClient;
import markers.AccessMarker;
import module.AppContextModule;
import net.ApiClient;
import net.ContextInterceptor;
import scoping.MemoizedProvider;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Application-wide graph. Every store is wrapped in a memoizing provider, so each database is
 * created once and shared.
 */
public final class ApplicationComponent extends BaseApplicationComponent {
    public final AppContextModule appModule;
    public final ApplicationComponent self;
    /**
     * Field names do not match their types: for example, bookmarkStore holds EpgDatabase and
     * parentalSettings holds StreamDatabase.
     */
    public db.Provider<EpgDatabase> bookmarkStore;
    public db.Provider<ExternalPlayerDatabase> cacheStore;
    public db.Provider<ToastHelper> profileStore;
    public db.Provider<MultiUserDatabase> recentStore;
    public db.Provider<RecentWatchDatabase> parentalLockStore;
    public db.Provider<StreamDatabase> parentalSettings;
    public db.Provider<ParentalControlDb> parentalStore;

    public ApplicationComponent(AppContextModule applicationContextModule, AccessMarker applicationModule) {
        this.self = this;
        this.appModule = applicationContextModule;
        db.Provider provider = new ProviderFactory<>(this, 0);
        // Wrapping only when the provider is not already memoized avoids double caching.
        db.Provider localSingleCheck = !(provider instanceof MemoizedProvider) ? new MemoizedProvider<>(provider) : provider;
        this.cacheStore = localSingleCheck;
        // Factory ids are not assigned in field order. Id 2 is ParentalControlDb, and ids 1 and 3
        // depend on it through parentalStore.
        db.Provider provider2 = new ProviderFactory<>(this, 2);
        db.Provider localSingleCheck2 = !(provider2 instanceof MemoizedProvider) ? new MemoizedProvider<>(provider2) : provider2;
        this.parentalStore = localSingleCheck2;
        db.Provider provider3 = new ProviderFactory<>(this, 1);
        db.Provider localSingleCheck3 = !(provider3 instanceof MemoizedProvider) ? new MemoizedProvider<>(provider3) : provider3;
        this.parentalLockStore = localSingleCheck3;
        db.Provider provider4 = new ProviderFactory<>(this, 3);
        db.Provider localSingleCheck4 = !(provider4 instanceof MemoizedProvider) ? new MemoizedProvider<>(provider4) : provider4;
        this.parentalSettings = localSingleCheck4;
        db.Provider provider5 = new ProviderFactory<>(this, 4);
        db.Provider localSingleCheck5 = !(provider5 instanceof MemoizedProvider) ? new MemoizedProvider<>(provider5) : provider5;
        this.bookmarkStore = localSingleCheck5;
        db.Provider provider6 = new ProviderFactory<>(this, 5);
        db.Provider localSingleCheck6 = !(provider6 instanceof MemoizedProvider) ? new MemoizedProvider<>(provider6) : provider6;
        this.profileStore = localSingleCheck6;
        db.Provider provider7 = new ProviderFactory<>(this, 6);
        db.Provider localSingleCheck7 = !(provider7 instanceof MemoizedProvider) ? new MemoizedProvider<>(provider7) : provider7;
        this.recentStore = localSingleCheck7;
    }

    @Override
    public ComponentBuilder retainedComponentBuilder() {
        return new ComponentBuilderHolder(this.self, null);
    }

    /**
     * Builds a new client on each call, with one-minute connect and read timeouts. The timeout
     * interceptor runs before the logging one. A separate context interceptor goes to ApiClient as
     * the session interceptor.
     */
    public final ApiClient createHttpClient() {
        Context provideContext = ContextProviderFactory.provideContext(this.appModule);
        ContextInterceptor sessionInterceptor = new ContextInterceptor(provideContext);
        Context provideContext2 = ContextProviderFactory.provideContext(this.appModule);
        ContextInterceptor timeOutInterceptor = new ContextInterceptor(provideContext2);
        LoggingInterceptor encodingInterceptor = new LoggingInterceptor(null, 1);
        // Level 4 is passed straight to the logging interceptor. Its meaning is defined there.
        encodingInterceptor.level = 4;
        HttpClient.Builder okBuilder = new HttpClient.Builder();
        okBuilder.connectTimeout(1L, TimeUnit.MINUTES);
        okBuilder.readTimeout(1L, TimeUnit.MINUTES);
        okBuilder.addInterceptor(timeOutInterceptor);
        okBuilder.addInterceptor(encodingInterceptor);
        HttpClient okHttpClient = new HttpClient(okBuilder);
        return new ApiClient(okHttpClient, sessionInterceptor);
    }

    public static LogRepositoryImp createPlayerRepository(ApplicationComponent component) {
        // Each call builds a new HTTP client and a new parser. The stores themselves are the
        // memoized singletons.
        return new LogRepositoryImp(component.createHttpClient(), component.recentStore.get(), component.parentalSettings.get(), component.parentalLockStore.get(), new M3uParser(component.recentStore.get()), new ApiService(), new AppDispatchers());
    }

    @Override
    public Set<Boolean> fragmentContextFixFlags() {
        int sizeHint = SetBase.sizeHint;
        // No fragment context fix flags are contributed, so the returned set is always empty.
        return (Set<Boolean>) (Set) RegularSet.EMPTY;
    }

    // Creates the instance bound to the given id.
    public static final class ProviderFactory<T> implements db.Provider<T> {
        public final ApplicationComponent module;
        public final int id;

        public ProviderFactory(ApplicationComponent module, int id) {
            this.module = module;
            this.id = id;
        }

        @Override
        public T get() {
            // Ids 1 and 3 fetch ParentalControlDb through the memoized parentalStore, so they
            // share one instance. An id outside 0 to 6 throws an AssertionError.
            switch (this.id) {
                case 0:
                    return (T) new ExternalPlayerDatabase(ContextProviderFactory.provideContext(this.module.appModule));
                case 1:
                    ApplicationComponent applicationComponent = this.module;
                    Context context = ContextProviderFactory.provideContext(applicationComponent.appModule);
                    ParentalControlDb parentalControlDb = applicationComponent.parentalStore.get();
                    return (T) new RecentWatchDatabase(context, parentalControlDb);
                case 2:
                    return (T) new ParentalControlDb(ContextProviderFactory.provideContext(this.module.appModule));
                case 3:
                    ApplicationComponent applicationComponent2 = this.module;
                    Context context2 = ContextProviderFactory.provideContext(applicationComponent2.appModule);
                    ParentalControlDb parentalControlDb2 = applicationComponent2.parentalStore.get();
                    return (T) new StreamDatabase(context2, parentalControlDb2);
                case 4:
                    return (T) new EpgDatabase(ContextProviderFactory.provideContext(this.module.appModule));
                case 5:
                    return (T) new ToastHelper(ContextProviderFactory.provideContext(this.module.appModule));
                case 6:
                    return (T) new MultiUserDatabase(ContextProviderFactory.provideContext(this.module.appModule));
                default:
                    throw new AssertionError(this.id);
            }
        }
    }

    @Override
    public void accept(AppActivity activity) {
    }
}
