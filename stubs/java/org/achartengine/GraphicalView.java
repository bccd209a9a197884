// Stand-in for achartengine's GraphicalView (org.achartengine:achartengine 1.2.0, not served): draws the
// dataset as a plain line chart, each series as lines between its points, scaled to the view.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    /**
     * Draws only series lines; achartengine's line chart also draws the axes, labels, legend, grid
     * and margins set on the renderer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        float pad = 4, w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        double spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
        paint.setStyle(Paint.Style.STROKE);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s) : new XYSeriesRenderer();
            paint.setColor(r.getColor());
            paint.setStrokeWidth(r.getLineWidth());
            for (int i = 1; i < series.getItemCount(); i++) {
                canvas.drawLine(pad + (float) ((series.getX(i - 1) - minX) / spanX * w), pad + h - (float) ((series.getY(i - 1) - minY) / spanY * h),
                        pad + (float) ((series.getX(i) - minX) / spanX * w), pad + h - (float) ((series.getY(i) - minY) / spanY * h), paint);
            }
        }
    }
}
