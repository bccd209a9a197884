/*
 * Builder that collects a SavedStateHandle and a ViewModelLifecycle through chained setters, then
 * creates a ViewModelFactory from them together with the two components fixed at construction.
 */
package app.ui;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.ViewModelLifecycle;

/**
 * Builder that holds the parent components and saved state handle for view model injection.
 */
public final class ViewModelComponent implements ViewModelComponentBuilder {

    /**
     * Set by the view-model factory before build().
     */
    public SavedStateHandle savedStateHandle;
    public ViewModelLifecycle viewModelLifecycle;
    public final ApplicationComponent component;
    public final ApplicationComponentManager activityComponent;

    public ViewModelComponent(
        ApplicationComponent component,
        ApplicationComponentManager activityComponent
    ) {
        this.component = component;
        this.activityComponent = activityComponent;
    }

    /**
     * Returns this so the setters can be chained before build().
     */
    @Override
    public ViewModelComponent savedStateHandle(SavedStateHandle handle) {
        savedStateHandle = handle;
        return this;
    }

    @Override
    public ViewModelComponent viewModelLifecycle(ViewModelLifecycle lifecycle) {
        viewModelLifecycle = lifecycle;
        return this;
    }

    /**
     * Passes whatever the setters last stored; a setter that was never called leaves its argument
     * null. Each call creates a new factory.
     */
    @Override
    public ViewModelFactory build() {
        return new ViewModelFactory(component, activityComponent, savedStateHandle, viewModelLifecycle);
    }
}
