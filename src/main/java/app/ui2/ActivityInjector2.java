package app.ui2;

/**
 * Injection entry for LiveCategoryDialog.
 */
public interface ActivityInjector2 {
  void inject(LiveCategoryDialog fragment);
}
