/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/** Bars side by side (DEFAULT), over each other (STACKED) or piled on the previous series (HEAPED). */
public class BarChart extends XYChart {
    public enum Type { DEFAULT, STACKED, HEAPED }

    protected Type mType = Type.DEFAULT;
    private List<Float> mPreviousSeriesPoints;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        mType = type;
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, XYSeriesRenderer seriesRenderer,
                           float yAxisValue, int seriesIndex, int startIndex) {
        int seriesNr = mDataset.getSeriesCount();
        int length = points.size();
        paint.setColor(seriesRenderer.getColor());
        paint.setStyle(Style.FILL);
        float halfDiffX = getHalfDiffX(points, length, seriesNr);
        for (int i = 0; i < length; i += 2) {
            float x = points.get(i);
            float y = points.get(i + 1);
            if (mType == Type.HEAPED && seriesIndex > 0 && mPreviousSeriesPoints != null
                    && mPreviousSeriesPoints.size() > i + 1) {
                float previous = mPreviousSeriesPoints.get(i + 1);
                float newY = y + (previous - yAxisValue);
                points.set(i + 1, newY);
                drawBar(canvas, x, previous, x, newY, halfDiffX, seriesNr, seriesIndex, startIndex, i / 2, paint);
            } else {
                drawBar(canvas, x, yAxisValue, x, y, halfDiffX, seriesNr, seriesIndex, startIndex, i / 2, paint);
            }
        }
        setPreviousSeriesPoints(points);
    }

    protected void drawBar(Canvas canvas, float xMin, float yMin, float xMax, float yMax, float halfDiffX,
                           int seriesNr, int seriesIndex, int startIndex, int i, Paint paint) {
        int scale = mDataset.getSeriesAt(seriesIndex).getScaleNumber();
        if (mType == Type.DEFAULT) {
            float startX = xMin - seriesNr * halfDiffX + seriesIndex * 2 * halfDiffX;
            drawBar(canvas, startX, yMax, startX + 2 * halfDiffX, yMin, scale, seriesIndex, startIndex, i, paint);
        } else {
            drawBar(canvas, xMin - halfDiffX, yMax, xMax + halfDiffX, yMin, scale, seriesIndex, startIndex, i, paint);
        }
    }

    protected void drawBar(Canvas canvas, float xMin, float yMin, float xMax, float yMax, int scale,
                           int seriesIndex, int startIndex, int i, Paint paint) {
        float left = Math.min(xMin, xMax);
        float right = Math.max(xMin, xMax);
        float top = Math.min(yMin, yMax);
        float bottom = Math.max(yMin, yMax);
        // The bar is always filled with the paint's one colour; AChartEngine draws a gradient when
        // the series renderer enables one.
        canvas.drawRect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom), paint);
        SimpleSeriesRenderer renderer = mRenderer.getSeriesRendererAt(seriesIndex);
        if (renderer.isDisplayChartValues()) {
            int color = paint.getColor();
            drawSeriesExtra(canvas, left, top, right, bottom, seriesIndex, startIndex, i, paint);
            paint.setColor(color);
        }
    }

    /** Writes the value of one bar on it (for series that display chart values). */
    protected void drawSeriesExtra(Canvas canvas, float xMin, float yMin, float xMax, float yMax, int seriesIndex,
                                   int startIndex, int i, Paint paint) {
        SimpleSeriesRenderer renderer = mRenderer.getSeriesRendererAt(seriesIndex);
        paint.setColor(renderer.getChartValuesTextColor());
        paint.setTextSize(renderer.getChartValuesTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        double value = mDataset.getSeriesAt(seriesIndex).getY(i + startIndex);
        // The value sits a fixed 3 pixels above the bar top; AChartEngine takes that gap from the
        // series renderer's chart values spacing.
        drawText(canvas, getLabel(renderer.getChartValuesFormat(), value), (xMin + xMax) / 2, yMin - 3, paint, 0);
    }

    /** Half the width of one bar: the renderer's bar width, or a share of the distance between points. */
    protected float getHalfDiffX(List<Float> points, int length, int seriesNr) {
        float barWidth = mRenderer.getBarWidth();
        if (barWidth > 0) {
            return barWidth / 2;
        }
        int div = length;
        if (length > 2) {
            div = length - 2;
        }
        float halfDiffX = (points.get(length - 2) - points.get(0)) / div;
        if (halfDiffX == 0) {
            halfDiffX = 10;
        }
        if (mType == Type.DEFAULT) {
            halfDiffX /= seriesNr;
        }
        return (float) (halfDiffX / (mRenderer.getBarSpacing() + 1));
    }

    protected List<Float> getPreviousSeriesPoints() {
        return mPreviousSeriesPoints;
    }

    protected void setPreviousSeriesPoints(List<Float> points) {
        mPreviousSeriesPoints = points;
    }

    @Override
    public int getLegendShapeWidth(int seriesIndex) {
        return 12;
    }

    @Override
    public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y, int seriesIndex,
                                Paint paint) {
        float half = getLegendShapeWidth(seriesIndex) / 2;
        canvas.drawRect(x, y - half, x + 2 * half, y + half, paint);
    }
}
