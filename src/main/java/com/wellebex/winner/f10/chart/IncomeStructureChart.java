/*
 * Builds the income-structure bar chart from an IncomeStructureModel. getChartView creates the
 * dataset, renderer and GraphicalView once, and setData then refills them, so getChartView must
 * run first. setData turns each item into two non-negative values (previous and current income) on
 * one shared pair of year positions. computeScaleWithUnit picks a power-of-ten display unit,
 * divides the list of values by it in place and asks the parent class for axis ticks. setData then
 * sets axis ranges, colours, custom tick labels and margins, and asks the view to redraw.
 */
package com.wellebex.winner.f10.chart;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.model.ChartData;
import com.wellebex.winner.f10.model.IncomeStructureModel;
import com.wellebex.winner.f10.utils.DateUtils;
import com.wellebex.winner.f10.utils.ParseUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 收入构成chart
 */
public class IncomeStructureChart extends AbstractChartHelper {
    /**
     * Created lazily by getChartView; getResourceColor and the night-skin branches of setData read
     * its context, so they fail if setData runs first.
     */
    private View chartView;
    private XYMultipleSeriesRenderer renderer;//表示一个图表渲染器的对象，可在它里面设置主要的和坐标大小等
    private XYMultipleSeriesDataset dataset;//表示一个数据集

    private int getResourceColor(int id) {
        return chartView.getContext().getResources().getColor(id);
    }

    @Override
    public View getChartView(Context context) {
        // Only the first call builds the chart; later calls return the same view whatever context
        // they pass.
        if (null == chartView) {
            dataset = new XYMultipleSeriesDataset();
            renderer = new XYMultipleSeriesRenderer();
            checkDatasetRenderer(dataset, renderer);
            IncomeStruVerticalBarChart chart = new IncomeStruVerticalBarChart(dataset, renderer);
            chartView = new GraphicalView(context, chart);
        }
        return chartView;
    }

