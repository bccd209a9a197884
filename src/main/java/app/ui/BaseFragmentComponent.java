/*
 * An abstract fragment-scoped component that brings the app's injector interfaces together. A
 * fragment casts it to its own injector type and asks to be injected. A subclass supplies
 * viewModelFactories, and getHiltInternalFactoryFactory returns that same factory to satisfy
 * Hilt's FragmentEntryPoint, which Hilt's default view-model factory lookup uses.
 */
package app.ui;

import app.ui2.AutoPlayDialogInjector;
import app.ui2.LiveCategoryDialogInjector;
import app.ui2.ContentInjector;
import app.ui2.FilterInjector;
import app.ui2.ListInjector;
import app.ui2.PlayerInjector;
import app.ui2.SearchInjector;
import app.ui2.SettingsInjector;
import app.ui2.ViewCacheInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/** The fragment component's entry points: one injector per Hilt-style fragment base of app.ui2, and the view-model factories. */
public abstract class BaseFragmentComponent implements dagger.hilt.android.components.FragmentComponent, GeneratedComponent,
        DefaultViewModelFactories.FragmentEntryPoint, AutoPlayDialogInjector, LiveCategoryDialogInjector, ContentInjector, FilterInjector,
        ListInjector, PlayerInjector, SearchInjector, SettingsInjector, ViewCacheInjector, app.ui2.FragmentComponent,
        app.ui2.FragmentInjector {

    public abstract DefaultViewModelFactories.InternalFactoryFactory viewModelFactories();

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // This only forwards, so both methods always yield the same factory.
        return viewModelFactories();
    }
}
