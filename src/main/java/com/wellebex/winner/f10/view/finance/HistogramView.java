/*
 * Draws a titled bar chart in which each item's bar rises above or hangs below one horizontal axis
 * by sign. setData copies the item references and records the largest absolute value. onDraw makes
 * two passes: the first scales each bar, writes valueText, barWidth and barHeight into the item
 * objects and works out the room needed above and below the axis; the second draws the bars,
 * values and labels from those stored fields. In mirror mode each value label goes on the opposite
 * side of the axis from its bar. The setters do not call invalidate.
 */
package com.wellebex.winner.f10.view.finance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.common.utils.CommonUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图.
 */
public class HistogramView extends View {

    private static NumberFormat nFormat = NumberFormat.getNumberInstance();

    static {
        // At most one decimal: 12.345 gives "12.3" and 5.0 gives "5".
        nFormat.setMaximumFractionDigits(1);
    }

    // 标志性item数据
    public static class HistogramItem {
        public HistogramItem(String label, float value) {
            this.label = label;
            this.value = value;
        }

        /**
         * label and value come from the constructor; the remaining fields are written by onDraw's
         * first pass and read by its second.
         */
        String label;
        float value;
        // 画的path使用
        String valueText;
        // 画的path使用
        float barWidth, barHeight;
    }

    private boolean mMirrorValueDraw = true;//是否正负值对称显示
    private int mTitleColor = 0xff333333, mIndicatorColor = 0xff333333, mDividerColor = 0xff999999,
            mPositiveValueColor = 0xffe84b4b, mNegativeValueColor = 0xff29ae1b;
    private String mTitle;
    private String[] mIndicatorStrings;
    private List<HistogramItem> mItemDatas = new ArrayList<HistogramView.HistogramItem>();
    /**
     * Stays -1 when setData gets no items; onDraw then draws every bar at height 0.
     */
    private float maxAbsValue = -1f;

