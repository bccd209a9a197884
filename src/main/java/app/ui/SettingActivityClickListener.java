/*
 * Handles two buttons of SettingActivity: id 0 performs back navigation, and any other id saves
 * the user agent typed into editTextUserAgent to AppSettings. The save path validates first, so an
 * empty field shows a required error and moves focus there instead of saving.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.activity.ComponentActivity;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.SettingActivity;
import com.velbevel.goiptv.R;

import app.prefs.AppSettings;
import app.utils.CustomToast;
import app.utils.StreamUtilsKt;

public final class SettingActivityClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    /**
     * 0 means back; every other value, including negatives, means save.
     */
    public final int clickId;

    public SettingActivityClickListener(SettingActivity activity, int clickId) {
        this.clickId = clickId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (clickId) {
            case 0:
                ComponentActivity screen = activity;
                screen.getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                SettingActivity settingActivity = activity;
                // The keyboard is hidden first, on both the error path and the success path.
                StreamUtilsKt.hideKeyboard(settingActivity, view);
                EditText editText = (EditText) settingActivity.findCachedView(R.id.editTextUserAgent);
                String userAgent = String.valueOf(editText != null ? editText.getText() : null);
                // Only an empty string fails; whitespace-only text passes, since just the length
                // is checked.
                if (userAgent.length() == 0) {
                    EditText editText2 = (EditText) settingActivity.findCachedView(R.id.editTextUserAgent);
                    if (editText2 != null) {
                        editText2.setError(settingActivity.getString(R.string.required));
                    }
                    EditText editText3 = (EditText) settingActivity.findCachedView(R.id.editTextUserAgent);
                    if (editText3 != null) {
                        editText3.requestFocus();
                        return;
                    }
                    return;
                }
                // Put, then apply, each skipped when AppSettings.editor is null. With no editor
                // the success toast still shows even though nothing is stored.
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putString("userAgent", userAgent);
                }
                SharedPreferences.Editor editor2 = AppSettings.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                String string = settingActivity.getString(R.string.Refreshed);
                CustomToast.makeCustomToast(AppActivity.getAppContext(), string, 2000, 1).show();
                return;
        }
    }
}
