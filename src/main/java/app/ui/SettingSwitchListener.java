/*
 * Shared switch listeners for settings toggles. Each static instance carries a kind that
 * onCheckedChanged maps to one boolean preference key, and the new checked state is stored through
 * AppSettings.editor and applied. If that editor is null, nothing is stored. Kind 3 alone has an
 * extra step: it clears the cached movie category list after the write.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.cache.MovieCategoryCache;
import app.prefs.AppSettings;
import com.velbevel.devplayer.activities.SettingActivity;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Picks the key: 0 to 5 each have a case, and any other value, including recentWatchMovie's 6,
     * falls into default and writes hideRecentWatchMovie.
     */
    public final int kind;

    /**
     * Stateless apart from kind, so the same instance can be attached to any number of switches.
     */
    public static final SettingSwitchListener openGl = new SettingSwitchListener(0);
    public static final SettingSwitchListener parental = new SettingSwitchListener(1);
    public static final SettingSwitchListener movieCat = new SettingSwitchListener(2);
    public static final SettingSwitchListener hideAllMovieCat = new SettingSwitchListener(3);
    public static final SettingSwitchListener hideMovieName = new SettingSwitchListener(4);
    public static final SettingSwitchListener hideUnCategoryLive = new SettingSwitchListener(5);
    public static final SettingSwitchListener recentWatchMovie = new SettingSwitchListener(6);

    public SettingSwitchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean z) {
        switch (this.kind) {
            // kind 0, openGl: writes openGLPixelFormat with the checked state as is.
            case 0: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("openGLPixelFormat", z);
                }
                // apply() updates memory at once and writes to disk in the background. The field
                // is checked again, so a null editor skips only the save.
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                    return;
                }
                return;
            }
            // kind 1, parental: writes hideParentalLockedCat, so switching on stores true.
            case 1: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideParentalLockedCat", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                    return;
                }
                return;
            }
            // kind 2, movieCat: writes movieType.
            case 2: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("movieType", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            // kind 3, hideAllMovieCat: unlike the other cases, it does not return right after
            // apply.
            case 3: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideAllMovieCat", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                // Clearing runs even when the editor is null and no value was saved, so the next
                // reader of MovieCategoryCache.categories finds null whatever happened to the
                // preference.
                MovieCategoryCache.categories = null;
                return;
            }
            // kind 4, hideMovieName: writes isHideMovieName.
            case 4: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("isHideMovieName", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            // kind 5, hideUnCategoryLive: writes hideUnCategoryLiveEnable.
            case 5: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideUnCategoryLiveEnable", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                    return;
                }
                return;
            }
            // Reached by recentWatchMovie's kind 6 or any unknown kind: writes
            // hideRecentWatchMovie.
            default: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideRecentWatchMovie", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                    return;
                }
                return;
            }
        }
    }
}
