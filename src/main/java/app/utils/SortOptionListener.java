/*
 * Saves the sort order picked in a dialog's radio group under the given type key, notifies the
 * callback, and closes the dialog.
 */
package app.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import callbacks.SortCallback;
import com.velbevel.goiptv.R;

import kotlin.jvm.internal.Intrinsics;

public final class SortOptionListener implements View.OnClickListener {

    public final RadioGroup sortGroup;
    public final String type;
    public final SortCallback callBack;
    public final Dialog dialog;

    public SortOptionListener(RadioGroup sortGroup, String type, SortCallback callBack, Dialog dialog) {
        this.sortGroup = sortGroup;
        this.type = type;
        this.callBack = callBack;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        RadioGroup $sortGroup = sortGroup;
        String type = this.type;
        SortCallback callBack = this.callBack;
        Dialog $dialog = dialog;
        Intrinsics.checkNotNullParameter(type, "$type");
        Intrinsics.checkNotNullParameter(callBack, "$callBack");
        Intrinsics.checkNotNullParameter($dialog, "$dialog");
        // Each button maps to a code string, e.g. rb_ztoa saves "3". When no button is checked the
        // id is -1, which falls to default and saves "0".
        switch ($sortGroup.getCheckedRadioButtonId()) {
            case R.id.rb_atoz:  StreamUtilsKt.saveSortOrder(type, "2"); break;
            case R.id.rb_channel_asc:  StreamUtilsKt.saveSortOrder(type, "4"); break;
            case R.id.rb_channel_desc:  StreamUtilsKt.saveSortOrder(type, "5"); break;
            case R.id.rb_top_added:  StreamUtilsKt.saveSortOrder(type, "1"); break;
            case R.id.rb_ztoa:  StreamUtilsKt.saveSortOrder(type, "3"); break;
            // Unknown ids also land here, so a new radio button needs its own case or it saves
            // "0".
            default: StreamUtilsKt.saveSortOrder(type, "0"); break;
        }

        // Runs only after saveSortOrder returns, and the dialog closes after it.
        callBack.onSortSelected();
        $dialog.dismiss();
    }
}
