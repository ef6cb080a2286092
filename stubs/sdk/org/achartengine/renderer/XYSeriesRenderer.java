/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private float mLineWidth = 1;
    private float mPointStrokeWidth = 1;
    private PointStyle mPointStyle = PointStyle.POINT;

    public float getLineWidth() { return mLineWidth; }
    public void setLineWidth(float width) { mLineWidth = width; }
    public float getPointStrokeWidth() { return mPointStrokeWidth; }
    public void setPointStrokeWidth(float width) { mPointStrokeWidth = width; }
    public PointStyle getPointStyle() { return mPointStyle; }
    public void setPointStyle(PointStyle style) { mPointStyle = style; }
}
