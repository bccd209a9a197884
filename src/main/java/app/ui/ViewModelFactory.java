/*
 * Holds ten view-model providers and the string map that hands them out by class name. The
 * constructor creates one SwitchingProvider per view model, with ids 0 to 9. Each provider's get()
 * switches on its id and builds a fresh view model, pulling databases and helpers from the
 * ApplicationComponent's providers. Two static helpers assemble the AppRepository and
 * ApiRepository that several view models need; each call builds new repository objects, so view
 * models share these types but not instances.
 */
package app.ui;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.api.ApiService;
import app.dispatchers.AppDispatchers;
import app.epg.DialogHelper;
import app.epg.M3uParser;
import app.epg.ToastHelper;
import app.network.RequestErrorHandler;
import app.repository.ApiRepository;
import com.velbevel.devplayer.viewmodels.AutoPlayViewModel;
import com.velbevel.devplayer.viewmodels.BackUpViewModel;
import com.velbevel.devplayer.viewmodels.EditProfileViewModel;
import com.velbevel.devplayer.viewmodels.ImportViewModel;
import com.velbevel.devplayer.viewmodels.LogViewModel;
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel;
import com.velbevel.devplayer.viewmodels.MultiUserViewModel;
import com.velbevel.devplayer.viewmodels.PlayerViewModel;
import com.velbevel.devplayer.viewmodels.StreamAdapterViewModel;
import com.velbevel.devplayer.viewmodels.StreamCatViewModel;
import com.google.common.collect.ImmutableMap;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import java.util.Map;

import javax.inject.Provider;

/**
 * View model component that holds one provider per view model, keyed by the view model's class name.
 */
public final class ViewModelFactory extends ViewModelComponentBase {

    /**
     * Source of every database provider, the toast helper provider, the HTTP client and the
     * application context used to build view models.
     */
    public final ApplicationComponent singletonComponent;
    public final ApplicationComponentManager activityRetainedComponent;
    public final ViewModelFactory selfComponent = this;

    public ViewModelFactory(
            ApplicationComponent singletonComponent,
            ApplicationComponentManager activityRetainedComponent,
            SavedStateHandle savedStateHandle,
            ViewModelLifecycle viewModelLifecycle
    ) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;

