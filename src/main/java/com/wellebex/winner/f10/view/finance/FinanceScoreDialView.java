/*
 * Draws a score gauge: a 200-degree ring arc whose highlighted part grows with the score, a
 * pointer image at the highlight's end, numbered ticks, and the score with its title inside, plus
 * a ranking badge to the left. The setters only store values and never call invalidate, so
 * redrawing is left to the caller. setScoreAxisLables must run before drawing, since it fills
 * axisLabelStrs and stepDegree for the tick loop in onDraw. onMeasure derives the ring diameters
 * from the widest and tallest score text, and onDraw positions everything from those fields.
 */
package com.wellebex.winner.f10.view.finance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.utils.ViewUtils;

import java.text.NumberFormat;

public class FinanceScoreDialView extends View {

	/**
	 * Shared by every instance. nFormat always shows two decimals, so 87.5 becomes "87.50".
	 * axisLabelFormat rounds to a whole number for the axis labels.
	 */
	private static NumberFormat nFormat = NumberFormat.getNumberInstance();
	private static NumberFormat axisLabelFormat = NumberFormat.getNumberInstance();
	static {
		nFormat.setMaximumFractionDigits(2);
		nFormat.setMinimumFractionDigits(2);
		axisLabelFormat.setMaximumFractionDigits(0);
	}

	/**
	 * All colour fields start at 0, which as ARGB is fully transparent, until their setters are
	 * called.
	 */
	private int mScoreTitleColor;
	private int mScoreColor;
	private int mRankingTitleColor;
	private int mRankingColor;
	private int mInnerScoreRingColor;
	private int mOuterScoreRingColor;
	private int mOuterScoreSelRingColor;
	private int mScoreAxisLineColor;
	private String mScoreTitleStr;
	private String mRankingTitleStr;
	private double score;
	/**
	 * A ranking of 0 or below is drawn as "--".
	 */
	private int ranking = 0;
	/**
	 * Tick and label count; it stays 0 until setScoreAxisLables, so the tick loop draws nothing.
	 */
	private int scoreAxisLables;
	private String[] axisLabelStrs;

	private Bitmap rankingbgBitmap;
	private float rankingbgImg_w;
	private float rankingbgImg_h;
	private Bitmap pointerHeadBitmap;
	private float pointerHeadImg_w;
	private float pointerHeadImg_h;
	/**
	 * Maximum score: it maps to the full sweep, and its formatted text "100.00" is measured as the
	 * widest score.
	 */
	private float totalScore = 100;
	/**
	 * The arc runs 10 degrees past each end of a half circle, giving a sweep of 180 + 2 * 10 = 200
	 * degrees.
	 */
	private final static float offset_degree = -10;
	private float stepDegree = -1;
	private float axisLineWidth = CommonUtils.dpToPx(0.5f);
	private float axisLableTextSize = CommonUtils
			.getDimensionPx(R.dimen.text_size_24);
	private Paint axisLablePaint = new Paint();
	private float leftmargin = CommonUtils.dpToPx(5f);
	private float v_margin = CommonUtils.dpToPx(15f);
	private float h_space = CommonUtils.dpToPx(15f);
	private float ring_space = CommonUtils.dpToPx(5f);
	private float outter_ringWidth = CommonUtils.dpToPx(1f);
	private float inner_ringWidth = CommonUtils.dpToPx(5f);
	private Paint rankingTextPaint = new Paint();
	private Paint scoreTextPaint = new Paint();
	private Paint scoreRingPaint = new Paint();
	private float scoreTitleTextSize = CommonUtils
			.getDimensionPx(R.dimen.text_size_28);
	private float rankingTitleTextSize = CommonUtils
			.getDimensionPx(R.dimen.text_size_28);
	private float scoreTextSize = CommonUtils
			.getDimensionPx(R.dimen.text_size_80);
	private float rankingTextSize = CommonUtils.dpToPx(30f);
	/**
	 * These three stay -1 until onMeasure computes them.
	 */
	private float maxOutterScoreDiameter = -1;
	private float maxOutterScoreRadius = -1;
	private float innerScoreDiameter = -1;
	/**
	 * Reused for the outer arc and then the inner arc within each onDraw pass.
	 */
	private RectF ring_rectf = new RectF();

	public FinanceScoreDialView(Context context) {
		super(context);
		init();
	}
	
	public void setScoreTitleColor(int color) {
		mScoreTitleColor = color;
	}

	public void setScoreColor(int color) {
		this.mScoreColor = color;
	}

	public void setRankingTitleColor(int color) {
		this.mRankingTitleColor = color;
	}

	public void setRankingColor(int color) {
		this.mRankingColor = color;
	}

	public void setInnerScoreRingColor(int color) {
		this.mInnerScoreRingColor = color;
	}

