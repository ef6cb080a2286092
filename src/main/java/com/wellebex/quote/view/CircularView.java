/*
 * Draws a ring chart in which each input value gets a coloured arc sized by its rounded whole
 * percentage, with a one-degree gap after every nonzero slice, and a leader line ending in a label
 * and percentage outside the ring. setIndicatorStrings and setIndicatorColor must run before
 * setValues, because setValues reads both arrays by index while building FlowType entries.
 * setValues sorts those entries and fills the percent arrays and the available sweep; onDraw then
 * walks them in the same order and calls drawLabel for each nonzero slice. drawLabel shares a
 * per-draw list of placed label rectangles and pushes each new label down below any it overlaps. A
 * view tag of CircularDataFlag.ABNORMAL replaces the chart with an empty grey ring.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.skin_module.SkinManager;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * ClassName:CircularView Function: 圆环带指示标记view
 */
public class CircularView extends View {
	/**
	 * Read from the view's tag in onDraw; a null tag counts as NORMAL, and ABNORMAL draws the
	 * empty-state ring instead of the slices.
	 */
	public enum CircularDataFlag {
		NORMAL,// 正常情况
		ABNORMAL// 数据异常
	}

	/*
	 * 内圆直径单位 dp
	 */
	private final static float innerdiameter_dp = 75;
	/*
	 * 圆环外径单位 dp
	 */
	private final static float outterdiameter_dp = 131;
	/*
	 * 圆环虚线外径单位 dp
	 */
	private final static float dotted_outterdiameter_dp = 150;

	/*
	 * 内圆直径单位 px
	 */
	private float innerdiameter_px;
	/*
	 * 圆环外径单位 px
	 */
	private float outterdiameter_px;
	/*
	 * 圆环虚线外径单位 px
	 */
	private float dotted_outterdiameter_px;

	private String[] mIndicatorStrings;

	private double[] mIndicatorPercentValues;

	private int[] mIndicatorColors;

	private String[] mIndicatorPercentStrs;

	private int mDottedCircularColor = 0xffd6d6d9;

	/** 指标间(空白)角度 */
	private static final float mBlankDegree = 1;

	/** 圆环总角度 */
	private float mTotalIndicatorDegree = 360;

	private int width;
	private int height;

	private int mIndicatorLabelColor = 0xff676769;

	private int labeltextsize_sp = 13;
	private int centertextsize_sp = 15;
	private int percenttextsize_sp = 26;

	private int labeltextsize;
	private int centertextsize;
	private int percenttextsize;

	/**
	 * Shared by every instance: whole percentages rounded half up, so 0.125 formats as "13%".
	 */
	private static NumberFormat nFormat = NumberFormat.getPercentInstance();

	static {
		nFormat.setMaximumFractionDigits(0);
		nFormat.setRoundingMode(RoundingMode.HALF_UP);
	}

	public CircularView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularView(Context context) {
		super(context);
		init();
	}

	public CircularView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Converts the fixed diameters and text sizes to pixels once; the text sizes go through the
	 * same dp conversion as the diameters.
	 */
	private void init() {
		innerdiameter_px = CommonUtils.dpToPx(innerdiameter_dp);
		outterdiameter_px = CommonUtils.dpToPx(outterdiameter_dp);
		dotted_outterdiameter_px = CommonUtils.dpToPx(dotted_outterdiameter_dp);

		float density = getResources().getDisplayMetrics().density;
		// On screens of density 1.5 or less the label and percent text start smaller (12 and 15
		// instead of 13 and 26).
		if (density <= 1.5) {
			labeltextsize_sp = 12;
			percenttextsize_sp = 15;
		}

		labeltextsize = CommonUtils.dpToPx(labeltextsize_sp);
		centertextsize = CommonUtils.dpToPx(centertextsize_sp);
		percenttextsize = CommonUtils.dpToPx(percenttextsize_sp);
	}

