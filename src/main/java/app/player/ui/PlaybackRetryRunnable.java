/*
 * Retries playback after an error. It counts the attempt on the player, clears overlays, shows a
 * toast with the attempt count and the maximum, and then reopens and starts the video.
 */
package app.player.ui;

import android.app.Activity;

import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;
import com.velbevel.goiptv.R;

import app.utils.CustomToast;
import kotlin.jvm.internal.Intrinsics;

public class PlaybackRetryRunnable implements Runnable
{
    public final IJKPlayerVOD player;

    public PlaybackRetryRunnable(IJKPlayerVOD player)
    {
        this.player = player;
    }

    @Override
    public void run()
    {
        // The count is raised before the message is built, so the first retry reads "(1/max)".
        this.player.errorCount++;
        this.player.resetOverlays();
        Activity context = this.player.activity;
        String message = this.player.activity.getResources().getString(R.string.play_back_error) + " (" + this.player.errorCount + "/" + this.player.maxErrorCount + ")";
        Intrinsics.checkNotNullParameter(context, "context");
        CustomToast.makeCustomToast(context, message, 3000, 3).show();
        // openVideo runs before start so start acts on the reopened source.
        this.player.openVideo();
        this.player.start();
    }
}
