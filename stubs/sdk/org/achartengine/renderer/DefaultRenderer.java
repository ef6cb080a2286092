/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer implements Serializable {
    /** Where a legend item's text stands beside its shape (an addition of the modified engine). */
    public enum LengendTextPosition { TOP, RIGHT }

    private String mChartTitle = "";
    private float mChartTitleTextSize = 15;
    private int mLabelsColor = Color.LTGRAY;
    private float mLabelsTextSize = 10;
    private boolean mShowAxes = true;
    private boolean mShowLegend = true;
    private boolean mFitLegend;
    private int mLegendHeight;
    private float mLegendTextSize = 12;
    private int mLegendTextColor = Color.WHITE;
    private Paint.Align mLegendTextAlign = Paint.Align.LEFT;
    private LengendTextPosition mLegendTextPosition = LengendTextPosition.RIGHT;
    private boolean mShowGridX;
    private boolean mShowGridY;
    private boolean mShowCustomTextGridX;
    private boolean mShowCustomTextGridY;
    private int mGridColor = Color.argb(75, 200, 200, 200);
    private float mGridLineWidth = 1;
    private int[] mMargins = new int[]{20, 30, 10, 20};
    private int mMarginsColor = Color.TRANSPARENT;
    private boolean mZoomEnabled = true;
    private boolean mClickEnabled;
    private boolean mInScroll;
    private float mPointSize = 3;
    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();

    public String getChartTitle() { return mChartTitle; }
    public float getChartTitleTextSize() { return mChartTitleTextSize; }
    public void setChartTitleTextSize(float size) { mChartTitleTextSize = size; }
    public int getLabelsColor() { return mLabelsColor; }
    public float getLabelsTextSize() { return mLabelsTextSize; }
    public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
    public boolean isShowAxes() { return mShowAxes; }
    public void setShowAxes(boolean show) { mShowAxes = show; }
    public boolean isShowLegend() { return mShowLegend; }
    public void setShowLegend(boolean show) { mShowLegend = show; }
    public boolean isFitLegend() { return mFitLegend; }
    public void setFitLegend(boolean fit) { mFitLegend = fit; }
    public int getLegendHeight() { return mLegendHeight; }
    public void setLegendHeight(int height) { mLegendHeight = height; }
    public float getLegendTextSize() { return mLegendTextSize; }
    public void setLegendTextSize(float size) { mLegendTextSize = size; }
    public int getLegendTextColor() { return mLegendTextColor; }
    public void setLegendTextColor(int color) { mLegendTextColor = color; }
    public Paint.Align getLegendTextAlign() { return mLegendTextAlign; }
    public void setLegendTextAlign(Paint.Align align) { mLegendTextAlign = align; }
    public LengendTextPosition getLegendTextPosition() { return mLegendTextPosition; }
    public void setLegendTextPosition(LengendTextPosition position) { mLegendTextPosition = position; }
    public void setShowGrid(boolean show) { mShowGridX = show; mShowGridY = show; }
    public boolean isShowGridX() { return mShowGridX; }
    public void setShowGridX(boolean show) { mShowGridX = show; }
    public boolean isShowGridY() { return mShowGridY; }
    public void setShowGridY(boolean show) { mShowGridY = show; }
    public boolean isShowCustomTextGridX() { return mShowCustomTextGridX; }
    public void setShowCustomTextGridX(boolean show) { mShowCustomTextGridX = show; }
    public boolean isShowCustomTextGridY() { return mShowCustomTextGridY; }
    public void setShowCustomTextGridY(boolean show) { mShowCustomTextGridY = show; }
    public int getGridColor() { return mGridColor; }
    public void setGridColor(int color) { mGridColor = color; }
    public float getGridLineWidth() { return mGridLineWidth; }
    public void setGridLineWidth(float width) { mGridLineWidth = width; }
    public int[] getMargins() { return mMargins; }
    public void setMargins(int[] margins) { mMargins = margins; }
    public int getMarginsColor() { return mMarginsColor; }
    public void setMarginsColor(int color) { mMarginsColor = color; }
    public boolean isZoomEnabled() { return mZoomEnabled; }
    public void setZoomEnabled(boolean enabled) { mZoomEnabled = enabled; }
    public boolean isClickEnabled() { return mClickEnabled; }
    public void setClickEnabled(boolean enabled) { mClickEnabled = enabled; }
    public boolean isInScroll() { return mInScroll; }
    public void setInScroll(boolean inScroll) { mInScroll = inScroll; }
    public float getPointSize() { return mPointSize; }
    public void setPointSize(float size) { mPointSize = size; }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) { mRenderers.add(renderer); }
    public void removeAllRenderers() { mRenderers.clear(); }
    public SimpleSeriesRenderer getSeriesRendererAt(int index) { return mRenderers.get(index); }
    public int getSeriesRendererCount() { return mRenderers.size(); }
    public SimpleSeriesRenderer[] getSeriesRenderers() { return mRenderers.toArray(new SimpleSeriesRenderer[0]); }
}
