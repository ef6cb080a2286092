/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/** Plots the series of a dataset on X/Y axes: labels, grid, series, legend and titles. */
public abstract class XYChart extends AbstractChart {
    protected XYMultipleSeriesDataset mDataset;
    protected XYMultipleSeriesRenderer mRenderer;

    protected XYChart() {
    }

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return mDataset;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        // No background is painted here, unlike AChartEngine, which fills the chart area when the
        // renderer applies a background colour.
        paint.setAntiAlias(true);
        int legendSize = getLegendSize(mRenderer, height / 5, mRenderer.getAxisTitleTextSize());
        int[] margins = mRenderer.getMargins();
        int left = x + margins[1];
        int top = y + margins[0] + legendSize;
        int right = x + width - margins[3];
        int bottom = y + height - margins[2];
        if (right <= left || bottom <= top) {
            return;
        }
        double xMin = mRenderer.getXAxisMin();
        double xMax = mRenderer.getXAxisMax();
        double yMin = mRenderer.getYAxisMin(0);
        double yMax = mRenderer.getYAxisMax(0);
        // A range the renderer leaves unset draws nothing here; AChartEngine fills unset bounds
        // from the series' own minimum and maximum.
        if (xMax <= xMin || yMax <= yMin) {
            return;
        }
        double xPixelsPerUnit = (right - left) / (xMax - xMin);
        double yPixelsPerUnit = (bottom - top) / (yMax - yMin);

        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setStrokeWidth(mRenderer.getGridLineWidth());
        paint.setTextAlign(Paint.Align.RIGHT);
        // Only the renderer's custom text labels are written; AChartEngine also writes evenly
        // spaced numeric labels when labels are shown.
        for (Double location : mRenderer.getYTextLabelLocations(0)) {
            float yLabel = (float) (bottom - yPixelsPerUnit * (location - yMin));
            paint.setColor(mRenderer.getYLabelsColor(0));
            drawText(canvas, mRenderer.getYTextLabel(location, 0), left - mRenderer.getYLabelsPadding(),
                    yLabel + mRenderer.getYLabelsVerticalPadding(), paint, 0);
            if (mRenderer.isShowCustomTextGridY()) {
                paint.setColor(mRenderer.getGridColor());
                canvas.drawLine(left, yLabel, right, yLabel, paint);
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (Double location : mRenderer.getXTextLabelLocations()) {
            float xLabel = (float) (left + xPixelsPerUnit * (location - xMin));
            paint.setColor(mRenderer.getXLabelsColor());
            drawText(canvas, mRenderer.getXTextLabel(location), xLabel,
                    bottom + mRenderer.getLabelsTextSize() * 4 / 3 + mRenderer.getXLabelsPadding(), paint, 0);
            if (mRenderer.isShowCustomTextGridX()) {
                paint.setColor(mRenderer.getGridColor());
                canvas.drawLine(xLabel, bottom, xLabel, top, paint);
            }
        }
        if (mRenderer.isShowAxes()) {
            paint.setColor(mRenderer.getXAxisColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
            paint.setColor(mRenderer.getYAxisColor());
            canvas.drawLine(left, top, left, bottom, paint);
        }

        double origin = Math.max(yMin, Math.min(0, yMax));
        float yAxisValue = (float) (bottom - yPixelsPerUnit * (origin - yMin));
        int seriesCount = mDataset.getSeriesCount();
        // Every series is placed on the Y range of scale 0 here; AChartEngine uses the range of
        // each series' own scale number.
        for (int i = 0; i < seriesCount && i < mRenderer.getSeriesRendererCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            List<Float> points = new ArrayList<Float>();
            for (int k = 0; k < series.getItemCount(); k++) {
                points.add((float) (left + xPixelsPerUnit * (series.getX(k) - xMin)));
                points.add((float) (bottom - yPixelsPerUnit * (series.getY(k) - yMin)));
            }
            if (points.size() > 0) {
                XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) mRenderer.getSeriesRendererAt(i);
                paint.setStrokeWidth(seriesRenderer.getLineWidth());
                drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, i, 0);
            }
        }

        String[] titles = new String[seriesCount];
        for (int i = 0; i < seriesCount; i++) {
            titles[i] = mDataset.getSeriesAt(i).getTitle();
        }
        if (legendSize > 0) {
            drawLegend(canvas, mRenderer, titles, left, right, y + margins[0], width, height, legendSize, paint, false);
        }
        drawTitle(canvas, x, y, width, height, left, top, right, bottom, margins[0], paint,
                mRenderer.getOrientation(), mRenderer.getScalesCount(), mRenderer.isShowAxes());
    }

    /** Draws the chart title and the axis titles. */
    protected void drawTitle(Canvas canvas, int x, int y, int width, int height, int left, int top, int right,
                             int bottom, int margin, Paint paint, Orientation or, int scalesCount, boolean showAxes) {
        if (showAxes) {
            paint.setColor(mRenderer.getLabelsColor());
            paint.setTextSize(mRenderer.getAxisTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            drawText(canvas, mRenderer.getXTitle(), x + width / 2, bottom + mRenderer.getLabelsTextSize() * 2, paint, 0);
            drawText(canvas, mRenderer.getYTitle(), x + mRenderer.getAxisTitleTextSize(), y + height / 2, paint, -90);
        }
    }

    /** Draws one series; points holds x0, y0, x1, y1 ... in pixels. */
    public abstract void drawSeries(Canvas canvas, Paint paint, List<Float> points, XYSeriesRenderer seriesRenderer,
                                    float yAxisValue, int seriesIndex, int startIndex);
}
