/*
 * Builds one activity's component: activity() stores the activity and returns the builder for
 * chaining, then build() makes an ActivityGraph from the application component, the retained
 * component manager and that activity. Call activity() first, or build() passes a null activity.
 */
package app.ui;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

/** Builds the activity component for one activity. */
public final class ComponentBuilderImpl implements ActivityComponentBuilder {
    public final ApplicationComponent applicationComponent;
    public final ApplicationComponentManager retainedComponent;
    public Activity activity;

    public ComponentBuilderImpl(ApplicationComponent applicationComponent, ApplicationComponentManager retainedComponent) {
        this.applicationComponent = applicationComponent;
        this.retainedComponent = retainedComponent;
    }

    @Override
    public ComponentBuilderImpl activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public ActivityComponent build() {
        return new ActivityGraph(applicationComponent, retainedComponent, activity);
    }
}
