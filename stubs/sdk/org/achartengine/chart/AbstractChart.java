/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.io.Serializable;
import java.text.NumberFormat;

public abstract class AbstractChart implements Serializable {

    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    public abstract int getLegendShapeWidth(int seriesIndex);

    public abstract void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
                                         int seriesIndex, Paint paint);

    public int getLegendItemVerticalSpace() {
        return 5;
    }

    public int getLegendItemHorizontalSpace() {
        return 10;
    }

    /** Draws the legend items in rows from left to right; returns the height used. */
    protected int drawLegend(Canvas canvas, DefaultRenderer renderer, String[] titles, int left, int right,
                             int y, int width, int height, int legendSize, Paint paint, boolean calculate) {
        float size = 32;
        if (!renderer.isShowLegend()) {
            return 0;
        }
        float currentX = left;
        float currentY = y + renderer.getLegendTextSize();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(renderer.getLegendTextSize());
        int length = Math.min(titles.length, renderer.getSeriesRendererCount());
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
            if (!r.isShowLegendItem()) {
                continue;
            }
            String text = titles[i] == null ? "" : titles[i];
            float textWidth = paint.measureText(text);
            float shape = getLegendShapeWidth(i);
            if (getExceed(currentX + shape + textWidth + getLegendItemHorizontalSpace(), renderer, right, width)) {
                currentX = left;
                currentY += renderer.getLegendTextSize() + getLegendItemVerticalSpace();
                size += renderer.getLegendTextSize() + getLegendItemVerticalSpace();
            }
            if (!calculate) {
                paint.setColor(r.getColor());
                drawLegendShape(canvas, r, currentX, currentY - getFontCenterYToBaseLine(paint), i, paint);
                paint.setColor(renderer.getLegendTextColor());
                drawString(canvas, text, currentX + shape + 5, currentY, paint);
            }
            currentX += shape + textWidth + getLegendItemHorizontalSpace();
        }
        return Math.round(size + renderer.getLegendTextSize());
    }

    protected int getLegendSize(DefaultRenderer renderer, int defaultHeight, float extraHeight) {
        // A hidden legend gives 0 here, and extraHeight is ignored; AChartEngine instead keeps
        // room for the labels (labels text size times 4/3 plus extraHeight) when labels are shown.
        if (!renderer.isShowLegend()) {
            return 0;
        }
        int legendSize = renderer.getLegendHeight();
        if (legendSize == 0) {
            legendSize = defaultHeight;
        }
        return legendSize;
    }

    protected boolean getExceed(float currentWidth, DefaultRenderer renderer, int right, int width) {
        return currentWidth > right;
    }

    /** Distance from the vertical centre of the text to its baseline. */
    protected float getFontCenterYToBaseLine(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (fm.descent - fm.ascent) / 2 - fm.descent;
    }

    protected void drawString(Canvas canvas, String text, float x, float y, Paint paint) {
        if (text == null) {
            return;
        }
        String[] lines = text.split("\n");
        float offset = 0;
        for (String line : lines) {
            canvas.drawText(line, x, y + offset, paint);
            // Each line moves down by the paint's text size plus 5; AChartEngine moves by the
            // measured bounds height of the line just drawn plus 5.
            offset += paint.getTextSize() + 5;
        }
    }

    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint, float extraAngle) {
        if (text == null || text.length() == 0) {
            return;
        }
        // Only extraAngle turns the text here; AChartEngine's XYChart also adds the angle of the
        // renderer's orientation.
        if (extraAngle != 0) {
            canvas.save();
            canvas.rotate(extraAngle, x, y);
        }
        drawString(canvas, text, x, y, paint);
        if (extraAngle != 0) {
            canvas.restore();
        }
    }

    protected boolean isNullValue(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) || value == Double.MAX_VALUE;
    }

    protected String getLabel(NumberFormat format, double label) {
        if (format != null) {
            return format.format(label);
        }
        if (label == Math.round(label)) {
            return Math.round(label) + "";
        }
        return label + "";
    }
}
