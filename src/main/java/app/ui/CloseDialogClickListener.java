package app.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that closes a dialog; kind 4 is the "cancel" button of the delete confirmation.
 */
public final class CloseDialogClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public CloseDialogClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Kinds other than 4 do nothing; kind 4 needs a Dialog target.
        switch (kind) {
            case 4:
                ((Dialog) target).dismiss();
                break;
        }
    }
}
