/*
 * Routes a click to one of ten handlers picked by the integer type given at construction. Each
 * case casts owner and model to the concrete types that handler expects and checks them for null.
 * It then forwards the click to a repository, listener, adapter or dialog callback. The caller
 * must pair each type code with objects of the matching classes, or the cast in onClick throws
 * ClassCastException. Each instance holds only its own three final fields and shares no state.
 */
package adapter;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.StreamDataModel;

import app.listeners.DialogCallback;
import callbacks.DialogDismissCallback;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 8 have their own cases, and any other value,
     * negative ones included, goes to the dialog-dismiss default.
     */
    public final int type;

    /**
     * owner receives the action (a controller, adapter or callback) and model is what it acts on
     * (an item, a query or a dialog); their runtime classes depend on type.
     */
    public final Object owner;
    public final Object model;

    /**
     * Argument order differs from field order: arg1 becomes owner, arg2 becomes model and arg3
     * becomes type.
     */
    public ActionClickListener(Object arg1, Object arg2, int arg3) {
        this.type = arg3;
        this.owner = arg1;
        this.model = arg2;
    }

    @Override
    public void onClick(View arg) {
        switch (type) {
            case 0: {
                final FavouriteController owner = (FavouriteController) this.owner;
                final StreamDataModel model = (StreamDataModel) this.model;

                // checkNotNullParameter throws if the value is null, so a missing owner or model
                // stops the click before any repository call.
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(model, "$model");
                owner.repository.deleteItem(model);
            }
            break;
            case 1: {
                final SearchController owner = (SearchController) this.owner;
                String query = (String) this.model;

                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Only the owner is required here: a null query is replaced by the empty string,
                // so onSearch never receives null.
                if (query == null) query = "";
                owner.listener.onSearch(query);
            }
            break;
            case 2:
                final EpisodeAdapter owner2 = (EpisodeAdapter) this.owner;
                final EpisodeSeasonModel model2 = (EpisodeSeasonModel) this.model;

                Intrinsics.checkNotNullParameter(owner2, "this$0");
                Intrinsics.checkNotNullParameter(model2, "$model");
                // The clicked view is handed to showCastMenu as its anchor, so it is checked for
                // null as well.
                Intrinsics.checkNotNullExpressionValue(arg, "it");
                owner2.showCastMenu(arg, model2);
            break;

            case 3:
                final AppListAdapter owner3 = (AppListAdapter) this.owner;
                final ApplicationInfo model3 = (ApplicationInfo) this.model;
                final int checkAll = AppListAdapter.DEFAULT_FLAG;

                Intrinsics.checkNotNullParameter(owner3, "this$0");
                Intrinsics.checkNotNullParameter(model3, "$model");

                // The label is resolved through the owner's PackageManager at click time, and the
                // listener receives both that display label and the package name.
                owner3.mClickListener.onAppSelected(model3.loadLabel(owner3.packageManager).toString(), model3.packageName);
            break;
            case 4:
                final CategoryPickerAdapter owner4 = (CategoryPickerAdapter) this.owner;
                final CategoryModel model4 = (CategoryModel) this.model;
                final int checkUncheckValue = CategoryPickerAdapter.CategoryPickerHolder.DEFAULT_VALUE;

                Intrinsics.checkNotNullParameter(owner4, "this$0");
                Intrinsics.checkNotNullParameter(model4, "$model");

                // Order matters: the selection is stored first, then the listener is told, and
                // then every row is rebound so each row is redrawn after selectedCategory has
                // changed.
                owner4.selectedCategory = model4;
                owner4.listener.onCategoryPicked(model4);
                owner4.notifyDataSetChanged();
            break;
            case 5:
                final CategoryBrowser owner5 = (CategoryBrowser) this.owner;
                final CategoryModel it = (CategoryModel) this.model;

                Intrinsics.checkNotNullParameter(owner5, "this$0");
                Intrinsics.checkNotNullParameter(it, "$it");
                owner5.listener.openCategory(it);
            break;
            case 6:
                final CategoryAdapter2 owner6 = (CategoryAdapter2) this.owner;
                final CategoryModel model6 = (CategoryModel) this.model;

                Intrinsics.checkNotNullParameter(owner6, "this$0");
                Intrinsics.checkNotNullParameter(model6, "$model");
                CategoryAdapter2.OnCategoryClickListener listener = owner6.listener;
                // This adapter's listener may be null; when it is, the click does nothing.
                if (listener != null) {
                    listener.onCategoryClick(model6);
                }
            break;
            case 7:
                final CategoryAdapter3 owner7 = (CategoryAdapter3) this.owner;
                final CategoryModel model7 = (CategoryModel) this.model;

                Intrinsics.checkNotNullParameter(owner7, "this$0");
                Intrinsics.checkNotNullParameter(model7, "$it");
                owner7.listener.onDelete(model7);
            break;
            case 8:
                final DialogCallback callback = (DialogCallback) this.owner;
                final Dialog dialog = (Dialog) this.model;

                Intrinsics.checkNotNullParameter(callback, "$callback");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // The callback receives option 3 before the dialog closes;
                // StreamActionClickListener action 5 reports 1 to the same callback type.
                callback.onSelected( 3);
                dialog.dismiss();
            break;
            default:
                // Reached for every type outside 0 to 8; it expects a DialogDismissCallback in
                // owner and a Dialog in model, and notifies the callback before dismissing.
                final DialogDismissCallback callback2 = (DialogDismissCallback) this.owner;
                final Dialog dialog2 = (Dialog) this.model;

                Intrinsics.checkNotNullParameter(callback2, "$callBack");
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                callback2.onDismiss();
                dialog2.dismiss();
            break;
        }
    }
}
