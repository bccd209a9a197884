/*
 * Hook that HiltSubFragment casts its component to for injecting a SearchCategoryFragment.
 */
package app.ui2;

public interface ContentInjector {
    void inject( SearchCategoryFragment SearchCategoryFragment );
}
