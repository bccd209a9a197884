package dagger.hilt.android.internal.managers;

/**
 * Hilt's retained-component entry points are public interfaces of a package-private class, so the
 * app's hand-kept components (app.ui.BaseApplicationComponent, ApplicationComponentManager) reach
 * them through these from this package.
 */
public final class RetainedEntryPoints {
    /**
     * Adds nothing. It gives the builder entry point a public name in this package.
     */
    public interface ComponentBuilder extends ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint {}

    public interface Lifecycle extends ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint {}
}
