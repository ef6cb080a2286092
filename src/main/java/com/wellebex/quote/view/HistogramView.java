/*
 * Draws a labelled bar chart around a horizontal zero baseline, with a centred title above.
 * Positive bars rise and negative bars hang from the line. setData stores the items and their
 * largest absolute value. onDraw first measures every item, storing its text, column width and bar
 * length in the item and working out how much room is needed above and below the baseline. It then
 * draws the title, the baseline, the bars, the value texts and the labels. Height is fixed at 200
 * dp.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HistogramView extends View {

	private String[] mIndicatorStrings;

	private String mTitle;
	/**
	 * Shared by all instances; values keep at most one fraction digit, e.g. 12.3456 becomes
	 * "12.3".
	 */
	private static NumberFormat nFormat = NumberFormat.getNumberInstance();
	static {
		nFormat.setMaximumFractionDigits(1);
	}

	private Paint titlePaint;
	private Paint valuePaint;
	private Paint dividerPaint;
	private Paint labelPaint;
	/**
	 * When true, a value's text sits on the other side of the baseline from its bar; when false,
	 * it sits past the bar's end.
	 */
	private boolean mMirrorValueDraw = true;
	private int mTitleColor = 0xff333333;
	private int mIndicatorColor = 0xff333333;
	private int mDividerColor = 0xff999999;
	private int mPositiveValueColor = 0xffe84b4b;
	private int mNegativeValueColor = 0xff29ae1b;

	private List<HistogramItem> mItemDatas = new ArrayList<>();
	/**
	 * -1 means no items. Bars are scaled against this, and a value of 0 or less gives zero-length
	 * bars.
	 */
	private float maxAbsValue = -1;

	public HistogramView(Context context) {
		this(context, null);
	}

	public HistogramView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public HistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		titlePaint = new Paint();
		titlePaint.setTextSize(CommonUtils.dpToPx(14));
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setColor(mTitleColor);
		titlePaint.setAntiAlias(true);

		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setTextSize(CommonUtils.dpToPx(13));

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(CommonUtils.dpToPx(13));

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setColor(mDividerColor);
		dividerPaint.setStrokeWidth(1);
		dividerPaint.setStyle(Paint.Style.STROKE);
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setMirrorValueDrawEnabled(boolean enabled) {
		this.mMirrorValueDraw = enabled;
	}

	public void setPosValueColor(int color) {
		this.mPositiveValueColor = color;
	}

	public void setNegaValueColor(int color) {
		this.mNegativeValueColor = color;
	}

	public void setTitleColor(int color) {
		this.mTitleColor = color;
	}

	public void setIndicatorColor(int color) {
		this.mIndicatorColor = color;
	}

	public void setDividerColor(int color) {
		this.mDividerColor = color;
		dividerPaint.setColor(color);
	}

	public void setIndicatorStrings(String[] indicatorStrings) {
		this.mIndicatorStrings = indicatorStrings;
	}

	public String[] getIndicatorStrings() {
		return mIndicatorStrings;
	}

	public void setData(List<HistogramItem> itemDatas) {
		mItemDatas.clear();
		// The maximum is reset and recomputed on each call, so setData must run before onDraw
		// whenever values change.
		maxAbsValue = -1;
		if (itemDatas != null && itemDatas.size() > 0) {
			mItemDatas.addAll(itemDatas);
		}
		int len = mItemDatas.size();
		for (int i = 0; i < len; i++) {
			float absVal = Math.abs(mItemDatas.get(i).value);
			if (absVal > maxAbsValue) {
				maxAbsValue = absVal;
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The night skin overrides the title and label colors set through setters; other skins use
		// them.
		String skin = SkinManager.getInstance().getCurrentSkin();

		float titleTopMargin = CommonUtils.dpToPx(10.666667f);
		float titleBottomMargin = CommonUtils.dpToPx(18.666666f);

		float top = getScrollY() + titleTopMargin;
		float centerX = getScrollX() + (canvas.getWidth() >> 1);
		float itemWidth = CommonUtils.dpToPx(33);
		float horizontalSpace = CommonUtils.dpToPx(10);
		float valuePadding = CommonUtils.dpToPx(5);

		int len;

		float maxPosValue = -1;
		float maxNegaValue = 0;
		float positiveStack = 0;
		float negativeStack = 0;
		float maxBarLength = CommonUtils.dpToPx(50);

		if (!skin.equals("night")) {
			titlePaint.setColor(mTitleColor);
		}else{
			titlePaint.setColor(getContext().getResources().getColor(R.color._999999));
		}

		if (!skin.equals("night")) {
			labelPaint.setColor(mIndicatorColor);
		}else{
			labelPaint.setColor(0xff999999);
		}


		Paint.FontMetrics valuePaintFontMetrics = valuePaint.getFontMetrics();
		// Line height of value text, rounded up; the measuring pass reserves it plus valuePadding
		// for each value text.
		float valueHeight = (float) Math.abs(Math.ceil(valuePaintFontMetrics.descent - valuePaintFontMetrics.ascent));

		int rect_width = 0;

		// measure histogram bar & text size
		for (int i = 0, itemSize = mItemDatas.size(); i < itemSize; i++) {
			HistogramItem item = mItemDatas.get(i);
			float value = item.value;
			String label = item.label;
			String valueText = nFormat.format(value);
			float valueWidth = valuePaint.measureText(valueText);
			float labelWidth = labelPaint.measureText(label);
			float maxWidth = Math.max(Math.max(valueWidth, itemWidth), labelWidth);
			// Bars scale so the largest absolute value gets 50 dp, e.g. with max 12 a value of -3
			// gets 3*50/12 = 12.5 dp.
			float barLength = maxAbsValue > 0 ? Math.abs(value) * maxBarLength / maxAbsValue : 0;

			float addValue = valueHeight + valuePadding;
			float barAddValue = 0;
			// Without mirroring, the text adds its height past the bar's end, so it counts toward
			// the bar's side.
			if (!mMirrorValueDraw) {
				barAddValue = barLength + addValue;
			} else {
				barAddValue = barLength;
			}
			item.valueText = valueText;
			item.columnWidth = maxWidth;
			item.barLength = barLength;

			// positiveStack is the space needed above the baseline and negativeStack the space
			// below. In mirror mode, a negative item needs text room above and a positive item
			// needs text room below.
			if (value < 0) {
				positiveStack = mMirrorValueDraw ? Math.max(addValue, positiveStack) : positiveStack;
				if (value < maxNegaValue) {
					negativeStack = Math.max(barAddValue, negativeStack);
					maxNegaValue = value;
				}
			} else {
				negativeStack = mMirrorValueDraw ? Math.max(addValue, negativeStack) : negativeStack;
				// maxPosValue starts at -1, so a zero value is handled as positive. Only a new
				// extreme updates the stack, because the extreme value has the longest bar.
				if (value > maxPosValue) {
					positiveStack = Math.max(barAddValue, positiveStack);
					maxPosValue = value;
				}
			}

			// Total width of all columns plus the gaps between them, used to centre the group.
			rect_width += maxWidth;
			if (i != itemSize - 1) {
				rect_width += horizontalSpace;
			}
		}


		// 标题
		Paint.FontMetrics tfm = titlePaint.getFontMetrics();
		// Baseline of the title: its ascent below the top margin.
		float firstLineY = ((float) Math.abs(Math.ceil(tfm.ascent)) + top);
		float height = (float) Math.abs(Math.ceil(tfm.descent - tfm.ascent));
		if(mTitle != null)
		canvas.drawText(mTitle, centerX, firstLineY, titlePaint);

		float pad_x = 0;
		// 开始绘制直方图
		float pad_y = height + top + titleBottomMargin + positiveStack;
		len = mItemDatas.size();

		// Left edge of the first column, chosen so the whole group is centred on the view.
		pad_x = (centerX - rect_width / 2);

		float lineStartX = pad_x - CommonUtils.dpToPx(40);
		// The 0.5 offset centres the 1-px stroke on a pixel row. The line extends 40 dp past the
		// bar group on both sides.
		canvas.drawLine(lineStartX, pad_y + 0.5f, rect_width + lineStartX + CommonUtils.dpToPx(80), pad_y + 0.5f, dividerPaint);

		for (int i = 0; i < len; i++) {
			HistogramItem item = mItemDatas.get(i);
			float value = item.value;
			String valueText = item.valueText;
			String label = item.label;
			float barLength = item.barLength;
			float columnWidth = item.columnWidth;

			float rect_top;
			float textY;

			if (value < 0) {
				// Negative bars start one pixel below the baseline so they do not cover the line.
				rect_top = pad_y + 1;
				if (mMirrorValueDraw) {
					// In mirror mode, a negative value's text sits above the line, lifted by its
					// descent so it clears the line.
					textY = pad_y - valuePadding - (float) Math.abs(Math.ceil(valuePaintFontMetrics.descent));
				} else {
					textY = 1 + pad_y + barLength + valuePadding + (float) Math.abs(Math.ceil(valuePaintFontMetrics.ascent));
				}
				valuePaint.setColor(mNegativeValueColor);
			} else {
				// Positive bars end exactly at the baseline.
				rect_top = pad_y - barLength;
				if (mMirrorValueDraw) {
					textY = 1 + pad_y + valuePadding + (float) Math.abs(Math.ceil(valuePaintFontMetrics.ascent));
				} else {
					textY = pad_y - barLength - valuePadding - (float) Math.abs(Math.ceil(valuePaintFontMetrics.descent));
				}
				valuePaint.setColor(mPositiveValueColor);
			}

			// 绘制柱状图矩形，绘制数值文字
			float barPaddingX = (columnWidth - itemWidth) / 2;
			// The bar is centred in its column, since the column may be wider than the 33 dp bar
			// when the text or label is wider.
			canvas.drawRect(pad_x + barPaddingX, rect_top, pad_x + barPaddingX + itemWidth, rect_top + barLength, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
			float valueX = columnWidth / 2 + pad_x;
			if (!TextUtils.isEmpty(valueText)) {
				canvas.drawText(valueText, valueX, textY, valuePaint); // 数值文字
			}

			// 绘制项目名称
			float labelY = 1 + pad_y + negativeStack + CommonUtils.dpToPx(10.666667f) + (float) Math.abs(Math.ceil(valuePaintFontMetrics.ascent));
			// Labels sit below the lowest element under the baseline, so all labels share one row.
			labelPaint.setTextAlign(Paint.Align.CENTER);
			if (!TextUtils.isEmpty(label)) {
				canvas.drawText(label, valueX, labelY, labelPaint);
			}

			// If not the last one in the list, add space
			pad_x += columnWidth;
			// The gap follows every column except the last, matching the rect_width sum.
			if (i != len - 1) {
				pad_x += horizontalSpace;
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width follows the parent spec; the height is always 200 dp, whatever the content.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),CommonUtils.dpToPx(200));
	}

	/**
	 * label and value come from the constructor; valueText, columnWidth and barLength are written
	 * by onDraw's measuring pass and read by its drawing pass.
	 */
	public static class HistogramItem {
		String label;
		float value;
		String valueText;
		float columnWidth;
		float barLength;

		public HistogramItem(String label, float value) {
			super();
			this.label = label;
			this.value = value;
		}
	}
}
