/*
 * Reacts to a choice in a video track dialog. It stores the id under "selected_video_id" and
 * selects the track on the underlying IjkMediaPlayer. Two reserved ids instead store -1 and
 * deselect the track given at construction. No position is saved and no enable flag is written.
 * Either way, it posts a DelayedRouteTask built from the dialog and 7, to run 500 ms later.
 */
package app.player.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.RadioGroup;

import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;

import app.prefs.AppSettings;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class VideoTrackCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    public final IJKPlayerVOD player;
    public final int trackIndex;
    public final Dialog dialog;

    public VideoTrackCheckedListener(IJKPlayerVOD player, int trackIndex, Dialog dialog)
    {
        this.player = player;
        this.trackIndex = trackIndex;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i)
    {
        // These two ids switch the video track off; any other id is a track to select
        if (i != 111 && i != 11111111)
        {
            // A null shared editor skips only the preference step; the track change below still
            // runs.
            SharedPreferences.Editor editor = AppSettings.editor;
            if (editor != null)
                editor.putInt("selected_video_id", i);
            editor = AppSettings.editor;
            if (editor != null)
                editor.apply();
            // Without an IjkMediaPlayer, the preference still changes but no track is selected.
            IjkMediaPlayer ijkPlayer = IjkPlayerUtils.getIjkPlayer(this.player.mediaPlayer);
            if (ijkPlayer != null)
                ijkPlayer.selectTrack(i);
        }
        else
        {
            SharedPreferences.Editor editor = AppSettings.editor;
            if (editor != null)
                editor.putInt("selected_video_id", -1);
            editor = AppSettings.editor;
            if (editor != null)
                editor.apply();
            IjkMediaPlayer ijkPlayer = IjkPlayerUtils.getIjkPlayer(this.player.mediaPlayer);
            // The deselect uses trackIndex from the constructor, not the clicked id.
            if (ijkPlayer != null)
                ijkPlayer.deselectTrack(this.trackIndex);
        }
        new Handler().postDelayed(new androidx.emoji2.text.DelayedRouteTask(this.dialog, 7), 500L);
    }
}
