/*
 * Builds a bar chart of business income per year, with an annual series and a quarterly series
 * drawn over the same year positions. getChartView creates the dataset, renderer and view once and
 * keeps them in fields. setData fills those same objects, so it must run after getChartView.
 * setData keeps up to four years, pads a missing annual or quarterly value with zero, and sorts by
 * year. It then derives the Y scale from computeScale and sets the axes, bar colours and text
 * labels for the current skin.
 */
package com.wellebex.winner.f10.chart;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.model.BusiIncomePacket;
import com.wellebex.winner.f10.model.BusiIncomePacket.BusiIncomeItem;
import com.wellebex.winner.f10.model.ChartData;
import com.wellebex.winner.f10.utils.DateUtils;
import com.wellebex.winner.f10.utils.ParseUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BusinessIncomeChart extends AbstractChartHelper {

	private View chartView;
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;

	@Override
	public View getChartView(Context context) {
		// Only the first call builds the objects; later calls return the same view, so the dataset
		// and renderer that setData changes stay bound to what is on screen.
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
	public void setData(ChartData data) {
		BusiIncomePacket packet = (BusiIncomePacket)data;
		if (packet.getReturnCode() != 0) {
			return;
		}
		
		BusiIncomeItem[] items = packet.getItems();
		if (items == null || items.length <= 0) {
			return;
		}
		
		final int len = items.length;
		List<Double> xLabel = new ArrayList<Double>();
		Map<Double, Double> yAnualVal = new HashMap<Double, Double>();
		Map<Double, Double> yQuarterVal = new HashMap<Double, Double>();
		Map<Double, Long> quarterPeriodVal = new HashMap<Double, Long>();
		
		// 由于年度和季度数据未必一一对应，所以先将年度和季度数据分开存储，再补全
		for (int i = 0; i < len; i++) {
			BusiIncomeItem item = items[i];
			String period = item.getReportDate();
			Double year = (double)DateUtils.getYear(period);
			int size = xLabel.size();
			// 最多保留4个年份
			if (!xLabel.contains(year) && size < 4) {
				xLabel.add(year);
			}
			
			if (xLabel.contains(year)) {
				double val = ParseUtils.parseDouble(item.getBusinessIncome(), 0.0);
				if (3 == DateUtils.getReportType(period)) {// 年度数据
					yAnualVal.put(year, val);
				} else {
					// 记录季度数据的报告期
					quarterPeriodVal.put(year, ParseUtils.parseLong(period, 0L));
					yQuarterVal.put(year, val);
				}
			}
		}
		
		// 补全缺少年度或季度数据的年份
		int size = xLabel.size();
		// Every year in xLabel came from an item, so it is already in at least one map. Padding
		// therefore gives both maps the same key set, and their value arrays line up by index. For
		// example, a year with annual 500 and no quarter gets a quarterly 0.
		for (int i = 0; i < size; i++) {
			Double year = xLabel.get(i);
			if (yAnualVal.containsKey(year) && !yQuarterVal.containsKey(year)) {
				yQuarterVal.put(year, (double)0);
			}
			if (!yAnualVal.containsKey(year) && yQuarterVal.containsKey(year)) {
				yAnualVal.put(year, (double)0);
			}
		}
		// 按年份排序
		yAnualVal = new TreeMap<Double, Double>(yAnualVal);
		yQuarterVal = new TreeMap<Double, Double>(yQuarterVal);
		
		Collection<Double> yValFirstC = yAnualVal.values();
		Collection<Double> yValSecondC = yQuarterVal.values();
		
		Collections.sort(xLabel);
		
		Double[] yValFirst = yValFirstC.toArray(new Double[0]);
		Double[] yValSecond = yValSecondC.toArray(new Double[0]);
		Double[] xLabelA = xLabel.toArray(new Double[0]);
		
		// 设置Y轴数据
		List<Double[]> y = new ArrayList<Double[]>();
		y.add(yValFirst);
		y.add(yValSecond);
		
		// 设置X轴数据
		List<Double[]> x = new ArrayList<Double[]>();
		x.add(xLabelA);
		// Both series share one x array, so each year carries one annual bar and one quarterly
		// bar.
		x.add(xLabelA);
		
		// 设置季度名字
		String quarter = "";
		// The series title comes from whichever year the HashMap iterator yields first. HashMap
		// order is unspecified, so the title is not tied to the latest year.
		if (quarterPeriodVal.size() > 0) {
			Iterator<Double> it = quarterPeriodVal.keySet().iterator();
			if(it.hasNext()){
				quarter = DateUtils.getQuarterName(String.valueOf(quarterPeriodVal.get(it.next())));
			}
		}
		
		// scale holds the min, max, tick count and unit, in that order. For example, min 0, max
		// 500 and count 6 give a step of 100 and Y labels at 0, 100, …, 500.
		double[] scale = computeScale(y, 6);
		double min = scale[0];
		double max = scale[1];
		double count = scale[2];
		double step = (max - min) / (count - 1);
		// This pads half a unit left of the first year and 0.8 right of the last year. For
		// example, years 2019–2022 give an x range of 2018.5 to 2022.8.
		double xMin = xLabelA[0] - 0.5f;
		double xMax = xLabelA[xLabelA.length - 1] + 1 - 0.2;
		
		String[] titles = new String[]{ "年度", quarter };
		dataset.clear();
		fillDataset(dataset, titles, x, y, 0);
		
		String skinId = SkinManager.getInstance().getCurrentSkin();
		if (skinId.equals("night")) {
			setAxesConfig(renderer, "", "营业收入(" + getUnitLabel(scale[3]) + ")", xMin, xMax, min, max, Color.DKGRAY, 
					resolveColor(R.color._666666), resolveColor(R.color._666666), resolveColor(R.color._666666));
		} else {
			setAxesConfig(renderer, "", "营业收入(" + getUnitLabel(scale[3]) + ")", xMin, xMax, min, max, Color.GRAY, 
					Color.BLACK, Color.BLACK, Color.BLACK);
		}
		int color[] = new int[] { 0xfff95951, 0xffffada0 };
		setBarStyle(renderer, color, CommonUtils.dpToPx(16), 2);
		renderer.setShowGrid(true);
		renderer.setShowGridX(false);
		renderer.setShowGridY(false);
		if (skinId.equals("night")) {
			renderer.setGridColor(Color.GRAY);
			renderer.setLegendTextColor(resolveColor(R.color._999999));
		} else {
			renderer.setGridColor(Color.DKGRAY);
		}
		renderer.setShowCustomTextGridX(false);
		renderer.setShowCustomTextGridY(true);
		renderer.setGridLineWidth(1.0f);
		renderer.setYLabels(0);
		renderer.setXLabels(xLabel.size() + 1);
		// A count of 0 turns off the automatic X labels, leaving only the custom text labels added
		// below.
		renderer.setXLabels(0);
		// After padding, every year is a key in both maps, so the unboxing get calls below never
		// see null. A year with a quarterly value but a zero annual value shows its quarter report
		// date, with dashes turned into dots.
		for(double d : xLabel){
			String text;
			// 如果没有年度数据，只有季度数据，那么x轴下的文字显示的日期
			if (yQuarterVal.get(d) != 0 && yAnualVal.get(d) == 0)
				text = DateUtils.formatDate(String.valueOf(quarterPeriodVal.get(d)), "-").replaceAll("-", ".");
			else
				text = String.valueOf((int)d);
			renderer.addXTextLabel(d, text);
		}
		
		// One label is placed at each tick from min upward in step increments, formatted with no
		// decimals.
		for (int j = 0; j < count; j++) {
			double yLabel = min + j * step;
			renderer.addYTextLabel(yLabel, NumberFormatUtils.formatDecimal(yLabel + "", 0));
		}
		
		adjustMargins(renderer);

		// postInvalidate queues a redraw and may be called from a non-UI thread.
		if (chartView != null) {
			chartView.postInvalidate();
		}
	}

	/**
	 * Reads resources through chartView's context, so getChartView must have run before this is
	 * called.
	 */
	private int resolveColor(int color) {
		return chartView.getContext().getResources().getColor(color);
	}
}
