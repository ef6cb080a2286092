/*
 * Draws a compact candlestick chart with support and resistance overlays on a fixed-size view.
 * Callers push data through setChartData and the boolean setters, and each of these stores state
 * and calls invalidate. onDraw then runs drawKlines. It fits every kline, tip price and range
 * bound into one vertical scale and paints candles, range bands, tip lines and labels for the
 * extreme high and low. When drawCalatravaCross is set, onDraw also runs drawSelectedPrice, which
 * overlays a crosshair and price badge using a scale of its own. Bar layout depends on width,
 * which only onMeasure sets and which starts at 0.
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
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.syteria.R;
import com.syteria.bean.GainLineBean;
import com.syteria.bean.KlineBean;
import com.syteria.bean.RTipBean;
import com.syteria.bean.STipBean;
import com.syteria.bean.Stack;
import com.syteria.utils.DeviceUtils;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Vertical positions follow y = unitHeight * 4 - (price - min) * scale. The scale is chosen so the
 * price span covers unitHeight * 3 pixels, so with the default 90 the lowest price lands at y 360
 * and the highest at y 90, inside the fixed 500-pixel measured height.
 */
public class MsgResistanceStockView extends View {

    private Path path;
    /**
     * Created once here, then replaced by a fresh Paint for each bar whose triangle check runs,
     * taking that bar's up or down color.
     */
    private Paint fillPaint;
    private Resources resources;
    private DisplayMetrics displayMetrics;

    /**
     * Owned copies of the caller's range lists, refilled by setChartData, so later edits to the
     * caller's lists do not reach the drawing. Only elements 0 and 1 bound a band, but every
     * element widens the price scale.
     */
    private List<String> rangeOne = new ArrayList<>();
    private List<String> rangeTwo = new ArrayList<>();

    /**
     * Each flag picks which of two colors its range band uses.
     */
    private boolean highlightFirst;
    private boolean highlightSecond;

    /**
     * Tip lists are held by reference and may be null, so drawKlines checks for null before each
     * use.
     */
    private List<STipBean> sTips = new ArrayList<>();
    private List<RTipBean> rTips = new ArrayList<>();
    private List<STipBean> srTips = new ArrayList<>();
    /**
     * When true, bars whose warning is "1" (up bars) or "2" (down bars) get a small filled
     * triangle next to their wick.
     */
    private boolean needTriangle = false;
    private boolean drawCalatravaCross = true;

    /**
     * drawSelectedPrice looks up selectedTime in stacks for the price and in klines for the bar
     * index. With no price match the price stays 0 and nothing is drawn.
     */
    private List<Stack> stacks = new ArrayList<>();
    private List<String> prices = new ArrayList<>();
    private String selectedTime = "";
    /**
     * "0" and "1" each select their own circle color, badge bitmaps and label, and any other value
     * falls to a third set.
     */
    private String signalType = "";
    private Paint linePaint;
    private Paint barPaint;

    /**
     * Center of the window of bars that drawSelectedPrice uses to build its own price scale.
     */
    private int currentIndex;
    private int marginLeft = 30;
    /**
     * One quarter of the plot depth. Prices span three units, and the baseline for the lowest
     * price sits at four units.
     */
    private int unitHeight = 90;
    /**
     * Held by reference from setChartData. onDraw draws nothing while it is null or empty.
     */
    private List<KlineBean> klines = new ArrayList<>();
    private List<Point> points;
    private List<GainLineBean> gainLines = new ArrayList<>();
    private int offset = 0;
    private boolean firstDrawKline;

    private boolean visible = true;
    private Context context;
    /**
     * Written only by onMeasure and shared out among the bars by drawKlines.
     */
    private int width = 0;
    /**
     * Physical screen width from ScreenUtils. It drives the measured width, the 720-pixel top
     * padding, horizontal line ends and the crosshair window size.
     */
    private int screenWidth = 0;

    public void setFirstDrawKline(boolean firstDrawKline) {
        this.firstDrawKline = firstDrawKline;
        invalidate();
    }

    /**
     * Turns the selected-price crosshair and badge drawn by drawSelectedPrice on or off.
     */
    public void setDrawCalatravaCross(boolean drawCalatravaCross) {
        this.drawCalatravaCross = drawCalatravaCross;
        invalidate();
    }

    /**
     * Takes new chart data and requests a redraw. Klines and tip lists are kept by reference,
     * while the range lists are copied.
     */
    public void setChartData(List<KlineBean> klines, int currentIndex,
                             List<String> rangeOne, boolean highlightFirst,
                             List<String> rangeTwo, boolean highlightSecond,
                             List<STipBean> srTips, List<STipBean> sTips, List<RTipBean> rTips) {
        this.klines = klines;
        this.currentIndex = currentIndex;
        this.highlightFirst = highlightFirst;
        this.srTips = srTips;
        // Clearing first means a null range argument leaves an empty band list instead of the
        // previous data.
        this.rangeOne.clear();
        if (rangeOne != null) {
            this.rangeOne.addAll(rangeOne);
        }
        this.highlightSecond = highlightSecond;
        this.rangeTwo.clear();
        if (rangeTwo != null) {
            this.rangeTwo.addAll(rangeTwo);
        }
        // Rebuilds gainLines with one entry per kline, pairing its gain with its time. A null
        // klines list leaves the previous gainLines in place.
        if (this.klines != null) {
            List<GainLineBean> gainLineList = new ArrayList<>();
            for (int i = 0; i < this.klines.size(); i++) {
                GainLineBean gainLineBean = new GainLineBean();
                gainLineBean.setGain(this.klines.get(i).getGain());
                gainLineBean.setMon(this.klines.get(i).getTime());
                gainLineList.add(gainLineBean);
            }
            setGainLineBeanList(gainLineList);
        }
        this.sTips = sTips;
        this.rTips = rTips;
        invalidate();
    }

