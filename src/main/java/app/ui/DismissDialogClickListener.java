/*
 * Click handler that closes the Dialog it was built with. Every mode, including values past 4 that
 * reach the default branch, does the same thing: a null check on the dialog, then dismiss. The
 * mode only changes the parameter name reported if the dialog is null.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.velbevel.devplayer.activities.CatchUpActivity;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Dialog dialog = this.dialog;
                int initialValue = CatchUpActivity.INITIAL_VALUE;
                // A null dialog makes checkNotNullParameter throw a NullPointerException naming
                // the parameter, here $dialog, before dismiss is reached.
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                break;
            case 1:
                Dialog dialog2 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                dialog2.dismiss();
                break;
            case 2:
                Dialog dialog3 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog3, "$dialog");
                dialog3.dismiss();
                break;
            case 3:
                Dialog dialog4 = this.dialog;
                // Mode 3 differs from the others only in reporting $dialogCreate in that exception
                // message.
                Intrinsics.checkNotNullParameter(dialog4, "$dialogCreate");
                dialog4.dismiss();
                break;
            case 4:
                Dialog dialog5 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog5, "$dialog");
                dialog5.dismiss();
                break;
            default:
                Dialog dialog6 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog6, "$dialog");
                dialog6.dismiss();
                break;
        }
    }
}
