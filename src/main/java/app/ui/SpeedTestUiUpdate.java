/*
 * Runs one of four actions, chosen by kind, on three untyped slots. Kind 0 spins the speed gauge
 * and shows the upload speed, kind 1 shows the average ping, kind 2 starts playback of media on a
 * cast device, and any other kind reports a failure to a Retrofit callback. Each slot is cast in
 * run() to the type its kind needs.
 */
package app.ui;

import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.goiptv.R;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import app.cast.RemoteMediaCallback;
import speedtest.PingTest;
import speedtest.UploadTest;

public final class SpeedTestUiUpdate implements Runnable {
    public final int kind;

    public final Object first;
    public final Object second;

    public final Object third;

    public SpeedTestUiUpdate(Object obj, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                // Delivers a failure to the callback on behalf of the enclosing call.
                Call enclosingCall = (Call) this.first;
                Callback resultCallback = (Callback) this.second;
                Throwable throwable = (Throwable) this.third;
                // Reports the failure against the enclosing call, not against the forwarding wrapper.
                resultCallback.onFailure(enclosingCall, throwable);
                return;
            case 1:
                DecimalFormat decimalFormat = (DecimalFormat) this.second;
                final PingTest pingTest = (PingTest) this.third;
                final SpeedTestActivity speedTestActivity = (SpeedTestActivity) this.first;
                // The average round-trip time is formatted by the given DecimalFormat; with a
                // pattern of 0.00, 23.456 becomes "23.46 ms".
                String pingText = decimalFormat.format(pingTest.avgRtt) + " ms";
                ((TextView) speedTestActivity.findCachedView(R.id.ping_text)).setText(pingText);
                return;
            case 2:
                MediaInfo mediaInfo = (MediaInfo) this.first;
                CastSession castSession = (CastSession) this.second;
                Context context = (Context) this.third;
                // The callback is registered before load so that it is already attached when the
                // load's events arrive; with no remote client, neither step happens.
                RemoteMediaClient client = castSession.getRemoteMediaClient();
                if (client != null) {
                    client.registerCallback(new RemoteMediaCallback(context, client));
                }
                // The request starts playback automatically from position 0.
                MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder();
                builder.setMediaInfo(mediaInfo);
                builder.setAutoplay(Boolean.TRUE);
                builder.setCurrentTime(0L);
                MediaLoadRequestData request = builder.build();
                if (client != null) {
                    client.load(request);
                    return;
                }
                return;
            case 0:
                SpeedTestActivity uploadActivity = (SpeedTestActivity) this.first;
                DecimalFormat uploadFormat = (DecimalFormat) this.second;
                UploadTest uploadTest = (UploadTest) this.third;
                (uploadActivity.rotateAnimation = new RotateAnimation(uploadActivity.fromDegree, uploadActivity.toDegree, 1, 0.5f, 1, 0.5f)).setInterpolator(new LinearInterpolator());
                RotateAnimation rotateAnimation = uploadActivity.rotateAnimation;
                if (rotateAnimation != null) {
                    rotateAnimation.setDuration(100L);
                }
                ((ImageView) uploadActivity.findCachedView(R.id.bar_speed)).startAnimation(uploadActivity.rotateAnimation);
                // The upload speed is written only when the text view is found.
                String uploadText = uploadFormat.format(uploadTest.getSpeed()) + " Mbps";
                TextView textView = (TextView) uploadActivity.findCachedView(R.id.upl_text);
                if (textView != null) {
                    textView.setText(uploadText);
                    return;
                }
                return;
        }
    }

    /**
     * Fixes kind at 1 and places the arguments in the slots that case 1 reads.
     */
    public SpeedTestUiUpdate(DecimalFormat decimalFormat, PingTest pingTest, SpeedTestActivity speedTestActivity) {
        this.kind = 1;
        this.second = decimalFormat;
        this.third = pingTest;
        this.first = speedTestActivity;
    }
}
