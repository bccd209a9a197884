/*
 * Hook that HiltFragmentWithSearch casts its component to for injecting a CategoryFragment.
 */
package app.ui2;

public interface PlayerInjector {
    void inject( CategoryFragment CategoryFragment );
}
