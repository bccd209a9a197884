/*
 * Dismisses a dialog on click. The stored variant picks one of seven switch branches, and each of
 * them null-checks and dismisses the same dialog.
 */
package app.utils;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DismissDialogMultiListener implements View.OnClickListener {

    /**
     * Values 0 to 5 hit their own case, and anything else, negative numbers included, hits
     * default; the outcome is identical either way.
     */
    public final int variant;
    public final Dialog dialog;

    public DismissDialogMultiListener(Dialog dialog, int i) {
        this.variant = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A variant that needs different behavior only needs its own case changed, because each
        // branch is an independent copy.
        switch (this.variant) {
            case 0: {
                Dialog $dialog = dialog;
                // Throws if the dialog passed to the constructor was null, so dismiss is never
                // called on null.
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
            case 3: {
                Dialog $dialog = dialog;
                Intrinsics.checkNotNullParameter($dialog, "$dialog");
                $dialog.dismiss();
                break;
            }
            case 4: {
                Dialog $dialog = dialog;
                Intrinsics.checkNotNullParameter($dialog, "$dialog");
                $dialog.dismiss();
                break;
            }
            case 5: {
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
