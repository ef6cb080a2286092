/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    public enum Orientation { HORIZONTAL, VERTICAL }

    /**
     * Always two scales in this stub, where AChartEngine's no-argument constructor makes one and
     * getScalesCount returns the count given to its constructor.
     */
    private static final int SCALES = 2;
    private Orientation mOrientation = Orientation.HORIZONTAL;
    private String mXTitle = "";
    private final String[] mYTitle = new String[]{"", ""};
    private float mAxisTitleTextSize = 12;
    /**
     * Axis limits start at 0 in this stub; in AChartEngine they start unset
     * (MathHelper.NULL_VALUE), and a limit left unset is taken from the series data when the chart
     * is drawn.
     */
    private double mXMin, mXMax;
    private final double[] mYMin = new double[SCALES], mYMax = new double[SCALES], mYOrigin = new double[SCALES];
    private int mXAxisColor = Color.LTGRAY, mYAxisColor = Color.LTGRAY, mXLabelsColor = Color.LTGRAY;
    private final int[] mYLabelsColor = new int[]{Color.LTGRAY, Color.LTGRAY};
    private final Paint.Align[] mYLabelsAlign = new Paint.Align[]{Paint.Align.CENTER, Paint.Align.CENTER};
    private final Paint.Align[] mYAxisAlign = new Paint.Align[]{Paint.Align.LEFT, Paint.Align.RIGHT};
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private float mXLabelsPadding, mYLabelsPadding, mYLabelsVerticalPadding;
    private int mXLabels = 5, mYLabels = 5;
    private float mBarWidth = -1;
    private double mBarSpacing;
    private boolean mShowTickMarks = true;
    private boolean mPanX = true, mPanY = true;
    private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
    private final Map<Integer, Map<Double, String>> mYTextLabels = new LinkedHashMap<Integer, Map<Double, String>>();

    public Orientation getOrientation() { return mOrientation; }
    public void setOrientation(Orientation orientation) { mOrientation = orientation; }
    public int getScalesCount() { return SCALES; }
    public String getXTitle() { return mXTitle; }
    public void setXTitle(String title) { mXTitle = title; }
    public String getYTitle() { return mYTitle[0]; }
    public String getYTitle(int scale) { return mYTitle[scale]; }
    public void setYTitle(String title) { mYTitle[0] = title; }
    public float getAxisTitleTextSize() { return mAxisTitleTextSize; }
    public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }
    public double getXAxisMin() { return mXMin; }
    public void setXAxisMin(double min) { mXMin = min; }
    public double getXAxisMax() { return mXMax; }
    public void setXAxisMax(double max) { mXMax = max; }
    public double getYAxisMin() { return mYMin[0]; }
    public double getYAxisMin(int scale) { return mYMin[scale]; }
    public void setYAxisMin(double min) { mYMin[0] = min; }
    public double getYAxisMax() { return mYMax[0]; }
    public double getYAxisMax(int scale) { return mYMax[scale]; }
    public void setYAxisMax(double max) { mYMax[0] = max; }
    public double getYAxisOrigin(int scale) { return mYOrigin[scale]; }
    public void setYAxisOrigin(double origin, int scale) { mYOrigin[scale] = origin; }
    public int getXAxisColor() { return mXAxisColor; }
    public void setXAxisColor(int color) { mXAxisColor = color; }
    public int getYAxisColor() { return mYAxisColor; }
    public void setYAxisColor(int color) { mYAxisColor = color; }
    public int getXLabelsColor() { return mXLabelsColor; }
    public void setXLabelsColor(int color) { mXLabelsColor = color; }
    public int getYLabelsColor(int scale) { return mYLabelsColor[scale]; }
    public void setYLabelsColor(int scale, int color) { mYLabelsColor[scale] = color; }
    public Paint.Align getXLabelsAlign() { return mXLabelsAlign; }
    public void setXLabelsAlign(Paint.Align align) { mXLabelsAlign = align; }
    public Paint.Align getYLabelsAlign(int scale) { return mYLabelsAlign[scale]; }
    public void setYLabelsAlign(Paint.Align align) { mYLabelsAlign[0] = align; }
    public Paint.Align getYAxisAlign(int scale) { return mYAxisAlign[scale]; }
    public float getXLabelsPadding() { return mXLabelsPadding; }
    public void setXLabelsPadding(float padding) { mXLabelsPadding = padding; }
    public float getYLabelsPadding() { return mYLabelsPadding; }
    public void setYLabelsPadding(float padding) { mYLabelsPadding = padding; }
    public float getYLabelsVerticalPadding() { return mYLabelsVerticalPadding; }
    public void setYLabelsVerticalPadding(float padding) { mYLabelsVerticalPadding = padding; }
    public int getXLabels() { return mXLabels; }
    public void setXLabels(int count) { mXLabels = count; }
    public int getYLabels() { return mYLabels; }
    public void setYLabels(int count) { mYLabels = count; }
    public float getBarWidth() { return mBarWidth; }
    public void setBarWidth(float width) { mBarWidth = width; }
    public double getBarSpacing() { return mBarSpacing; }
    public void setBarSpacing(double spacing) { mBarSpacing = spacing; }
    public boolean isShowTickMarks() { return mShowTickMarks; }
    public void setShowTickMarks(boolean show) { mShowTickMarks = show; }
    public void setPanEnabled(boolean x, boolean y) { mPanX = x; mPanY = y; }
    public boolean isPanEnabled() { return mPanX || mPanY; }

    public synchronized void addXTextLabel(double x, String text) { mXTextLabels.put(x, text); }
    public synchronized String getXTextLabel(Double x) { return mXTextLabels.get(x); }
    public synchronized Double[] getXTextLabelLocations() { return mXTextLabels.keySet().toArray(new Double[0]); }
    public synchronized void clearXTextLabels() { mXTextLabels.clear(); }

    public synchronized void addYTextLabel(double y, String text) { addYTextLabel(y, text, 0); }
    public synchronized void addYTextLabel(double y, String text, int scale) {
        Map<Double, String> labels = mYTextLabels.get(scale);
        if (labels == null) {
            labels = new TreeMap<Double, String>();
            mYTextLabels.put(scale, labels);
        }
        labels.put(y, text);
    }
    public synchronized String getYTextLabel(Double y, int scale) {
        Map<Double, String> labels = mYTextLabels.get(scale);
        return labels == null ? null : labels.get(y);
    }
    public synchronized Double[] getYTextLabelLocations(int scale) {
        Map<Double, String> labels = mYTextLabels.get(scale);
        return labels == null ? new Double[0] : labels.keySet().toArray(new Double[0]);
    }
    public synchronized void clearYTextLabels() { mYTextLabels.remove(0); }
}
