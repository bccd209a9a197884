/*
 * Builder for the activity-retained component. Each build call creates a new
 * ApplicationComponentManager over the stored application component, so each built component holds
 * its own retained lifecycle.
 */
package app.ui;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

public final class ComponentBuilderHolder implements ActivityRetainedComponentBuilder {
    public final ApplicationComponent applicationComponent;

    public ComponentBuilderHolder(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityRetainedComponent build() {
        return new ApplicationComponentManager(applicationComponent);
    }
}
