package app.ui;

import androidx.fragment.app.Fragment;

import components.FragmentScopeOwner;
import markers.AccessMarker;

/**
 * Holds the graphs a fragment's injection draws from. The fragment argument is not stored, so the
 * fragment field stays null.
 */
public final class FragmentComponent implements FragmentScopeOwner {
    public final ApplicationComponent applicationComponent;
    public final ActivityGraph fragmentComponent;
    public final CategoryBrowser activityComponent;
    public Fragment fragment;

    public FragmentComponent(ApplicationComponent applicationComponent, CategoryBrowser activityComponent, ActivityGraph fragmentComponent, AccessMarker fragment) {
        this.applicationComponent = applicationComponent;
        this.activityComponent = activityComponent;
        this.fragmentComponent = fragmentComponent;
    }
}
