/*
 * Shared switch listeners that save a toggle's checked state as a boolean preference. Each static
 * instance carries a kind, and onCheckedChanged maps that kind to one key, puts the new state and
 * applies it. All instances write through the static AppSettings.editor; while it is null, no key
 * is stored and nothing is applied. apply() updates the in-memory preferences at once and saves to
 * disk in the background, so there is no result to check.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.prefs.AppSettings;
import com.velbevel.devplayer.activities.SettingActivity;

public final class PlaybackSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Picks the preference key: 0 to 6 each have a case, and any other value, including liveCat's
     * 7, falls into default and writes live_type.
     */
    public final int kind;

    /**
     * Holds no state besides kind, so one instance can be set on many switches.
     */
    public static final PlaybackSwitchListener castRedirection = new PlaybackSwitchListener(0);
    public static final PlaybackSwitchListener autoBoot = new PlaybackSwitchListener(1);
    public static final PlaybackSwitchListener epgProgressBar = new PlaybackSwitchListener(2);
    public static final PlaybackSwitchListener channelLastPlay = new PlaybackSwitchListener(3);
    public static final PlaybackSwitchListener hideLiveTv = new PlaybackSwitchListener(4);
    public static final PlaybackSwitchListener favMovie = new PlaybackSwitchListener(5);
    public static final PlaybackSwitchListener hideUnCategorySeries = new PlaybackSwitchListener(6);
    public static final PlaybackSwitchListener liveCat = new PlaybackSwitchListener(7);

    public PlaybackSwitchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean z) {
        // The checked state z is stored as is: on writes true and off writes false, with no
        // inversion for keys named hide.
        switch (this.kind) {
            default: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("live_type", z);
                }
                // The editor is read again before apply. The put and the apply are each skipped on
                // their own when the field is null at that moment.
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                    return;
                }
                return;
            }
            // kind 1, autoBoot: writes autoBootEnable.
            case 1: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("autoBootEnable", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                    return;
                }
                return;
            }
            // kind 2, epgProgressBar: writes hideEpgProgressbar, so turning the switch on stores
            // true for hiding.
            case 2: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideEpgProgressbar", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            // kind 3, channelLastPlay: writes auto_play_live_channel.
            case 3: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("auto_play_live_channel", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                    return;
                }
                return;
            }
            // kind 4, hideLiveTv: writes hideLiveTv.
            case 4: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideLiveTv", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                    return;
                }
                return;
            }
            // kind 5, favMovie: writes hideFavMovie, so switching on stores true.
            case 5: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideFavMovie", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            // kind 6, hideUnCategorySeries: writes hideUnCategorySeriesEnable.
            case 6: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("hideUnCategorySeriesEnable", z);
                }
                SharedPreferences.Editor applyEditor = AppSettings.editor;
                if (applyEditor == null) {
                    return;
                }
                applyEditor.apply();
                return;
            }
            // kind 0, castRedirection: writes isRedirectionCastEnable; sitting last in the switch
            // does not change which case matches.
            case 0: {
                int defaultIndex = SettingActivity.DEFAULT_INDEX;
                SharedPreferences.Editor editor = AppSettings.editor;
                if (editor != null) {
                    editor.putBoolean("isRedirectionCastEnable", z);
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