    public HistogramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HistogramView(Context context) {
        super(context);
        init();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMirrorValueDrawEnabled(boolean enabled) {
        mMirrorValueDraw = enabled;
    }

    public void setPosValueColor(int color) {
        mPositiveValueColor = color;
    }

    public void setNegaValueColor(int color) {
        mNegativeValueColor = color;
    }

    /**
     * These three setters also update their paints, since init has already run; the value colours
     * are applied per bar in onDraw.
     */
    public void setTitleColor(int color) {
        mTitleColor = color;
        titlePaint.setColor(color);
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        labelPaint.setColor(color);
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        dividerPaint.setColor(color);
    }

    public void setIndicatorStrings(String[] indicatorStrings) {
        mIndicatorStrings = indicatorStrings;
    }

    public String[] getIndicatorStrings() {
        return mIndicatorStrings;
    }

    /**
     * Earlier items and the maximum are cleared even for null or empty input; for values 3, -8, 5,
     * maxAbsValue becomes 8.
     */
    public void setData(List<HistogramItem> itemDatas) {
        mItemDatas.clear();
        maxAbsValue = -1f;

        if (itemDatas != null && itemDatas.size() > 0) {
            mItemDatas.addAll(itemDatas);

            // 计算柱状高度时需要用到这些值
            int size = itemDatas.size();
            for (int i = 0; i < size; i++) {
                HistogramItem item = mItemDatas.get(i);
                float abs = Math.abs(item.value);
                if (abs > maxAbsValue) {
                    maxAbsValue = abs;
                }
            }
        }
    }

    private Paint titlePaint;
    private Paint valuePaint;
    private Paint dividerPaint;
    private Paint labelPaint;

    /**
     * Title, indicator and divider colours are first applied to their paints here.
     */
    private void init() {
        titlePaint = new Paint();
        titlePaint.setTextSize(CommonUtils.dpToPx(14f));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setColor(mTitleColor);
        titlePaint.setAntiAlias(true);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(CommonUtils.dpToPx(13f));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(CommonUtils.dpToPx(13f));
        labelPaint.setColor(mIndicatorColor);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(mDividerColor);
        dividerPaint.setStrokeWidth(1f);
        dividerPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Sizes are given in thirds of a dp; the top margin is about 10.67dp.
        float test_y = CommonUtils.dpToPx(32f / 3f);
        float title_y_delta = CommonUtils.dpToPx(56f / 3f);
        float top = getScrollY() + test_y/* defaultMarginUp */;
        float left = getScrollX();
        float centerX = left + (canvas.getWidth() >> 1);
        float itemWidth = CommonUtils.dpToPx(99f / 3f);
        float itemMargin = CommonUtils.dpToPx(30f / 3f);
        float valueLabelMargin = CommonUtils.dpToPx(15f / 3f);
        float maxWidth;
        // xMaxHeight starts at -1, so the first non-negative value, even 0, counts as a new
        // maximum; xMinHeight starts at 0, so only negatives lower it.
        float xMaxHeight = -1f;
        float xMinHeight = 0f;
        // 坐标轴上方所需高度
        float maxHeight_negative = 0f;
        // 坐标轴下方所需高度
        float maxHeight_valueLabel_negative = 0f;
        float drawHeight = CommonUtils.dpToPx(50f);
        Paint.FontMetrics fontMetrics = valuePaint.getFontMetrics();
        float valueHeight = (float) Math.abs(Math.ceil(fontMetrics.descent - fontMetrics.ascent));
        int count = mItemDatas.size();
        int lastIndex = count - 1;
        int width = 0;
        for (int i = 0; i < count; i++) {
            HistogramItem item = mItemDatas.get(i);
            float value = item.value;
            String label = item.label;
            String valueStr = nFormat.format(value);
            // 节点的取值区域宽度
            maxWidth = Math.max(valuePaint.measureText(valueStr), itemWidth);
            maxWidth = Math.max(maxWidth, label == null ? 0f : labelPaint.measureText(label));
            // Bars scale to 50dp at maxAbsValue; with a max of 8, value -4 gives 25dp.
            float realHeight = maxAbsValue > 0f ? Math.abs(value) * drawHeight / maxAbsValue : 0f;
            float valueLabelHeight = valueHeight + valueLabelMargin;
            // Without mirroring, the value label sits on its bar's own side, so that side needs
            // the bar plus the label.
            float realHeight_valueLabel = realHeight + (mMirrorValueDraw ? 0f : valueLabelHeight);

            item.valueText = valueStr;
            item.barWidth = maxWidth;
            item.barHeight = realHeight;

            // maxHeight_negative gathers the room above the axis and maxHeight_valueLabel_negative
            // the room below; room on a bar's side is updated only on a new extreme, whose bar is
            // the tallest so far.
            if (value < 0f) {
                maxHeight_negative = mMirrorValueDraw ? Math.max(valueLabelHeight, maxHeight_negative)
                        : maxHeight_negative;
                if (value < xMinHeight) {
                    maxHeight_valueLabel_negative = Math.max(realHeight_valueLabel, maxHeight_valueLabel_negative);
                    xMinHeight = value;
                }
            } else {
                if (mMirrorValueDraw) {
                    maxHeight_valueLabel_negative = Math.max(valueLabelHeight, maxHeight_valueLabel_negative);
                }
                if (value > xMaxHeight) {
                    xMaxHeight = value;
                    maxHeight_negative = Math.max(realHeight_valueLabel, maxHeight_negative);
                }
            }

            // Row width is the sum of the columns plus one margin between each pair.
            width += maxWidth;
            if (i != lastIndex) {
                width += itemMargin;
            }
        }

        Paint.FontMetrics titleFontMetrics = titlePaint.getFontMetrics();
        float yBase_title = top + (float) Math.abs(Math.ceil(titleFontMetrics.ascent));
        float titleHeight = (float) Math.abs(Math.ceil(titleFontMetrics.descent - titleFontMetrics.ascent));
        // Left edge of the first column, so the whole row is centred.
        float valueDrawTop_x = centerX - width / 2;
        // 基准线 --> 坐标轴部分
        float yBase_x = top + titleHeight + title_y_delta + maxHeight_negative;
        if (mTitle != null) {
            canvas.drawText(mTitle, centerX, yBase_title, titlePaint);
        }

        // 默认取横坐标居中的位置开始绘制节点
        float drawLineLeft_x = valueDrawTop_x - CommonUtils.dpToPx(40f);/* defaultMargin */
        // The axis extends 40dp beyond the columns on each side; the 0.5px shift centres the 1px
        // stroke on a pixel row.
        canvas.drawLine(drawLineLeft_x, yBase_x + 0.5f,
                width + drawLineLeft_x + CommonUtils.dpToPx(80f)/* defaultMargin */, yBase_x + 0.5f, dividerPaint);
        for (int i = 0; i < count; i++) {
            HistogramItem item = mItemDatas.get(i);
            float value = item.value;
            String valueStr = item.valueText;
            String label = item.label;
            float realHeight = item.barHeight;
            maxWidth = item.barWidth;
            boolean isNegative = value < 0;

            float valueTranX_drawValue;
            float valueTransY_drawTop;
            float valueTransY_drawValue;
            if (isNegative) {
                // Negative bars start one pixel below the axis, clearing the line; positive bars
                // end at the axis.
                valueTransY_drawTop = yBase_x + 1;
                if (mMirrorValueDraw) {
                    // Mirrored labels go on the other side: above the axis, clear of the descent,
                    // for negatives, and below it, using the ascent, for positives.
                    valueTransY_drawValue = yBase_x - valueLabelMargin
                            - (float) Math.abs(Math.ceil(fontMetrics.descent));
                } else {
                    valueTransY_drawValue = yBase_x + 1 + realHeight + valueLabelMargin
                            + (float) Math.abs(Math.ceil(fontMetrics.ascent));
                }
                valuePaint.setColor(mNegativeValueColor);
            } else {
                valueTransY_drawTop = yBase_x - realHeight;
                if (mMirrorValueDraw) {
                    valueTransY_drawValue = yBase_x + 1 + valueLabelMargin + (float) Math.abs(Math.ceil(fontMetrics.ascent));
                } else {
                    valueTransY_drawValue = yBase_x - realHeight - valueLabelMargin
                            - (float) Math.abs(Math.ceil(fontMetrics.descent));
                }
                valuePaint.setColor(mPositiveValueColor);
            }
            // 绘制节点
            float transNodeDeltaX = (maxWidth - itemWidth) / 2f;
            canvas.drawRect(valueDrawTop_x + transNodeDeltaX, valueTransY_drawTop,
                    valueDrawTop_x + transNodeDeltaX + itemWidth, valueTransY_drawTop + realHeight, valuePaint);

            // 绘制数值
            valuePaint.setTextAlign(Paint.Align.CENTER);
            float valueTranX = maxWidth / 2f;
            valueTranX_drawValue = valueDrawTop_x + valueTranX;
            if (!TextUtils.isEmpty(valueStr)) {
                canvas.drawText(valueStr,
                        valueTranX_drawValue,
                        valueTransY_drawValue,
                        valuePaint);
            }

            // 绘制指标
            float transY_Indicator = 1f + yBase_x + maxHeight_valueLabel_negative
                    + CommonUtils.dpToPx(10f + 2f / 3f)/* defaultMargin label */
                    + (float) Math.abs(Math.ceil(fontMetrics.ascent));
            labelPaint.setTextAlign(Paint.Align.CENTER);

            float transX_Indicator = maxWidth / 2f;
            if (!TextUtils.isEmpty(label)) {
                canvas.drawText(label,
                        valueDrawTop_x + transX_Indicator,
                        transY_Indicator,
                        labelPaint);
            }
            // Moves to the next column's left edge.
            valueDrawTop_x += maxWidth;
            if (i != lastIndex) {
                valueDrawTop_x += itemMargin;
            }
        }
    }
}
