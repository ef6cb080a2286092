/*
 * Draws a candlestick chart of price bars on a canvas much wider than the screen, then labels the
 * highest and lowest prices and marks one selected bar with crosshair lines and a price bubble.
 * Callers hand in the bars with setKlineData and the marker price, time and signal type with
 * setMarker; both store state and call invalidate, so all drawing happens in onDraw. drawKlines
 * runs first and fills the shared window fields (visibleKlines, startIndex, stepWidth, maxPrice,
 * minPrice, priceScale, visibleCount) that the two marker methods then read. Prices arrive as
 * strings and are parsed at each use.
 */
package com.syteria.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.syteria.R;
import com.syteria.bean.GainLineBean;
import com.syteria.bean.KlineBean;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChangeStockView extends View {

	/**
	 * Kept so screen width, resources and the display service can be read during every draw, not
	 * only at construction.
	 */
	private Context context;
	/**
	 * The view's own copy of the bars; setKlineData replaces its contents rather than keeping the
	 * caller's list.
	 */
	private List<KlineBean> klineList = new ArrayList();
	/**
	 * Must parse as a float before any draw with the crosshair enabled, so setMarker has to run
	 * first; the initial empty value would make Float.valueOf throw in drawCurrentMarker.
	 */
	private String currentPrice = "";

	/**
	 * Vertical pixel offset added to every candle y so prices map into 30..390 rather than 0..360.
	 */
	private int topMargin = 30;
	/**
	 * Base pixel unit: the price range spans 3 units (270 px), the minimum price sits 4 units (360
	 * px) below the top margin and the crosshair line is 5 units tall.
	 */
	private int chartUnit = 90;

	private boolean drawCrossMarker = true;
	private boolean firstDrawKline;
	/**
	 * Index into klineList that drawKlines and drawCurrentMarker try to center the visible window
	 * on.
	 */
	private int selectedIndex;
	/**
	 * Compared with each bar's time to choose the bar under the crosshair; with no match the first
	 * bar is used.
	 */
	private String selectedDate = "";
	private String signalType = "";
	private Paint strokePaint;
	private Paint bodyPaint;
	private Paint fillPaint;
	private Resources resources;
	private DisplayMetrics displayMetrics;
	private Paint accentPaint;
	private Paint labelPaint;
	private Paint textPaint;
	private int textSize;
	private int strokeOffset;

	private Path path;

	/**
	 * Written by drawKlines on each draw; drawPriceMarkers scans it for the bars holding the high
	 * and low.
	 */
	private List<KlineBean> visibleKlines;
	/**
	 * Index in klineList of the first visible bar; candle x positions use startIndex + i so bars
	 * keep their absolute place on the wide canvas.
	 */
	private int startIndex;
	private int candleWidth;
	/**
	 * Horizontal distance between candle starts: 20 px when the list fills all slots, otherwise
	 * the screen width spread across the bars.
	 */
	private float stepWidth;
	private float maxPrice;
	private float minPrice;
	/**
	 * Pixels per price unit, 270 / (maxPrice - minPrice), or 0 when the range is flat so every bar
	 * lands on the bottom line.
	 */
	private float priceScale;
	/**
	 * Number of 20-px candle slots in the screen width minus 240 px.
	 */
	private int visibleCount;

	public ChangeStockView(Context context) {
		this(context, null);
	}

	public ChangeStockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		path = new Path();
		// Replaced per candle in drawKlines and reset again in drawCurrentMarker, so its settings
		// never carry over between the two.
		strokePaint = new Paint(1);
		bodyPaint = new Paint(1);
		fillPaint = new Paint(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fixed size regardless of the parent's specs: 200 screen widths across and 480 px tall,
		// which holds the crosshair's vertical span of 30..480.
		setMeasuredDimension(ScreenUtils.getScreenWidth(context) * 10 * 20, 480);
	}

	private void init() {
		this.resources = this.context.getResources();
		this.displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
		// Unit 1 is density-independent pixels, so the 10 here becomes 30 px on a density-3
		// screen.
		textSize = (int) TypedValue.applyDimension(1, 10.0f, getResources().getDisplayMetrics());
		textPaint = createPaint(Color.parseColor("#666666"), this.textSize, Paint.Style.STROKE, 0);
		accentPaint = createPaint(Color.parseColor("#FDA75E"), 0, Paint.Style.STROKE, 2);
		labelPaint = createPaint(Color.parseColor("#ffffff"), this.textSize, Paint.Style.FILL, 2);
		// Gap in dp between a candle's extreme and the start of its high or low leader line.
		strokeOffset = (int) TypedValue.applyDimension(1, 2.0f, getResources().getDisplayMetrics());
	}

	private Paint createPaint(int color, int textSize, Paint.Style style, int strokeWidth) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setDither(true);
		paint.setTextSize((float) textSize);
		paint.setStyle(style);
		return paint;
	}

	/**
	 * Creates a fresh centered paint on each call; x is the text's horizontal center, and textSize
	 * is in dp, converted by dpToPx.
	 */
	private void drawLabel(Canvas canvas, float x, float y, String text, int textSize, int color) {
		Paint paint = new Paint(1);
		paint.setTextSize((float) dpToPx((float) textSize));
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y, paint);
	}

	private int dpToPx(float dp) {
		float density = this.displayMetrics.density;
		// Rounds to the nearest pixel: 12 dp at density 3 gives 36 + 0.5, cast to 36.
		return (int) (dp * density + 0.5f);
	}

	public void setFirstDrawKline(boolean firstDrawKline) {
		this.firstDrawKline = firstDrawKline;
	}

	public void setDrawCalatravaCross(boolean drawCalatravaCross) {
		this.drawCrossMarker = drawCalatravaCross;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setKlineData supplies at least one bar.
		if (this.klineList.size() > 0) {
			// Must come first: it computes the window and scale fields the next two calls read.
			drawKlines(canvas);
			drawPriceMarkers(canvas);
			if (this.drawCrossMarker) {
				drawCurrentMarker(canvas);
			}
		}
	}

	/**
	 * Starts from 0, so the result is never negative; on an empty list it returns 0.
	 */
	private float findMaxHigh(List<KlineBean> list) {
		float maxHigh = 0.0f;
		for (int i = 0; i < list.size(); i++) {
			if (Float.valueOf(list.get(i).getHigh()) > maxHigh) {
				maxHigh = Float.valueOf(list.get(i).getHigh());
			}
		}
		return maxHigh;
	}

	/**
	 * Seeds from the first bar instead of 0 so positive lows can win; an empty list yields 0.
	 */
	private float findMinLow(List<KlineBean> list) {
		float minLow = 0.0f;
		if (list.size() > 0) {
			minLow = Float.valueOf(list.get(0).getLow());
			for (int i = 0; i < list.size(); i++) {
				if (Float.valueOf(list.get(i).getLow()) < minLow) {
					minLow = Float.valueOf(list.get(i).getLow());
				}
			}
		}
		return minLow;
	}

	private void drawPriceMarkers(Canvas canvas) {
		int maxIndex = 0;
		int minIndex = 0;
		// Finds the bars whose parsed high and low equal the window extremes; both are parsed the
		// same way as in findMaxHigh and findMinLow, so the float comparison matches exactly. On
		// ties the last matching bar wins.
		for (int i = 0; i < this.visibleKlines.size(); i++) {
			if (Float.valueOf(this.visibleKlines.get(i).getHigh()).floatValue() == this.maxPrice) {
				maxIndex = i;
			}
			if (Float.valueOf(this.visibleKlines.get(i).getLow()).floatValue() == this.minPrice) {
				minIndex = i;
			}
		}
		Rect maxBounds = new Rect();
		textPaint.getTextBounds(String.valueOf(this.maxPrice), 0, String.valueOf(this.maxPrice).length(), maxBounds);
		int maxHeight = maxBounds.height();
		Rect minBounds = new Rect();
		textPaint.getTextBounds(String.valueOf(this.minPrice), 0, String.valueOf(this.minPrice).length(), minBounds);
		int minHeight = minBounds.height();
		// Same x formula as the candle wicks, so the leader starts at the wick's center: bar 3
		// with startIndex 10 and step 20 gives 13 * 20 + 5 = 265.
		float maxX = (maxIndex + this.startIndex) * this.stepWidth + (this.candleWidth / 2);
		float minX = (minIndex + this.startIndex) * this.stepWidth + (this.candleWidth / 2);
		// Unlike the candle code, no topMargin is added; the max lands 3 units above the 360-px
		// baseline plus 10, and the min gets its text height added so its label sits below.
		float maxY = (4 * this.chartUnit) - (this.maxPrice - this.minPrice) * this.priceScale + 10.0f;
		float minY = (4 * this.chartUnit) - (this.minPrice - this.minPrice) * this.priceScale + ((float) minHeight) + 10.0f;
		float maxTextWidth = textPaint.measureText(String.valueOf(this.maxPrice));
		float minTextWidth = textPaint.measureText(String.valueOf(this.minPrice));
		Path path = new Path();
		// Leader rises from just above the extreme to half a unit (45 px) higher, then runs 30 px
		// sideways to the label box.
		path.moveTo(maxX, maxY - ((float) (2 * this.strokeOffset)));
		path.lineTo(maxX, maxY - ((float) (this.chartUnit / 2)));
		path.moveTo(maxX, maxY - ((float) (this.chartUnit / 2)));
		// Put the label on the right when it fits inside the visible range, otherwise on the left
		if (maxX + maxTextWidth + 10.0f + ((float) (this.chartUnit / 3)) < ((float) (this.visibleCount + this.startIndex)) * this.stepWidth + ((float) (this.candleWidth / 2))) {
			path.lineTo(((float) (this.chartUnit / 3)) + maxX, maxY - ((float) (this.chartUnit / 2)));
			this.accentPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, this.accentPaint);
			// Box extends 5 px above and below the text's half height and 10 px wider than the
			// text; the text is drawn 5 px in from the box's left edge.
			RectF maxRect = new RectF(((float) (this.chartUnit / 3)) + maxX,
					(maxY - ((float) (this.chartUnit / 2))) - ((float) (maxHeight / 2)) - 5.0f,
					(((float) (this.chartUnit / 3)) + maxX) + maxTextWidth + 10.0f,
					(maxY - ((float) (this.chartUnit / 2))) + ((float) (maxHeight / 2)) + 5.0f);
			this.accentPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(maxRect, this.accentPaint);
			canvas.drawText(String.valueOf(this.maxPrice), (((float) (this.chartUnit / 3)) + maxX) + 5.0f, ((float) (maxHeight / 2)) + (maxY - ((float) (this.chartUnit / 2))), this.labelPaint);
		} else {
			// Mirror of the right-side case: the run goes left and the box ends at the run's tip,
			// so the text starts text width plus 5 px left of it.
			path.lineTo(maxX - ((float) (this.chartUnit / 3)), maxY - ((float) (this.chartUnit / 2)));
			this.accentPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, this.accentPaint);
			RectF maxRect = new RectF((((maxX - ((float) (this.chartUnit / 3))) - maxTextWidth) - 10.0f),
					(maxY - ((float) (this.chartUnit / 2))) - ((float) (maxHeight / 2)) - 5.0f,
					(maxX - ((float) (this.chartUnit / 3))),
					(maxY - ((float) (this.chartUnit / 2))) + ((float) (maxHeight / 2)) + 5.0f);
			this.accentPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(maxRect, this.accentPaint);
			canvas.drawText(String.valueOf(this.maxPrice), ((maxX - ((float) (this.chartUnit / 3))) - maxTextWidth) - 5.0f, ((float) (maxHeight / 2)) + (maxY - ((float) (this.chartUnit / 2))), this.labelPaint);
		}
		Path minPath = new Path();
		// The low's leader goes downward from below the low, so the label hangs under the chart's
		// bottom extreme.
		minPath.moveTo(minX, ((float) this.strokeOffset) + minY);
		minPath.lineTo(minX, ((float) (this.chartUnit / 2)) + minY);
		minPath.moveTo(minX, ((float) (this.chartUnit / 2)) + minY);
		if (minX + minTextWidth + 10.0f + ((float) (this.chartUnit / 3)) < ((float) (this.visibleCount + this.startIndex)) * this.stepWidth + ((float) (this.candleWidth / 2))) {
			minPath.lineTo(((float) (this.chartUnit / 3)) + minX, ((float) (this.chartUnit / 2)) + minY);
			this.accentPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(minPath, this.accentPaint);
			RectF minRect = new RectF(((float) (this.chartUnit / 3)) + minX,
					(((float) (this.chartUnit / 2)) + minY) - ((float) (minHeight / 2)) - 5.0f,
					((((float) (this.chartUnit / 3)) + minX) + minTextWidth) + 10.0f,
					((float) (this.chartUnit / 2)) + minY + ((float) (minHeight / 2)) + 5.0f);
			this.accentPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(minRect, this.accentPaint);
			canvas.drawText(String.valueOf(this.minPrice), (((float) (this.chartUnit / 3)) + minX) + 5.0f, ((float) (minHeight / 2)) + (((float) (this.chartUnit / 2)) + minY), this.labelPaint);
		} else {
			minPath.lineTo(minX - ((float) (this.chartUnit / 3)), ((float) (this.chartUnit / 2)) + minY);
			this.accentPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(minPath, this.accentPaint);
			RectF minRect = new RectF((((minX - ((float) (this.chartUnit / 3))) - minTextWidth) - 10.0f),
					(((float) (this.chartUnit / 2)) + minY) - ((float) (minHeight / 2)) - 5.0f,
					(minX - ((float) (this.chartUnit / 3))),
					((float) (this.chartUnit / 2)) + minY + ((float) (minHeight / 2)) + 5.0f);
			this.accentPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(minRect, this.accentPaint);
			canvas.drawText(String.valueOf(this.minPrice), ((minX - ((float) (this.chartUnit / 3))) - minTextWidth) - 5.0f, ((float) (minHeight / 2)) + (((float) (this.chartUnit / 2)) + minY), this.labelPaint);
		}
	}

	private void drawKlines(Canvas canvas) {
		// Example: a 1080-px screen gives (1080 - 240) / 20 = 42 slots, half of 42 being 21.
		this.visibleCount = (ScreenUtils.getScreenWidth(this.context) - 240) / 20;
		this.startIndex = 0;
		this.visibleKlines = new ArrayList();
		// Chooses the window around selectedIndex. Selected bar more than 21 from both ends: bars
		// from index - 21 up to index + 20. Near the start with enough bars: the first 42. Near
		// the end: the start expression simplifies to size - 42, so the last 42 (100 bars,
		// selected 90, start 90 - 32 = 58). Fewer bars than slots: all of them.
		if (this.selectedIndex > this.visibleCount / 2 && this.selectedIndex < this.klineList.size() - ((ScreenUtils.getScreenWidth(this.context) - 240) / 20) / 2) {
			this.startIndex = this.selectedIndex - this.visibleCount / 2;
			for (int i = this.selectedIndex - this.visibleCount / 2; i < this.selectedIndex + this.visibleCount / 2; i++) {
				this.visibleKlines.add(this.klineList.get(i));
			}
		} else if (this.selectedIndex <= this.visibleCount / 2 && this.klineList.size() >= this.visibleCount) {
			for (int i = 0; i < this.visibleCount; i++) {
				this.visibleKlines.add(this.klineList.get(i));
			}
			this.startIndex = 0;
		} else if (this.selectedIndex >= this.klineList.size() - ((ScreenUtils.getScreenWidth(this.context) - 240) / 20) && this.klineList.size() >= this.visibleCount) {
			for (int i = this.selectedIndex - (this.visibleCount - (this.klineList.size() - this.selectedIndex)); i < this.klineList.size(); i++) {
				this.visibleKlines.add(this.klineList.get(i));
			}
			this.startIndex = this.selectedIndex - (this.visibleCount - (this.klineList.size() - this.selectedIndex));
		} else {
			for (int i = 0; i < this.klineList.size(); i++) {
				this.visibleKlines.add(this.klineList.get(i));
			}
			this.startIndex = 0;
		}
		int visibleSize = this.visibleKlines.size();
		this.maxPrice = findMaxHigh(this.visibleKlines);
		this.minPrice = findMinLow(this.visibleKlines);
		this.stepWidth = 0.0f;
		// With fewer bars than slots they spread across the screen width; integer division
		// applies, so 10 bars on 1080 px gives 1080 / 9 = 120 px. Math.max stops a single bar from
		// dividing by zero.
		if (this.klineList.size() >= this.visibleCount) {
			this.stepWidth = 20.0f;
		} else {
			this.stepWidth = (float) (ScreenUtils.getScreenWidth(this.context) / Math.max(this.klineList.size() - 1, 1));
		}
		// Example: max 12 and min 10 give 135 px per unit, so a price of 11 maps to 30 + 360 - 135
		// = 255.
		this.priceScale = this.maxPrice > this.minPrice ? (3 * this.chartUnit) / (this.maxPrice - this.minPrice) : 0.0f;
		// Candles are 10 px wide, so the wick sits 5 px in from each candle's left edge.
		this.candleWidth = 10;
		for (int i = 0; i < visibleSize; i++) {
			// Reset per candle because the falling branch changes the wick color; the rising
			// branch needs it back to a red 2-px line.
			this.strokePaint.reset();
			this.strokePaint.setStrokeWidth(2.0f);
			this.strokePaint.setColor(Color.RED);
			// Open at or below close counts as a rising bar, drawn in color_ff481b; anything else
			// takes the color_00ab10 branch.
			if (Float.valueOf(this.visibleKlines.get(i).getOpen()).floatValue() <= Float.valueOf(this.visibleKlines.get(i).getClose()).floatValue()) {
				float lineStartX = (((float) (this.startIndex + i)) * this.stepWidth) + ((float) (this.candleWidth / 2));
				float lineEndX = (((float) (this.startIndex + i)) * this.stepWidth) + ((float) (this.candleWidth / 2));
				// A larger price gives a smaller y, so the high maps above the low; start y is the
				// high and end y the low.
				float lineStartY = this.topMargin + ((4 * this.chartUnit) - (float) (NumberParser.parseDouble(this.visibleKlines.get(i).getHigh(), 0.0d) - this.minPrice) * this.priceScale);
				float lineEndY = this.topMargin + ((4 * this.chartUnit) - (float) (NumberParser.parseDouble(this.visibleKlines.get(i).getLow(), 0.0d) - this.minPrice) * this.priceScale);
				canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, this.strokePaint);
				// Body and triangle paints are rebuilt on every rising candle, so the falling
				// branch's settings never leak in.
				this.bodyPaint = createStyledPaint(this.resources.getColor(R.color.color_ff481b), Paint.Style.STROKE, 2.0f);
				this.fillPaint = createStyledPaint(this.resources.getColor(R.color.color_ff481b), Paint.Style.FILL, 2.0f);
				// Warning "1" on a rising bar draws a filled triangle 10..20 px below the wick's
				// low end, pointing up at it.
				if (this.visibleKlines.get(i).getWarning().equals("1")) {
					Path trianglePath = new Path();
					trianglePath.moveTo(lineStartX, 10 + lineEndY);
					trianglePath.lineTo(10 + lineStartX, 20 + lineEndY);
					trianglePath.lineTo(lineStartX - 10, 20 + lineEndY);
					trianglePath.close();
					canvas.drawPath(trianglePath, this.fillPaint);
				}
				int rectLeft = (int) (((float) (this.startIndex + i)) * this.stepWidth);
				// Rising bars take the body top from close and the bottom from open; y values are
				// truncated to int.
				int rectTop = this.topMargin + ((4 * this.chartUnit) - (int) ((float) (NumberParser.parseDouble(this.visibleKlines.get(i).getClose(), 0.0d) - this.minPrice) * this.priceScale));
				int rectRight = (int) ((((float) (this.startIndex + i)) * this.stepWidth) + ((float) this.candleWidth));
				int rectBottom = this.topMargin + ((4 * this.chartUnit) - (int) ((float) (NumberParser.parseDouble(this.visibleKlines.get(i).getOpen(), 0.0d) - this.minPrice) * this.priceScale));
				Rect bodyRect;
				// Flat bodies, equal open and close strings or under 1 px tall, get a 1-px pad
				// above and below so they stay visible; a top at or above the canvas edge falls
				// back to a fixed band at y 10..20.
				if (this.visibleKlines.get(i).getOpen().equals(this.visibleKlines.get(i).getClose()) || rectBottom - rectTop < 1) {
					this.bodyPaint.setStyle(Paint.Style.FILL);
					if (rectTop <= 0) {
						bodyRect = new Rect(rectLeft, 10, rectRight, 20);
					} else {
						bodyRect = new Rect(rectLeft, rectTop - 1, rectRight, rectBottom + 1);
					}
				} else {
					this.bodyPaint.setStyle(Paint.Style.STROKE);
					bodyRect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
				}
				this.bodyPaint.setStyle(Paint.Style.FILL);
				canvas.drawRect(bodyRect, this.bodyPaint);
			} else {
				// Falling bars reset both paints and use color_00ab10 for wick, body and triangle.
				this.bodyPaint.reset();
				this.bodyPaint = createStyledPaint(this.resources.getColor(R.color.color_00ab10), Paint.Style.FILL, 2.0f);
				this.bodyPaint.setStrokeWidth(2.0f);
				this.strokePaint.reset();
				this.strokePaint.setStrokeWidth(2.0f);
				this.strokePaint.setColor(this.resources.getColor(R.color.color_00ab10));
				float lineStartX = (((float) (this.startIndex + i)) * this.stepWidth) + ((float) (this.candleWidth / 2));
				float lineEndX = (((float) (this.startIndex + i)) * this.stepWidth) + ((float) (this.candleWidth / 2));
				float lineStartY = this.topMargin + ((4 * this.chartUnit) - (float) (NumberParser.parseDouble(this.visibleKlines.get(i).getHigh(), 0.0d) - this.minPrice) * this.priceScale);
				float lineEndY = this.topMargin + ((4 * this.chartUnit) - (float) (NumberParser.parseDouble(this.visibleKlines.get(i).getLow(), 0.0d) - this.minPrice) * this.priceScale);
				canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, this.strokePaint);
				this.fillPaint = createStyledPaint(this.resources.getColor(R.color.color_00ab10), Paint.Style.FILL, 2.0f);
				// Warning "2" on a falling bar draws the triangle 10..20 px above the wick's high
				// end, pointing down at it.
				if (this.visibleKlines.get(i).getWarning().equals("2")) {
					Path trianglePath1 = new Path();
					trianglePath1.moveTo(lineStartX, lineStartY - 10);
					trianglePath1.lineTo(10 + lineStartX, lineStartY - 20);
					trianglePath1.lineTo(lineStartX - 10, lineStartY - 20);
					trianglePath1.close();
					canvas.drawPath(trianglePath1, this.fillPaint);
				}
				int rectLeft1 = (int) (((float) (this.startIndex + i)) * this.stepWidth);
				int rectRight1 = (int) ((((float) (this.startIndex + i)) * this.stepWidth) + ((float) this.candleWidth));
				// Falling bars take the body top from open and the bottom from close, the mirror
				// of the rising case, so top stays above bottom.
				int rectTop1 = this.topMargin + ((4 * this.chartUnit) - (int) ((float) (NumberParser.parseDouble(this.visibleKlines.get(i).getOpen(), 0.0d) - this.minPrice) * this.priceScale));
				int rectBottom1 = this.topMargin + ((4 * this.chartUnit) - (int) ((float) (NumberParser.parseDouble(this.visibleKlines.get(i).getClose(), 0.0d) - this.minPrice) * this.priceScale));
				Rect bodyRect1;
				if (this.visibleKlines.get(i).getOpen().equals(this.visibleKlines.get(i).getClose()) || rectBottom1 - rectTop1 < 1) {
					if (rectTop1 <= 0) {
						bodyRect1 = new Rect(rectLeft1, 10, rectRight1, 20);
					} else {
						bodyRect1 = new Rect(rectLeft1, rectTop1 - 1, rectRight1, rectBottom1 + 1);
					}
				} else {
					bodyRect1 = new Rect(rectLeft1, rectTop1, rectRight1, rectBottom1);
				}
				canvas.drawRect(bodyRect1, this.bodyPaint);
			}
		}
	}

	/**
	 * Paint with color, style and stroke width only, unlike createPaint, which also sets
	 * anti-aliasing, dithering and text size.
	 */
	private Paint createStyledPaint(int color, Paint.Style style, float strokeWidth) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(style);
		paint.setStrokeWidth(strokeWidth);
		return paint;
	}

	public void setKlineData(List<KlineBean> list, int selectedIndex) {
		this.klineList.clear();
		// The list is copied into klineList, so later structural changes to the caller's list
		// don't affect the chart until the next call.
		this.klineList.addAll(list);
		// Not range-checked here; drawKlines compares it against the list size when picking the
		// window.
		this.selectedIndex = selectedIndex;
		List<GainLineBean> gainList = new ArrayList();
		for (int k = 0; k < this.klineList.size(); k++) {
			GainLineBean gainLine = new GainLineBean();
			gainLine.setGain(this.klineList.get(k).getGain());
			gainLine.setMon(this.klineList.get(k).getTime());
			gainList.add(gainLine);
		}
		invalidate();
	}

	/**
	 * Price is the y of the horizontal marker line and the bubble text, date picks the bar, and
	 * type picks colors and bubble images.
	 */
	public void setMarker(String price, String date, String type) {
		this.selectedDate = date;
		this.signalType = type;
		this.currentPrice = price;
		invalidate();
	}

	private void drawCurrentMarker(Canvas canvas) {
		// Recomputed locally with the same formula as the visibleCount field.
		int visibleCount = (ScreenUtils.getScreenWidth(this.context) - 240) / 20;
		this.strokePaint.reset();
		this.strokePaint.setColor(Color.parseColor("#66f5a617"));
		this.strokePaint.setStrokeWidth(4.0f);
		this.strokePaint.setAntiAlias(true);
		// Scans every bar, not just the visible ones, and keeps the last one whose time equals
		// selectedDate.
		int markerIndex = 0;
		for (int i = 0; i < this.klineList.size(); i++) {
			if (this.selectedDate.equals(this.klineList.get(i).getTime())) {
				markerIndex = i;
			}
		}
		// With 20-px steps the two formulas agree; the stepWidth path covers the spread-out
		// layout.
		float markerX;
		// Uses 20 px per candle when the list holds more candles than slots. Otherwise it uses the
		// same candle step as drawKlines.
		if (this.klineList.size() > visibleCount) {
			markerX = (float) (markerIndex * 20);
		} else {
			markerX = markerIndex * this.stepWidth;
		}
		// Vertical crosshair at the candle center (+5) from the top margin down to 480 px, the
		// view's full height.
		canvas.drawLine(5.0f + markerX, (float) this.topMargin, markerX + 5.0f, (float) ((5 * this.chartUnit) + this.topMargin), this.strokePaint);
		List<KlineBean> visibleList = new ArrayList();
		// Rebuilds the same window as drawKlines so the marker price uses that window's high-low
		// scale.
		if (this.selectedIndex > visibleCount / 2 && this.selectedIndex < this.klineList.size() - visibleCount / 2) {
			for (int i = this.selectedIndex - visibleCount / 2; i < this.selectedIndex + visibleCount / 2; i++) {
				visibleList.add(this.klineList.get(i));
			}
		} else if (this.selectedIndex <= visibleCount / 2 && this.klineList.size() >= visibleCount) {
			for (int i = 0; i < visibleCount; i++) {
				visibleList.add(this.klineList.get(i));
			}
		} else if (this.selectedIndex >= this.klineList.size() - visibleCount && this.klineList.size() >= visibleCount) {
			for (int i = this.selectedIndex - (visibleCount - (this.klineList.size() - this.selectedIndex)); i < this.klineList.size(); i++) {
				visibleList.add(this.klineList.get(i));
			}
		} else {
			for (int i = 0; i < this.klineList.size(); i++) {
				visibleList.add(this.klineList.get(i));
			}
		}
		if (visibleList.size() > 0) {
			List<String> highList = new ArrayList();
			List<String> lowList = new ArrayList();
			for (int i = 0; i < visibleList.size(); i++) {
				highList.add(visibleList.get(i).getHigh());
				lowList.add(visibleList.get(i).getLow());
			}
			double maxHigh = maxValue(highList).doubleValue();
			double minLow = minValue(lowList).doubleValue();
			// Same mapping as priceScale, but in double math from maxValue and minValue, so the
			// marker y matches the candles.
			double markerScale = maxHigh > minLow ? (3 * this.chartUnit) / (maxHigh - minLow) : 0.0d;
			// A price outside the window's range maps above or below the candle area rather than
			// being clamped.
			float priceY = (float) ((4 * this.chartUnit) - markerScale * (Float.valueOf(this.currentPrice).floatValue() - minLow)) + this.topMargin;
			// The horizontal line spans the slot area when bars are few, otherwise all bars at 20
			// px each.
			if (this.klineList.size() < visibleCount) {
				canvas.drawLine(0.0f, priceY, (float) (ScreenUtils.getScreenWidth(this.context) - 240), priceY, this.strokePaint);
			} else {
				canvas.drawLine(0.0f, priceY, (float) (this.klineList.size() * 20), priceY, this.strokePaint);
			}
			// Reset sets the default FILL style, so both circles are solid; the white radius-10
			// disc under the radius-8 colored one leaves a 2-px white ring.
			this.strokePaint.reset();
			this.strokePaint.setAntiAlias(true);
			this.strokePaint.setColor(Color.WHITE);
			canvas.drawCircle(markerX + 5.0f, priceY, 10.0f, this.strokePaint);
			this.strokePaint.reset();
			if (this.signalType.equals("0")) {
				this.strokePaint.setColor(Color.parseColor("#f5a617"));
			} else if (this.signalType.equals("1")) {
				this.strokePaint.setColor(Color.parseColor("#57aefd"));
			} else {
				this.strokePaint.setColor(Color.parseColor("#ef3c48"));
			}
			canvas.drawCircle(markerX + 5.0f, priceY, 8.0f, this.strokePaint);
			// Hands over the crosshair's x, the candle center, so the bubble hangs from the marker
			// point.
			drawSignalBubble(canvas, markerX + 5.0f, priceY, 12, this.currentPrice);
		}
	}

	// Signal type "0" is a buy, "1" a sell, anything else a warning
	private void drawSignalBubble(Canvas canvas, float x, float priceY, int textSize, String priceText) {
		// The left-pointing buy image is decoded only to size the bubble; every variant is assumed
		// to share its width and height.
		Bitmap bubbleBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.stock_sail_left);
		int bubbleHeight = bubbleBitmap.getHeight();
		int bubbleWidth = bubbleBitmap.getWidth();
		if (this.signalType.equals("0")) {
			// Puts the bubble to the right when the distance to the screen's right edge exceeds
			// its width, otherwise mirrors it left: at x 900 on 1080 px with a 200-px bubble, 180
			// is too little, so the right-pointing image goes left of the point.
			if (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - x > bubbleWidth) {
				// The bubble's bottom edge sits on the price line, 8 px beside the point, and the
				// text is centered in it, 8 px above its middle.
				canvas.drawBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.stock_sail_left), x + 8.0f, priceY - bubbleHeight, this.strokePaint);
				drawLabel(canvas, 8 + ((bubbleWidth / 2) + x), (priceY - (bubbleHeight / 2)) - 8, "买入:" + priceText, textSize, Color.parseColor("#ffffff"));
			} else {
				canvas.drawBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.stock_sail_right), (x - bubbleWidth) - 8.0f, priceY - bubbleHeight, this.strokePaint);
				drawLabel(canvas, (x - (bubbleWidth / 2)) - 8, (priceY - (bubbleHeight / 2)) - 8, "买入:" + priceText, textSize, Color.parseColor("#ffffff"));
			}
		} else if (this.signalType.equals("1")) {
			if (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - x > bubbleWidth) {
				canvas.drawBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.stock_deficit_left), x + 8.0f, priceY - bubbleHeight, this.strokePaint);
				drawLabel(canvas, 8 + ((bubbleWidth / 2) + x), (priceY - (bubbleHeight / 2)) - 8, "卖出:" + priceText, textSize, Color.parseColor("#ffffff"));
			} else {
				canvas.drawBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.stock_deficit_right), (x - bubbleWidth) - 8.0f, priceY - bubbleHeight, this.strokePaint);
				drawLabel(canvas, (x - (bubbleWidth / 2)) - 8, (priceY - (bubbleHeight / 2)) - 8, "卖出:" + priceText, textSize, Color.parseColor("#ffffff"));
			}
		} else if (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - x > bubbleWidth) {
			canvas.drawBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.stock_waring_left), x + 8.0f, priceY - bubbleHeight, this.strokePaint);
			drawLabel(canvas, 8 + ((bubbleWidth / 2) + x), (priceY - (bubbleHeight / 2)) - 8, "预警:" + priceText, textSize, Color.parseColor("#ffffff"));
		} else {
			canvas.drawBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.stock_waring_right), (x - bubbleWidth) - 8.0f, priceY - bubbleHeight, this.strokePaint);
			drawLabel(canvas, (x - (bubbleWidth / 2)) - 8, (priceY - (bubbleHeight / 2)) - 8, "预警:" + priceText, textSize, Color.parseColor("#ffffff"));
		}
	}

	/**
	 * Parses each string with 0.0 given as the fallback; an empty list returns 0.0.
	 */
	private Double maxValue(List<String> values) {
		ArrayList<Double> numbers = new ArrayList();
		for (int i = 0; i < values.size(); i++) {
			numbers.add(Double.valueOf(NumberParser.parseDouble(values.get(i), 0.0d)));
		}
		if (numbers.size() > 0) {
			return Collections.max(numbers);
		}
		return 0.0;
	}

	/**
	 * No empty guard here: Collections.min throws on an empty list, so callers pass at least one
	 * value, as drawCurrentMarker does after checking the visible window.
	 */
	private Double minValue(List<String> values) {
		ArrayList<Double> numbers = new ArrayList();
		for (int i = 0; i < values.size(); i++) {
			numbers.add(Double.valueOf(NumberParser.parseDouble(values.get(i), 0.0d)));
		}
		return Collections.min(numbers);
	}

	/**
	 * Returning false tells the framework it need not draw the view into an offscreen layer when
	 * alpha is applied.
	 */
	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}
}
