/*
 * Builder step between activity and fragment scopes: fragment records the fragment and returns
 * this same builder, and build passes the three stored graphs and that fragment into a new
 * FragmentInjector.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

/**
 * Holds the graphs a fragment's injection draws from, and the fragment given to fragment().
 */
public final class FragmentComponent implements FragmentComponentBuilder {
    public final ApplicationComponent applicationComponent;
    public final ActivityGraph fragmentComponent;
    public final ApplicationComponentManager activityComponent;
    public Fragment fragment;

    public FragmentComponent(ApplicationComponent applicationComponent, ApplicationComponentManager activityComponent, ActivityGraph fragmentComponent) {
        this.applicationComponent = applicationComponent;
        this.activityComponent = activityComponent;
        this.fragmentComponent = fragmentComponent;
    }

    @Override
    public FragmentComponent fragment(Fragment fragment) {
        // A later call replaces the stored fragment; calling build first passes null.
        this.fragment = fragment;
        return this;
    }

    @Override
    public FragmentInjector build() {
        return new FragmentInjector(applicationComponent, activityComponent, fragmentComponent, fragment);
    }
}
