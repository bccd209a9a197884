package app.ui2;

/**
 * Injection entry for LiveCategoryDialog.
 */
public interface ActivityInjector2 {
  void injectActivity(LiveCategoryDialog fragment);
}