	/**
	 * Entries in drawing order, which is also the index order of mIndicatorPercentValues and
	 * mIndicatorPercentStrs.
	 */
	private ArrayList<FlowType> flowTypes = new ArrayList<FlowType>();

	static class FlowType {
		public FlowType(double value, int color, String label) {
			super();
			this.value = value;
			this.color = color;
			this.label = label;
		}

		double value;
		int color;
		String label;
	}

	/**
	 * Values line up by index with the indicator strings and colours; null or empty input leaves
	 * the previous data untouched.
	 */
	public void setValues(double[] values) {
		if (values == null || values.length == 0) {
			return;
		}

		int length = values.length;
		flowTypes.clear();

		// Starts again from a full circle so repeated calls do not subtract the gaps twice.
		mTotalIndicatorDegree = (float) 360;

		double all = 0;
		for (int i = 0; i < length; i++) {
			FlowType flowType = new FlowType(values[i], mIndicatorColors[i],
					mIndicatorStrings[i]);
			all += values[i];
			flowTypes.add(flowType);
		}

		// Sorts largest value first.
		Collections.sort(flowTypes, new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {
				return compareValues((FlowType) o1, (FlowType) o2);
			}

			public int compareValues(FlowType v1, FlowType v2) {
				if (v1.value < v2.value) {
					return 1;
				} else if (v1.value > v2.value) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		// Moves the largest slice to the end, so {5,3,2} is drawn as 3, 2, 5.
		FlowType f = flowTypes.remove(0);
		flowTypes.add(f);

		mIndicatorPercentValues = new double[length];
		mIndicatorPercentStrs = new String[length];

		double p = 0;
		for (int i = 0; i < length; i++) {
			FlowType flowType = flowTypes.get(i);

			double value = flowType.value;
			double q = value / all;
			// Each nonzero slice costs one gap degree, so three nonzero values leave 357 degrees
			// for the arcs.
			if (value != 0) {
				mTotalIndicatorDegree -= mBlankDegree;
			}

			String str = nFormat.format(q);

			int indexOfPercent = str.lastIndexOf("%");

			if (indexOfPercent > -1) {
				// Uses the rounded whole number rather than the raw ratio, so the arcs match the
				// printed percentages.
				double v = Double.parseDouble(str.substring(0, indexOfPercent));
				p += v;
				// Gives the last slice whatever makes the total exactly 100: for {1,1,1} the
				// rounded values are 33, 33, 33, p reaches 99, and the last becomes 100 - 66 = 34.
				if (i == length - 1 && p != 100) {
					v = 100 - (p - v);
				}
				mIndicatorPercentValues[i] = v / 100;
				q = v / 100;
				str = nFormat.format(q);

				indexOfPercent = str.lastIndexOf("%");
				if (indexOfPercent > -1) {
					String substring = str.substring(0, indexOfPercent);
					mIndicatorPercentStrs[i] = substring;
				}
			}
		}
	}

	public void setIndicatorStrings(String[] indicatorStrings) {
		mIndicatorStrings = indicatorStrings;
	}

	public void setIndicatorColor(int[] indicatorColor) {
		mIndicatorColors = indicatorColor;
	}

	public void setDottedCircularColor(int color) {
		mDottedCircularColor = color;
	}

	public void setIndicatorLableColor(int color) {
		mIndicatorLabelColor = color;
	}

	public void setLabeltextsize(int labeltextsize_sp) {
		this.labeltextsize_sp = labeltextsize_sp;
		this.labeltextsize = CommonUtils.dpToPx(labeltextsize_sp);
	}

	public void setPercenttextsize(int percenttextsize_sp) {
		this.percenttextsize_sp = percenttextsize_sp;
		this.percenttextsize = CommonUtils.dpToPx(percenttextsize_sp);
	}

	public void setCentertextsize(int centertextsize_sp) {
		this.centertextsize_sp = centertextsize_sp;
		this.centertextsize = CommonUtils.dpToPx(centertextsize_sp);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Height leaves room above and below the ring for the label offset, the percent text and a
		// 20 px margin; with the default diameters circularWidth is 28 dp and outterR 65.5 dp
		// before conversion.
		float outterR = outterdiameter_px / 2;
		float circularWidth = (outterdiameter_px - innerdiameter_px) / 2;
		// 圆环、标签文字与上下留白所需的高度
		int measuredHeight = (int) ((outterR + percenttextsize + circularWidth / 3
				+ circularWidth / 2 + 20) * 2);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Ring thickness is half the diameter difference: (131 - 75) / 2 = 28 dp.
		float circularWidth = (outterdiameter_px - innerdiameter_px) / 2;
		float halfmStrokeWidth = circularWidth / 2;

		width = getMeasuredWidth();
		height = getMeasuredHeight();
		int center_x = width >> 1;
		int center_y = height >> 1;
		float innerR = innerdiameter_px / 2;// 内圆半径
		float outterR = outterdiameter_px / 2;// 圆环外半径
		// The oval sits on the middle of the ring (37.5 + 14 = 51.5 dp), so a stroke of
		// circularWidth covers exactly the inner to the outer radius.
		RectF oval = new RectF(center_x - innerR - halfmStrokeWidth, center_y
				- innerR - halfmStrokeWidth, center_x + innerR
				+ halfmStrokeWidth, center_y + innerR + halfmStrokeWidth);

		Paint paintIndicator = new Paint();
		paintIndicator.setAntiAlias(true);
		paintIndicator.setStyle(Paint.Style.STROKE);

		Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
		pp.setARGB(0xff, 0x33, 0x33, 0x33);
		if (!SkinManager.getInstance().isCurrentSkin("night")) {
			pp.setColor(getContext().getResources().getColor(R.color._333333));
		} else {
			pp.setColor(getContext().getResources().getColor(R.color._999999));
		}
		pp.setTextSize(centertextsize);
		pp.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = pp.getFontMetrics();
		// Shifts the baseline so the centre title is vertically centred on center_y.
		float baseline = center_y + ((fm.bottom - fm.top) / 2 - fm.bottom);

		CircularDataFlag failTag = CircularDataFlag.NORMAL;
		if (getTag() != null) {
			failTag = (CircularDataFlag) getTag();
		}
		if (CircularDataFlag.ABNORMAL == failTag) {
			String titleString = "暂无资金";
			canvas.drawText(titleString, center_x, baseline, pp);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(0xffd6d6d9);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(center_x, center_y, innerR, paint);

			paintIndicator.setColor(0xfff6f6f8);
			// Two pixels narrower than the ring, leaving one pixel at each edge where the 1 px
			// outlines are drawn.
			paintIndicator.setStrokeWidth(circularWidth - 2);
			canvas.drawArc(oval, 0, 360, false, paintIndicator);

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(0xffd6d6d9);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(center_x, center_y, outterR, paint);
		} else if (mIndicatorPercentValues != null && mIndicatorColors != null
				&& mIndicatorPercentStrs != null && mIndicatorStrings != null
				&& flowTypes != null
				&& mIndicatorPercentValues.length == mIndicatorColors.length
				&& mIndicatorPercentStrs.length == mIndicatorColors.length
				&& mIndicatorStrings.length == mIndicatorColors.length
				&& flowTypes.size() == mIndicatorColors.length) {
			// Reached only when setValues and both setters have produced arrays of the same
			// length; otherwise nothing but the background is drawn.
			String titleString = "今日资金";
			canvas.drawText(titleString, center_x, baseline, pp);

			paintIndicator.setStrokeWidth(circularWidth);
			// Canvas angles run clockwise from three o'clock, so -90 starts the first slice at the
			// top.
			double startDegree = -90;// 起始角度;
			double degree = 0;// 扫过角度;
			List<RectF> usedRects = new ArrayList<RectF>();
			for (int i = 0, length = flowTypes.size(); i < length; i++) {
				double indicatorDegree = mTotalIndicatorDegree
						* (mIndicatorPercentValues[i]);
				String indicatorPercentStrs = mIndicatorPercentStrs[i];
				degree += indicatorDegree;
				// Makes the summed sweeps equal mTotalIndicatorDegree exactly, so together with
				// the gaps the ring closes at 360.
				if (i == mIndicatorPercentValues.length - 1
						&& degree != mTotalIndicatorDegree) {
					indicatorDegree -= degree - mTotalIndicatorDegree;
				}

				FlowType flowType = flowTypes.get(i);
				int flowColor = flowType.color;
				paintIndicator.setColor(flowColor);
				canvas.drawArc(oval, (float) startDegree,
						(float) indicatorDegree, false, paintIndicator);

				// A zero slice gets a zero-length arc, no label and no gap, so the next slice
				// starts at the same angle.
				if (mIndicatorPercentValues[i] != 0) {
					drawLabel(canvas, flowType.label, indicatorPercentStrs
							+ "%", usedRects, center_x, center_y,
							outterR + circularWidth / 3, outterR
									+ circularWidth / 3 + halfmStrokeWidth,
							startDegree, indicatorDegree, 0, width,
							mIndicatorLabelColor, flowColor, labeltextsize,
							percenttextsize);

					startDegree += indicatorDegree + mBlankDegree;
				}
			}
			usedRects.clear();

		}
	}

	/**
	 * Draws a dot at radius r1 on the slice's middle angle, a line out to r2, then a horizontal
	 * tail of offsetX, and writes the label with its percentage above it beside the tail, clipped
	 * to the space between the tail and xMin or xMax.
	 */
	private void drawLabel(Canvas canvas, String label,
			String indicatorPercentStrs, List<RectF> usedRects, float center_x,
			float center_y, float r1, float r2, double startDegree,
			double degree, float xMin, float xMax, int labelTextColor,
			int percentTextColor, int labeltextsize, int percenttextsize) {
		Paint paintLabel = new Paint();
		paintLabel.setAntiAlias(true);
		paintLabel.setColor(labelTextColor);
		if (SkinManager.getInstance().isCurrentSkin("night")) {
			paintLabel.setColor(getContext().getResources().getColor(R.color._999999));
		}
		paintLabel.setTextSize(labeltextsize);

		Paint paintIndicatorPercent = new Paint();
		paintIndicatorPercent.setAntiAlias(true);
		paintIndicatorPercent.setColor(percentTextColor);
		paintIndicatorPercent.setTextSize(percenttextsize);

		double indicatorCircularCenter = startDegree + degree / 2;

		// With v = 90 - mid, sin(v) equals cos(mid) and cos(v) equals sin(mid), giving the usual
		// point on a circle at canvas angle mid.
		double v = Math.toRadians(90 - (indicatorCircularCenter));

		double sinV = Math.sin(v);
		double cosV = Math.cos(v);

		float startX = (float) (center_x + r1 * sinV);
		float staryY = (float) (center_y + r1 * cosV);

		float endX = (float) (r2 * sinV + center_x);
		float endY = (float) (center_y + r2 * cosV);

		Paint.FontMetrics labelMetrics = paintLabel.getFontMetrics();
		Paint.FontMetrics percentMetrics = paintIndicatorPercent.getFontMetrics();
		float height = (labelMetrics.bottom - labelMetrics.top)
				+ (percentMetrics.bottom - percentMetrics.top);

		// The tail is at least 20 dp long, or half the smaller text size if that is longer.
		float offsetX = Math.max(
				(Math.min(percenttextsize, labeltextsize) / 2f),
				CommonUtils.dpToPx(20));
		paintLabel.setTextAlign(Paint.Align.LEFT);
		paintIndicatorPercent.setTextAlign(Paint.Align.LEFT);
		// If the line heads left, the tail and text flip to the left and are right-aligned, ending
		// at the tail.
		if (startX > endX) {
			offsetX = -offsetX;
			paintLabel.setTextAlign(Paint.Align.RIGHT);
			paintIndicatorPercent.setTextAlign(Paint.Align.RIGHT);
		}

		float indicatorLabelLeft = endX + offsetX;// 圆环右侧标记文字横坐标;
		// Space left between the tail end and the view edge on that side; longer text is
		// ellipsized to fit.
		float labelWidth = xMax - indicatorLabelLeft;
		if (startX > endX) {
			labelWidth = indicatorLabelLeft - xMin;
		}

		label = CommonUtils.ellipsize(label, labelWidth, paintLabel);
		indicatorPercentStrs = CommonUtils.ellipsize(indicatorPercentStrs,
				labelWidth, paintIndicatorPercent);

		float rectWidth = Math.max(paintLabel.measureText(label),
				paintIndicatorPercent.measureText(indicatorPercentStrs));
		float centerYLabel = endY;
		float rectLeft = startX > endX ? indicatorLabelLeft - rectWidth
				: indicatorLabelLeft;
		// isContainer records whether the label had to be moved down to avoid an earlier one.
		boolean isContainer = false;
		boolean isDraw = false;
		// 与已绘制的标签重叠时向下移动，直到不再重叠
		while (isDraw == false) {
			boolean iscon = false;
			int size = usedRects.size();
			for (int j = 0; j < size && iscon == false; j++) {
				RectF rectF = usedRects.get(j);
				// RectF.intersects uses strict comparisons, so a label whose top equals an earlier
				// rectangle's bottom no longer overlaps it; since y only grows, each placed
				// rectangle can push a label at most once and the loop ends.
				if (rectF.intersects(rectLeft, centerYLabel, rectLeft
						+ rectWidth, centerYLabel + height)) {
					if (startX > endX) {
						centerYLabel = Math.max(centerYLabel, rectF.bottom);
						iscon = true;
						isContainer = true;
					} else {
						centerYLabel = Math.max(centerYLabel, rectF.bottom);
						iscon = true;
						isContainer = true;
					}
					break;
				}
			}

			isDraw = !iscon;
		}

		float centerYToLabelCenterOffset = labelMetrics.ascent
				+ percentMetrics.descent;
		// A moved label takes its leader line with it: the line's end is recomputed from the new
		// text position.
		if (isContainer) {
			endY = (int) (centerYLabel - (labeltextsize + percenttextsize)
					/ 2f - centerYToLabelCenterOffset);
		}
		canvas.drawCircle(startX, staryY, 3, paintIndicatorPercent);
		canvas.drawLine(startX, staryY, endX, endY,
				paintIndicatorPercent);
		canvas.drawLine(endX, endY, endX + offsetX, endY,
				paintIndicatorPercent);

		// An unmoved label keeps the leader end where it is and converts centerYLabel into the
		// text baseline instead.
		if (!isContainer) {
			centerYLabel = (int) (centerYLabel + (labeltextsize + percenttextsize)
					/ 2f + centerYToLabelCenterOffset);
		}

		canvas.drawText(label, indicatorLabelLeft, centerYLabel, paintLabel);
		// Adding the label's ascent (negative) places the percentage line directly above the
		// label.
		canvas.drawText(indicatorPercentStrs, indicatorLabelLeft,
				centerYLabel + labelMetrics.ascent - percentMetrics.descent,
				paintIndicatorPercent);

		// Records the final area from centerYLabel down by the combined text height, for later
		// labels in the same draw to check against.
		usedRects.add(new RectF(rectLeft, centerYLabel, rectLeft + rectWidth,
				(centerYLabel + height)));
	}

}
