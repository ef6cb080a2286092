/*
 * Builds and styles achartengine XY charts for subclasses. fillDataset turns parallel x/y arrays
 * into series, and applyRendererStyle (through initRenderer or setBarStyle) sets the shared look,
 * sizes and base margins, while setAxesConfig sets axis ranges and colors. computeScale and
 * computeScaleWithUnit pick a display unit, rescale the caller's value lists in place, and ask
 * computeTickScale for rounded axis ends and a tick count. getUnitLabel turns that unit into a
 * Chinese magnitude word. adjustMargins widens margins from the measured text labels, so it must
 * run after those labels are added.
 */
package com.wellebex.winner.f10.chart;

import com.wellebex.common.utils.CommonUtils;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import com.wellebex.winner.f10.utils.ViewUtils;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 描述 : 图表帮助类
 */
public abstract class AbstractChartHelper implements IChart {
    /**
     * Magnitude words that getUnitLabel matches to the units 10^4, 10^6, 10^8, 10^10 and 10^12, in
     * that order.
     */
    private String[] unitLabels = new String[]{"万", "百万", "亿", "百亿", "万亿"};

    /**
     * 添加 数据系列 数据集
     *
     * @param dataset 数据集
     * @param titles  系列标题
     * @param xValues 横坐标值
     * @param yValues 纵坐标值
     * @param idx     图形所使用的坐标轴索引
     */
    protected void fillDataset(XYMultipleSeriesDataset dataset, String[] titles,
                               List<Double[]> xValues, List<Double[]> yValues, int idx) {
        // Returns without adding anything when an argument is null or the x and y lists differ in
        // size. titles.length drives the loop, so each list needs at least that many arrays, and
        // each y array needs at least as many entries as its x array.
        if (dataset == null || titles == null || xValues == null || yValues == null || xValues.size() != yValues.size()) return;
        int size = titles.length;
        for (int i = 0; i < size; ++i) {
            // idx is the scale index the series is drawn against, so different series can share or
            // split the Y axes.
            XYSeries series = new XYSeries(titles[i], idx);
            Double[] valuesX = xValues.get(i);
            Double[] valuesY = yValues.get(i);
            int length = valuesX.length;
            for (int k = 0; k < length; k++) {
                // A point missing either coordinate is dropped, so a series may end up with fewer
                // points than its arrays have slots.
                if (valuesX[k] == null || valuesY[k] == null)
                    continue;
                series.add(valuesX[k], valuesY[k]);
            }
            dataset.addSeries(series);
        }
    }

    /**
     * 初始化折线图/柱线图显示的渲染器
     * 默认将渲染器所有属性置于恰当的默认值
     *
     * @param renderer 渲染器
     */
    protected void initRenderer(XYMultipleSeriesRenderer renderer) {
        // Passing no colors keeps whatever series renderers the renderer already holds.
        applyRendererStyle(renderer, null, null);
    }

