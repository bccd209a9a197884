/*
 * Stores the theme number for the checked radio button under the themes key, then recreates the
 * ThemeActivity it was built with. AppFlags.themeChanged is raised first on every change.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import app.prefs.AppSettings;
import app.utils.AppFlags;
import com.velbevel.devplayer.activities.ThemeActivity;
import com.velbevel.goiptv.R;

/**
 * Saves the chosen theme number and recreates the activity.
 */
public final class ThemeRadioListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * The activity recreated after each save; the listener keeps a reference to it for its whole
     * lifetime.
     */
    public final ThemeActivity activity;

    public ThemeRadioListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Set before the switch on every call, whichever id is checked.
        AppFlags.themeChanged = true;
        // Buttons theme2 to theme5 store 2 to 5. Every other id, including -1 when the group's
        // check is cleared, falls to the default and stores 1. A null AppSettings.editor skips
        // both the put and the apply.
        switch (checkedId) {
            case R.id.radio_theme2: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putInt("themes", 2);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                break;
            }
            case R.id.radio_theme3: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putInt("themes", 3);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                break;
            }
            case R.id.radio_theme4: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putInt("themes", 4);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                break;
            }
            case R.id.radio_theme5: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putInt("themes", 5);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                break;
            }
            default: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putInt("themes", 1);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                break;
            }
        }
        // Runs after apply(), which has already updated the in-memory preferences, so the
        // recreated activity can read the new themes value while the disk write is still pending.
        // The activity is recreated even when the editor was null and nothing was saved.
        activity.recreate();
    }
}
