/*
 * Handles clicks for several list adapters and a file-option dialog, picking the handler by type.
 * Each case reads three captured objects whose roles change from case to case. Row handlers cover
 * a player popup menu, a category lock toggle, category selection and opening a stream screen. The
 * default case closes a dialog and passes a file to a callback. As with the other listeners here,
 * the type code and the three objects must match, or the casts throw.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.velbevel.devplayer.activities.StreamFragmentActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.velbevel.goiptv.R;
import com.velbevel.ndplayer.models.FileModel;

import app.callbacks.FileOptionCallback;
import app.utils.StreamUtilsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MultiClickListener implements View.OnClickListener {
    
    // selects which click handler this instance stands for
    public final int type;
    /**
     * What first, second and third hold depends on type; the constructor's parameter names fit
     * only some cases (type 2 puts the holder in first and the adapter in second, and the default
     * puts the dialog in first).
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public MultiClickListener(Object holder, Object dialog, Object context, int type) {
        this.type = type;
        this.first = holder;
        this.second = dialog;
        this.third = context;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: {
                final ExternalPlayerAdapter owner = (ExternalPlayerAdapter) first;
                final ExternalPlayerModelClass model = (ExternalPlayerModelClass) second;
                // The holder is captured so its position can be read when the click happens, not
                // when the row was bound.
                final ExternalPlayerAdapter.ExternalPlayerHolder holderItem = (ExternalPlayerAdapter.ExternalPlayerHolder) third;

                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(model, "$model");
                Intrinsics.checkNotNullParameter(holderItem, "this$1");

                Intrinsics.checkNotNullExpressionValue(view, "v");
                // getBindingAdapterPosition reflects the row's current place in the adapter, so
                // the menu targets the right entry after inserts or removals; for a holder no
                // longer bound it returns RecyclerView.NO_POSITION (-1).
                ExternalPlayerAdapter.showPopupMenu(owner, view, model.getPackageName(), holderItem.getBindingAdapterPosition());
                break;
            }
            case 1: {
                CategoryAdapter owner = (CategoryAdapter) first;
                CategoryModel model = (CategoryModel) second;
                CategoryAdapter.LockableHolder holder = (CategoryAdapter.LockableHolder) third;
                final int lockIcon = CategoryAdapter.LockableHolder.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(model, "$model");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                // Both calls run on every toggle, whichever direction the lock moves.
                owner.repository.markLoaded();
                StreamUtilsKt.clearCachedLists();

                // Toggles the lock. An active category becomes inactive, the repository gets its
                // id and the icon shows unlocked; an inactive one is passed to
                // onCategoryLockChanged with false, gets the password icon and only then becomes
                // active.
                if (model.getActive()) {
                    model.setActive(false);
                    owner.repository.onSearchQueryChanged(model.getCategory_id());

                    ImageView lockIcon2 = holder.lockView;
                    // lockView may be null; the model and repository still change, and only the
                    // icon update is skipped.
                    if (lockIcon2 != null) {
                        Context context = owner.context;
                        lockIcon2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_unlock));
                    }
                } else {
                    owner.repository.onCategoryLockChanged(model, false);
                    ImageView lockIcon2 = holder.lockView;
                    if (lockIcon2 != null) {
                        Context context2 = owner.context;
                        lockIcon2.setImageDrawable(ContextCompat.getDrawable(context2, R.drawable.ic_password));
                    }
                    model.setActive(true);
                }
                break;
            }
            case 2: {

                CategoryAdapter2.CategoryHolder holder = (CategoryAdapter2.CategoryHolder) first;
                CategoryAdapter2 adapter = (CategoryAdapter2) second;
                CategoryModel model = (CategoryModel) third;
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(model, "$model");
                // The rename button of this row takes focus, and the selection is stored and
                // flagged before the listener runs and all rows are rebound.
                holder.renameButton.requestFocus();
                adapter.selectedCategory = model;
                adapter.hasSelection = true;
                adapter.listener.onCategoryClick(model);
                adapter.notifyDataSetChanged();
                break;
            }
            case 3: {
                CategoryAdapter3 owner = (CategoryAdapter3) first;
                CategoryModel it = (CategoryModel) second;
                CategoryModel model = (CategoryModel) third;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(it, "$it");
                Intent intent = new Intent(owner.context, StreamFragmentActivity.class);
                // The adapter's type is written onto the second captured model, while the third
                // model is the one sent to the new screen.
                it.setCategory_type(owner.type);
                Bundle bundle = new Bundle();
                // The same model goes under the key "model" both directly and through the bundle;
                // putExtras merges the bundle into the intent's extras, so the key ends up with
                // that one value.
                bundle.putParcelable("model", model);
                intent.putExtra("model", model);
                intent.putExtras(bundle);
                owner.context.startActivity(intent);
                break;
            }
            default: {
                // The default covers every type above 3; the dialog is closed before the callback
                // runs, so the callback works with the dialog already dismissed.
                final Dialog dialog = (Dialog) first;
                final FileOptionCallback fileOptionCallBack = (FileOptionCallback) second;
                final FileModel model = (FileModel) third;

                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(fileOptionCallBack, "$fileOptionCallBack");
                Intrinsics.checkNotNullParameter(model, "$model");
                dialog.dismiss();
                fileOptionCallBack.onOptionSelected(model);
                break;
            }
        }
    }

}
