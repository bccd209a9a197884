/*
 * Dismisses a dialog on click; cases 0, 1, 2 and default all run the same null check and dismiss.
 */
package app.utils;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DismissDialogTripleListener implements View.OnClickListener {

    /**
     * Any int is accepted; the value never changes what a click does.
     */
    public final int variant;
    public final Dialog dialog;

    public DismissDialogTripleListener(Dialog dialog, int i) {
        this.variant = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.variant) {
            case 0: {
                Dialog $dialog = dialog;
                // Throws when the dialog given at construction was null, rather than calling
                // dismiss on it.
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
            case 2: {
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
