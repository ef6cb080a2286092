/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {
    private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }

    public synchronized int getSeriesCount() {
        return mSeries.size();
    }

    public synchronized void clear() {
        mSeries.clear();
    }
}
