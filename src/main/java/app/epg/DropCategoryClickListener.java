/*
 * Maps a stream or category type string to an import action on click and hands that action to
 * StreamUtilsKt.handleImportAction. The optional dismiss callback runs first, and the dialog is
 * dismissed last.
 */
package app.epg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.utils.StreamUtilsKt;
import callbacks.DialogDismissCallback;

public final class DropCategoryClickListener implements View.OnClickListener {
    public final DialogDismissCallback listener;
    public final String type;
    public final Context context;
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        DialogDismissCallback dialogDismissCallback = this.listener;
        String type = this.type;
        Context context = this.context;
        Dialog dialog = this.dialog;
        // The callback is optional and, when present, fires before the import action starts.
        if (dialogDismissCallback != null) {
            dialogDismissCallback.onDismiss();
        }
        // type must be non-null, since a switch on a null String throws NullPointerException; each
        // category type and its plain stream type map to the same action, and any unlisted value
        // falls to "drop all".
        switch (type) {
            case "movie_category":
                StreamUtilsKt.handleImportAction(context, " drop only movie");
                break;
            case "series":
                StreamUtilsKt.handleImportAction(context, "drop only series");
                break;
            case "live_category":
                StreamUtilsKt.handleImportAction(context, " drop only live");
                break;
            case "live":
                StreamUtilsKt.handleImportAction(context, " drop only live");
                break;
            case "movie":
                StreamUtilsKt.handleImportAction(context, " drop only movie");
                break;
            case "series_category":
                StreamUtilsKt.handleImportAction(context, "drop only series");
                break;
            default:
                StreamUtilsKt.handleImportAction(context, "drop all");
                break;
        }
        // The dialog is dismissed after the action is handed off, on every branch.
        dialog.dismiss();
    }

    public DropCategoryClickListener(DialogDismissCallback dialogDismissCallback, String type, Context context, Dialog dialog) {
        this.listener = dialogDismissCallback;
        this.type = type;
        this.context = context;
        this.dialog = dialog;
    }
}
