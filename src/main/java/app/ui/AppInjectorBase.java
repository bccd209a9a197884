/*
 * Gathers the app's screen, playback and download injector and callback interfaces, along with
 * Hilt's activity and fragment entry points, into one abstract type that adds no members of its
 * own.
 */
package app.ui;

import app.download.DownloadInjector;
import app.download.DownloadListInjector;
import app.playback.LivePlayerInjector;
import app.playback.VideoPlayerInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Declares nothing itself; a concrete subclass must implement every method of all the listed
 * interfaces, and one such object can then be used wherever any of them is expected.
 */
public abstract class AppInjectorBase implements
        AccountInfoCallback,
        AddedPlayerCallback,
        DashboardInjector,
        Attachable,
        FavouritesInjector,
        HomeScreenInjector,
        SearchTextWatcher,
        FinalSearchTextWatcher,
        ImportActivityCallback,
        EpgImportInjector,
        LanguageInjector,
        LoginInjector,
        MovieDetailInjector,
        MultiUserAction,
        ParentalControlAction,
        PlayerSettingsInjector,
        SeriesDetailInjector,
        ExternalPlayerListAction,
        StreamActivityCallback,
        VideoPlayerInjector,
        LivePlayerInjector,
        DownloadInjector,
        DownloadListInjector,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent {
}
