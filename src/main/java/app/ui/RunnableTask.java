/*
 * Bundles several small jobs behind Runnable.run. The type picks the job and the cast applied to
 * up to three untyped arguments. Types 0 to 2 write speed-test results into SpeedTestActivity
 * views, and type 2 also rotates the bar_speed image. Type 3 filters a stream list, type 4 loads
 * media on a Cast receiver and type 5 swaps a folder adapter's data. Any other value forwards a
 * media-period-created event. Types that touch views must run on the main thread, as Android
 * requires.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cast.RemoteMediaCallback;
import app.localmedia.adapters.FolderAdapter;
import speedtest.DownloadTest;
import speedtest.PingTest;
import speedtest.UploadTest;
import app.ui2.StreamFragment;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.goiptv.R;
import com.velbevel.ndplayer.models.FolderModel;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.text.DecimalFormat;
import java.util.ArrayList;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import kotlin.text.StringsKt;

public final class RunnableTask implements Runnable {
    /**
     * Selects the branch in run(); values above 5 or below 0 reach the default branch.
     */
    public final int type;
    /**
     * The three argument slots have no fixed meaning; each branch casts them to its own types.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Takes the three slots first, then type. The three-argument constructor at the bottom uses a
     * different order.
     */
    public RunnableTask(Object obj, Object obj2, Object obj3, int i) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String text;
        switch (this.type) {
            case 0:
                DecimalFormat decimalFormat = (DecimalFormat) this.first;
                UploadTest uploadTest = (UploadTest) this.second;
                SpeedTestActivity speedTestActivity = (SpeedTestActivity) this.third;
                ((TextView) speedTestActivity.findCachedView(R.id.upl_text)).setText(decimalFormat.format(uploadTest.round(uploadTest.uploadSpeed, 2)) + " Mbps");
                return;
            case 1:
                DecimalFormat decimalFormat2 = (DecimalFormat) this.first;
                PingTest pingTest = (PingTest) this.second;
                SpeedTestActivity speedTestActivity2 = (SpeedTestActivity) this.third;
                ((TextView) speedTestActivity2.findCachedView(R.id.ping_text)).setText(decimalFormat2.format(pingTest.pingTime) + " ms");
                return;
            case 2:
                SpeedTestActivity speedTestActivity3 = (SpeedTestActivity) this.third;
                DecimalFormat decimalFormat3 = (DecimalFormat) this.first;
                DownloadTest downloadTest = (DownloadTest) this.second;
                // Every update builds a new animation from fromDegree to toDegree, pivoting at the
                // image centre (RELATIVE_TO_SELF 0.5, 0.5), and replaces the previous one.
                speedTestActivity3.rotateAnimation = new RotateAnimation(speedTestActivity3.fromDegree, speedTestActivity3.toDegree, 1, 0.5f, 1, 0.5f);
                RotateAnimation rotateAnimation = speedTestActivity3.rotateAnimation;
                rotateAnimation.setInterpolator(new LinearInterpolator());
                RotateAnimation rotateAnimation2 = speedTestActivity3.rotateAnimation;
                if (rotateAnimation2 != null) {
                    // Each step is a short 100 ms linear rotation, started on bar_speed just
                    // below.
                    rotateAnimation2.setDuration(100L);
                }
                ((ImageView) speedTestActivity3.findCachedView(R.id.bar_speed)).startAnimation(speedTestActivity3.rotateAnimation);
                ((TextView) speedTestActivity3.findCachedView(R.id.down_text)).setText(decimalFormat3.format(downloadTest.downloadSpeed) + " Mbps");
                return;
            case 3:
                StreamFragment streamFragment = (StreamFragment) this.first;
                String str = (String) this.second;
                CharSequence charSequence = (CharSequence) this.third;
                // Filters only when there are fewer than 5000 streams and str is not blank. With
                // 4999 streams and "news" it filters; with 5000 streams, or with "  " as str, it
                // returns unchanged.
                if (streamFragment.streams.size() >= 5000 || StringsKt.isBlank(str)) {
                    return;
                }
                // The filter text comes from the CharSequence, not from str, which is used only
                // for the blank check.
                text = charSequence.toString();
                streamFragment.filterStreams(text);
                return;
            case 4:
                MediaInfo mediaInfo = (MediaInfo) this.first;
                CastSession castSession = (CastSession) this.second;
                Context context = (Context) this.third;
                // getRemoteMediaClient returns null when the session has no connected receiver;
                // both the callback registration and the load are then skipped.
                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    // The callback is registered before load, so it receives the events this load
                    // produces.
                    remoteMediaClient.registerCallback(new RemoteMediaCallback(context, remoteMediaClient));
                }
                MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder();
                builder.setMediaInfo(mediaInfo);
                // Playback starts at once from position 0.
                builder.setAutoplay(Boolean.TRUE);
                builder.setCurrentTime(0L);
                MediaLoadRequestData loadRequestData = builder.build();
                if (remoteMediaClient != null) {
                    remoteMediaClient.load(loadRequestData);
                    return;
                }
                return;
            case 5:
                FolderAdapter folderAdapter = (FolderAdapter) this.first;
                String str2 = (String) this.second;
                LinearLayout linearLayout = (LinearLayout) this.third;
                ArrayList<FolderModel> arrayList;
                // A null or empty str selects getAllFolders; any other text selects
                // getPendingFolders.
                if (TextUtils.isEmpty(str2)) {
                    arrayList = folderAdapter.getAllFolders();
                } else {
                    arrayList = folderAdapter.getPendingFolders();
                }
                folderAdapter.setFolders(arrayList);
                // The LinearLayout is shown only when the chosen list is empty, and hidden
                // otherwise.
                if (arrayList.size() == 0) {
                    linearLayout.setVisibility(0);
                } else {
                    linearLayout.setVisibility(8);
                }
                // Called after setFolders so the list rebinds to the new data.
                folderAdapter.notifyDataSetChanged();
                return;
            default:
                MediaSourceEventListener.EventDispatcher eventDispatcher = (MediaSourceEventListener.EventDispatcher) this.first;
                MediaSourceEventListener sourceEventListener = (MediaSourceEventListener) this.second;
                MediaSource.MediaPeriodId periodId = (MediaSource.MediaPeriodId) this.third;
                // Forwards the dispatcher's windowIndex and the period id to the listener's
                // onMediaPeriodCreated.
                sourceEventListener.onMediaPeriodCreated(eventDispatcher.windowIndex, periodId);
                return;
        }
    }

    /**
     * Shortcut for the download update. It fixes type 2 and takes the activity first, then the
     * format and the test, each stored in the slot the type-2 branch reads.
     */
    public RunnableTask(SpeedTestActivity speedTestActivity, DecimalFormat decimalFormat, DownloadTest downloadTest) {
        this.type = 2;
        this.third = speedTestActivity;
        this.first = decimalFormat;
        this.second = downloadTest;
    }
}
