/*
 * Saves an EPG address typed into a dialog and may then open the EPG import screen. The input is
 * trimmed only to test for blank text. A blank entry keeps the dialog open with a "required"
 * error.
 */
package app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.prefs.AppSettings;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.ImportEPGActivity;
import com.velbevel.goiptv.R;

import kotlin.jvm.internal.Intrinsics;

public final class EpgUrlSaveListener implements View.OnClickListener {

    public final EditText epgUrlInput;
    public final Dialog dialog;
    public final boolean launchImport;
    public final Context context;

    public EpgUrlSaveListener(EditText epgUrlInput, Dialog dialog, boolean launchImport, Context context) {
        this.epgUrlInput = epgUrlInput;
        this.dialog = dialog;
        this.launchImport = launchImport;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        EditText $epgUrlInput = epgUrlInput;
        Dialog $dialog = dialog;
        boolean $launchImport = launchImport;
        Context $context = context;

        Intrinsics.checkNotNullParameter($dialog, "$dialog");
        Intrinsics.checkNotNullParameter($context, "$context");
        String epgUrl = $epgUrlInput.getText().toString();
        int length = epgUrl.length();

        int startIndex = 0;
        int endIndex = length - 1;
        boolean startFound = false;

        // Skip leading and trailing characters up to and including the space
        while (startIndex <= endIndex) {
            // Any char with code 32 or lower counts as whitespace. The loop moves startIndex right
            // until a non-whitespace char, then moves endIndex left. E.g. " ab " gives startIndex
            // 1 and endIndex 2, so the substring is "ab".
            boolean isWhitespace = Intrinsics.compare(epgUrl.charAt(!startFound ? startIndex : endIndex), 32) <= 0;

            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true;
                } else {
                    startIndex += 1;
                }
            } else if (!isWhitespace) {
                break;
            } else {
                endIndex -= 1;
            }
        }

        // For all-blank input, startIndex ends one past endIndex, e.g. "   " gives 3 and 2, so the
        // range is empty.
        String trimmedUrl = epgUrl.subSequence(startIndex, endIndex + 1).toString();

        if (trimmedUrl.length() > 0) {
            $dialog.dismiss();

            if (AppSettings.editor != null) {

                // Stores epgUrl, the text as typed; trimmedUrl served only for the blank check.
                AppSettings.editor.putString("epg_url", epgUrl);
            }

            if (AppSettings.editor != null) {
                // Writing and applying are guarded separately. With no editor nothing is stored,
                // but the dialog is already closed.
                AppSettings.editor.apply();
            }

            // The import screen opens only when launchImport is false.
            if (!$launchImport) {
                $context.startActivity(new Intent($context, ImportEPGActivity.class));
            }
        } else {
            String errorMessage = AppActivity.getAppContext().getString(R.string.required);
            Intrinsics.checkNotNullExpressionValue(errorMessage, "AppActivity.context().getString(string)");
            $epgUrlInput.setError(errorMessage);
        }
    }
}
