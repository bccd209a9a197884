/*
 * Declares one injection entry point that fills a HomeFragment.
 */
package app.ui2;

public interface FragmentInjector {
  void inject(HomeFragment obj);
}