    /**
     * Replaces gainLines with a copy of the given entries. A null argument throws
     * NullPointerException from addAll.
     */
    public void setGainLineBeanList(List<GainLineBean> gainLineList) {
        gainLines.clear();
        gainLines.addAll(gainLineList);
        invalidate();
    }

    public MsgResistanceStockView(Context context) {
        this(context, null);
    }

    /**
     * Paints and the path are created here, so every drawing method may assume they exist.
     */
    public MsgResistanceStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initResources();
        path = new Path();
        points = new ArrayList<>();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Density comes from the default display's metrics rather than from the view's resources, and
     * dpToPx uses it for every text size.
     */
    private void initResources() {
        resources = context.getResources();
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    /**
     * textSize is in dp and converted per call. The text is left-aligned, so x is where the text
     * starts and y is its baseline.
     */
    private void drawText(Canvas canvas, float x, float y, String text, int textSize, int color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dpToPx(textSize));
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * Rounds to the nearest pixel, for example density 2.75 and 10 dp gives 27.5 + 0.5, truncated
     * to 28.
     */
    private int dpToPx(float dp) {
        return (int) (displayMetrics.density * dp + 0.5f);
    }

    /**
     * Drawing only happens with at least one kline, so drawKlines can divide by klines.size()
     * safely.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (klines != null && klines.size() > 0) {
            drawKlines(canvas);
            if (drawCalatravaCross) {
                drawSelectedPrice(canvas);
            }
        }
    }

    /**
     * Starts from 0, so the result is never below 0. Float.valueOf throws NumberFormatException on
     * a high that is not a number.
     */
    private float maxHigh(List<KlineBean> klineBeans) {
        float max = 0;
        for (int i = 0; i < klineBeans.size(); i++) {
            if (Float.valueOf(klineBeans.get(i).getHigh()) > max) {
                max = Float.valueOf(klineBeans.get(i).getHigh());
            }
        }
        return max;
    }

    /**
     * Seeds from the first element so any positive low can win, and returns 0 for an empty list.
     */
    private float minLow(List<KlineBean> klineBeans) {
        float min = 0;
        if (klineBeans.size() > 0) {
            min = Float.valueOf(klineBeans.get(0).getLow());
            for (int i = 0; i < klineBeans.size(); i++) {
                if (Float.valueOf(klineBeans.get(i).getLow()) < min) {
                    min = Float.valueOf(klineBeans.get(i).getLow());
                }
            }
        }
        return min;
    }

    /**
     * Paints candles, then rangeOne and rangeTwo bands, then rTips, sTips and srTips lines, then
     * the high and low labels. Later layers draw over earlier ones. Every y uses the one scale
     * computed from all of these inputs.
     */
    private void drawKlines(Canvas canvas) {
        // This is the width each bar gets with a 3-pixel gap. For example, width 680 and 60 klines
        // gives (680 - 180) / 60, about 8.3, so bars stay narrow with a 3-pixel interval.
        float barWidth = (width - klines.size() * 3.0f) / klines.size();
        float interval;
        // Wide bars are capped at 10 and the leftover space goes into the gap. For example, width
        // 680 and 20 klines gives interval (680 - 200) / 20 = 24, and a 34-pixel slot per bar
        // fills exactly 680.
        if (barWidth > 15) {
            interval = (width - klines.size() * 10.0f) / klines.size();
            barWidth = 10.0f;
        } else {
            interval = 3.0f;
        }
        float maxHigh = maxHigh(klines);
        float minLow = minLow(klines);
        float maxVaule = maxHigh;
        float minVaule = minLow;
        // Each present overlay widens the kline high and low range, so tip lines and range bands
        // always fall inside the plotted span.
        if (srTips != null && srTips.size() > 0) {
            float detailMinVaule = minSTipPrice(srTips);
            float detailMaxVaule = maxSTipPrice(srTips);
            maxVaule = maxHigh > detailMaxVaule ? maxHigh : detailMaxVaule;
            minVaule = minLow < detailMinVaule ? minLow : detailMinVaule;
        }

        if (sTips != null && sTips.size() > 0) {
            float detailMinVaule = minSTipPrice(sTips);
            float detailMaxVaule = maxSTipPrice(sTips);
            maxVaule = maxVaule > detailMaxVaule ? maxVaule : detailMaxVaule;
            minVaule = minVaule < detailMinVaule ? minVaule : detailMinVaule;
        }

        if (rTips != null && rTips.size() > 0) {
            float detailMinVaule = minRTipPrice(rTips);
            float detailMaxVaule = maxRTipPrice(rTips);
            maxVaule = maxVaule > detailMaxVaule ? maxVaule : detailMaxVaule;
            minVaule = minVaule < detailMinVaule ? minVaule : detailMinVaule;
        }
        if (rangeTwo != null && rangeTwo.size() > 0) {
            float detailMinVaule = minStringValue(rangeTwo);
            float detailMaxVaule = maxStringValue(rangeTwo);
            maxVaule = maxVaule > detailMaxVaule ? maxVaule : detailMaxVaule;
            minVaule = minVaule < detailMinVaule ? minVaule : detailMinVaule;

        }
        if (rangeOne != null && rangeOne.size() > 0) {
            float detailMinVaule = minStringValue(rangeOne);
            float detailMaxVaule = maxStringValue(rangeOne);
            maxVaule = maxVaule > detailMaxVaule ? maxVaule : detailMaxVaule;
            minVaule = minVaule < detailMinVaule ? minVaule : detailMinVaule;
        }
        // With min 10 and max 13, scale is 270 / 3 = 90 pixels per unit, so price 11.5 maps to y
        // 360 - 135 = 225. Equal min and max give scale 0, which puts every price on y 360.
        float scale = maxVaule > minVaule ? (unitHeight * 3) / (maxVaule - minVaule) : 0f;
        int paddingTop = 0;
        // Only screens exactly 720 pixels wide shift the candles down by 10 pixels.
        if (screenWidth == 720) {
            paddingTop = 10;
        } else {
            paddingTop = 0;
        }
        // The loop keeps overwriting, so these end as the last bar holding the top high and the
        // last bar holding the bottom low. They place the extreme-price labels.
        int Hindex = 0;
        int Lindex = 0;
        for (int i = 0; i < klines.size(); i++) {
            if (Float.valueOf(klines.get(i).getHigh()) == maxHigh) {
                Hindex = i;
            }
            if (Float.valueOf(klines.get(i).getLow()) == minLow) {
                Lindex = i;
            }
        }
        // The y of the highest high and the lowest low, used as the baselines of their labels.
        float detailMaxVaule = unitHeight * 4 - (maxHigh - minVaule) * scale;
        float detailMinVaule = unitHeight * 4 - (minLow - minVaule) * scale;
        // Bar centers are slot index times (barWidth + interval) plus half a bar.
        float x1 = (Hindex * (barWidth + interval)) + barWidth / 2;
        float x2 = (Lindex * (barWidth + interval)) + barWidth / 2;
        int lastY = 0;
        for (int i = 0; i < klines.size(); i++) {
            // Reset per bar because the down-bar branch recolors linePaint, so each up bar starts
            // again from red.
            linePaint.reset();
            linePaint.setStrokeWidth(2.0f);
            linePaint.setColor(Color.RED);
            // Bars with open <= close take this branch, and their body runs from close at the top
            // to open at the bottom.
            if (Float.valueOf(klines.get(i).getOpen()) <= Float.valueOf(klines.get(i).getClose())) {
                float startY;
                float endY;
                float startX = (i * (barWidth + interval)) + barWidth / 2;
                // The wick runs from the high's y down to the low's y at the bar center.
                startY = paddingTop + (unitHeight * 4 - (float) (NumberParser.parseDouble(klines.get(i).getHigh(), 0.0) - minVaule) * scale);
                endY = paddingTop + (unitHeight * 4 - (float) (NumberParser.parseDouble(klines.get(i).getLow(), 0.0) - minVaule) * scale);
                float endX = (i * (barWidth + interval)) + barWidth / 2;
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                // The triangle's apex sits 6 pixels below the wick's low end and its base 12
                // pixels below, so it points up toward the bar.
                if (needTriangle) {
                    fillPaint = newPaint(resources.getColor(R.color.color_ff481b), Paint.Style.FILL, 2.0f);
                    if (klines.get(i).getWarning() != null && klines.get(i).getWarning().equals("1")) {
                        Path mPath = new Path();
                        mPath.moveTo(startX, endY + 6);
                        mPath.lineTo(startX + 6, endY + 12);
                        mPath.lineTo(startX - 6, endY + 12);
                        mPath.close();
                        canvas.drawPath(mPath, fillPaint);
                    }
                }
                barPaint = newPaint(resources.getColor(R.color.color_ff481b), Paint.Style.STROKE, 2.0f);
                float left = (barWidth + interval) * i;
                int top = unitHeight * 4 - (int) ((float) (NumberParser.parseDouble(klines.get(i).getClose(), 0.0) - minVaule) * scale) + paddingTop;
                float right = i * (barWidth + interval) + barWidth;
                int bottom = unitHeight * 4 - (int) ((float) (NumberParser.parseDouble(klines.get(i).getOpen(), 0.0) - minVaule) * scale) + paddingTop;
                Rect rect = null;
                // A body is stroked only when open and close text differ and the body is at least
                // 1 pixel tall. Otherwise it becomes a 2-pixel-taller filled strip so a flat bar
                // stays visible.
                if (!klines.get(i).getOpen().equals(klines.get(i).getClose()) && (bottom - top) >= 1) {
                    barPaint.setStyle(Paint.Style.STROKE);
                    rect = new Rect((int) left, top, (int) right, bottom);
                } else {
                    barPaint.setStyle(Paint.Style.FILL);
                    if (top > 0) {
                        rect = new Rect((int) left, top - 1, (int) right, bottom + 1);
                    } else {
                        // When the close maps at or above the top edge, a fixed 10-pixel strip
                        // near the top is drawn instead.
                        rect = new Rect((int) left, 10 + paddingTop, (int) right, 20 + paddingTop);
                    }
                }
                // The style is forced to FILL after the branch above, so every up-bar body is
                // drawn filled.
                barPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rect, barPaint);
            } else {
                float startY;
                float endY;
                barPaint.reset();
                barPaint = newPaint(resources.getColor(R.color.color_00ab10), Paint.Style.FILL, 2.0f);
                barPaint.setStrokeWidth(2.0f);
                linePaint.reset();
                linePaint.setStrokeWidth(2.0f);
                linePaint.setColor(resources.getColor(R.color.color_00ab10));
                float startX = (i * (barWidth + interval)) + barWidth / 2;
                startY = paddingTop + (unitHeight * 4 - (float) (NumberParser.parseDouble(klines.get(i).getHigh(), 0.0) - minVaule) * scale);
                endY = paddingTop + (unitHeight * 4 - (float) (NumberParser.parseDouble(klines.get(i).getLow(), 0.0) - minVaule) * scale);
                float endX = (i * (barWidth + interval)) + barWidth / 2;

                canvas.drawLine(startX, startY, endX, endY, linePaint);
                if (needTriangle) {
                    fillPaint = newPaint(resources.getColor(R.color.color_00ab10), Paint.Style.FILL, 2.0f);
                    if (klines.get(i).getWarning() != null && klines.get(i).getWarning().equals("2")) {
                        Path mPath = new Path();
                        // Here the triangle sits above the wick's high end, with its apex 6 pixels
                        // above and its base 12 pixels above, so it points down toward the bar.
                        mPath.moveTo(startX, startY - 6);
                        mPath.lineTo(startX + 6, startY - 12);
                        mPath.lineTo(startX - 6, startY - 12);
                        mPath.close();
                        canvas.drawPath(mPath, fillPaint);
                    }
                }
                int left = (int) (i * (barWidth + interval));
                int right = (int) (i * (barWidth + interval) + barWidth);
                int top = unitHeight * 4 - (int) ((float) (NumberParser.parseDouble(klines.get(i).getOpen(), 0.0) - minVaule) * scale) + paddingTop;
                int bottom = unitHeight * 4 - (int) ((float) (NumberParser.parseDouble(klines.get(i).getClose(), 0.0) - minVaule) * scale) + paddingTop;
                Rect rect = null;
                // Flat or sub-pixel bodies become a strip 1 pixel taller on each side. A top at or
                // above 0 falls back to a fixed strip from 10 to 20.
                if (klines.get(i).getOpen().equals(klines.get(i).getClose()) || (top - bottom) < 1) {
                    if (top > 0) {
                        rect = new Rect(left, top - 1, right, bottom + 1);
                    } else {
                        rect = new Rect(left, 10, right, 20);
                    }
                } else {
                    rect = new Rect(left, top, right, bottom);
                }
                canvas.drawRect(rect, barPaint);
            }
        }
        // Needs at least two bounds. Element 1 gives the band's top edge and element 0 its bottom.
        // The highlight flag picks one of two colors.
        if (rangeOne != null && rangeOne.size() > 1) {
            if (highlightFirst) {
                linePaint.setColor(Color.parseColor("#99ff3232"));
            } else {
                linePaint.setColor(Color.parseColor("#9919a823"));
            }
            Rect rect = new Rect();
            rect.left = 1;
            rect.top = (int) (unitHeight * 4 - (NumberParser.parseDouble(rangeOne.get(1), 0.0) - minVaule) * scale);
            if (barWidth >= 15) {
                rect.right = (int) (klines.size() * barWidth + (klines.size() - 1) * interval);
            } else {
                rect.right = screenWidth;
            }
            rect.bottom = (int) (unitHeight * 4 - (NumberParser.parseDouble(rangeOne.get(0), 0.0) - minVaule) * scale);
            canvas.drawRect(rect, linePaint);
        }

        // Same band layout as rangeOne, with its own pair of colors drawn over the first band.
        if (rangeTwo != null && rangeTwo.size() > 1) {
            if (highlightSecond) {
                linePaint.setColor(Color.parseColor("#88ff3232"));
            } else {
                linePaint.setColor(Color.parseColor("#8819a823"));
            }
            Rect rect = new Rect();
            rect.left = 1;
            rect.top = (int) (unitHeight * 4 - (NumberParser.parseDouble(rangeTwo.get(1), 0.0) - minVaule) * scale);
            if (barWidth >= 15) {
                rect.right = (int) (klines.size() * barWidth + (klines.size() - 1) * interval);
            } else {
                rect.right = screenWidth;
            }
            rect.bottom = (int) (unitHeight * 4 - (NumberParser.parseDouble(rangeTwo.get(0), 0.0) - minVaule) * scale);
            canvas.drawRect(rect, linePaint);
        }

        // Only an exact "0.000" text in C_N1 or C_N2 selects a horizontal line at PRICE from x 1
        // to screenWidth. Any other values draw a sloped line.
        if (rTips != null && rTips.size() > 0) {
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(3);
            linePaint.setColor(Color.parseColor("#9919a823"));
            int cutStartX = 1;
            int endStartX;
            int cutStartY;
            int cutEndX;
            int cutRight;
            int cutY;
            for (int i = 0; i < rTips.size(); i++) {
                if (rTips.get(i).getC_N1().equals("0.000") || rTips.get(i).getC_N2().equals("0.000")) {
                    cutRight = screenWidth;
                    cutY = (int) (unitHeight * 4 - (Float.valueOf(rTips.get(i).getPRICE()) - minVaule) * scale);
                    canvas.drawLine(cutStartX, cutY, cutRight, cutY, linePaint);
                } else {
                    // A sloped tip line starts at the bar C_N2 places before the newest bar, at
                    // price C_F2, and ends at the newest bar's center at PRICE. Example: 60 klines
                    // with C_N2 = 10 start at bar 49.
                    endStartX = (int) ((klines.size() - 1 - Float.valueOf(rTips.get(i).getC_N2())) * (barWidth + interval) + barWidth / 2);
                    cutStartY = (int) (unitHeight * 4 - (Double.valueOf(rTips.get(i).getC_F2()) - minVaule) * scale);
                    cutEndX = (int) ((klines.size() - 1) * (barWidth + interval) + barWidth / 2);
                    lastY = (int) (unitHeight * 4 - (Float.valueOf(rTips.get(i).getPRICE()) - minVaule) * scale);
                    canvas.drawLine(endStartX, cutStartY, cutEndX, lastY, linePaint);
                }
            }
        }

        // Drawn like rTips but in a different color, after rTips, so sTips lines lie on top where
        // they cross.
        if (sTips != null && sTips.size() > 0) {
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(3);
            linePaint.setColor(Color.parseColor("#99ff3232"));
            for (int i = 0; i < sTips.size(); i++) {
                int cutStartX = 1;
                int cutRight;
                int cutY;
                if (sTips.get(i).getC_N1().equals("0.000") || sTips.get(i).getC_N2().equals("0.000")) {
                    cutRight = screenWidth;
                    cutY = (int) (unitHeight * 4 - (Float.valueOf(sTips.get(i).getPRICE()) - minVaule) * scale);
                    canvas.drawLine(cutStartX, cutY, cutRight, cutY, linePaint);
                } else {
                    int endStartX = (int) ((klines.size() - 1 - Float.valueOf(sTips.get(i).getC_N2())) * (barWidth + interval) + barWidth / 2);
                    int cutStartY = (int) (unitHeight * 4 - (Double.valueOf(sTips.get(i).getC_F2()) - minVaule) * scale);
                    int cutEndX = (int) ((klines.size() - 1) * (barWidth + interval) + barWidth / 2);
                    lastY = (int) (unitHeight * 4 - (Float.valueOf(sTips.get(i).getPRICE()) - minVaule) * scale);
                    canvas.drawLine(endStartX, cutStartY, cutEndX, lastY, linePaint);
                }
            }
        }
        // Each line's color follows SR_TYPE, compared without regard to case. "SUPPORT" takes the
        // sTips color and any other type takes the rTips color. A null SR_TYPE throws from
        // toUpperCase.
        if (srTips != null && srTips.size() > 0) {
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(3);
            int cutStartX = 1;
            int endStartX;
            int cutStartY;
            int cutEndX;
            int cutRight;
            int cutY;
            for (int i = 0; i < srTips.size(); i++) {
                if (srTips.get(i).getC_N1().equals("0.000") || srTips.get(i).getC_N2().equals("0.000")) {
                    if (srTips.get(i).getSR_TYPE().toUpperCase().equals("SUPPORT")) {
                        linePaint.setColor(Color.parseColor("#99ff3232"));
                    } else {
                        linePaint.setColor(Color.parseColor("#9919a823"));
                    }
                    if (barWidth >= 15) {
                        cutRight = (int) (klines.size() * barWidth + (klines.size() - 1) * interval);
                    } else {
                        cutRight = screenWidth;
                    }
                    cutY = (int) (unitHeight * 4 - (Float.valueOf(srTips.get(i).getPRICE()) - minVaule) * scale);
                    canvas.drawLine(cutStartX, cutY, cutRight, cutY, linePaint);
                } else {
                    if (srTips.get(i).getSR_TYPE().toUpperCase().equals("SUPPORT")) {
                        linePaint.setColor(Color.parseColor("#99ff3232"));
                    } else {
                        linePaint.setColor(Color.parseColor("#9919a823"));
                    }
                    endStartX = (int) ((klines.size() - 1 - Float.valueOf(srTips.get(i).getC_N2())) * (barWidth + interval) + barWidth / 2);
                    cutStartY = (int) (unitHeight * 4 - (Double.valueOf(srTips.get(i).getC_F2()) - minVaule) * scale);
                    cutEndX = (int) ((klines.size() - 1) * (barWidth + interval) + barWidth / 2);
                    lastY = (int) (unitHeight * 4 - (Float.valueOf(srTips.get(i).getPRICE()) - minVaule) * scale);
                    canvas.drawLine(endStartX, cutStartY, cutEndX, lastY, linePaint);
                }
            }
        }
        // The label text is an arrow plus the price. The measured widths decide which side of the
        // extreme bar each label goes.
        Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textpaint.setTextSize(dpToPx(8));
        textpaint.setTextAlign(Paint.Align.LEFT);
        float mintextWidth = textpaint.measureText("" + "\u2190" + minLow);
        float maxtextWidth = textpaint.measureText("" + "\u2190" + maxHigh);
        // If the label fits to the right of the high bar's center, it is drawn there, 10 pixels
        // above the high. Otherwise it is mirrored with a right arrow, ending 30 pixels short of
        // the bar.
        if (x1 < width - maxtextWidth) {
            drawText(canvas, x1, detailMaxVaule - 10f, "" + "\u2190" + maxHigh, 10, Color.parseColor("#5374b6"));
        } else {
            drawText(canvas, x1 - maxtextWidth - 30f, detailMaxVaule, maxHigh + "" + "\u2192", 10, Color.parseColor("#5374b6"));
        }
        // The low label needs twice its width of free room on the right before it goes there. When
        // drawn on the right it sits 10 pixels below the low.
        if (x2 < (width - 2 * mintextWidth)) {
            Log.e("TAG", x2 + " detailMinVaule ");
            Log.e("TAG", width - mintextWidth + " mWidth - mintextWidth ");
            drawText(canvas, x2, detailMinVaule + 10f, "" + "\u2190" + minLow, 10, Color.parseColor("#5374b6"));
        } else {
            drawText(canvas, x2 - mintextWidth - 30f, detailMinVaule, minLow + "" + "\u2192", 10, Color.parseColor("#5374b6"));
        }
    }

