/*
 * Runs one deferred action picked by kind, with target and value cast per kind: 0 closes the
 * progress dialog and plays a live stream on the dashboard, 2 filters a stream fragment, and 3 and
 * 4 apply a pending seek offset in the external or live player. Any other kind does nothing.
 */
package app.ui;

import app.ui2.StreamFragment;
import app.utils.ProgressDialog;
import app.utils.StreamUtilsKt;
import android.view.View;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.velbevel.devplayer.player.ExternalVideoPlayerActivity;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.goiptv.R;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.models.StreamDataModel;

public final class DelayedOpenRunnable implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;

    public DelayedOpenRunnable(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                StreamDataModel model = (StreamDataModel) value;
                ProgressDialog.INSTANCE.dismissProgress();
                StreamUtilsKt.playStreamWithCast((DashboardActivity) target, model, model.categoryId, "live");
                break;
            }
            case 2:
                ((StreamFragment) target).filterStreams(String.valueOf(value));
                break;
            case 3: {
                SimpleExoPlayer player = (SimpleExoPlayer) target;
                ExternalVideoPlayerActivity activity = (ExternalVideoPlayerActivity) value;
                // The seek is clamped only at 0: at 5000 ms an offset of -10000 lands at 0, and an
                // offset of +10000 lands at 15000.
                player.seekTo(Math.max(0L, player.getCurrentPosition() + activity.getSeekOffsetMs()));
                // Zeroing the offset makes the next batch of seek taps count from nothing.
                activity.setSeekOffsetMs(0);
                View overlay = activity.findViewById(R.id.ll_seek_overlay);
                if (overlay != null) overlay.setVisibility(View.GONE);
                break;
            }
            case 4: {
                SimpleExoPlayer player = (SimpleExoPlayer) target;
                StreamLivePlayerActivity activity = (StreamLivePlayerActivity) value;
                player.seekTo(Math.max(0L, player.getCurrentPosition() + activity.getSeekOffsetMs()));
                activity.setSeekOffsetMs(0);
                View overlay = activity.findViewById(R.id.ll_seek_overlay);
                if (overlay != null) overlay.setVisibility(View.GONE);
                break;
            }
        }
    }
}
