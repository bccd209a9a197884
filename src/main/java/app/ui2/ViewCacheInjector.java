package app.ui2;

/** Injection entry for ViewCacheFragment, reached from HiltFragmentWithContext.inject(). */
public interface ViewCacheInjector {
    /**
     * Fills the given fragment's injected fields.
     */
    void inject(ViewCacheFragment fragment);
}
