/*
 * BaseFragmentComponent implements this, so that one component injects the dialog.
 */
package app.ui2;

/**
 * Injection entry for LiveCategoryDialog.
 */
public interface LiveCategoryDialogInjector {
  void inject(LiveCategoryDialog fragment);
}
