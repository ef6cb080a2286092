/*
 * Draws a two-series bar chart of ending cash flow and free cash flow for at most four report
 * dates. getChartView creates the view, dataset and renderer once. setData fills them, so it must
 * follow getChartView. setData reverses the kept items so the last kept item is leftmost, and
 * takes the Y scale and unit from computeScale. It then sets skin-dependent axes and colours, year
 * or date labels, and Y tick labels before requesting a redraw.
 */
package com.wellebex.winner.f10.chart;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.model.CashFlowData;
import com.wellebex.winner.f10.model.CashFlowData.CashFlowItem;
import com.wellebex.winner.f10.model.ChartData;
import com.wellebex.winner.f10.utils.DateUtils;
import com.wellebex.winner.f10.utils.ParseUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class CashFlowChart extends AbstractChartHelper {

	private View chartView;
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;

	private int resolveColor(int color) {
		return chartView.getContext().getResources().getColor(color);
	}

	@Override
	public View getChartView(Context context) {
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
		CashFlowData packet = (CashFlowData) d;
		if (packet.getReturnCode() != 0) {
			return;
		}

		CashFlowItem[] items = packet.getItems();
		if (items == null || items.length <= 0) {
			return;
		}
		// Only the first four items in the given order are used. Six items, for example, use
		// items[0] to items[3].
		final int len = Math.min(items.length, 4);
		//期末现金流
		Double[] yVal1 = new Double[len];
		//自由现金流
		Double[] yVal2 = new Double[len];
		
		//日期
		Double[] xLabel = new Double[len];
		String[] xLabelStr = new String[len];
		// 将请求到的数据倒序排列
		for (int i = 0; i < len; i++) {
			// The index is mirrored: with len 4, i=0 reads items[3] and i=3 reads items[0].
			int j = len - 1 - i;
			yVal1[i] = ParseUtils.parseDouble(items[j].getEndingCashFlow(), 0.0);
			yVal2[i] = ParseUtils.parseDouble(items[j].getFreeCashFlow(), 0.0);
			xLabel[i] = (double) DateUtils.getYear(items[j].getReportDate());
			xLabelStr[i] = items[j].getReportDate();
		}
		// 设置Y轴数据
		List<Double[]> y = new ArrayList<Double[]>();
		y.add(yVal1);
		y.add(yVal2);
		
		// 设置X轴数据
		List<Double[]> x = new ArrayList<Double[]>();
		x.add(xLabel);
		x.add(xLabel);
		
		double[] scale = computeScale(y, 6);
		double min = scale[0];
		double max = scale[1];
		double count = scale[2];
		double step = (max - min) / (count - 1);
		// xLabel[0] is the year of the last kept item. The range pads 0.5 before it and 0.8 past
		// the final year.
		double xMin = xLabel[0] - 0.5f;
		double xMax = xLabel[xLabel.length - 1] + 1 - 0.2;
		
		String[] titles = new String[]{ "期末现金流", "自由现金流" };
		dataset.clear();
		fillDataset(dataset, titles, x, y, 0);

		if (SkinManager.getInstance().isCurrentSkin("night")) {
			setAxesConfig(renderer, "", 
					"现金流(" + getUnitLabel(scale[3]) + ")", xMin, xMax, min, max, Color.DKGRAY, resolveColor(R.color._666666), 
					resolveColor(R.color._666666), resolveColor(R.color._666666));
		} else {
			setAxesConfig(renderer, "", 
					"现金流(" + getUnitLabel(scale[3]) + ")", xMin, xMax, min, max, Color.GRAY, Color.BLACK, 
					Color.BLACK, Color.BLACK);
		}
		
		int color[] = new int[] { 0xff5ba3ed, 0xffc1ddf9 };
		setBarStyle(renderer, color, CommonUtils.dpToPx(16), 2);

		if (SkinManager.getInstance().isCurrentSkin("night")) {
            renderer.setLegendTextColor(resolveColor(R.color._999999));
        }
		// Zero counts turn off the automatic labels, so only the custom year, date and tick labels
		// below are drawn.
		renderer.setYLabels(0);
		renderer.setXLabels(0);
		
		 // Report type 3 shows the bare year; other types show the report date formatted with
		 // dots.
		 for (int j = 0; j < xLabel.length; j++) {
			 if (DateUtils.getReportType(xLabelStr[j]) == 3) {
				 renderer.addXTextLabel(xLabel[j], NumberFormatUtils.formatDecimal("" + xLabel[j], 0));
			 } else {
				 renderer.addXTextLabel(xLabel[j],DateUtils.formatDate(xLabelStr[j],"."));
			 }
		}
		// For example, min −200, max 300 and count 6 give a step of 100 and labels −200 to 300.
		for (int j = 0; j < count; j++) {
			double yLabel = min + j * step;
			renderer.addYTextLabel(yLabel,NumberFormatUtils.formatDecimal("" + yLabel, 0));
		}

		adjustMargins(renderer);
		
		if (chartView != null) {
			chartView.postInvalidate();
		}
	}
}
