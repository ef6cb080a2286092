/*
 * Draws a capital-structure bar chart with five series per report date: non-current assets,
 * current assets, equity, non-current liabilities and current liabilities. getChartView creates
 * the view, dataset and renderer once, and setData must follow it because it fills those fields.
 * The overridden computeScaleWithUnit sizes the Y axis from the larger of two sums. One sum adds
 * the peak absolute values of the first two series, and the other adds those of the last three. It
 * also picks a unit and divides the caller's series by it in place. Bar width is derived from the
 * measured width of the largest formatted value.
 */
package com.wellebex.winner.f10.chart;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.model.CapitalStructData;
import com.wellebex.winner.f10.model.CapitalStructData.CapitalStructItem;
import com.wellebex.winner.f10.model.ChartData;
import com.wellebex.winner.f10.utils.DateUtils;
import com.wellebex.winner.f10.utils.ParseUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CapitalStructChart extends AbstractChartHelper {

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
			CapitalStructBarChart chart = new CapitalStructBarChart(dataset,renderer);
			chartView = new GraphicalView(context, chart);
		}
		return chartView;
	}

	@Override
	public void setData(ChartData d) {

		CapitalStructData packet = (CapitalStructData) d;
		if (packet.getReturnCode() != 0) {
			return;
		}
		CapitalStructItem[] items = packet.getItems();
		if (items == null || items.length <= 0) {
			return;
		}
		// There is one position per item, with no cap, kept in item order. xLabel holds only the
		// year, so two items from the same year share an x position.
		final int len = items.length;
		//年份
		Double[] xLabel = new Double[len];
		
		String[] xLabelStr = new String[len];
		//流动资产
		Double[] yVal0 = new Double[len];
		//非流动资产
		Double[] yVal1 = new Double[len];
		//流动负债
		Double[] yVal2 = new Double[len];
		//非流动负债
		Double[] yVal3 = new Double[len];
		//权益
		Double[] yVal4 = new Double[len];

		// 设置X轴数据
		List<Double[]> x = new ArrayList<Double[]>();
		
		//设置Y轴数据
		List<Double[]> y = new ArrayList<Double[]>();
		for (int i = 0; i < len; i++) {
			CapitalStructItem item = items[i];
			String period = item.getReportDate();
			xLabel[i] = (double) DateUtils.getYear(period);
			xLabelStr[i] = period;
			yVal0[i] = ParseUtils.parseDouble(item.getCurrentAssets(), 0.0);
			yVal1[i] = ParseUtils.parseDouble(item.getNonCurrentAssets(), 0.0);
			yVal2[i] = ParseUtils.parseDouble(item.getCurrentLiabilities(), 0.0);
			yVal3[i] = ParseUtils.parseDouble(item.getNonCurrentLiabilities(), 0.0);
			yVal4[i] = ParseUtils.parseDouble(item.getEquity(), 0.0);
		}
		x.add(xLabel);
		x.add(xLabel);
		x.add(xLabel);
		x.add(xLabel);
		x.add(xLabel);
		
		// This order matters: computeScaleWithUnit adds indices 0–1 into one group and 2–4 into
		// the other. The titles and barColors arrays follow the same order.
		y.add(yVal1);
		y.add(yVal0);
		y.add(yVal4);
		y.add(yVal3);
		y.add(yVal2);

		// This call may divide every array in y by the chosen unit in place. Everything that reads
		// y afterwards sees scaled values, including fillDataset and getMaxAbsValue.
		double[] scale = computeScaleWithUnit(y, 6, 1);
		double min = scale[0];
		double max = scale[1];
		double count = scale[2];
		double step = (max - min) / (count - 1);
		
		double xMin = xLabel[0] - 0.5f;
		// The range runs from half a unit before the first year to half a unit after the last.
		double xMax = xLabel[xLabel.length - 1] + 1 - 0.5f;
		
		String[] titles = new String[]{ "非流动资产", "流动资产", "权益", "非流动负债", "流动负债" };
		dataset.clear();
		fillDataset(dataset, titles, x, y,0);


		if (SkinManager.getInstance().isCurrentSkin("night")) {
			setAxesConfig(renderer, "", 
					"总资产(" + getUnitLabel(scale[3]) + ")", xMin, xMax, min, max, Color.DKGRAY, resolveColor(R.color._666666), 
					resolveColor(R.color._666666), resolveColor(R.color._666666));
		} else {
			setAxesConfig(renderer, "", 
					"总资产(" + getUnitLabel(scale[3]) + ")", xMin, xMax, min, max, Color.GRAY, Color.BLACK, 
					Color.BLACK, Color.BLACK);
		}
		renderer.setShowGrid(true);
		renderer.setShowGridX(false);
		renderer.setShowGridY(false);
		renderer.setGridColor(Color.GRAY);
		renderer.setShowCustomTextGridX(false);
		renderer.setShowCustomTextGridY(true);
		renderer.setGridLineWidth(1.0f);
		int[] barColors = { 0xff9bc8f7, 0xff5ba3ed, 0xfffa884b, 0xffcaaef2,  0xff9761e1 };//柱状图颜色
		
		setBarStyle(renderer, barColors, CommonUtils.dpToPx(32), 1);
		
		renderer.setLegendTextPosition(DefaultRenderer.LengendTextPosition.RIGHT);
		if (SkinManager.getInstance().isCurrentSkin("night")) {
            renderer.setLegendTextColor(resolveColor(R.color._999999));
        }
		renderer.setYLabels(0);
		renderer.setXLabels(0);
		
		// This one-decimal format sets the value labels and also the text measured for the bar
		// width.
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(1);
		format.setMinimumFractionDigits(1);
		float maxSize = CommonUtils.dpToPx(14);
		// Every series gets the same 14dp size, so maxSize stays at 14dp. Values are hidden, but
		// the size and format still feed the width measurement below.
		for (int i = 0; i < renderer.getSeriesRendererCount(); i++) {
			XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			r.setChartValuesTextSize(CommonUtils.dpToPx(14));
			if (r.getChartValuesTextSize() > maxSize) {
				maxSize = r.getChartValuesTextSize();
			}
			r.setDisplayChartValues(false);
			r.setChartValuesTextColor(Color.WHITE);
			r.setChartValuesFormat(format);
		}
		Paint p = new Paint();
		p.setTextSize(maxSize);
		// The bar is as wide as the largest scaled absolute value formatted with one decimal plus
		// a ".9" suffix, with 3dp padding on each side.
		float textWidth = p.measureText(format.format(getMaxAbsValue(y)) + ".9");
		renderer.setBarWidth(textWidth + CommonUtils.dpToPx(3) * 2);

		// Report type 3 labels show only the year; any other type shows the full report date
		// formatted with dots.
		for (int j = 0; j < xLabel.length; j++) {
			if (DateUtils.getReportType(xLabelStr[j]) == 3) {
				renderer.addXTextLabel(xLabel[j],
						NumberFormatUtils.formatDecimal("" + xLabel[j], 0));
			} else {
				renderer.addXTextLabel(xLabel[j],
						DateUtils.formatDate(xLabelStr[j], "."));
			}
		}
		for (int j = 0; j < count; j++) {
			double yLabel = min + j * step;
			renderer.addYTextLabel(yLabel,
					NumberFormatUtils.formatDecimal("" + yLabel, 0));
		}
		
		adjustMargins(renderer);
		
		if (chartView != null) {
			chartView.postInvalidate();
		}
	}
	/**
	 * Returns an array of min, max, tick count and unit. When the unit is above 1, it also
	 * replaces the contents of input with the scaled values.
	 */
	@Override
	protected double[] computeScaleWithUnit(List<Double[]> input, int count,
			long defaultUnit) {
		double[] result = new double[4];
		// Null or empty input returns min and max 0, the given count and unit 1.
		if (input == null || input.size() == 0) {
			// 设置默认值
			result[2] = count;
			result[3] = 1;
			return result;
		}

		double value = 0;
		boolean above0 = true;
		boolean below0 = true;
		
		int len = input.size();
		
		double maxPositiveVal = 0;
		double maxNegativeVal = 0;
		// 第一次：寻找input数据的最大值和判断以0为原点时数据是否合法
		for (int i = 0; i < len; i++) {
			Double[] val = input.get(i);

			double tempValue = -1;
			for (double d : val) {
				if (d < 0) {
					above0 = false;
				} else if (d > 0) {
					below0 = false;
				}

				if (Math.abs(d) > tempValue) {
					tempValue = Math.abs(d);
				}
			}
			// Series 0–1 add their peaks into maxPositiveVal and series 2–4 into maxNegativeVal.
			// Both are sums of absolute values despite the names. For example, peaks 300 and 200
			// against 100, 150 and 180 give 500 versus 430, so value is 500.
			if(i < 2){
				maxPositiveVal += tempValue;
			}else{
				maxNegativeVal += tempValue;
			}
		}

		value = Math.max(maxPositiveVal, maxNegativeVal);
		// At most one flag survives. With no negatives, above0 wins; all-zero data also ends as
		// above0 true and below0 false.
		if (above0) {
			below0 = false;
		}
		if (below0) {
			above0 = false;
		}
		// 第二次：计算数据的单位
		// 如果defaultUnit大于1
		long unit = defaultUnit;
		if (isPowerOfTen(unit)) {
			// 应用固定单位
		} else {
			// The long cast truncates log10, so 3.5e7 gives 7 and a unit of 1e6. A value of 0
			// gives negative infinity, which casts to Long.MIN_VALUE and falls into unit 1.
			long w = (long) Math.log10(value);
			if (w < 4) {
				unit = 1;
			} else if (w >= 4 && w < 6) {
				unit = (long) Math.pow(10, 4);
			} else if (w >= 6 && w < 8) {
				unit = (long) Math.pow(10, 6);
			} else if (w >= 8 && w < 10) {
				unit = (long) Math.pow(10, 8);
			} else if (w >= 10 && w < 12) {
				unit = (long) Math.pow(10, 10);
			} else {
				unit = (long) Math.pow(10, 12);
			}
		}
		result[3] = unit;
		// 第三次：数据单位转换
		if (unit > 1) {
			List<Double[]> transInput = new ArrayList<Double[]>();
			for (Double[] in : input) {
				int size = in.length;
				Double[] val = new Double[size];
				for (int i = 0; i < size; i++) {
					val[i] = in[i] / unit;
				}
				transInput.add(val);
			}
			input.clear();
			input.addAll(transInput);
		}
		// 第四次：根据转换后的数据寻找合适的Y轴坐标
		double[] tick = super.computeTickScale(value / unit, count, above0, below0);
		// tick的结果和result的前3个值保持一直，因此采用arraycopy
		System.arraycopy(tick, 0, result, 0, tick.length);
		return result;
	}
	

}