	public void setOuterScoreRingColor(int color) {
		this.mOuterScoreRingColor = color;
	}

	public void setOuterScoreSelRingColor(int color) {
		this.mOuterScoreSelRingColor = color;
	}

	public void setScoreAxisLineColor(int color) {
		this.mScoreAxisLineColor = color;
	}

	public void setScoreAxisLables(int axisLabels) {
		this.scoreAxisLables = axisLabels;
		this.axisLabelStrs = new String[axisLabels];

		// Labels are spread evenly from 0 to totalScore; with 6 labels, offsetScore = 100 / 5 =
		// 20, giving "0", "20", ..., "100".
		float offsetScore = totalScore / (scoreAxisLables - 1);
		for (int i = 0; i < scoreAxisLables; i++) {
			this.axisLabelStrs[i] = String.valueOf(axisLabelFormat.format(offsetScore
					* i));
		}
		// Angle between ticks over the 200-degree sweep; with 6 labels that is 200 / 5 = 40
		// degrees.
		stepDegree = (180 + Math.abs(offset_degree * 2)) / (scoreAxisLables - 1);
	}

	/**
	 * Decodes both drawables once and caches their sizes, which place the badge, bound the ranking
	 * font and centre the pointer.
	 */
	private void init() {

		rankingTextPaint.setAntiAlias(true);
		scoreTextPaint.setAntiAlias(true);
		scoreRingPaint.setAntiAlias(true);
		this.rankingbgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ranking_bg);
		this.pointerHeadBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pointer_head);
		rankingbgImg_w = this.rankingbgBitmap.getWidth();
		rankingbgImg_h = this.rankingbgBitmap.getHeight();
		pointerHeadImg_w = this.pointerHeadBitmap.getWidth();
		pointerHeadImg_h = this.pointerHeadBitmap.getHeight();

	}

	/**
	 * values[0] is the score and values[1] is the ranking, truncated to int; a null or shorter
	 * array leaves the missing fields unchanged.
	 */
	public void setValues(double[] values) {
		if (values != null) {
			if (values.length > 0)
				score = values[0];
			if (values.length > 1)
				this.ranking = (int) values[1];
		}
	}

	public void setScore(double score) {
		this.score = score;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public void setScoreTitleString(String scoreTitleStr) {
		this.mScoreTitleStr = scoreTitleStr;
	}

	public void setRankingTitleString(String rankingTitleStr) {
		this.mRankingTitleStr = rankingTitleStr;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width spec is used; the height is computed from content, whatever the height
		// spec says.
		int specSize_width = MeasureSpec.getSize(widthMeasureSpec);

		scoreTextPaint.setTextSize(scoreTitleTextSize);
		float scoreTitleHeight = ViewUtils.getTextLineHeight(scoreTextPaint);
		float scoreTitleWidth = scoreTextPaint.measureText(mScoreTitleStr);
		scoreTextPaint.setTextSize(scoreTextSize);
		float scoreHeight = ViewUtils.getTextLineHeight(scoreTextPaint);
		float scoreWidth = scoreTextPaint.measureText(nFormat
				.format(totalScore));
		// Text block height is the title line, 5dp, then the score line; its width is the wider
		// text plus 20dp on each side.
		float scoreMaxHeight = scoreTitleHeight + CommonUtils.dpToPx(5)
				+ scoreHeight;
		float scoreMaxWidth = Math.max(scoreTitleWidth, scoreWidth)
				+ CommonUtils.dpToPx(20) * 2;
		// Outer diameter is the larger text dimension plus, on each side, the inner ring width,
		// the gap and the outer ring width; the inner diameter drops the outer ring and gap on
		// each side, so the inner ring sits just inside the outer one.
		maxOutterScoreDiameter = Math.max(scoreMaxWidth, scoreMaxHeight)
				+ (inner_ringWidth + ring_space + outter_ringWidth) * 2;
		innerScoreDiameter = maxOutterScoreDiameter
				- (outter_ringWidth + ring_space) * 2;
		maxOutterScoreRadius = maxOutterScoreDiameter / 2;

		// contentTop is an int, so each compound add truncates; the height is radius, plus the
		// drop of the arc ends below centre (|cos 280°| ≈ 0.17 radius), plus the top and bottom
		// margins, e.g. 100 + 17 + 2 * v_margin.
		int contentTop = 0;
		contentTop += maxOutterScoreRadius;
		contentTop += Math.abs(maxOutterScoreRadius
				* Math.cos(Math.toRadians(280.0)));// 起点距离底部的距离

		contentTop += v_margin * 2;

		setMeasuredDimension(specSize_width, contentTop);
	}

	@Override
	public void onDraw(Canvas canvas) {

		// These hold the scroll offsets, not sizes; they serve as the drawing origin.
		int width = getScrollX();
		int height = getScrollY();

		rankingTextPaint.setTextSize(rankingTitleTextSize);
		rankingTextPaint.setTextAlign(Paint.Align.LEFT);
		rankingTextPaint.setColor(mRankingTitleColor);
		float rankingTopUpLine = v_margin;
		rankingTopUpLine = height + rankingTopUpLine
				+ ViewUtils.getTextAscentHeight(rankingTextPaint);
		canvas.drawText(this.mRankingTitleStr, width + leftmargin,
				rankingTopUpLine, rankingTextPaint);
		float rankingTitleWidth = rankingTextPaint
				.measureText(this.mRankingTitleStr);
		// The badge is centred horizontally under the ranking title and placed 2dp below its line.
		float rankingCenterX = width + leftmargin + rankingTitleWidth / 2;
		float rankingbg_left = rankingCenterX - rankingbgImg_w / 2;
		float rankingbg_top = height + v_margin
				+ ViewUtils.getTextLineHeight(rankingTextPaint)
				+ CommonUtils.dpToPx(2);
		canvas.drawBitmap(rankingbgBitmap, rankingbg_left, rankingbg_top,
				rankingTextPaint);

		// The size comes from ViewUtils.fitTextSize, given the badge width less 3dp per side and
		// rankingTextSize.
		float fontsize = ViewUtils.fitTextSize(String.valueOf(ranking),
				rankingbgImg_w - CommonUtils.dpToPx(3) * 2, rankingTextSize,
				rankingTextPaint);
		rankingTextPaint.setTextSize(fontsize);
		// Baseline is the badge's vertical middle plus the paint's baseline offset.
		rankingbg_top += rankingbgImg_h / 2;
		rankingbg_top += ViewUtils.getTextBaselineOffset(rankingTextPaint);
		rankingTextPaint.setTextAlign(Paint.Align.CENTER);
		rankingTextPaint.setColor(Color.WHITE);
		canvas.drawText(ranking > 0 ? String.valueOf(ranking) : "--",
				rankingCenterX, rankingbg_top, rankingTextPaint);
		// The dial centre sits h_space to the right of the ranking title.
		float dialPositionX = width + leftmargin + h_space + rankingTitleWidth
				+ maxOutterScoreDiameter / 2;
		float dialPositionY = height + v_margin + maxOutterScoreDiameter / 2;

		float outterRing_Diameter = maxOutterScoreDiameter;
		// Strokes are centred on the rect's edge, so insetting by half the stroke keeps the outer
		// ring within maxOutterScoreDiameter.
		float ring_left = dialPositionX - outterRing_Diameter / 2
				+ outter_ringWidth / 2;
		float ring_top = height + v_margin + outter_ringWidth / 2;
		float ring_right = outterRing_Diameter + ring_left - outter_ringWidth;
		float ring_bottom = outterRing_Diameter + ring_top - outter_ringWidth;
		ring_rectf.set(ring_left, ring_top, ring_right, ring_bottom);

		// Android angles run clockwise from 3 o'clock, so -190 is 10 degrees below the left
		// horizontal.
		float realStartAngle = -(180 + Math.abs(offset_degree));

		scoreRingPaint.setStyle(Paint.Style.STROKE);
		scoreRingPaint.setStrokeWidth(outter_ringWidth);
		scoreRingPaint.setColor(mOuterScoreRingColor);
		float SweepAngle = 180 + Math.abs(offset_degree * 2);
		// With score 75, 200 * 75 / 100 = 150 degrees; a result above the sweep, or within 1
		// degree of it (99.6 gives 199.2), snaps to the full 200.
		float ringProgressAngle = (float) (SweepAngle * score / totalScore);
		if (ringProgressAngle > SweepAngle
				|| SweepAngle - ringProgressAngle < 1) {
			ringProgressAngle = SweepAngle;
		}
		// -10 - 180 equals realStartAngle: the full background arc is drawn first and the
		// highlighted part over it.
		canvas.drawArc(ring_rectf, -10 - 180, SweepAngle, false, scoreRingPaint);
		scoreRingPaint.setColor(mOuterScoreSelRingColor);
		canvas.drawArc(ring_rectf, realStartAngle, ringProgressAngle, false,
				scoreRingPaint);

		// Angle at the end of the highlight; for score 75, -190 + 150 = -40.
		float anchorRingAngle = -(180 + Math.abs(offset_degree))
				+ ringProgressAngle;

		// Because sin(90 - a) = cos a and cos(90 - a) = sin a, this gives the point (r cos a, r
		// sin a) from the centre, on the outer ring at angle a.
		double sin = Math.sin(Math.toRadians(90 - anchorRingAngle));
		double cos = Math.cos(Math.toRadians(90 - anchorRingAngle));

		float sx = (float) (dialPositionX + (maxOutterScoreRadius * sin));
		float sy = (float) (dialPositionY + (maxOutterScoreRadius * cos));

		canvas.save();
		// The pointer image is turned about its own centre by the anchor angle plus 90; save and
		// restore keep that rotation off later drawing.
		canvas.rotate(anchorRingAngle + 90, sx, sy);
		canvas.drawBitmap(pointerHeadBitmap, sx - pointerHeadImg_w / 2, sy
				- pointerHeadImg_h / 2, scoreRingPaint);
		canvas.restore();

		// The inner rect is inset by half the inner stroke, so the stroke band spans radii
		// innerScoreDiameter / 2 - inner_ringWidth to innerScoreDiameter / 2.
		float inner_ring_left = dialPositionX - innerScoreDiameter / 2 + inner_ringWidth / 2;
		float inner_ring_top = dialPositionY - innerScoreDiameter / 2 + inner_ringWidth / 2;
		float inner_ring_right = innerScoreDiameter + inner_ring_left - inner_ringWidth;
		float inner_ring_bottom = innerScoreDiameter + inner_ring_top - inner_ringWidth;
		ring_rectf.set(inner_ring_left, inner_ring_top, inner_ring_right,
				inner_ring_bottom);
		scoreRingPaint.setStrokeWidth(inner_ringWidth);
		scoreRingPaint.setColor(mInnerScoreRingColor);
		canvas.drawArc(ring_rectf, realStartAngle, SweepAngle, false,
				scoreRingPaint);

		for (int i = 0; i < scoreAxisLables; i++) {
			float realAngle = realStartAngle + stepDegree * i;
			double angle = Math.toRadians(90 - realAngle);
			// Each tick spans exactly the inner ring's stroke band, from l1 out to the inner
			// radius.
			float l1 = innerScoreDiameter / 2 - inner_ringWidth;

			double sin_startX = Math.sin(angle) * l1;
			double sin_startY = Math.cos(angle) * l1;
			double sin_endX = Math.sin(angle) * (innerScoreDiameter / 2);
			double sin_endY = Math.cos(angle) * (innerScoreDiameter / 2);
			scoreRingPaint.setStyle(Paint.Style.STROKE);
			scoreRingPaint.setStrokeWidth(axisLineWidth);
			scoreRingPaint.setColor(mScoreAxisLineColor);
			canvas.drawLine((float) (dialPositionX + sin_startX),
					(float) (dialPositionY + sin_startY),
					(float) (dialPositionX + sin_endX),
					(float) (dialPositionY + sin_endY), scoreRingPaint);

			axisLablePaint.setTextSize(axisLableTextSize);
			axisLablePaint.setTextAlign(Paint.Align.CENTER);
			axisLablePaint.setColor(mInnerScoreRingColor);
			float scoreAxisLabelLineHeight = ViewUtils
					.getTextLineHeight(axisLablePaint);
			// Labels sit inside the ring band, half a text line further in, plus 3px.
			float scoreAxisLabelDiameter = (innerScoreDiameter / 2
					- inner_ringWidth - scoreAxisLabelLineHeight / 2 + 3);
			sin = Math.sin(angle);
			cos = Math.cos(angle);

			sx = (float) (dialPositionX + (scoreAxisLabelDiameter * sin));
			sy = (float) (dialPositionY + (scoreAxisLabelDiameter * cos));

			canvas.save();
			// Rotating by angle plus 90 lays the label's baseline along the circle's tangent at
			// its tick.
			canvas.rotate(realAngle + 90, sx, sy);
			canvas.drawText(this.axisLabelStrs[i], sx, sy
					+ ViewUtils.getTextBaselineOffset(axisLablePaint),
					axisLablePaint);
			canvas.restore();
		}

		scoreTextPaint.setTextAlign(Paint.Align.CENTER);
		scoreTextPaint.setTextSize(scoreTextSize);
		scoreTextPaint.setColor(this.mScoreColor);
		// cos(90 + 190) = cos 280 ≈ 0.17, so the score baseline is level with the arc's end
		// points, matching the drop in onMeasure.
		double scoreCos = Math.cos(Math.toRadians(90 - realStartAngle));
		float scoreY = dialPositionY
				+ (float) (maxOutterScoreRadius * scoreCos);
		float ascentHeight_withTile = ViewUtils
				.getTextAscentHeight(scoreTextPaint);
		canvas.drawText(nFormat.format(score), dialPositionX, scoreY,
				scoreTextPaint);

		scoreTextPaint.setTextSize(scoreTitleTextSize);
		scoreTextPaint.setColor(mScoreTitleColor);
		// The title is placed above the score by the ascent measured at the score size, taken
		// before the size switch, plus 2dp.
		scoreY = scoreY - ascentHeight_withTile - CommonUtils.dpToPx(2);
		canvas.drawText(this.mScoreTitleStr, dialPositionX, scoreY,
				scoreTextPaint);
	}

}
