/*
 * Dispatches a dialog button click by kind.
 */
package adapter;

import android.app.Dialog;
import android.view.View;

import s3.ConfirmListener;

/** Buttons of the playlist delete and refresh dialogs: kind 10 confirms and closes, kind 9 only closes. */
public final class DialogActionClickListener implements View.OnClickListener {
    public final ConfirmListener listener;
    public final Dialog dialog;
    public final int kind;

    public DialogActionClickListener(ConfirmListener listener, Dialog dialog, int kind) {
        this.listener = listener;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Any kind other than 9 or 10 does nothing.
        switch (kind) {
            case 10:
                // The listener runs before the dismiss, so it still runs while the dialog is
                // showing.
                listener.onConfirm();
                dialog.dismiss();
                break;
            case 9:
                dialog.dismiss();
                break;
        }
    }
}
