/*
 * Turns a net-profit reply into a single-series bar chart. getChartView creates the dataset,
 * renderer and view once and returns the same view afterwards. setData must run after it, because
 * it fills that dataset and renderer. setData orders the bars oldest first, works out the y scale
 * and writes the axis labels itself, then asks the view to redraw.
 */
package com.wellebex.winner.f10.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.model.ChartData;
import com.wellebex.winner.f10.model.F10ResultData;
import com.wellebex.winner.f10.model.F10ResultData.F10DataItem;
import com.wellebex.winner.f10.utils.DateUtils;
import com.wellebex.winner.f10.utils.ParseUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Bar chart of net profit over the latest (at most four) report dates, oldest on the left; built
 * like CashFlowChart.
 */
public class NetProfitChart extends AbstractChartHelper {

	/**
	 * Null until getChartView runs; the dataset and renderer below are created at the same moment.
	 */
	private View chartView;
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;

	/**
	 * Only usable after getChartView, since it takes the resources from the chart view's context.
	 */
	private int resolveColor(int color) {
		return chartView.getContext().getResources().getColor(color);
	}

	@Override
	public View getChartView(Context context) {
		// Built only on the first call; later calls return the same view and the context argument
		// is ignored.
		if (chartView == null) {
			dataset = new XYMultipleSeriesDataset();
			renderer = new XYMultipleSeriesRenderer();
			checkDatasetRenderer(dataset, renderer);
			F10BarChart chart = new F10BarChart(dataset, renderer, BarChart.Type.DEFAULT);
			chartView = new GraphicalView(context, chart);
		}
		return chartView;
	}

	@Override
	public void setData(ChartData d) {
		F10ResultData packet = (F10ResultData) d;
		// A failed reply, including one that could not be parsed (-1), leaves the chart as it was.
		if (packet.getReturnCode() != 0) {
			return;
		}
		F10DataItem[] items = packet.getItems();
		if (items == null || items.length <= 0) {
			return;
		}
		// Items come newest first; the chart shows them oldest first.
		final int len = Math.min(items.length, 4);
		Double[] yVal = new Double[len];
		Double[] xLabel = new Double[len];
		String[] xLabelStr = new String[len];
		for (int i = 0; i < len; i++) {
			// j walks the newest-first items backwards. With four items, i=0 takes items[3], the
			// oldest, and i=3 takes items[0].
			int j = len - 1 - i;
			// An empty or malformed value is drawn as a zero bar.
			yVal[i] = ParseUtils.parseDouble(items[j].getNetProfit(), 0.0);
			xLabel[i] = (double) i;
			xLabelStr[i] = items[j].getReportDate();
		}
		List<Double[]> y = new ArrayList<Double[]>();
		y.add(yVal);
		List<Double[]> x = new ArrayList<Double[]>();
		x.add(xLabel);

		double[] scale = computeScale(y, 6);
		double min = scale[0];
		double max = scale[1];
		double count = scale[2];
		// With min 0, max 100 and six ticks the step is (100-0)/5 = 20, giving y labels 0, 20, 40,
		// 60, 80 and 100.
		double step = (max - min) / (count - 1);

		// Cleared so that a repeated setData replaces the series instead of adding a second one.
		dataset.clear();
		fillDataset(dataset, new String[]{"净利润"}, x, y, 0);
		if (SkinManager.getInstance().isCurrentSkin("night")) {
			// The x range from -0.5 to len-0.2 leaves space on both sides of the first and last
			// bar.
			setAxesConfig(renderer, "", "净利润(" + getUnitLabel(scale[3]) + ")", -0.5, len - 0.2, min, max,
					Color.DKGRAY, resolveColor(R.color._666666), resolveColor(R.color._666666), resolveColor(R.color._666666));
			renderer.setLegendTextColor(resolveColor(R.color._999999));
		} else {
			setAxesConfig(renderer, "", "净利润(" + getUnitLabel(scale[3]) + ")", -0.5, len - 0.2, min, max,
					Color.GRAY, Color.BLACK, Color.BLACK, Color.BLACK);
		}
		setBarStyle(renderer, new int[]{0xfff95951}, CommonUtils.dpToPx(16), 2);
		renderer.setShowCustomTextGridY(true);
		// Zero automatic labels, so only the custom text labels added below appear on either axis.
		renderer.setYLabels(0);
		renderer.setXLabels(0);
		for (int j = 0; j < len; j++) {
			// Report dates such as 20230930 are shown as 2023.09.30; other text is shown
			// unchanged.
			renderer.addXTextLabel(xLabel[j], DateUtils.formatDate(xLabelStr[j], "."));
		}
		for (int j = 0; j < count; j++) {
			double yLabel = min + j * step;
			renderer.addYTextLabel(yLabel, NumberFormatUtils.formatDecimal("" + yLabel, 0));
		}
		adjustMargins(renderer);
		// postInvalidate may be called off the UI thread; the redraw then reads the refilled
		// dataset.
		if (chartView != null) {
			chartView.postInvalidate();
		}
	}
}
