/*
 * Hook that HiltFragmentWithFilter casts its component to for injecting a ProfileFragment.
 */
package app.ui2;

public interface ListInjector {
    void inject( ProfileFragment ProfileFragment );
}
