/*
 * Hook that HiltFragmentWithInjector casts its component to for injecting a
 * StreamCategoryFragment.
 */
package app.ui2;

public interface SearchInjector {
    void inject( StreamCategoryFragment streamCategoryFragment );
}
