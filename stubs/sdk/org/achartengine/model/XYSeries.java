/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Points keep the order they were added in this stub, unlike AChartEngine's XYSeries, which keeps
 * them sorted by x.
 */
public class XYSeries implements Serializable {
    private final String mTitle;
    private final int mScaleNumber;
    private final List<double[]> mPoints = new ArrayList<double[]>();

    public XYSeries(String title) {
        this(title, 0);
    }

    public XYSeries(String title, int scaleNumber) {
        mTitle = title;
        mScaleNumber = scaleNumber;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getScaleNumber() {
        return mScaleNumber;
    }

    public synchronized void add(double x, double y) {
        mPoints.add(new double[]{x, y});
    }

    public synchronized double getX(int index) {
        return mPoints.get(index)[0];
    }

    public synchronized double getY(int index) {
        return mPoints.get(index)[1];
    }

    public synchronized int getItemCount() {
        return mPoints.size();
    }
}
