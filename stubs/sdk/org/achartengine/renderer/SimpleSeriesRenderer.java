/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;
import java.text.NumberFormat;

public class SimpleSeriesRenderer implements Serializable {
    private int mColor = Color.BLUE;
    private boolean mShowLegendItem = true;
    private boolean mDisplayChartValues;
    private float mChartValuesTextSize = 10;
    private int mChartValuesTextColor = Color.WHITE;
    private NumberFormat mChartValuesFormat;

    public int getColor() { return mColor; }
    public void setColor(int color) { mColor = color; }
    public boolean isShowLegendItem() { return mShowLegendItem; }
    public void setShowLegendItem(boolean show) { mShowLegendItem = show; }
    public boolean isDisplayChartValues() { return mDisplayChartValues; }
    public void setDisplayChartValues(boolean display) { mDisplayChartValues = display; }
    public float getChartValuesTextSize() { return mChartValuesTextSize; }
    public void setChartValuesTextSize(float size) { mChartValuesTextSize = size; }
    public int getChartValuesTextColor() { return mChartValuesTextColor; }
    public void setChartValuesTextColor(int color) { mChartValuesTextColor = color; }
    public NumberFormat getChartValuesFormat() { return mChartValuesFormat; }
    public void setChartValuesFormat(NumberFormat format) { mChartValuesFormat = format; }
}
