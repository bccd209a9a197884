package app.ui;

import androidx.lifecycle.SavedStateHandle;

import app.hilt.ViewModelBuilder;
import dagger.hilt.android.ViewModelLifecycle;

/**
 * Builder that holds the parent components and saved state handle for view model injection.
 */
public final class ViewModelComponent implements ViewModelBuilder {

    /**
     * Never set by the constructor, so it stays null until assigned from outside.
     */
    public SavedStateHandle savedStateHandle;
    public final ApplicationComponent component;
    public final ApplicationComponentManager activityComponent;

    /**
     * The lifecycle argument is accepted but not stored.
     */
    public ViewModelComponent(
        ApplicationComponent component,
        ApplicationComponentManager activityComponent,
        ViewModelLifecycle viewModelLifecycle
    ) {
        this.component = component;
        this.activityComponent = activityComponent;
    }
}
