/*
 * Reacts to a choice in an audio track dialog. It saves the chosen id under "selected_audio_id",
 * selects that track on the underlying IjkMediaPlayer and seeks back to the position held before
 * the switch. Two reserved ids instead store -1 and deselect the track given at construction.
 * Either way, the dialog is handed to a DialogDismissRunnable posted 500 ms later.
 */
package app.player.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.RadioGroup;

import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;

import app.prefs.AppSettings;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class AudioTrackCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    public final IJKPlayerVOD player;
    public final int trackIndex;
    public final Dialog dialog;

    public AudioTrackCheckedListener(IJKPlayerVOD player, int trackIndex, Dialog dialog)
    {
        this.player = player;
        this.trackIndex = trackIndex;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i)
    {
        // These two ids switch the audio track off; any other id is a track to select
        if (i != 1111 && i != 1111111)
        {
            // The shared editor is read again before each call, and a null editor skips only that
            // step, so the track still changes.
            SharedPreferences.Editor editor = AppSettings.editor;
            if (editor != null)
                editor.putInt("selected_audio_id", i);
            editor = AppSettings.editor;
            if (editor != null)
                editor.apply();
            // The position is read before selectTrack so the seek below returns playback to the
            // same point.
            int position = (int) this.player.mediaPlayer.getCurrentPosition();
            IjkMediaPlayer ijkPlayer = IjkPlayerUtils.getIjkPlayer(this.player.mediaPlayer);
            // If the player is not an IjkMediaPlayer, directly or through a proxy, the preference
            // is still saved but no track changes.
            if (ijkPlayer != null)
                ijkPlayer.selectTrack(i);
            // The round trip through String only widens the int position to a long.
            this.player.mediaPlayer.seekTo(Long.parseLong(String.valueOf(position)));
        }
        else
        {
            SharedPreferences.Editor editor = AppSettings.editor;
            if (editor != null)
                editor.putInt("selected_audio_id", -1);
            editor = AppSettings.editor;
            if (editor != null)
                editor.apply();
            IjkMediaPlayer ijkPlayer = IjkPlayerUtils.getIjkPlayer(this.player.mediaPlayer);
            // The deselect uses trackIndex from the constructor, not the clicked id.
            if (ijkPlayer != null)
                ijkPlayer.deselectTrack(this.trackIndex);
        }
        // Handler() binds to the calling thread's looper, so this must run on a looper thread such
        // as the UI thread.
        new Handler().postDelayed(new DialogDismissRunnable(this.player, this.dialog), 500L);
    }
}
