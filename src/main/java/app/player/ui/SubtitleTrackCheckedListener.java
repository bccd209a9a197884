/*
 * Reacts to a choice in a subtitle track dialog. For a real track it stores the id under
 * "selected_subtitle_id", sets "subTitleEnable" true and selects the track on the underlying
 * IjkMediaPlayer. Two reserved ids instead store -1, set the flag false and deselect the track
 * given at construction. Unlike the audio listener, it does not seek. Either way, it posts a
 * DelayedDismissTask built from the dialog and 4, to run 500 ms later on the calling thread's
 * looper.
 */
package app.player.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.RadioGroup;

import androidx.appcompat.widget.DelayedDismissTask;

import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;

import app.prefs.AppSettings;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class SubtitleTrackCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    public final IJKPlayerVOD player;
    public final int trackIndex;
    public final Dialog dialog;

    public SubtitleTrackCheckedListener(IJKPlayerVOD player, int trackIndex, Dialog dialog)
    {
        this.player = player;
        this.trackIndex = trackIndex;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i)
    {
        // These two ids switch subtitles off; any other id is a track to select
        if (i != 11111 && i != 111111)
        {
            // The shared editor is read again before each put and apply, and a null editor skips
            // only that step. apply follows each put, so both keys are written even if one step is
            // skipped.
            SharedPreferences.Editor editor = AppSettings.editor;
            if (editor != null)
                editor.putInt("selected_subtitle_id", i);
            editor = AppSettings.editor;
            if (editor != null)
                editor.apply();
            editor = AppSettings.editor;
            if (editor != null)
                editor.putBoolean("subTitleEnable", true);
            editor = AppSettings.editor;
            if (editor != null)
                editor.apply();
            // Without an IjkMediaPlayer, the preferences still change but no track is selected.
            IjkMediaPlayer ijkPlayer = IjkPlayerUtils.getIjkPlayer(this.player.mediaPlayer);
            if (ijkPlayer != null)
                ijkPlayer.selectTrack(i);
        }
        else
        {
            SharedPreferences.Editor editor = AppSettings.editor;
            if (editor != null)
                editor.putInt("selected_subtitle_id", -1);
            editor = AppSettings.editor;
            if (editor != null)
                editor.apply();
            editor = AppSettings.editor;
            if (editor != null)
                editor.putBoolean("subTitleEnable", false);
            editor = AppSettings.editor;
            if (editor != null)
                editor.apply();
            IjkMediaPlayer ijkPlayer = IjkPlayerUtils.getIjkPlayer(this.player.mediaPlayer);
            // The deselect uses trackIndex from the constructor, not the clicked id.
            if (ijkPlayer != null)
                ijkPlayer.deselectTrack(this.trackIndex);
        }
        new Handler().postDelayed(new DelayedDismissTask(this.dialog, 4), 500L);
    }
}
