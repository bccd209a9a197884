/*
 * Does the same for the live and general switches. Each of eight shared instances carries an
 * option from 0 to 7. onCheckedChanged turns that option into a preference key, stores the switch
 * state as given and applies the AppSettings editor. Changing the hideAllLiveCat switch also sets
 * LiveCategoryCache.categories to null. When AppSettings.editor is null the change is dropped
 * without error.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.cache.LiveCategoryCache;
import app.prefs.AppSettings;

/**
 * Listener for the boolean switches of SettingActivity; each instance saves one preference key.
 */
public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {


    /**
     * Keys follow the option, not the field name: hideCounts writes hideItemCounts, openSl writes
     * OpenSLES, autoPlay writes auto_play, favLive writes hideFavLive and favSeries writes
     * hideFavSeries. Each stores true when its switch is checked.
     */
    public static final SettingsToggleListener hideCounts     = new SettingsToggleListener(0);
    public static final SettingsToggleListener openSl           = new SettingsToggleListener(1);
    public static final SettingsToggleListener autoPlay           = new SettingsToggleListener(2);
    public static final SettingsToggleListener favLive        = new SettingsToggleListener(3);
    public static final SettingsToggleListener hideAllLiveCat     = new SettingsToggleListener(4);
    public static final SettingsToggleListener hideLiveName       = new SettingsToggleListener(5);
    public static final SettingsToggleListener favSeries      = new SettingsToggleListener(6);
    public static final SettingsToggleListener recentWatchLive = new SettingsToggleListener(7);

    /**
     * Chosen once at construction; 0 to 6 have their own case, and 7 and every other value use the
     * default branch.
     */
    public final int option;

    public SettingsToggleListener(int option) { this.option = option; }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch puts its key and then calls apply(), reading AppSettings.editor separately
        // for each step and skipping the step if it is null. apply() changes the in-memory
        // preferences immediately and writes to disk in the background, so a failed write is not
        // reported here.
        switch (option) {
            case 0: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideItemCounts", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                return;
            }
            case 1: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("OpenSLES", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                return;
            }
            case 2: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("auto_play", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                return;
            }
            case 3: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideFavLive", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                return;
            }
            // The cached live categories are dropped after hideAllLiveCat is saved. By then
            // apply() has already updated the in-memory value, so a cache rebuilt from preferences
            // sees the new setting.
            case 4: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideAllLiveCat", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                // Clear the cached live categories.
                LiveCategoryCache.categories = null;
                return;
            }
            case 5: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("isHideLiveName", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                return;
            }
            case 6: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideFavSeries", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                return;
            }
            // Handles recentWatchLive (option 7) and any out-of-range option, for example -1; all
            // of these write hideRecentWatchLive.
            default: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideRecentWatchLive", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                return;
            }
        }
    }
}