    /**
     * Shared styling for initRenderer and setBarStyle: fixed interaction flags, text sizes, label
     * alignment and padding that depend on orientation, and base margins. When colors is non-null,
     * the series renderers are rebuilt with one per color.
     */
    private void applyRendererStyle(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] styles) {
        if (renderer == null) return;
        renderer.setShowAxes(true);
        renderer.setInScroll(true);
        renderer.setZoomEnabled(false); // 禁用缩放
        renderer.setPanEnabled(false, false); // 禁用拖动
        renderer.setClickEnabled(false); // 禁用点击
        renderer.setMarginsColor(Color.TRANSPARENT);
        renderer.setShowTickMarks(false); // 不显示刻度标记线

        int topMargin = CommonUtils.dpToPx(15);
        int bottomMargin = CommonUtils.dpToPx(15);
        int leftMargin = CommonUtils.dpToPx(15);
        float labelsTextSize = CommonUtils.dpToPx(15);
        float legendTextSize = CommonUtils.dpToPx(15);
        float mChartTitleTextSize = CommonUtils.dpToPx(20);

        renderer.setFitLegend(true);
        renderer.setLegendHeight(CommonUtils.dpToPx(20));
        renderer.setAxisTitleTextSize(CommonUtils.dpToPx(15));

        renderer.setChartTitleTextSize(mChartTitleTextSize);
        renderer.setLegendTextPosition(DefaultRenderer.LengendTextPosition.TOP);
        renderer.setLegendTextAlign(Paint.Align.RIGHT);
        // 设置X轴标签下方一段距离
        if (renderer.getOrientation() != XYMultipleSeriesRenderer.Orientation.HORIZONTAL) {
            // The negative X label padding is applied only outside HORIZONTAL orientation;
            // adjustMargins later subtracts this padding when it widens margin 2.
            renderer.setXLabelsPadding(-CommonUtils.dpToPx(10));
        }
        //设置数轴标签字体大小
        renderer.setLabelsTextSize(labelsTextSize);
        renderer.setLegendTextSize(legendTextSize);
        renderer.setLegendTextColor(Color.BLACK);
        renderer.setPointSize(5);
        renderer.setShowLegend(true);
        if (renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.HORIZONTAL) {
            renderer.setXLabelsAlign(Paint.Align.CENTER);
            renderer.setYLabelsAlign(Paint.Align.RIGHT);
        } else {
            renderer.setXLabelsAlign(Paint.Align.RIGHT);
            renderer.setYLabelsAlign(Paint.Align.CENTER);
        }
        // 设置左边Y轴坐标标签距离Y轴一段距离
        if (renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.HORIZONTAL) {
            renderer.setYLabelsPadding(CommonUtils.dpToPx(7.5f));
        } else {
            renderer.setYLabelsPadding(CommonUtils.dpToPx(15.5f));

        }

        // A throwaway Paint set to the label text size, used only to measure font metrics for the
        // padding and top margin below.
        Paint textPaint = new Paint();
        textPaint.setTextSize(renderer.getLabelsTextSize());
        if (renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.HORIZONTAL) {
            // The baseline offset is negated in HORIZONTAL orientation and used as-is otherwise,
            // so Y labels shift in opposite directions in the two layouts.
            renderer.setYLabelsVerticalPadding(-ViewUtils.getTextBaselineOffset(textPaint));
        } else {
            renderer.setYLabelsVerticalPadding(ViewUtils.getTextBaselineOffset(textPaint));
        }
        float padding = CommonUtils.dpToPx(15);
        float textAscentHeight = ViewUtils.getTextAscentHeight(textPaint);
        // The top space is 15dp plus the label ascent, so the top label's glyphs fit. In
        // HORIZONTAL orientation, the negated vertical label padding set above is then added to
        // it.
        int verticalTopMargin = (int) (padding + textAscentHeight);

        if (renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.HORIZONTAL) {
            verticalTopMargin += renderer.getYLabelsVerticalPadding();
        }

        if (renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.HORIZONTAL) {
            // achartengine reads margins as top, left, bottom, right. HORIZONTAL puts the computed
            // space first; the other orientation puts 15dp+12dp first and the computed space
            // second.
            renderer.setMargins(new int[]{verticalTopMargin, topMargin, leftMargin, bottomMargin});
        } else {

            renderer.setMargins(new int[]{bottomMargin
                    + CommonUtils.dpToPx(12), verticalTopMargin, topMargin, leftMargin});
        }
        // Existing series renderers are removed and one 1px-wide renderer is added per color. A
        // non-null styles array must be at least as long as colors.
        if (colors != null) {
            renderer.removeAllRenderers();
            int length = colors.length;
            for (int i = 0; i < length; ++i) {
                XYSeriesRenderer r = new XYSeriesRenderer();
                r.setColor(colors[i]);
                r.setLineWidth(1f);
                if (styles != null)
                    r.setPointStyle(styles[i]);
                renderer.addSeriesRenderer(r);
            }
        }
    }

    /**
     * 设置柱线图显示的渲染器属性
     *
     * @param renderer 渲染器
     * @param colors   各数据系列轨迹颜色
     * @param barWidth 柱形的宽度
     * @param barSpan  柱形之间的间隔
     */
    protected void setBarStyle(XYMultipleSeriesRenderer renderer, int[] colors, float barWidth, double barSpan) {
        // Returns early on a null renderer; the shared styling also replaces the series renderers
        // from colors.
        if (renderer == null) return;
        applyRendererStyle(renderer, colors, null);
        renderer.setBarWidth(barWidth);
        renderer.setBarSpacing(barSpan);
        // Text labels from an earlier draw on a reused renderer are dropped, so the caller's
        // addXTextLabel/addYTextLabel calls start from empty.
        renderer.clearXTextLabels();
        renderer.clearYTextLabels();
    }

    /**
     * Does the same rebuild as the colors step in applyRendererStyle, without the other styling.
     * Null colors leaves the renderers untouched, and a non-null pointStyles must cover every
     * color.
     */
    private void addSeriesRenderers(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] pointStyles) {
        if (colors != null) {
            renderer.removeAllRenderers();
            int length = colors.length;
            for (int i = 0; i < length; ++i) {
                XYSeriesRenderer r = new XYSeriesRenderer();
                r.setColor(colors[i]);
                r.setLineWidth(1f);
                if (pointStyles != null)
                    r.setPointStyle(pointStyles[i]);
                renderer.addSeriesRenderer(r);
            }
        }
    }

    /**
     * 配置柱线图渲染细节
     *
     * @param renderer    绘图渲染器
     * @param colors      各数据系列轨迹颜色
     * @param pointStyles 各数据系列点显示风格
     * @param barWidth    柱宽度(像素点)
     * @param barSpan     柱间距
     */
    protected void configureBars(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] pointStyles, float barWidth, double barSpan) {
        // Only series renderers and bar sizing change here; unlike setBarStyle, the shared styling
        // and existing text labels are kept. renderer must not be null.
        addSeriesRenderers(renderer, colors, pointStyles);
        renderer.setBarWidth(barWidth);
        renderer.setBarSpacing(barSpan);
    }

    /**
     * 设置坐标轴显示的配置
     *
     * @param renderer   渲染器
     * @param xTitle     X轴显示的名称
     * @param yTitle     y轴显示的名称
     * @param xMin       横坐标值下限
     * @param xMax       横坐标值上限
     * @param yMin       纵坐标值下限
     * @param yMax       纵坐标值上限
     * @param xLineColor 横坐标尺显示颜色
     * @param yLineColor 纵坐标尺显示颜色
     * @param xLabelsCol 横坐标文本显示颜色
     * @param yLabelsCol 纵坐标文本显示颜色
     */
    protected void setAxesConfig(XYMultipleSeriesRenderer renderer, String xTitle, String yTitle,
                                 double xMin, double xMax, double yMin, double yMax,
                                 int xLineColor, int yLineColor, int xLabelsCol, int yLabelsCol) {
        // A null title silently skips every axis setting, so a caller that wants no title must
        // pass an empty string.
        if (renderer == null || xTitle == null || yTitle == null) return;
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        // Pins the zero line of scale 0 at y=0; adjustMargins compares this origin with the axis
        // min and max to decide where the zero axis lies.
        renderer.setYAxisOrigin(0, 0);
        renderer.setXAxisColor(xLineColor);
        renderer.setYAxisColor(yLineColor);
        renderer.setXLabelsColor(xLabelsCol);
        // Only scale 0 gets this Y label color; a second scale keeps its own.
        renderer.setYLabelsColor(0, yLabelsCol);
    }

    /**
     * 调整边距以适应绘图
     *
     * @param renderer 绘图渲染器
     */
    protected void adjustMargins(XYMultipleSeriesRenderer renderer) {
        if (renderer == null) return;
        // Widths come from the text labels already on the renderer, so call this after adding
        // them. With no scale there is nothing to measure.
        if (renderer.getScalesCount() < 1) return;
        if (renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.HORIZONTAL) {
            int[] margins = renderer.getMargins();
            float maxLeftYLabelWidth = getMaxYLabelWidth(renderer, 0);
            if (renderer.getYLabelsAlign(0) == Paint.Align.RIGHT)
                margins[1] = (int) (maxLeftYLabelWidth + margins[1] + renderer.getYLabelsPadding());
            if (renderer.getScalesCount() > 1) {
                float maxRightYLabelWidth = getMaxYLabelWidth(renderer, 1);
                // The second scale's labels widen margin 3 (right) only when they are
                // left-aligned.
                if (renderer.getYLabelsAlign(1) == Paint.Align.LEFT)
                    margins[3] = (int) (maxRightYLabelWidth + margins[3] + renderer.getYLabelsPadding());
            }
            // The extra room depends on where the zero line sits. At the bottom, the bottom gets
            // 4/3 of the label text size (30px text adds 40). At the top, the top gets 40 and the
            // bottom 15. In between, only 15 is added below.
            if (renderer.getYAxisOrigin(0) == renderer.getYAxisMin(0)) {	    	/* 下零轴 */
                margins[2] = (int) (margins[2] + renderer.getLabelsTextSize() * 4.0f / 3);
            } else if (renderer.getYAxisOrigin(0) == renderer.getYAxisMax(0)) {	/* 上零轴 */
                margins[0] = (int) (margins[0] + renderer.getLabelsTextSize() * 4.0f / 3);
                margins[2] = (int) (margins[2] + renderer.getLabelsTextSize() / 2);
            } else {											    	/* 中间零轴 */
                margins[2] = (int) (margins[2] + renderer.getLabelsTextSize() / 2);

            }
        } else {
            int[] margins = renderer.getMargins();
            // Outside HORIZONTAL orientation the X labels are measured instead and added to margin
            // 2. Because the X padding was set negative, subtracting it adds back 10dp, and then
            // 5.5dp is taken off.
            float maxLeftYLabelWidth = getMaxXLabelWidth(renderer);
            if (renderer.getXLabelsAlign() == Paint.Align.RIGHT)
                margins[2] = (int) (maxLeftYLabelWidth + margins[2] - renderer.getXLabelsPadding() - CommonUtils.dpToPx(5.5f));
            // Applies the same zero-line rule as above, this time to margins 3 and 1.
            if (renderer.getYAxisOrigin(0) == renderer.getYAxisMin(0)) {	    	/* 下零轴 */
                margins[3] = (int) (margins[3] + renderer.getLabelsTextSize() * 4.0f / 3);
            } else if (renderer.getYAxisOrigin(0) == renderer.getYAxisMax(0)) {	/* 上零轴 */
                margins[1] = (int) (margins[1] + renderer.getLabelsTextSize() * 4.0f / 3);
                margins[3] = (int) (margins[3] + renderer.getLabelsTextSize() / 2);
            } else {											    	/* 中间零轴 */
                margins[3] = (int) (margins[3] + renderer.getLabelsTextSize() / 2);

            }
        }

    }

    /**
     * 找出数据系列中的最大绝对值(保留原始符号)
     *
     * @param dataSet 数据系列
     * @return 最大绝对值(保留原始符号)
     */
    protected double getMaxAbsValue(List<Double[]> dataSet) {
        // -1 signals a null or empty list; it is also returned when every entry is null.
        if (dataSet == null || dataSet.size() == 0) return -1;
        double maxVal = -1;
        double maxAbs = -1;
        for (Double[] series : dataSet) {
            for (int i = 0; i < series.length; ++i) {
                if (series[i] == null) continue;
                // The strict comparison keeps the first of equal magnitudes, so for -5 followed by
                // 5 the result is -5.
                if (Math.abs(series[i]) > maxAbs) {
                    maxAbs = Math.abs(series[i]);
                    maxVal = series[i];
                }
            }
        }
        return maxVal;
    }

    /**
     * Whether unit is an exact power of ten above 1.
     */
    protected static boolean isPowerOfTen(long unit) {
        // Rounds the base-10 log and raises 10 back to it. For example, 10000 gives 4 and then
        // 10^4, so it is true. 1 and 0 fail the first test, and 5000 rounds to 10^4 and fails.
        return unit > 1 && unit == (long) Math.pow(10, Math.round(Math.log10(unit)));
    }

    /**
     * 计算适当的值域区间(带尾数)
     *
     * @param dataSet 数据系列
     * @param valNum  值个数
     * @return 刻度尺下限、上限、刻度个数及值的单位
     */
    protected double[] computeScale(List<Double[]> dataSet, int valNum) {
        // bUnit 1 is not a power of ten above 1, so here the unit is always picked from the data.
        return computeScaleWithUnit(dataSet, valNum, 1);
    }

    /**
     * 计算适当的值域区间(带尾数)
     *
     * @param dataSet 数据系列
     * @param valNum  值个数
     * @param bUnit   值的单位
     * @return 刻度尺下限、上限、刻度个数及值的单位
     */
    protected double[] computeScaleWithUnit(List<Double[]> dataSet, int valNum, long bUnit) {
        // Result layout: [0] lower end, [1] upper end, [2] tick count, [3] unit. With no data the
        // ends stay 0, the count is valNum and the unit is 1.
        double[] range = new double[4];
        if (dataSet == null || dataSet.size() == 0) {
            range[2] = valNum;
            range[3] = 1;
            return range;
        }

        // Zeros and nulls clear neither flag, so a list holding only zeros or nulls leaves both
        // flags true until the checks below.
        boolean bAllPositive = true, bAllNegative = true; // 是否值全是大于(小于)0
        double max = -1;
        for (Double[] series : dataSet) {
            for (Double aSeries : series) {
                if (aSeries == null) {
                    continue;
                }

                if (aSeries < 0) {
                    bAllPositive = false;
                } else if (aSeries > 0) {
                    bAllNegative = false;
                }
                if (Math.abs(aSeries) > max)
                    max = Math.abs(aSeries);
            }
        }
        // Both flags are true together only when no nonzero value was seen; in that case positive
        // wins.
        if (bAllPositive) // 全是正数
            bAllNegative = false; // 就不用再全负之标记了
        if (bAllNegative) // 前面全负
            bAllPositive = false; // 不再全正标记

        long unit = bUnit;
        if (isPowerOfTen(bUnit)) { // bUnit是10的某次幂
            unit = bUnit;
        } else {
            // Picks an even power of ten by magnitude. For max 3,500,000, log10 is about 6.54, so
            // pow is 6 and the unit is 10^6. Anything at 10^12 or above uses 10^12.
            long pow = (long) Math.log10(max);
            if (pow < 4) {
                unit = 1;
            } else if (pow >= 4 && pow < 6) {
                unit = (long) Math.pow(10, 4);
            } else if (pow >= 6 && pow < 8) {
                unit = (long) Math.pow(10, 6);
            } else if (pow >= 8 && pow < 10) {
                unit = (long) Math.pow(10, 8);
            } else if (pow >= 10 && pow < 12) {
                unit = (long) Math.pow(10, 10);
            } else {
                unit = (long) Math.pow(10, 12);
            }
        }
        range[3] = unit;

        // Rescaling replaces the contents of the caller's list with new arrays divided by the
        // unit, keeping nulls in place. The caller must draw from this list afterwards, and
        // range[3] carries the unit for getUnitLabel.
        if (unit > 1) { // 单位不为1,将值调整
            List<Double[]> doubleLists = new ArrayList<>();
            for (Double[] series : dataSet) {
                int length = series.length;
                Double[] list = new Double[length];
                for (int i = 0; i < length; i++) {
                    if (series[i] == null) {
                        continue;
                    }

                    list[i] = series[i] / unit;
                }
                doubleLists.add(list);
            }
            dataSet.clear();
            dataSet.addAll(doubleLists);
        }

        max = max / unit; // 将最大值根据单位调整
        // An all-zero list is drawn as a symmetric ±0.5 axis with half the ticks; for example,
        // valNum 6 gives 3 per side and 5 in total.
        if (max == 0) { // 全部为零
            max = 0.5;
            valNum = valNum / 2;
            bAllPositive = bAllNegative = false;
        }

        // Continuing the 3,500,000 example: max 3.5 becomes step 5, giving the range 0..5 with
        // valNum ticks and unit 10^6.
        double[] tick = computeTickScale(max, valNum, bAllPositive, bAllNegative);
        System.arraycopy(tick, 0, range, 0, tick.length);

        return range;
    }

    /**
     * 计算坐标刻度尺的终点(即最大值)
     *
     * @param max          刻度尺中值的最大绝对值
     * @param halfNum      单侧刻度个数
     * @param bAllPositive 刻度尺所有值是否大于零
     * @param bAllNegative 刻度尺所有值是否小于零
     * @return length为3的双精浮点数组, 0,1号元素为刻度尺的两侧端点, 2号元素为刻度尺两端间个数
     */
    protected double[] computeTickScale(double max, int halfNum, boolean bAllPositive, boolean bAllNegative) {
        // step becomes the positive end of the scale, at or above any non-negative max.
        double[] ticksInfo = new double[3];
        double step = 1.0;
        if (max >= 0 && max <= 1) {
            // Up to 0.5 the end is 0.5 (0.3 ceils to 3, which is at most 5); above that it stays
            // 1.0 (0.8 ceils to 8).
            if ((int) Math.ceil(max / 0.1) <= 5) {
                step = 0.5;
            }
        } else if (max > 1 && max <= 10) {
            // Between 1 and 10 the end is 5 or 10; for example, 3.5 ceils to 4 and gives 5.
            int ceil = (int) Math.ceil(max / 1);
            if (ceil <= 5) {
                step = 5;
            } else {
                step = 10;
            }
        } else {
            // Above 10 the end rounds up to the next multiple of the leading power: 37 has pow 10
            // and gives 10*(3+1)=40.
            int pow = (int) Math.pow(10, (int) Math.log10(max));
            // 最大值恰为10的幂时降一级
            if (max == pow) pow = pow / 10;
            // For max 100, pow drops to 10 and the end is 10*(10+1)=110.
            step = pow * ((int) (max / pow) + 1);
        }
        if (bAllNegative) { // 全为负时
            ticksInfo[0] = -step;
            ticksInfo[1] = 0;
            ticksInfo[2] = halfNum;
        } else if (bAllPositive) { // 全为正时
            ticksInfo[0] = 0;
            ticksInfo[1] = step;
            ticksInfo[2] = halfNum;
        } else { // 正负
            ticksInfo[0] = -step;
            ticksInfo[1] = step;
            // A scale that crosses zero shares the 0 tick between its sides, so halfNum per side
            // gives 2*halfNum-1 ticks; for example, 5 per side gives 9.
            ticksInfo[2] = 2 * halfNum - 1;
        }
        return ticksInfo;
    }

    /**
     * 获取纵坐标左/右侧刻度标签的最大宽度
     *
     * @param renderer 图表渲染器
     * @param axisIdx  纵坐标轴索引
     * @return 对应轴标签的最大宽度
     */
    private float getMaxYLabelWidth(XYMultipleSeriesRenderer renderer, int axisIdx) {
        Double[] yLabels = renderer.getYTextLabelLocations(axisIdx);
        Paint lp = new Paint();
        lp.setTextSize(renderer.getLabelsTextSize());
        // Starts at -1, so an axis without text labels returns -1.
        float maxWidth = -1;
        for (Double l : yLabels) {
            float tempWidth = lp.measureText(renderer.getYTextLabel(l, axisIdx));
            maxWidth = tempWidth > maxWidth ? tempWidth : maxWidth;
        }
        return maxWidth;
    }

    /**
     * 获取横坐标刻度标签的最大宽度
     *
     * @param renderer 图表渲染器
     * @return 对应轴标签的最大宽度
     */
    private float getMaxXLabelWidth(XYMultipleSeriesRenderer renderer) {
        Double[] xLabels = renderer.getXTextLabelLocations();
        Paint lp = new Paint();
        lp.setTextSize(renderer.getLabelsTextSize());
        float maxWidth = -1;
        for (Double l : xLabels) {
            float tempWidth = lp.measureText(renderer.getXTextLabel(l).toString());
            maxWidth = tempWidth > maxWidth ? tempWidth : maxWidth;
        }
        return maxWidth;
    }

    /**
     * 检查渲染器与数据集是否符合当前图表支持的条件:
     * 二者均不为空,且渲染器的系列渲染器个数与数据集中数据系列个数相同
     *
     * @param dataset  数据集
     * @param renderer 渲染器
     * @throws IllegalArgumentException 若参数不符合要求,则抛出异常
     */
    protected void checkDatasetRenderer(XYMultipleSeriesDataset dataset,
                                        XYMultipleSeriesRenderer renderer) {
        // Throws rather than returning, so a mismatch stops drawing before series and renderers
        // are paired by index.
        if (dataset == null || renderer == null
                || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        }
    }

    /**
     * 根据数值型值域尾数获取对应的单位
     *
     * @param baseVal 值的单位
     * @return 单位文字, 无对应单位时为空串
     */
    protected String getUnitLabel(double baseVal) {
        String unitLabel = "";
        // The truncated log picks the word; for example, 10^8 gives pow 8 and 亿. A unit of 1, or
        // any other power, yields an empty string.
        int pow = (int) Math.log10(baseVal);
        if (pow == 4)
            unitLabel = unitLabels[0];
        else if (pow == 6)
            unitLabel = unitLabels[1];
        else if (pow == 8)
            unitLabel = unitLabels[2];
        else if (pow == 10)
            unitLabel = unitLabels[3];
        else if (pow == 12)
            unitLabel = unitLabels[4];
        return unitLabel;
    }
}
