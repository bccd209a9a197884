/*
 * Runs one of four UI or media-event actions, chosen by kind, and reads its inputs from four
 * untyped slots whose meaning and type depend on kind. Kind 0 plots download rates into a layout,
 * kind 1 resets the speed-test texts and charts, kind 2 reports an upstream discard to a media
 * listener, and any other kind reports a load start. Each slot is cast in run(), so objects passed
 * in the wrong order throw ClassCastException there, not at construction.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.goiptv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class SpeedChartUpdate implements Runnable {
    public final int kind;

    /**
     * For kind 0 these slots hold the rate list and the activity; for kind 1, the download chart
     * and the activity; for kind 2 and above, the event dispatcher and the listener.
     */
    public final Object first;
    public final Object second;

    /**
     * For kind 0 these slots hold the renderer and the target layout; for kind 1, the upload and
     * ping charts; for kind 2, the period id and the load data; otherwise, the load info and the
     * load data.
     */
    public final Object third;
    public final Object fourth;

    public SpeedChartUpdate(Object obj, Object obj2, Object obj3, Object obj4, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                List downloadRateList = (List) this.first;
                final SpeedTestActivity downloadActivity = (SpeedTestActivity) this.second;
                XYMultipleSeriesRenderer multiDownloadRenderer = (XYMultipleSeriesRenderer) this.third;
                LinearLayout downloadLayout = (LinearLayout) this.fourth;
                XYSeries downloadSeries = new XYSeries("");
                downloadSeries.setTitle("");
                // The list is copied and each value is plotted at its zero-based position, so
                // [2.0, 3.5] becomes (0, 2.0) and (1, 3.5).
                Iterator it = new ArrayList(downloadRateList).iterator();
                int index = 0;
                while (it.hasNext()) {
                    Number number = (Number) it.next();
                    double doubleValue = number.doubleValue();
                    int nextIndex = index + 1;
                    Integer boxedIndex = Integer.valueOf(index);
                    double x = 0.0d;
                    if (boxedIndex != null) {
                        try {
                            x = boxedIndex.intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    downloadSeries.add(x, doubleValue);
                    index = nextIndex;
                }
                XYMultipleSeriesDataset downloadDataset = new XYMultipleSeriesDataset();
                downloadDataset.addSeries(downloadSeries);
                GraphicalView lineChartView = ChartFactory.getLineChartView(downloadActivity.getBaseContext(), downloadDataset, multiDownloadRenderer);
                // The chart goes in front of any existing children, which stay in place.
                downloadLayout.addView(lineChartView, 0);
                return;
            case 1:
                // Resets the result texts and clears the charts.
                final SpeedTestActivity resetActivity = (SpeedTestActivity) this.second;
                final LinearLayout pingChart = (LinearLayout) this.fourth;
                LinearLayout downloadChart = (LinearLayout) this.first;
                LinearLayout uploadChart = (LinearLayout) this.third;
                // Each text view and layout is null-checked, so a missing view is skipped and the
                // remaining resets still run.
                TextView textView = (TextView) resetActivity.findCachedView(R.id.ping_text);
                if (textView != null) {
                    textView.setText("0 ms");
                }
                if (pingChart != null) {
                    pingChart.removeAllViews();
                }
                TextView textView2 = (TextView) resetActivity.findCachedView(R.id.down_text);
                if (textView2 != null) {
                    textView2.setText("0 Mbps");
                }
                if (downloadChart != null) {
                    downloadChart.removeAllViews();
                }
                TextView textView3 = (TextView) resetActivity.findCachedView(R.id.upl_text);
                if (textView3 != null) {
                    textView3.setText("0 Mbps");
                }
                if (uploadChart != null) {
                    uploadChart.removeAllViews();
                    return;
                }
                return;
            case 2:
                MediaSourceEventListener.EventDispatcher mediaDispatcher = (MediaSourceEventListener.EventDispatcher) this.first;
                MediaSourceEventListener mediaListener = (MediaSourceEventListener) this.second;
                MediaSource.MediaPeriodId periodKey = (MediaSource.MediaPeriodId) this.third;
                MediaSourceEventListener.MediaLoadData mediaData = (MediaSourceEventListener.MediaLoadData) this.fourth;
                // Only the window index comes from the dispatcher; the period id comes from the
                // third slot.
                mediaListener.onUpstreamDiscarded(mediaDispatcher.windowIndex, periodKey, mediaData);
                return;
            default:
                MediaSourceEventListener.EventDispatcher loadDispatcher = (MediaSourceEventListener.EventDispatcher) this.first;
                MediaSourceEventListener loadListener = (MediaSourceEventListener) this.second;
                MediaSourceEventListener.LoadEventInfo loadInfo = (MediaSourceEventListener.LoadEventInfo) this.third;
                MediaSourceEventListener.MediaLoadData loadData = (MediaSourceEventListener.MediaLoadData) this.fourth;
                // Unlike kind 2, both the window index and the period id come from the dispatcher.
                loadListener.onLoadStarted(loadDispatcher.windowIndex, loadDispatcher.mediaPeriodId, loadInfo, loadData);
                return;
        }
    }

    /**
     * Fixes kind at 1 and fills the slots that case 1 reads, so callers pass the charts by role
     * rather than by slot.
     */
    public SpeedChartUpdate(SpeedTestActivity speedTestActivity, LinearLayout pingChart, LinearLayout downloadChart, LinearLayout uploadChart) {
        this.kind = 1;
        this.second = speedTestActivity;
        this.fourth = pingChart;
        this.first = downloadChart;
        this.third = uploadChart;
    }
}
