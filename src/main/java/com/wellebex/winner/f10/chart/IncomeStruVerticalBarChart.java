/*
 * Draws a stacked (HEAPED) bar chart with its own wrapping legend. draw collects the series titles
 * and runs drawMyLegend once in measure-only mode to get the legend height, then again to paint
 * it. It then widens margin 1 of the renderer by that height for the superclass draw and restores
 * it afterwards.
 */
package com.wellebex.winner.f10.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 描述 : F10页面 主营业务结构(竖显示)
 */
class IncomeStruVerticalBarChart extends F10BarChart {
    public IncomeStruVerticalBarChart(XYMultipleSeriesDataset dataset,
                                      XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer, BarChart.Type.HEAPED);
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int count = mDataset.getSeriesCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = mDataset.getSeriesAt(i).getTitle();
        }
        int width2 = x + width;
        // The legend starts below a band whose size getLegendSize derives from a fifth of the
        // height and the axis title text size.
        int librarySpecifiedLegendSize = getLegendSize(mRenderer, height / 5, mRenderer.getAxisTitleTextSize());
        // This first pass only measures. Legend rows are bounded by margin 2 on the left and
        // margin 0 on the right.
        int bottomExtra = drawMyLegend(canvas, getRenderer(), titles, x + mRenderer.getMargins()[2],
                width2 - mRenderer.getMargins()[0], y, width, librarySpecifiedLegendSize, paint, true);
        drawMyLegend(canvas, getRenderer(), titles, x + mRenderer.getMargins()[2],
                width2 - mRenderer.getMargins()[0], y, width, librarySpecifiedLegendSize, paint, false);
        // Margin 1 is saved and restored around super.draw because the renderer persists between
        // draws; without this, each redraw would add the legend height again.
        int mBottom = mRenderer.getMargins()[1];
        mRenderer.getMargins()[1] += bottomExtra;
        super.draw(canvas, x, y, width, height, paint);
        mRenderer.getMargins()[1] = mBottom;
    }

    private int drawMyLegend(Canvas canvas, DefaultRenderer renderer, String[] titles, int left,
                             int right, int y, int width, int legendSize,
                             Paint paint, boolean calculate) {
        float startX = left;
        float startY = y;
        // The height starts at a 32px base and grows by one text size plus vertical spacing per
        // wrapped row. The returned total adds one more text size: with 30px text, 8px spacing and
        // one wrap, 32+38+30 gives 100.
        float legendHeight = 32;
        startY += legendSize;
        // Changes the alignment and size on the caller's paint, which super.draw then receives.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(renderer.getLegendTextSize());
        // Only titles that have a series renderer get an entry.
        int length = Math.min(titles.length, renderer.getSeriesRendererCount());
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);

            float shapeWidth = getLegendShapeWidth(i);

            String text = titles[i];

            // Series colors are used only when titles and renderers match in number; otherwise the
            // shapes are light gray.
            if (titles.length == renderer.getSeriesRendererCount()) {
                paint.setColor(r.getColor());
            } else {
                paint.setColor(Color.LTGRAY);
            }

            float[] widths = new float[text.length()];
            paint.getTextWidths(text, widths);
            float extraSpace = 0;
            for (float w : widths) {
                extraSpace += w;
            }

            // An item whose text measures zero width is skipped entirely: no shape, no text and no
            // advance.
            if (extraSpace > 0) {
                // 换行
                if (getExceed(startX + shapeWidth + extraSpace + getLegendItemHorizontalSpace(),
                        renderer, right, width)) {
                    startX = left;
                    startY += renderer.getLegendTextSize() + getLegendItemVerticalSpace();
                    legendHeight += renderer.getLegendTextSize() + getLegendItemVerticalSpace();
                }

                // The measuring pass draws nothing, but wraps and positions still advance so that
                // both passes agree.
                if (!calculate) {
                    drawLegendShape(canvas, r, startX, startY - getFontCenterYToBaseLine(paint), i, paint);
                    int color = paint.getColor();
                    // A white legend text color is ignored, leaving the shape color on the text.
                    if (renderer.getLegendTextColor() != Color.WHITE) {
                        paint.setColor(renderer.getLegendTextColor());
                    }
                    drawString(canvas, text, startX + shapeWidth + 10, startY, paint);
                    // Puts the shape color back on the paint after the text is drawn.
                    paint.setColor(color);
                }
                startX += shapeWidth + extraSpace + getLegendItemHorizontalSpace();
            }
        }
        return Math.round(legendHeight + renderer.getLegendTextSize());
    }

}
