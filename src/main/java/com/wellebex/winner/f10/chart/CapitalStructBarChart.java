/*
 * Draws capital-structure bars as two stacked columns per x position: series 0 and 1 stack in the
 * left column, and series 2 onward in the right. drawSeries runs once per series in index order.
 * It lifts stacked bars onto the tops saved by the previous call and writes the new tops back for
 * the next series. drawBar turns each point into a column rectangle, drawSeriesExtra labels bars
 * tall enough for text, and drawLegend lists entries in a swapped order, right-aligned.
 */
package com.wellebex.winner.f10.chart;

import com.wellebex.common.utils.CommonUtils;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

import com.wellebex.winner.f10.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * f10股本结构图表
 */
class CapitalStructBarChart extends F10BarChart {
	public CapitalStructBarChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer, Type.HEAPED);
	}

	@Override
	protected int drawLegend(Canvas canvas, DefaultRenderer renderer,
			String[] titles, int left, int right, int y, int width,
			int height, int legendSize, Paint paint, boolean calculate) {
		float bounds = 0;
		if (renderer.isShowLegend()) {
			float currentX = left;
			float currentY = y;
			paint.setTextSize(renderer.getLegendTextSize());
			int sLength = Math.min(titles.length,
					renderer.getSeriesRendererCount());
			// legend entries are shown in a different order than the series
			List<SimpleSeriesRenderer> list = new ArrayList<SimpleSeriesRenderer>(Arrays.asList(renderer.getSeriesRenderers()));
			// Both lists need at least five entries for these swaps; applying the same swaps to
			// the titles keeps each title paired with its renderer.
			Collections.swap(list, 0, 1);
			Collections.swap(list, 2, 4);
			List<String> titleList = new ArrayList<String>(Arrays.asList(titles));
			Collections.swap(titleList, 0, 1);
			Collections.swap(titleList, 2, 4);
			// The first pass finds the widest visible entry as shape width + 10 + summed glyph
			// widths; text size 30 gives a 20 px shape, so a 60 px title yields 90. It stays -1 if
			// no entry is visible.
			float totalWidth = -1;
			for (int i = 0; i < sLength; i++) {
				SimpleSeriesRenderer currentRenderer = list.get(i);
				float lineSize = getLegendShapeWidth(i);
				float extraSize = 0;
				if (currentRenderer.isShowLegendItem()) {
					String text = titleList.get(i);
					float[] widthArr = new float[text.length()];
					paint.getTextWidths(text, widthArr);
					float sum = 0;
					for (float w : widthArr) {
						sum += w;
					}
					extraSize = 10;
					if (extraSize + lineSize + sum > totalWidth) {
						totalWidth = extraSize + lineSize + sum;
					}
				}
			}
			if (!calculate) {
				// Every entry starts at this x, so the widest one ends exactly at right.
				currentX = right - totalWidth;
				currentY = y + legendSize;
				for (int i = 0; i < sLength; i++) {
					SimpleSeriesRenderer currentRenderer = list.get(i);
					float lineSize = getLegendShapeWidth(i);
					float extraSize = 10;
					if (currentRenderer.isShowLegendItem()) {
						String text = titleList.get(i);
						if (titles.length == renderer.getSeriesRendererCount()) {
							paint.setColor(currentRenderer.getColor());
						} else {
							paint.setColor(Color.LTGRAY);
						}
						
						paint.setTextAlign(Align.LEFT);
						drawLegendShape(canvas, currentRenderer, currentX, currentY + ViewUtils.getTextLineHeight(paint)/2, i,
								paint);
						float ascentHeight=ViewUtils.getTextAscentHeight(paint);
						int oldColor=paint.getColor();
						// A white legend text color is treated as unset, which leaves the text in
						// the swatch color.
						if(renderer.getLegendTextColor() != Color.WHITE) {
							paint.setColor(renderer.getLegendTextColor());
						}
						canvas.drawText(text, currentX + lineSize + extraSize,
								currentY + ascentHeight, paint);
						paint.setColor(oldColor);
						currentY += renderer.getLegendTextSize() + getLegendItemVerticalSpace();
					
					}
				}
			}
			// Adds 32 px of padding: 122 px for the 90 px example, and 31 when no entry is
			// visible.
			bounds = totalWidth + 32;
		}
		
		return Math.round(bounds);
	}
	
	@Override
	public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
			XYSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex,
			int startIndex) {
		int seriesCount = mDataset.getSeriesCount();
		int length = points.size();
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Style.FILL);
		float halfDiffX = getHalfDiffX(points, length, seriesCount);
		for (int i = 0; i < length; i += 2) {
			float xValue = points.get(i);
			float yValue = points.get(i + 1);
			if (seriesIndex > 0) {
				// Series 2 starts the right column, so it rises from the axis like series 0.
				if(seriesIndex == 2) {
					drawBar(canvas, xValue, yAxisValue, xValue, yValue, halfDiffX,
							seriesCount, seriesIndex, startIndex, i / 2, paint);
				}else{
					// stack on top of the previous series
					float previousValue = getPreviousSeriesPoints().get(i + 1);
					// Lifts the bar by the previous top's distance from the axis: with axis 400,
					// previous top 300 and own y 350, the result is 250, so the bar spans 300 to
					// 250 (y grows downward).
					float newYValue = yValue + (previousValue - yAxisValue);
					// The lifted top is saved below so that the next series stacks on it.
					points.set(i + 1, newYValue);
					drawBar(canvas, xValue, previousValue, xValue, newYValue, halfDiffX,
						seriesCount, seriesIndex, startIndex, i / 2, paint);
				}
				
			} else {
				drawBar(canvas, xValue, yAxisValue, xValue, yValue, halfDiffX,
						seriesCount, seriesIndex, startIndex, i / 2, paint);
			}
		}
		paint.setColor(seriesRenderer.getColor());
		setPreviousSeriesPoints(points);
	}
	@Override
	protected void drawBar(Canvas canvas, float xMin, float yMin, float xMax,
			float yMax, float halfDiffX, int seriesNr, int seriesIndex, int startIndex, int i,
			Paint paint) {
		int scale = mDataset.getSeriesAt(seriesIndex).getScaleNumber();
		// series 0 and 1 share the left column, the others the right one
		int offsetIndex = (seriesIndex < 2) ? 0 : 1;
		// With h = halfDiffX and more than two series, the left column spans x-2h to x and the
		// right one x to x+2h; with two or fewer series, both use x-h to x+h.
		xMin = xMin - (mDataset.getSeriesCount() > 2 ? 2 : 1) * halfDiffX + offsetIndex * 2 * halfDiffX;
		xMax = xMin + 2 * halfDiffX;
		drawBar(canvas, xMin, yMax, xMax, yMin, scale, seriesIndex, startIndex, i,
				paint);
		
	}
	
	@Override
	protected void drawSeriesExtra(Canvas canvas, float xMin, float yMin,
			float xMax, float yMax, int seriesIndex, int startIndex, int i, Paint paint) {

		Paint extraPaint = new Paint();
		XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) getRenderer()
				.getSeriesRendererAt(seriesIndex);
		extraPaint.setColor(seriesRenderer.getChartValuesTextColor());
		extraPaint.setTextSize(seriesRenderer.getChartValuesTextSize());
		extraPaint.setTextAlign(Align.CENTER);
		extraPaint.setAntiAlias(true);
		double value = getDataset().getSeriesAt(seriesIndex).getY(i + startIndex);
		// Labels a bar only when it is taller than one text line plus 3 dp on each side; a 30 px
		// line at 2 px per dp needs a bar over 42 px.
		if(!isNullValue(value) && Math.abs(yMax - yMin) > (ViewUtils.getTextLineHeight(extraPaint) + CommonUtils.dpToPx(3)*2)) {
			String text = getLabel(seriesRenderer.getChartValuesFormat(),
					value);
			canvas.drawText(text, (xMin + xMax) / 2, (yMin + yMax) / 2
					+ ViewUtils.getTextBaselineOffset(extraPaint), extraPaint);
		}
	}
}
