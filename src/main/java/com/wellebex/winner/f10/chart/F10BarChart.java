/*
 * Bar chart base for the F10 charts, overriding AChartEngine's legend shape, legend spacing and
 * axis-title placement. The two-argument constructor defaults to stacked bars; subclasses choose a
 * type through the three-argument one. Legend shapes are filled squares sized from the legend text
 * size.
 */
package com.wellebex.winner.f10.chart;

import com.wellebex.common.utils.CommonUtils;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;


import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;

/**
 * F10图表的样式问题都在此处修改
 */
public class F10BarChart extends BarChart {

	public F10BarChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer, Type.STACKED);
	}

	public F10BarChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer, type);
	}

	@Override
	public int getLegendShapeWidth(int seriesIndex) {
		// Legend text size 30 gives a 20 px square.
		return (int) (mRenderer.getLegendTextSize() - 10);
	}

	@Override
	public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer,
			float x, float y, int seriesIndex, Paint paint) {
		float halfShapeWidth = getLegendShapeWidth(seriesIndex) / 2.0F;
		// The style is restored afterwards because the same paint is reused for later drawing.
		Style style = paint.getStyle();
		paint.setStyle(Style.FILL);
		// The square is centered vertically on y.
		canvas.drawRect(x, y - halfShapeWidth, x + getLegendShapeWidth(seriesIndex), y
				+ halfShapeWidth, paint);
		paint.setStyle(style);
	}

	@Override
	protected void drawTitle(Canvas canvas, int x, int y, int width,
			int height, int left, int top, int right, int bottom, int margin,
			Paint paint, Orientation or, int scalesCount, boolean showAxes) {
		// Nothing is drawn when axes are hidden.
		if (showAxes) {
			paint.setColor(mRenderer.getLabelsColor());
			float extraTextSize = mRenderer.getAxisTitleTextSize();
			paint.setTextSize(extraTextSize);
			paint.setTextAlign(Align.LEFT);
			if (or == Orientation.HORIZONTAL) {
				paint.setTextAlign(Align.RIGHT);
				paint.setColor(mRenderer.getXLabelsColor());
				// Horizontal: the X title is right-aligned 10 dp in from the right edge, near the
				// bottom.
				drawText(canvas, mRenderer.getXTitle(), right
						- CommonUtils.dpToPx(10), bottom
						+ mRenderer.getLabelsTextSize()
						- CommonUtils.dpToPx(10) - extraTextSize, paint, 0);
				for (int i = 0; i < scalesCount; i++) {
					paint.setColor(mRenderer.getYLabelsColor(i));
					// Each Y scale's title sits at the top, on the side its axis is aligned to.
					if (mRenderer.getYAxisAlign(i) == Align.LEFT) {
						paint.setTextAlign(Align.LEFT);
						drawText(canvas, mRenderer.getYTitle(i), x
								+ extraTextSize, y + margin, paint, 0);
					} else {// YAxisAlign = RIGHT
						paint.setTextAlign(Align.RIGHT);
						drawText(canvas, mRenderer.getYTitle(i), x + width, y
								+ margin, paint, 0);
					}
				}
				paint.setTextSize(mRenderer.getChartTitleTextSize());
				paint.setTextAlign(Align.LEFT);
				// The chart title is left-aligned starting from the horizontal middle.
				drawText(canvas, mRenderer.getChartTitle(), x + width / 2, y
						+ mRenderer.getChartTitleTextSize(), paint, 0);
			} else if (or == Orientation.VERTICAL) {
				paint.setColor(mRenderer.getXLabelsColor());
				// Vertical: the X title is drawn at mid-width near the bottom, with a -90 rotation
				// argument.
				drawText(canvas, mRenderer.getXTitle(), x + width / 2, y
						+ height - extraTextSize + mRenderer.getXLabelsPadding(), paint,
						-90);

				paint.setColor(mRenderer.getYLabelsColor(0));
				paint.setTextAlign(Align.RIGHT);
				// The Y title is right-aligned 10 dp in from the right edge, near the top.
				drawText(canvas, mRenderer.getYTitle(), right
						- CommonUtils.dpToPx(10), top
						+ mRenderer.getLabelsTextSize()
						+ CommonUtils.dpToPx(10) - extraTextSize, paint, 0);
				paint.setTextSize(mRenderer.getChartTitleTextSize());
				paint.setTextAlign(Align.LEFT);
				drawText(canvas, mRenderer.getChartTitle(), x + extraTextSize, top
						+ height / 2, paint, 0);
			}
		}
	}
	@Override
	public int getLegendItemVerticalSpace() {
		// Legend items are spaced 10 dp apart vertically and 20 dp horizontally.
		return CommonUtils.dpToPx(10);
	}
	@Override
	public int getLegendItemHorizontalSpace() {
		return CommonUtils.dpToPx(20);
	}
}
