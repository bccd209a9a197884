/*
 * Per-activity dependency graph that holds the application component, the retained component
 * manager and the activity, and builds helpers from the application component's providers. An
 * activity is filled either through one of the typed entry methods or through injectMembers, which
 * picks a branch by runtime class and sets the activity's public fields directly. popUpHelper and
 * dialogManager build a new helper on every call, while databases and the toast helper come from
 * the application's providers. View-model and fragment components are created from the same two
 * parents.
 */
package app.ui;

import android.app.Activity;

import app.dispatchers.AppDispatchers;
import app.epg.DialogHelper;
import app.epg.EpgManager;
import app.epg.PopUpHelper;
import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.ClearActivity;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.activities.EditProfileActivity;
import com.velbevel.devplayer.activities.ImportActivity;
import com.velbevel.devplayer.activities.ImportEPGActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MovieDetailActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.ParentalControlActivity;
import com.velbevel.devplayer.activities.PlayerSelectionActivity;
import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity;
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity;
import dagger.MembersInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import storage.CacheHelper;
import storage.CategoryRepository;

/**
 * Activity component: fills each activity's injected fields from the application graph, builds the
 * fragment component and the view-model factories. Activities whose base does not name their own
 * injector come through injectMembers.
 */
public final class ActivityGraph implements ActivityComponent, GeneratedComponent, MembersInjector<Activity>,
        DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        AccountInfoCallback, AddedPlayerCallback, AdapterDataObserver, BackUpAction, ClearActivityComponent, SearchTextWatcher,
        ImportActivityCallback, EpgImportInjector, M3uLoginAction, MovieDetailActivityInjector, MultiUserAction,
        ParentalControlAction, SeriesDetailInjector, ExternalPlayerListAction, StreamActivityCallback {
    /**
     * Every database and toast provider used below is read from here.
     */
    public final ApplicationComponent applicationComponent;
    /**
     * Passed on unchanged to the view-model and fragment components.
     */
    public final ApplicationComponentManager retainedComponent;
    public final Activity activity;

    public ActivityGraph(ApplicationComponent applicationComponent, ApplicationComponentManager retainedComponent, Activity activity) {
        this.applicationComponent = applicationComponent;
        this.retainedComponent = retainedComponent;
        this.activity = activity;
    }

    /**
     * Each call builds a new PopUpHelper with its own EpgManager, which gets a fresh
     * AppDispatchers whose io is Dispatchers.IO.
     */
    public PopUpHelper popUpHelper() {
        return new PopUpHelper(applicationComponent.streamDatabaseProvider.get(), applicationComponent.recentWatchDatabaseProvider.get(),
                new EpgManager(applicationComponent.epgDatabaseProvider.get(), new AppDispatchers(), applicationComponent.toastHelperProvider.get()));
    }

    /**
     * Each call returns a new DialogHelper, so every activity field gets its own instance.
     */
    public DialogHelper dialogManager() {
        return new DialogHelper(applicationComponent.streamDatabaseProvider.get(), applicationComponent.toastHelperProvider.get());
    }

    /**
     * Same result as dialogManager; SeriesDetailActivity is filled through this name.
     */
    public DialogHelper streamHelper() {
        return dialogManager();
    }

    public DefaultViewModelFactories.InternalFactoryFactory viewModelFactories() {
        // This ViewModelFactory is built only to read the keys of its view-model map, so its last
        // two arguments are null.
        ViewModelFactory keys = new ViewModelFactory(applicationComponent, retainedComponent, null, null);
        // The key set tells the Hilt factory which view models it may create; each of them is
        // built through a ViewModelComponent on the same parents.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keys.getHiltViewModelMap().keySet(),
                new ViewModelComponent(applicationComponent, retainedComponent));
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return viewModelFactories();
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // The fragment component keeps this graph as its parent, so fragments reach the same
        // application providers.
        return new FragmentComponent(applicationComponent, retainedComponent, this);
    }

    @Override
    public void injectMembers(Activity instance) {
        // Checks run in order and the first match wins, so if one of these classes extended
        // another, the earlier branch would take it. An activity of any other class is left
        // untouched.
        if (instance instanceof PlayerSelectionActivity) {
            ((PlayerSelectionActivity) instance).externalPlayerDataBase = applicationComponent.externalPlayerDatabaseProvider.get();
        } else if (instance instanceof MyMoviePlayerActivity) {
            ((MyMoviePlayerActivity) instance).streamDataBase = applicationComponent.streamDatabaseProvider.get();
        } else if (instance instanceof IJKLivePlayerActivity) {
            ((IJKLivePlayerActivity) instance).streamDataBase = applicationComponent.streamDatabaseProvider.get();
            ((IJKLivePlayerActivity) instance).helper = new CategoryRepository();
        } else if (instance instanceof StreamLivePlayerActivity) {
            ((StreamLivePlayerActivity) instance).streamDataBase = applicationComponent.streamDatabaseProvider.get();
            ((StreamLivePlayerActivity) instance).cacheHelper = new CacheHelper();
        } else if (instance instanceof SeriesDetailActivity) {
            // These five screens reuse the typed entry methods; the backup, import and EPG-import
            // methods are empty, so those activities get nothing here.
            inject((SeriesDetailActivity) instance);
        } else if (instance instanceof ParentalControlActivity) {
            applyToParentalControl((ParentalControlActivity) instance);
        } else if (instance instanceof BackUpActivity) {
            applyToBackUp((BackUpActivity) instance);
        } else if (instance instanceof ImportActivity) {
            accept((ImportActivity) instance);
        } else if (instance instanceof ImportEPGActivity) {
            inject((ImportEPGActivity) instance);
        }
    }

    /**
     * Empty: this activity receives no fields from this graph.
     */
    @Override
    public void accept(AccountInfoActivity activity) {
    }

    @Override
    public void accept(AddedExternalPlayerActivity activity) {
        // The external player screens take the external player database from the application
        // provider.
        activity.externalPlayerDataBase = applicationComponent.externalPlayerDatabaseProvider.get();
    }

    @Override
    public void accept(DashboardActivity activity) {
        // The dashboard gets only the recently watched database.
        activity.recentWatchDataBase = applicationComponent.recentWatchDatabaseProvider.get();
    }

    /**
     * Empty: this activity receives no fields from this graph.
     */
    @Override
    public void applyToBackUp(BackUpActivity activity) {
    }

    @Override
    public void injectClearActivity(ClearActivity activity) {
    }

    @Override
    public void accept(EditProfileActivity activity) {
    }

    @Override
    public void accept(ImportActivity activity) {
    }

    @Override
    public void inject(ImportEPGActivity activity) {
    }

    @Override
    public void applyToM3uLogin(M3uLoginActivity activity) {
    }

    @Override
    public void injectMovieDetailActivity(MovieDetailActivity activity) {
        // Movie detail gets the stream database plus a fresh popup helper and a fresh dialog
        // helper.
        activity.streamDataBase = applicationComponent.streamDatabaseProvider.get();
        activity.popUpHelper = popUpHelper();
        activity.dialogManager = dialogManager();
    }

    @Override
    public void applyToMultiUser(MultiUserActivity activity) {
    }

    @Override
    public void applyToParentalControl(ParentalControlActivity activity) {
        // Parental control gets its own database, the same one injectMembers reaches through this
        // method.
        activity.parentalControlDataBase = applicationComponent.parentalControlDbProvider.get();
    }

    @Override
    public void inject(SeriesDetailActivity activity) {
        activity.dialogManager = streamHelper();
    }

    @Override
    public void applyToPlayerList(ShowExternalPlayerListActivity activity) {
        // The adapter field is set to the external player database itself.
        activity.adapter = applicationComponent.externalPlayerDatabaseProvider.get();
    }

    @Override
    public void accept(StreamActivity activity) {
        // StreamActivity gets only a new popup helper.
        activity.popUpHelper = popUpHelper();
    }
}
