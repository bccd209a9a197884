/*
 * Saves one boolean preference per switch, chosen by an integer option fixed at construction. Nine
 * shared instances cover options 0 to 8. onCheckedChanged maps the option to a key, stores the
 * checked state unchanged and applies the shared editor from AppSettings. Only the
 * hideAllSeriesCat switch does more than save a preference: it also clears
 * SeriesCategoryCache.categories. Nothing is written when AppSettings.editor is null.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.cache.SeriesCategoryCache;
import app.prefs.AppSettings;

/**
 * Listener for further boolean switches of SettingActivity; each instance saves one preference key.
 */
public final class SeriesSettingsToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The key written follows the option, not the field name: autoUpdate writes
     * autoDataUpdateEnable, epgEnableHide writes hideEpg, seriesCat writes seriesType and
     * hideUnCategoryMovies writes hideUnCategoryMovieEnable.
     */
    public static final SeriesSettingsToggleListener subtitle      = new SeriesSettingsToggleListener(0);
    public static final SeriesSettingsToggleListener autoUpdate      = new SeriesSettingsToggleListener(1);
    public static final SeriesSettingsToggleListener epgEnableHide             = new SeriesSettingsToggleListener(2);
    public static final SeriesSettingsToggleListener resumeStartOver        = new SeriesSettingsToggleListener(3);
    public static final SeriesSettingsToggleListener seriesCat          = new SeriesSettingsToggleListener(4);
    public static final SeriesSettingsToggleListener hideAllSeriesCat    = new SeriesSettingsToggleListener(5);
    public static final SeriesSettingsToggleListener hideSeriesName    = new SeriesSettingsToggleListener(6);
    public static final SeriesSettingsToggleListener hideUnCategoryMovies = new SeriesSettingsToggleListener(7);
    public static final SeriesSettingsToggleListener recentWatchSeries = new SeriesSettingsToggleListener(8);

    /**
     * Selects the preference key in onCheckedChanged; values 0 to 7 have their own case, and every
     * other value, including 8, uses the default branch.
     */
    public final int option;

    public SeriesSettingsToggleListener(int option) { this.option = option; }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every branch follows the same pattern: put the key with isChecked, then apply.
        // AppSettings.editor is read separately for each step and null-checked on its own, so a
        // null editor skips both and the toggle is not persisted. apply() updates the in-memory
        // preferences at once and writes to disk in the background without reporting errors.
        switch (option) {
            case 0: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("subTitleEnable", isChecked);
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
                    editor.putBoolean("autoDataUpdateEnable", isChecked);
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
                    editor.putBoolean("hideEpg", isChecked);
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
                    editor.putBoolean("resumeEnable", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                return;
            }
            case 4: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("seriesType", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                return;
            }
            // Option 5 is the only case that touches state beyond preferences. It sets
            // SeriesCategoryCache.categories to null after apply(), so the in-memory preference
            // already holds the new value when the cache is dropped.
            case 5: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideAllSeriesCat", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                // Clear the cached series categories.
                SeriesCategoryCache.categories = null;
                return;
            }
            case 6: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("isHideSeriesName", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                return;
            }
            case 7: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideUnCategoryMovieEnable", isChecked);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                return;
            }
            // Reached by option 8 (recentWatchSeries) and by any value outside 0 to 7; for
            // example, new SeriesSettingsToggleListener(42) would also write
            // hideRecentWatchSeries.
            default: {
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideRecentWatchSeries", isChecked);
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