        // These ids must match the case numbers in SwitchingProvider.get(): 0 builds
        // AutoPlayViewModel and 9 builds StreamCatViewModel, in the same order as the fields.
        // Every provider receives this factory's own singletonComponent, so inside a provider
        // singletonComponent and ownerComponent.singletonComponent are the same object.
        this.autoPlayProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, this, 0);
        this.backUpProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, this, 1);
        this.editProfileProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, this, 2);
        this.importProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, this, 3);
        this.logProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, this, 4);
        this.movieSeriesProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, this, 5);
        this.multiUserProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, this, 6);
        this.playerProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, this, 7);
        this.streamAdapterProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, this, 8);
        this.streamCatProvider = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, this, 9);
    }

    /**
     * Provide all ViewModel providers.
     *
     * NOTE: ViewModels are registered with their fully-qualified Java class names.
     * A duplicate key makes the build throw IllegalArgumentException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // A new map is built on every call, but it holds the provider objects created in the
        // constructor, so repeated lookups share providers. The expected size of 10 matches the
        // ten entries. Keys are string literals, not derived from Class objects, so renaming or
        // moving a view model class leaves its entry under the old name.
        ImmutableMap.Builder providers = ImmutableMap.builderWithExpectedSize(10);
        providers.put("com.velbevel.devplayer.viewmodels.AutoPlayViewModel", autoPlayProvider);
        providers.put("com.velbevel.devplayer.viewmodels.BackUpViewModel", backUpProvider);
        providers.put("com.velbevel.devplayer.viewmodels.EditProfileViewModel", editProfileProvider);
        providers.put("com.velbevel.devplayer.viewmodels.ImportViewModel", importProvider);
        providers.put("com.velbevel.devplayer.viewmodels.LogViewModel", logProvider);
        providers.put("com.velbevel.devplayer.viewmodels.MovieSeriesViewModel", movieSeriesProvider);
        providers.put("com.velbevel.devplayer.viewmodels.MultiUserViewModel", multiUserProvider);
        providers.put("com.velbevel.devplayer.viewmodels.PlayerViewModel", playerProvider);
        providers.put("com.velbevel.devplayer.viewmodels.StreamAdapterViewModel", streamAdapterProvider);
        providers.put("com.velbevel.devplayer.viewmodels.StreamCatViewModel", streamCatProvider);
        return providers.build();
    }

    // ViewModel providers
    public Provider<AutoPlayViewModel> autoPlayProvider;
    public Provider<BackUpViewModel> backUpProvider;
    public Provider<EditProfileViewModel> editProfileProvider;
    public Provider<ImportViewModel> importProvider;
    public Provider<LogViewModel> logProvider;
    public Provider<MovieSeriesViewModel> movieSeriesProvider;
    public Provider<MultiUserViewModel> multiUserProvider;
    public Provider<PlayerViewModel> playerProvider;
    public Provider<StreamAdapterViewModel> streamAdapterProvider;
    public Provider<StreamCatViewModel> streamCatProvider;

    /**
     * Creates AppRepository with all required dependencies.
     */
    public static app.repository.AppRepository createPlaylistDependencies(ViewModelFactory component) {
        // Builds a new AppRepository on each call. The EPG database provider is asked twice, once
        // for the repository and once for the EpgManager inside it, and the manager and the
        // repository each get their own AppDispatchers.
        return new app.repository.AppRepository(
                component.singletonComponent.streamDatabaseProvider.get(),
                component.singletonComponent.recentWatchDatabaseProvider.get(),
                component.singletonComponent.parentalControlDbProvider.get(),
                component.singletonComponent.epgDatabaseProvider.get(),
                new app.epg.EpgManager(
                        component.singletonComponent.epgDatabaseProvider.get(),
                new AppDispatchers(),
                        component.singletonComponent.toastHelperProvider.get()
                ),
                new AppDispatchers()
        );
    }

    /**
     * Creates ApiRepository with all required dependencies.
     */
    public static ApiRepository createEpgDependencies(ViewModelFactory component) {
        // Builds a new ApiRepository on each call, with a new ApiService, a client from
        // createHttpClient(), an error handler wrapping the toast helper and an M3uParser backed
        // by the multi-user database.
        return new ApiRepository(
                new ApiService(),
                new AppDispatchers(),
                component.singletonComponent.createHttpClient(),
                new RequestErrorHandler(component.singletonComponent.toastHelperProvider.get()),
                new M3uParser(component.singletonComponent.multiUserDatabaseProvider.get())
        );
    }

    /**
     * SwitchingProvider creates the ViewModel selected by its id.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
        public final ApplicationComponent singletonComponent;
        /**
         * Back-reference to the creating factory, passed to the static repository helpers and used
         * to reach the component's database providers.
         */
        public final ViewModelFactory ownerComponent;

        /**
         * Selects the view model in get(); set by the factory constructor to a value from 0 to 9.
         */
        public final int id;

        public SwitchingProvider(ApplicationComponent singletonComponent, ApplicationComponentManager activityRetainedComponent, ViewModelFactory ownerComponent, int id) {
            this.singletonComponent = singletonComponent;
            this.ownerComponent = ownerComponent;
            this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            // No result is cached here: each get() constructs a new view model and, where needed,
            // new repositories, so two calls return two independent objects.
            switch (id) {
                // The AutoPlay and StreamAdapter view models (ids 0 and 8) take no dependencies.
                case 0:
                    return (T) new AutoPlayViewModel();

                // BackUpViewModel gets a BackupRepository over the stream, recent-watch,
                // parental-control, multi-user and external-player databases, plus the content
                // resolver of the application context taken from appModule.
                case 1:
                    com.velbevel.devplayer.viewmodels.BackUpViewModel backUpViewModel;
                    app.repository.BackupRepository backupRepository = new app.repository.BackupRepository(
                            this.ownerComponent.singletonComponent.streamDatabaseProvider.get(),
                            this.ownerComponent.singletonComponent.recentWatchDatabaseProvider.get(),
                            this.ownerComponent.singletonComponent.parentalControlDbProvider.get(),
                            this.ownerComponent.singletonComponent.multiUserDatabaseProvider.get(),
                            this.ownerComponent.singletonComponent.externalPlayerDatabaseProvider.get(),
                            new AppDispatchers(),
                            new app.epg.ExternalPlayerRepository()
                    );
                    backUpViewModel = new com.velbevel.devplayer.viewmodels.BackUpViewModel(
                            backupRepository,
                            this.singletonComponent.toastHelperProvider.get(),
                            ApplicationContextModule_ProvideContextFactory.provideContext(this.ownerComponent.singletonComponent.appModule).getContentResolver()
                    );
                    return (T) backUpViewModel;

                // The EditProfile, Log and MultiUser view models each take a player repository
                // that ApplicationComponent.createPlayerRepository builds anew from
                // singletonComponent on each call.
                case 2:
                    return (T) new EditProfileViewModel(ApplicationComponent.createPlayerRepository(this.singletonComponent));

                // The Import, MovieSeries and Player view models each get their own AppRepository
                // and ApiRepository from the static helpers, not shared copies. Here the playlist
                // repository is built first, while case 5 builds the API repository first.
                case 3:
                    app.repository.AppRepository playlistDeps = ViewModelFactory.createPlaylistDependencies(this.ownerComponent);

                    ApiRepository apiDeps = ViewModelFactory.createEpgDependencies(this.ownerComponent);

                    return (T) new ImportViewModel(
                            playlistDeps,
                            apiDeps,
                            this.singletonComponent.toastHelperProvider.get()
                    );

                case 4:
                    return (T) new LogViewModel(
                            ApplicationComponent.createPlayerRepository(this.singletonComponent),
                            this.singletonComponent.toastHelperProvider.get()
                    );

                case 5:
                    ApiRepository movieSeriesApiRepo = ViewModelFactory.createEpgDependencies(this.ownerComponent);

                    app.repository.AppRepository movieSeriesPlaylistRepo = ViewModelFactory.createPlaylistDependencies(this.ownerComponent);

                    return (T) new MovieSeriesViewModel(
                            movieSeriesApiRepo,
                            movieSeriesPlaylistRepo,
                            this.singletonComponent.toastHelperProvider.get()
                    );

                case 6:
                    return (T) new MultiUserViewModel(
                            ApplicationComponent.createPlayerRepository(this.singletonComponent),
                            this.singletonComponent.toastHelperProvider.get()
                    );

                case 7:
                    app.repository.AppRepository playerPlaylistDeps = ViewModelFactory.createPlaylistDependencies(this.ownerComponent);

                    ApiRepository playerApiDeps = ViewModelFactory.createEpgDependencies(this.ownerComponent);

                    return (T) new PlayerViewModel(
                            playerPlaylistDeps,
                            playerApiDeps,
                            this.singletonComponent.toastHelperProvider.get()
                    );

                case 8:
                    return (T) new StreamAdapterViewModel();

                // StreamCatViewModel also gets a DialogHelper over the stream database.
                case 9:
                    app.repository.AppRepository streamCatPlaylistRepo = ViewModelFactory.createPlaylistDependencies(this.ownerComponent);
                    ToastHelper streamCatToastHelper = this.singletonComponent.toastHelperProvider.get();
                    // The dialog helper gets its own toast helper call, separate from the one
                    // passed to the view model.
                    DialogHelper streamCatCategoryHelper = new DialogHelper(
                            this.ownerComponent.singletonComponent.streamDatabaseProvider.get(),
                            this.ownerComponent.singletonComponent.toastHelperProvider.get()
                    );
                    return (T) new StreamCatViewModel(
                            streamCatPlaylistRepo,
                            streamCatToastHelper,
                            streamCatCategoryHelper
                    );

                // Any id outside 0 to 9 fails only when get() is called, with an AssertionError
                // carrying the id, not when the provider is constructed.
                default:
                    throw new AssertionError(this.id);
            }
        }
    }
}