    /**
     * Builds a paint without the anti-alias flag. Candle bodies and triangles use it, so their
     * edges are not smoothed.
     */
    private Paint newPaint(int color, Paint.Style style, float StokerWidth) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(StokerWidth);
        return paint;
    }

    /**
     * Marks the bar and price for selectedTime with a vertical and a horizontal line, a ringed dot
     * and a labeled badge. Its y scale comes from a window of bars around currentIndex, not from
     * drawKlines' scale.
     */
    private void drawSelectedPrice(Canvas canvas) {
        float startx = 0.0f;
        float starty = 0.0f;
        float lastx = 0.0f;
        float lasty = 0.0f;
        float selectedPrice = 0.0f;
        // Treats the screen as 20-pixel slots, so a 1080-pixel screen gives 54 slots.
        int maxSize = screenWidth / 20;
        int paddingTop = 0;
        if (screenWidth == 720) {
            paddingTop = 10;
        } else {
            paddingTop = 0;
        }
        prices.clear();
        // prices is rebuilt on each draw. If several stacks share selectedTime, the last one's
        // price wins.
        for (int i = 0; i < stacks.size(); i++) {

            prices.add(stacks.get(i).getPrice());
            if (selectedTime.equals(stacks.get(i).getTime())) {
                selectedPrice = Float.parseFloat(stacks.get(i).getPrice());
            }
        }
        // A price of exactly 0, including the no-match case, skips the whole overlay.
        if (selectedPrice != 0) {
            linePaint.reset();
            linePaint.setColor(Color.parseColor("#66f5a617"));
            linePaint.setStrokeWidth(4);
            linePaint.setAntiAlias(true);
            int num = 0;
            // The last kline whose time equals selectedTime gives the bar index. Without a match
            // it stays 0.
            for (int i = 0; i < klines.size(); i++) {
                if (selectedTime.equals(klines.get(i).getTime())) {
                    num = i;
                }
            }
            // With more klines than slots, each bar gets 20 pixels. Otherwise slots are spread
            // over the bars with integer math, for example 28 klines and bar 10 on 54 slots gives
            // 10 * 54 / 27 = 20.
            if (klines.size() > maxSize) {
                startx = (float) (num * 20);
            } else {
                startx = (float) (num * maxSize / (klines.size() - 1));
            }
            starty = 0.0f;
            lastx = startx;
            lasty = (float) (unitHeight * 4 + paddingTop);
            // The vertical line runs from the top to the baseline plus padding, offset 5 pixels to
            // the right.
            canvas.drawLine(5 + startx, starty, 5 + lastx, lasty, linePaint);
            List<KlineBean> tempList = new ArrayList<>();
            int showCount = maxSize;
            // Picks showCount bars for the scale. The first branch takes a window centered on
            // currentIndex. For example, with 54 slots, 200 klines and currentIndex 100, it takes
            // bars 73 through 126.
            if (currentIndex > showCount / 2 && currentIndex < (klines.size() - (screenWidth / 20) / 2)) {
                for (int i = currentIndex - showCount / 2; i < currentIndex + showCount / 2; i++) {
                    tempList.add(klines.get(i));
                }
            } else if (currentIndex <= (showCount / 2) && klines.size() >= showCount) {
                for (int i = 0; i < showCount; i++) {
                    tempList.add(klines.get(i));
                }
            } else if (currentIndex >= (klines.size() - (screenWidth / 20)) && klines.size() >= showCount) {
                int a = showCount - (klines.size() - currentIndex);
                for (int i = currentIndex - a; i < klines.size(); i++) {
                    tempList.add(klines.get(i));
                }
            } else {
                for (int i = 0; i < klines.size(); i++) {
                    tempList.add(klines.get(i));
                }
            }
            if (tempList.size() > 0) {
                List<String> maxHigh = new ArrayList<>();
                List<String> minLow = new ArrayList<>();
                for (int i = 0; i < tempList.size(); i++) {
                    maxHigh.add(tempList.get(i).getHigh());
                    minLow.add(tempList.get(i).getLow());
                }
                double maxVaule = maxValue(maxHigh);
                double minVaule = minValue(minLow);
                double scale = (unitHeight * 3) / (maxVaule - minVaule);
                // This uses the same y formula as the candles, but with the window's min and max,
                // plus the 720-screen padding.
                starty = (float) (unitHeight * 4 - scale * (selectedPrice - minVaule)) + paddingTop;
                lasty = starty;
                // The horizontal line spans the screen when bars fewer than the slot count, and
                // otherwise 20 pixels per bar.
                if (klines.size() < maxSize) {
                    canvas.drawLine(0.0f, starty, screenWidth, lasty, linePaint);
                } else {
                    canvas.drawLine(0.0f, starty, klines.size() * 20, lasty, linePaint);
                }

                linePaint.reset();
                linePaint.setAntiAlias(true);
                linePaint.setColor(Color.WHITE);
                // A white radius-10 circle under a colored radius-8 circle leaves a 2-pixel white
                // ring around the dot.
                canvas.drawCircle(5 + startx, starty, 10, linePaint);
                linePaint.reset();
                if (signalType.equals("0")) {
                    linePaint.setColor(Color.parseColor("#f5a617"));
                } else if (signalType.equals("1")) {
                    linePaint.setColor(Color.parseColor("#57aefd"));
                } else {
                    linePaint.setColor(Color.parseColor("#ef3c48"));
                }
                canvas.drawCircle(5 + startx, starty, 8, linePaint);
                // Prices are shown with at least one integer digit and exactly two decimals, so
                // 12.5 reads "12.50".
                drawSignalBadge(canvas, 5 + startx, starty, 12, new DecimalFormat("######0.00").format(selectedPrice));
            }
        }
    }

    /**
     * Draws a bitmap badge holding a fixed label plus the price next to the dot at (x, y). The
     * bitmap and label follow signalType. The badge goes right of the dot when the screen has room
     * and left of it otherwise.
     */
    private void drawSignalBadge(Canvas canvas, float x, float y, int textSize, String mText) {
        Bitmap mBitmap;
        // Every variant's position math uses this bitmap's height and width, decoded on each call.
        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_sail_left);
        int height = mBitmap.getHeight();
        int width = mBitmap.getWidth();
        if (signalType.equals("0")) {
            // Room on the right means screenWidth - x exceeds the bitmap width. In that case the
            // badge's left edge sits 8 pixels right of the dot and its bottom is at the dot's
            // center.
            if (screenWidth - x > width) {
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_sail_left);
                canvas.drawBitmap(mBitmap, 8 + x, y - height, linePaint);  //左侧
                // The text starts at the bitmap's horizontal middle, and its baseline is 8 pixels
                // above the bitmap's vertical middle, at 12 dp.
                drawText(canvas, 8 + (width / 2 + x), y - height / 2 - 8, "买入:" + mText, textSize, Color.parseColor("#ffffff"));
            } else {
                // With no room, the bitmap ends 8 pixels left of the dot, and the text starts at
                // that bitmap's middle.
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_sail_right);
                canvas.drawBitmap(mBitmap, x - width - 8, y - height, linePaint); //右侧
                drawText(canvas, x - width / 2 - 8, y - height / 2 - 8, "买入:" + mText, textSize, Color.parseColor("#ffffff"));
            }
        } else if (signalType.equals("1")) {
            if (screenWidth - x > width) {
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_deficit_left);
                canvas.drawBitmap(mBitmap, 8 + x, y - height, linePaint);  //左侧
                drawText(canvas, 8 + (width / 2 + x), y - height / 2 - 8, "卖出:" + mText, textSize, Color.parseColor("#ffffff"));
            } else {
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_deficit_right);
                canvas.drawBitmap(mBitmap, x - width - 8, y - height, linePaint); //右侧
                drawText(canvas, x - width / 2 - 8, y - height / 2 - 8, "卖出:" + mText, textSize, Color.parseColor("#ffffff"));
            }
        } else {
            if (screenWidth - x > width) {
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_waring_left);
                canvas.drawBitmap(mBitmap, 8 + x, y - height, linePaint);  //左侧
                drawText(canvas, 8 + (width / 2 + x), y - height / 2 - 8, "预警:" + mText, textSize, Color.parseColor("#ffffff"));
            } else {
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_waring_right);
                canvas.drawBitmap(mBitmap, x - width - 8, y - height, linePaint); //右侧
                drawText(canvas, x - width / 2 - 8, y - height / 2 - 8, "预警:" + mText, textSize, Color.parseColor("#ffffff"));
            }
        }

    }

    /**
     * Returns 0.0 for an empty list, and otherwise the largest parsed value.
     */
    private Double maxValue(List<String> mList) {
        ArrayList<Double> arrayList = new ArrayList<Double>();
        for (int i = 0; i < mList.size(); i++) {
            arrayList.add(NumberParser.parseDouble(mList.get(i), 0.0));
        }
        return arrayList.size() > 0 ? Collections.max(arrayList) : 0.0;
    }

    /**
     * Callers must pass a non-empty list, since Collections.min throws NoSuchElementException on
     * an empty one. drawSelectedPrice only calls it after checking tempList.size() > 0.
     */
    private Double minValue(List<String> mList) {
        ArrayList<Double> arrayList = new ArrayList<Double>();
        for (int i = 0; i < mList.size(); i++) {
            arrayList.add(NumberParser.parseDouble(mList.get(i), 0.0));
        }
        return Collections.min(arrayList);
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are read but not used. Width follows screen-width tiers and height is
        // always 500 pixels, so parent layout limits do not change the size.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Examples: a 1440 screen gives 930, a 1080 screen gives 680 and a 720 screen gives 520.
        // Screens under 480 keep the previous width, which starts at 0. The two 1440 branches give
        // the same result.
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            width = screenWidth - 510;
        } else if (screenWidth >= 1440) {
            width = screenWidth - 510;
        } else if (screenWidth >= 1080) {
            width = screenWidth - 400;
        } else if (screenWidth >= 720) {
            width = screenWidth - 200;
        } else if (screenWidth >= 480) {
            width = screenWidth - 200;
        }
        setMeasuredDimension(width, 500);
    }

    /**
     * Returning false lets the framework apply view alpha without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Largest PRICE among the tips, starting from 0, so the result is never below 0. A PRICE that
     * is not a number throws NumberFormatException.
     */
    private float maxSTipPrice(List<STipBean> sTipBeanList) {
        float max = 0;
        for (int i = 0; i < sTipBeanList.size(); i++) {
            if (Float.valueOf(sTipBeanList.get(i).getPRICE()) > max) {
                max = Float.valueOf(sTipBeanList.get(i).getPRICE());
            }
        }
        return max;
    }

    /**
     * Smallest PRICE among the tips, seeded from the first tip, and 0 for an empty list.
     */
    private float minSTipPrice(List<STipBean> sTipBeanList) {
        float min = 0;
        if (sTipBeanList.size() > 0) {
            min = Float.valueOf(sTipBeanList.get(0).getPRICE());
            for (int i = 0; i < sTipBeanList.size(); i++) {
                if (Float.valueOf(sTipBeanList.get(i).getPRICE()) < min) {
                    min = Float.valueOf(sTipBeanList.get(i).getPRICE());
                }
            }
        }
        return min;
    }

    /**
     * Same as maxSTipPrice, but for RTipBean.
     */
    private float maxRTipPrice(List<RTipBean> rTipBeanList) {
        float max = 0;
        for (int i = 0; i < rTipBeanList.size(); i++) {
            if (Float.valueOf(rTipBeanList.get(i).getPRICE()) > max) {
                max = Float.valueOf(rTipBeanList.get(i).getPRICE());
            }
        }
        return max;
    }

    /**
     * Same as minSTipPrice, but for RTipBean.
     */
    private float minRTipPrice(List<RTipBean> rTipBeanList) {
        float min = 0;
        if (rTipBeanList.size() > 0) {
            min = Float.valueOf(rTipBeanList.get(0).getPRICE());
            for (int i = 0; i < rTipBeanList.size(); i++) {
                if (Float.valueOf(rTipBeanList.get(i).getPRICE()) < min) {
                    min = Float.valueOf(rTipBeanList.get(i).getPRICE());
                }
            }
        }
        return min;
    }

    /**
     * Largest numeric value in the range strings, never below 0. Each string must parse as a
     * float.
     */
    private float maxStringValue(List<String> rTipBeanList) {
        float max = 0;
        for (int i = 0; i < rTipBeanList.size(); i++) {
            if (Float.valueOf(rTipBeanList.get(i)) > max) {
                max = Float.valueOf(rTipBeanList.get(i));
            }
        }
        return max;
    }

    /**
     * Smallest numeric value in the range strings, or 0 when the list is empty. The whole list is
     * logged at error level on each call, so each frame logs both range lists.
     */
    private float minStringValue(List<String> rTipBeanList) {
        float min = 0;
        if (rTipBeanList.size() > 0) {
            Log.e("TAG", "" + rTipBeanList.toString());
            min = Float.valueOf(rTipBeanList.get(0));
            for (int i = 0; i < rTipBeanList.size(); i++) {
                if (Float.valueOf(rTipBeanList.get(i)) < min) {
                    min = Float.valueOf(rTipBeanList.get(i));
                }
            }
        }
        return min;
    }

    /**
     * Turns the warning triangles on or off and requests a redraw.
     */
    public void setNeedTriangle(boolean needTriangle) {
        this.needTriangle = needTriangle;
        invalidate();
    }
}
