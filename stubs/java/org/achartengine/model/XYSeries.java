// Stand-in for achartengine's XYSeries (org.achartengine:achartengine 1.2.0, not served): a titled list of points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private String title;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps insertion order; achartengine's XYSeries keeps its points sorted by x.
     */
    public synchronized void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }
}
