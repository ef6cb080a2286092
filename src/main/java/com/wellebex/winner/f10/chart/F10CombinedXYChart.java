/*
 * Combined XY chart for the F10 screens. CombinedXYChart still combines the sub-charts, while
 * axis-title placement and legend spacing are overridden with the same layout as the F10 bar and
 * line charts. Both constructors forward their arguments unchanged; the second also takes an
 * XYChart array.
 */
package com.wellebex.winner.f10.chart;

import com.wellebex.common.utils.CommonUtils;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;


import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;

/**
 * F10图表的样式问题都在此处修改
 */
public class F10CombinedXYChart extends CombinedXYChart {

	public F10CombinedXYChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer,
			XYCombinedChartDef[] types) {
		super(dataset, renderer, types);
	}

	public F10CombinedXYChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer,
			XYCombinedChartDef[] types, XYChart[] xyChartArray) {
		super(dataset, renderer, types, xyChartArray);
	}

	@Override
	protected void drawTitle(Canvas canvas, int x, int y, int width,
			int height, int left, int top, int right, int bottom, int margin,
			Paint paint, Orientation or, int scalesCount, boolean showAxes) {
		// Titles are drawn only when axes are shown, and the axis title size doubles as a position
		// offset below.
		if (showAxes) {
			paint.setColor(mRenderer.getLabelsColor());
			float extraTextSize = mRenderer.getAxisTitleTextSize();
			paint.setTextSize(extraTextSize);
			paint.setTextAlign(Align.LEFT);
			if (or == Orientation.HORIZONTAL) {
				paint.setTextAlign(Align.RIGHT);
				paint.setColor(mRenderer.getXLabelsColor());
				// The X title is right-aligned 10 dp inside the right edge, at bottom plus label
				// size, minus 10 dp and the axis title size.
				drawText(canvas, mRenderer.getXTitle(), right
						- CommonUtils.dpToPx(10), bottom
						+ mRenderer.getLabelsTextSize()
						- CommonUtils.dpToPx(10) - extraTextSize, paint, 0);
				for (int i = 0; i < scalesCount; i++) {
					paint.setColor(mRenderer.getYLabelsColor(i));
					// A left-aligned Y axis gets its title one axis-title size right of x; a
					// right-aligned one has its title end at x + width.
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
				// The chart title begins, left-aligned, at mid-width, one title size below y.
				drawText(canvas, mRenderer.getChartTitle(), x + width / 2, y
						+ mRenderer.getChartTitleTextSize(), paint, 0);
			} else if (or == Orientation.VERTICAL) {
				paint.setColor(mRenderer.getXLabelsColor());
				// Vertical orientation: the X title sits at mid-width near the bottom, shifted by
				// the X label padding, with a -90 rotation argument.
				drawText(canvas, mRenderer.getXTitle(), x + width / 2, y
						+ height - extraTextSize + mRenderer.getXLabelsPadding(), paint,
						-90);

				paint.setColor(mRenderer.getYLabelsColor(0));
				paint.setTextAlign(Align.RIGHT);
				drawText(canvas, mRenderer.getYTitle(), right
						- CommonUtils.dpToPx(10), top
						+ mRenderer.getLabelsTextSize()
						+ CommonUtils.dpToPx(10) - extraTextSize, paint, 0);
				paint.setTextSize(mRenderer.getChartTitleTextSize());
				paint.setTextAlign(Align.LEFT);
				// The chart title starts one axis-title size right of x, at half the height below
				// top.
				drawText(canvas, mRenderer.getChartTitle(), x + extraTextSize, top
						+ height / 2, paint, 0);
			}
		}
	}
	@Override
	public int getLegendItemVerticalSpace() {
		// Legend items have a 10 dp vertical gap and a 20 dp horizontal gap.
		return CommonUtils.dpToPx(10);
	}
	@Override
	public int getLegendItemHorizontalSpace() {
		return CommonUtils.dpToPx(20);
	}
}
