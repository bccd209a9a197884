/*
 * Fragment-scope injector whose overloads fill fields on each fragment or dialog type. Databases
 * come from the application component's memoized providers and helpers from the activity graph;
 * viewModelFactories returns whatever that graph supplies.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import app.ui2.AutoPlayDialog;
import app.ui2.CategoryFragment;
import app.ui2.HomeFragment;
import app.ui2.LiveCategoryDialog;
import app.ui2.LoginFragment;
import app.ui2.ProfileFragment;
import app.ui2.SearchCategoryFragment;
import app.ui2.StreamCategoryFragment;
import app.ui2.StreamFragment;
import app.ui2.UpdateParentalPasswordFragment;
import app.ui2.ViewCacheFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public final class FragmentInjector extends BaseFragmentComponent {
    public final ApplicationComponent applicationComponent;
    public final ActivityGraph fragmentComponent;

    public FragmentInjector(ApplicationComponent applicationComponent, ApplicationComponentManager activityComponent, ActivityGraph fragmentComponent, Fragment fragment) {
        this.applicationComponent = applicationComponent;
        this.fragmentComponent = fragmentComponent;
    }

    /**
     * No fields are set on AutoPlayDialog; CategoryFragment, ViewCacheFragment,
     * SearchCategoryFragment, LoginFragment, ProfileFragment and UpdateParentalPasswordFragment
     * are handled the same way.
     */
    @Override
    public void inject(AutoPlayDialog fragmentComponent) {

    }

    @Override
    public void inject(LiveCategoryDialog dialog) {
        // Only popUpHelper is assigned. The next two calls still run, so the memoized
        // StreamDatabase is built now if no earlier get() had built it.
        dialog.popUpHelper = this.fragmentComponent.popUpHelper();
        this.applicationComponent.streamDatabaseProvider.get();
        this.fragmentComponent.streamHelper();
    }

    @Override
    public void inject(CategoryFragment fragmentComponent) {

    }

    /**
     * StreamCategoryFragment receives its popUpHelper from the activity graph; dialogManager() is
     * called as well.
     */
    @Override
    public void inject(StreamCategoryFragment fragment) {
        fragment.popUpHelper = this.fragmentComponent.popUpHelper();
        this.fragmentComponent.dialogManager();
    }

    @Override
    public void inject(ViewCacheFragment fragmentComponent) {

    }

    @Override
    public void inject(SearchCategoryFragment fragmentComponent) {

    }

    @Override
    public void inject(StreamFragment fragment) {
        fragment.popUpHelper = this.fragmentComponent.popUpHelper();
    }

    @Override
    public void inject(LoginFragment fragmentComponent) {

    }

    @Override
    public void inject(HomeFragment fragment) {
        // HomeFragment's streamDataBase field receives the StreamDatabase from streamDatabaseProvider,
        // and its parentalControlDataBase field receives the ParentalControlDb from parentalControlDbProvider.
        fragment.streamDataBase = this.applicationComponent.streamDatabaseProvider.get();
        // popUpHelper and dialogManager come from the activity graph, while both databases come
        // from application-wide memoized providers, so every HomeFragment sees the same database
        // objects.
        fragment.popUpHelper = this.fragmentComponent.popUpHelper();
        fragment.parentalControlDataBase = this.applicationComponent.parentalControlDbProvider.get();
        fragment.dialogManager = this.fragmentComponent.dialogManager();
    }

    @Override
    public void inject(ProfileFragment fragmentComponent) {

    }

    @Override
    public void inject(UpdateParentalPasswordFragment fragmentComponent) {

    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory viewModelFactories() {
        return this.fragmentComponent.viewModelFactories();
    }
}
