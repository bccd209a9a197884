/*
 * Builds one line chart from a list of numbers, plotting each value against its position, and
 * inserts the chart view at the front of a given layout. Both kinds produce the same points and
 * differ only in how the x position is counted. The series title is empty, so labels and styling
 * come from the renderer passed in.
 */
package app.ui;

import android.widget.LinearLayout;

import com.velbevel.devplayer.activities.SpeedTestActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

// Draws the upload rate chart (kind 0) or the ping rate chart (any other kind) into the layout.
public final class SpeedChartRunnable implements Runnable {
    public final int kind;

    public final SpeedTestActivity activity;
    public final List rateList;
    public final LinearLayout chartLayout;

    public final XYMultipleSeriesRenderer renderer;

    public SpeedChartRunnable(List list, SpeedTestActivity speedTestActivity, XYMultipleSeriesRenderer seriesRenderer, LinearLayout linearLayout, int kind) {
        this.kind = kind;
        this.rateList = list;
        this.activity = speedTestActivity;
        this.renderer = seriesRenderer;
        this.chartLayout = linearLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only the ping branch reads this counter.
        double position = 0.0d;
        switch (this.kind) {
            case 0:
                List uploadRateList = this.rateList;
                final SpeedTestActivity uploadActivity = this.activity;
                XYMultipleSeriesRenderer multiUploadRenderer = this.renderer;
                LinearLayout uploadLayout = this.chartLayout;
                XYSeries uploadSeries = new XYSeries("");
                uploadSeries.setTitle("");
                // The loop iterates over a copy of the list, so it reads a snapshot taken at this
                // point; every element must be a Number or the cast throws.
                Iterator it = new ArrayList(uploadRateList).iterator();
                int index = 0;
                while (it.hasNext()) {
                    Number number = (Number) it.next();
                    double value = number.doubleValue();
                    // The index is boxed and then unboxed, so x ends up equal to the element's
                    // zero-based position; for example, rates [5.0, 7.5] give the points (0, 5.0)
                    // and (1, 7.5).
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
                    uploadSeries.add(x, value);
                    index = nextIndex;
                }
                XYMultipleSeriesDataset uploadDataset = new XYMultipleSeriesDataset();
                uploadDataset.addSeries(uploadSeries);
                GraphicalView lineChartView = ChartFactory.getLineChartView(uploadActivity.getBaseContext(), uploadDataset, multiUploadRenderer);
                // Inserting at index 0 puts the chart before any existing children, and earlier
                // charts are not removed, so each run adds another view.
                uploadLayout.addView(lineChartView, 0);
                return;
            default:
                final List pingRateList = this.rateList;
                final SpeedTestActivity pingActivity = this.activity;
                final XYMultipleSeriesRenderer multiPingRenderer = this.renderer;
                final LinearLayout pingLayout = this.chartLayout;
                XYSeries pingSeries = new XYSeries("");
                pingSeries.setTitle("");
                Iterator pingIterator = new ArrayList(pingRateList).iterator();
                while (pingIterator.hasNext()) {
                    Number number = (Number) pingIterator.next();
                    // Here x is a double counter that starts at 0.0 and rises by 1.0 per value,
                    // which gives the same positions as the upload branch.
                    pingSeries.add(position, number.doubleValue());
                    position += 1.0d;
                }
                XYMultipleSeriesDataset pingDataset = new XYMultipleSeriesDataset();
                pingDataset.addSeries(pingSeries);
                GraphicalView pingChartView = ChartFactory.getLineChartView(pingActivity.getBaseContext(), pingDataset, multiPingRenderer);
                // As in the upload branch, the new chart goes first in the layout and earlier
                // charts stay.
                pingLayout.addView(pingChartView, 0);
                return;
        }
    }
}
