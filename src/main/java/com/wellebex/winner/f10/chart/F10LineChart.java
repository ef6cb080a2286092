/*
 * Line chart for the F10 screens with its own legend sample, title layout and legend spacing. The
 * legend sample is a line in the series' line width. When points are rendered, it also gets one
 * point marker at its start and one before its end. getLegendShapeWidth sizes the sample to leave
 * room for both markers, and drawTitle places axis and chart titles as the F10 bar chart does.
 */
package com.wellebex.winner.f10.chart;

import com.wellebex.common.utils.CommonUtils;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;


import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * F10图表的样式问题都在此处修改
 */
public class F10LineChart extends LineChart {
	public F10LineChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}
	@Override
	public int getLegendShapeWidth(int seriesIndex) {
		// With a points chart, the width is point size × 4 plus 15 dp; for example, point size 3
		// at 2 px per dp gives 12 + 30 = 42 px. Without a points chart, it is just 15 dp.
		return getPointsChart() != null ? (int) (getRenderer().getPointSize()
				* 2 * 2
				+ CommonUtils.dpToPx(10) // 留点距离
				+ CommonUtils.dpToPx(5)) : (CommonUtils.dpToPx(10) + CommonUtils.dpToPx(5)); // 留点距离
	}

	@Override
	public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer,
			float x, float y, int seriesIndex, Paint paint) {
		// The stroke width is swapped in and restored around each draw because the paint belongs
		// to the caller.
		float oldStrokeWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(((XYSeriesRenderer) renderer).getLineWidth());
		canvas.drawLine(x, y, x + getLegendShapeWidth(seriesIndex), y, paint);
		paint.setStrokeWidth(oldStrokeWidth);
		if (isRenderPoints(renderer)) {
			int legendShapeWidth = getPointsChart().getLegendShapeWidth(
					seriesIndex);
			paint.setStrokeWidth(((XYSeriesRenderer) renderer)
					.getPointStrokeWidth());
			// The first marker sits at the line's start, and the second is set back twice the
			// marker's own legend width from the end.
			getPointsChart().drawLegendShape(canvas, renderer, x, y,
					seriesIndex, paint);
			getPointsChart().drawLegendShape(canvas, renderer, x
					+ getLegendShapeWidth(seriesIndex) - legendShapeWidth * 2, y,
					seriesIndex, paint);
			paint.setStrokeWidth(oldStrokeWidth);
		}
	}
	@Override
	protected void drawTitle(Canvas canvas, int x, int y, int width,
			int height, int left, int top, int right, int bottom, int margin,
			Paint paint, Orientation or, int scalesCount, boolean showAxes) {
		// Nothing is drawn unless axes are shown.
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
					// Each Y scale's title goes at the top, on its axis side.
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
				drawText(canvas, mRenderer.getChartTitle(), x + width / 2, y
						+ mRenderer.getChartTitleTextSize(), paint, 0);
			} else if (or == Orientation.VERTICAL) {
				paint.setColor(mRenderer.getXLabelsColor());
				// Vertical: the X title sits at mid-width near the bottom and is passed a -90
				// rotation.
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
				// The chart title sits at the left, with its baseline half the height below top.
				drawText(canvas, mRenderer.getChartTitle(), x + extraTextSize, top
						+ height / 2, paint, 0);
			}
		}
	}
	
	@Override
	public int getLegendItemVerticalSpace() {
		// Legend items use 10 dp vertical spacing and 20 dp horizontal spacing.
		return CommonUtils.dpToPx(10);
	}
	@Override
	public int getLegendItemHorizontalSpace() {
		return CommonUtils.dpToPx(20);
	}
}
