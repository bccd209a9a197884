/*
 * Hook that HiltBaseFragmentAndroidX casts its component to for injecting a LoginFragment.
 */
package app.ui2;

public interface SettingsInjector {
    void inject( LoginFragment loginFragment );
}