    @Override
    public void setData(ChartData data) {
        // The data must be an IncomeStructureModel; a nonzero return code or an empty item list
        // leaves the chart as it was last drawn.
        IncomeStructureModel packet = (IncomeStructureModel) data;
        if (packet.getReturnCode() == 0) {
            IncomeStructureModel.Item[] pices = packet.getItems();
            if (null != pices && pices.length > 0) {
                int pLen = pices.length;
                // 所有数据共用同一组横坐标
                Double[] x = new Double[2];
                List xData = new ArrayList();
                List yData = new ArrayList();
                String[] titles = new String[pLen];
                String[] times = new String[2];

                int year;
                double[] s;
                double yMin;
                double yMax;
                Double[] y;
                Calendar cal = Calendar.getInstance(Locale.CHINA);
                IncomeStructureModel.Item pice;
                String time;
                for (int i = 0; i < pLen; i++) {
                    pice = pices[i];
                    time = pice.getReportDate();
                    year = DateUtils.getYear(time) - 1;
                    // x is one array reused for every item, so each xData entry refers to the
                    // years of the last item; for a year value of 2023 read from the report date,
                    // x becomes {2022, 2023}.
                    x[0] = Double.valueOf(year);
                    x[1] = Double.valueOf(year + 1);
                    xData.add(x);
                    // times is reused the same way: index 1 is the last report date, and index 0
                    // is that date moved back one year as yyyyMMdd. Both feed the x labels below.
                    times[1] = time;
                    //向前推导年份
                    cal.setTime(DateUtils.parseDate(time));
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
                    times[0] = DateUtils.formatDate(cal.getTime(), "yyyyMMdd");
                    //对负值作处理
                    y = new Double[]{ParseUtils.parseDouble(pice.getPreviousIncome(), 0D), ParseUtils.parseDouble(pice.getCurrentIncome(), 0D)};
                    // Negative or unparsable incomes end up as 0, so no bar goes below the axis
                    // and the scale sees only zero or positive values.
                    if (y[0] < 0D) {
                        y[0] = 0D;
                    }
                    if (y[1] < 0D) {
                        y[1] = 0D;
                    }
                    titles[i] = pice.getName();
                    yData.add(y);
                }
                // Must run before fillDataset because it divides the values in yData by the chosen
                // unit in place; s holds min, max, tick count and unit.
                s = computeScaleWithUnit(yData, 6, 1);
                yMin = s[0];
                yMax = s[1];
                // Tick count includes both ends; with yMin 0, yMax 50 and s[2] 6 the step is 10
                // and the labels are 0, 10, 20, 30, 40, 50.
                double gridStep = (yMax - yMin) / (s[2] - 1);

                // With x = {2022, 2023}, the range is 2021.5 to 2023.8, leaving room around both
                // bars.
                double xMin = ((Double[]) xData.get(0))[0] - 0.5d;
                double xMax = ((Double[]) xData.get(xData.size() - 1))[1] + 1.0d - 0.2d;
                // Clearing drops the series of the previous call; series are added in item order,
                // which matches the colours array below.
                dataset.clear();
                fillDataset(dataset, titles, xData, yData, 0);
                if (!SkinManager.getInstance().isCurrentSkin("night")) {
                    setAxesConfig(renderer, "", "收入构成(" + getUnitLabel(s[3]) + ")", xMin, xMax, yMin, yMax, Color.GRAY, Color.BLACK, Color.BLACK, Color.BLACK);
                } else {
                    setAxesConfig(renderer, "", "收入构成(" + getUnitLabel(s[3]) + ")", xMin, xMax, yMin, yMax, Color.DKGRAY, getResourceColor(R.color._666666), getResourceColor(R.color._666666), getResourceColor(R.color._666666));
                }

                renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.VERTICAL);
                renderer.setBarWidth(36);
                renderer.setShowGrid(true);
                renderer.setShowGridX(false);
                renderer.setShowGridY(false);
                if (!SkinManager.getInstance().isCurrentSkin("night")) {
                    renderer.setGridColor(Color.DKGRAY);
                } else {
                    renderer.setGridColor(Color.GRAY);
                }
                renderer.setShowCustomTextGridX(false);
                renderer.setShowCustomTextGridY(true);
                renderer.setGridLineWidth(1);

                // The first three series get fixed ARGB colours, and every series from the fourth
                // onward shares one colour.
                int[] colors = new int[pLen];
                for (int i = 0; i < pLen; i++) {
                    if (i == 0) {
                        colors[i] = -10771475;
                    } else if (i == 1) {
                        colors[i] = -6856223;
                    } else if (i == 2) {
                        colors[i] = -358325;
                    } else if (i >= 3) {
                        colors[i] = -5260346;
                    }
                }
                setBarStyle(renderer, colors, CommonUtils.dpToPx(32), 2.0);
                // 图例字体颜色
                if (SkinManager.getInstance().isCurrentSkin("night")) {
                    renderer.setLegendTextColor(getResourceColor(R.color._999999));
                }
                renderer.setFitLegend(false);
                renderer.setShowLegend(false);
                // Automatic labels are turned off so that only the custom text labels added below
                // appear.
                renderer.setYLabels(0);
                renderer.setXLabels(0);
                // One label per tick, rounded to a whole number in the scaled unit.
                for (int i = 0; i < s[2]; ++i) {
                    double yv = yMin + i * gridStep;
                    renderer.addYTextLabel(yv, NumberFormatUtils.formatDecimal(String.valueOf(yv), 0));
                }
                Double xv;
                for (int i = 0; i < x.length; ++i) {
                    xv = x[i];
                    // For report type 3 the label is the year number; otherwise it is the date
                    // with "." separators.
                    if (DateUtils.getReportType(times[i]) == 3) {
                        renderer.addXTextLabel(xv, NumberFormatUtils.formatDecimal(String.valueOf(xv), 0));
                    } else {
                        renderer.addXTextLabel(xv, DateUtils.formatDate(times[i], "."));
                    }
                }
                adjustMargins(renderer);
                if (null != chartView) {
                    // postInvalidate may be called from any thread, so setData does not need to
                    // run on the UI thread.
                    chartView.postInvalidate();
                }
            }
        }
    }

    /**
     * 增加了对单位的判断
     */
    @Override
    protected double[] computeScaleWithUnit(List<Double[]> data, int stepCount, long unit) {
        // Slots 0 to 2 come from computeTickScale, and slot 3 holds the unit.
        double[] result = new double[4];
        // Empty or null data gives min 0, max 0, stepCount ticks and unit 1.
        if (null == data || data.size() == 0) {
            result[2] = stepCount;
            result[3] = 1;
            return result;
        }
        boolean allPos = true;
        boolean allNeg = true;
        // y has one slot per position in the first row; y[t] sums the absolute values at position
        // t across all rows. For example, rows {3,5} and {2,-1} give y = {5,6}, so yMax is 6.
        double[] y = new double[data.get(0).length];
        for (Object anData : data) {
            Double[] temp_i = (Double[]) anData;
            int temp_ilen = temp_i.length;
            for (int t = 0; t < temp_ilen; t++) {
                double y_i = temp_i[t];
                if (y_i < 0) {
                    allPos = false;
                } else if (y_i > 0) {
                    allNeg = false;
                }
                y[t] += Math.abs(y_i);
            }
        }
        Arrays.sort(y);
        double yMax = y[y.length - 1];
        // Both flags stay true only when every value is zero, and that case counts as all
        // positive; mixed signs leave both false.
        allNeg = allPos ? false : allNeg;
        allPos = allNeg ? false : allPos;
        //如果unit <= 1, 或者unit不是10的幂次方
        if (!isPowerOfTen(unit)) {
            // lv is log10 truncated: yMax 35,000,000 gives 7.54, so lv is 7 and the unit is 10^6.
            // yMax 0 gives -Infinity, which casts to Long.MIN_VALUE and so yields unit 1.
            long lv = (long) Math.log10(yMax);
            if (lv < 4) {
                unit = 1;
            } else if (lv >= 4 && lv < 6) {
                unit = (long) Math.pow(10, 4);
            } else if (lv >= 6 && lv < 8) {
                unit = (long) Math.pow(10, 6);
            } else if (lv >= 8 && lv < 10) {
                unit = (long) Math.pow(10, 8);
            } else if (lv >= 10 && lv < 12) {
                unit = (long) Math.pow(10, 10);
            } else {
                unit = (long) Math.pow(10, 12);
            }
        }
        result[3] = unit;
        //重置data,即数据除以单位
        if (unit > 1) {
            List newData = new ArrayList();
            Double[] temNew;
            Double[] tem_i;
            int temlen;
            for (Object anData : data) {
                tem_i = (Double[]) anData;
                temlen = tem_i.length;
                temNew = new Double[temlen];
                for (int i = 0; i < temlen; i++) {
                    temNew[i] = tem_i[i] / unit;
                }
                newData.add(temNew);
            }
            data.clear();
            data.addAll(newData);
        }
        // Ticks are computed on the scaled maximum, and their values are copied to the front of
        // result.
        double[] r = super.computeTickScale(yMax / unit, stepCount, allPos, allNeg);
        System.arraycopy(r, 0, result, 0, r.length);
        return result;
    }

}
