/*
 * Declares one injection entry point that fills a StreamFragment.
 */
package app.ui2;

public interface FragmentComponent {
  void inject(StreamFragment obj);
}
