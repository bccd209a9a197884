/*
 * Closes a dialog when a view is clicked.
 */
package app.utils;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DismissDialogListener implements View.OnClickListener {

    /**
     * Selects a switch branch, but every branch, default included, does the same thing, so any int
     * gives the same behavior.
     */
    public final int variant;
    public final Dialog dialog;


    public DismissDialogListener(Dialog dialog, int i) {
        this.variant = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.variant) {
            case 0: {
                Dialog $dialog = dialog;
                // A null dialog makes this call throw instead of reaching dismiss.
                Intrinsics.checkNotNullParameter($dialog, "$dialog");
                $dialog.dismiss();
                break;
            }
            case 1: {
                Dialog $dialog = dialog;
                Intrinsics.checkNotNullParameter($dialog, "$dialog");
                $dialog.dismiss();
                break;
            }
            default: {
                Dialog $dialog = dialog;
                Intrinsics.checkNotNullParameter($dialog, "$dialog");
                $dialog.dismiss();
                break;
            }
        }
    }
}
