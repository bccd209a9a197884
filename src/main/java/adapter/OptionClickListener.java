/*
 * Click handlers for a favourite toggle, a terms-agreement dialog, a sort-choice dialog and a
 * file-confirmation dialog, chosen by type. Each case casts the three captured objects to what it
 * needs. It then either updates app state, such as a repository or shared preferences, or reports
 * a choice to a callback. Dialog cases close their dialog as part of handling the click.
 */
package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.goiptv.R;
import com.velbevel.ndplayer.models.FileModel;

import app.callbacks.FileOptionCallback;
import callbacks.OnSortSelectedListener;
import app.prefs.AppSettings;
import app.utils.CustomToast;
import app.utils.StreamUtilsKt;
import kotlin.jvm.internal.Intrinsics;

public final class OptionClickListener implements View.OnClickListener {
    public final int type;
    /**
     * The roles of first, second and third change with type; see the casts at the top of each
     * case.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public OptionClickListener(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: {
                    FavouriteController owner = (FavouriteController) first;
                    StreamDataModel model = (StreamDataModel) second;
                    ImageView holder = (ImageView) third;
                    boolean isFavourite;

                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    Intrinsics.checkNotNullParameter(model, "$model");
                    // The favourite state is read before the change, and the icon is then set to
                    // the opposite of that old state.
                    isFavourite = owner.favouriteChecker.isFavourite(model, "favourite");
                    if (isFavourite) owner.repository.removeFavourite(model);
                    else owner.repository.addFavourite(model);
                    StreamUtilsKt.setFavoriteIcon(holder, !isFavourite);
                }
                break;
            case 1: {
                CheckBox checkbox = (CheckBox) first;
                Dialog dialog = (Dialog) second;
                Activity context = (Activity) third;

                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(context, "$context");
                // Only a checked box records showAgreement as true and closes the dialog; an
                // unchecked box leaves the dialog open and shows a toast for 3000 ms.
                if (checkbox.isChecked()) {
                     SharedPreferences.Editor editor = AppSettings.getEditor();
                     String key = "showAgreement";

                     if (editor != null) editor.putBoolean(key, true);
                     // The editor is fetched again before apply and each fetch is null-checked, so
                     // with no editor nothing is saved but the dialog is still dismissed.
                     editor = AppSettings.getEditor();
                     if (editor != null) editor.apply();
                     dialog.dismiss();
                } else {
                    String message = context.getString(R.string.accept_terms_error);
                    Context context2 = AppActivity.getAppContext();
                    CustomToast.makeCustomToast(context2, message, 3000, 3).show();
                }
                break;
            }
            case 2: {
                RadioGroup group = (RadioGroup) first;
                OnSortSelectedListener callback = (OnSortSelectedListener) second;
                Dialog dialog = (Dialog) third;
                Intrinsics.checkNotNullParameter(callback, "$sortingCallBack");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // Maps the checked radio button to a sort code: A to Z gives 1, Z to A gives 2,
                // and anything else, including no selection (-1), gives 0.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_atoz:
                        callback.onSortSelected(1);
                        break;
                    case R.id.rb_ztoa:
                        callback.onSortSelected(2);
                        break;
                    default:
                        callback.onSortSelected(0);
                        break;
                }
                // The dialog closes only after the callback has received the sort code.
                dialog.dismiss();
                break;
            }
            default: {
                Dialog dialog = (Dialog) first;
                FileOptionCallback callback = (FileOptionCallback) second;
                FileModel model = (FileModel) third;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(callback, "$fileOptionCallBack");
                Intrinsics.checkNotNullParameter(model, "$model");
                // The dialog is dismissed first, then onOptionConfirmed is called; the
                // MultiClickListener default instead calls onOptionSelected.
                dialog.dismiss();
                callback.onOptionConfirmed(model);
            }
            break;
        }

    }
}
