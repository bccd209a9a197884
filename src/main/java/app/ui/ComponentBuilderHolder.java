package app.ui;

import app.di.AccessMarker;

/**
 * Holds the application component so builders can be created from it.
 */
public final class ComponentBuilderHolder implements ka.b_2 {
    public final ApplicationComponent applicationComponent;

    public ComponentBuilderHolder(ApplicationComponent applicationComponent, AccessMarker marker) {
        this.applicationComponent = applicationComponent;
    }
}
