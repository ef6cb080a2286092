/*
 * Draws a candlestick price chart from a list of KlineBean values, with labelled markers for the
 * highest and lowest visible prices and an optional trade marker taken from a Stack list. Callers
 * supply data through setKlineData and setStackData, each of which copies the list and calls
 * invalidate; onDraw draws nothing until at least one kline is present. Inside onDraw the order
 * matters: drawCandles picks the visible window around currentIndex and stores the window, the
 * price range, barSpacing and priceScale in fields, and drawHighLowMarkers and drawSignal read
 * those fields afterwards. Prices map to y = 4 * unitPx - (price - minLow) * priceScale, so the
 * visible range fills three grid units, from unitPx down to 4 * unitPx. Bars sit at most 20 px
 * apart, while the measured width spans many screen widths.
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.syteria.R;
import com.syteria.bean.GainLineBean;
import com.syteria.bean.KlineBean;
import com.syteria.bean.Stack;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StockView extends View {
    /**
     * When true, onDraw also draws the trade marker from drawStackLine after the candles and the
     * high/low labels.
     */
    private boolean drawCalatravaCross = true;
    private Context context;


    /**
     * Takes effect on the next draw, because this setter does not call invalidate.
     */
    public void setDrawCalatravaCross(boolean drawCalatravaCross) {
        this.drawCalatravaCross = drawCalatravaCross;
    }

    /**
     * initView runs first so that the display metrics, unitPx and the text paints exist before any
     * draw; the one-argument constructor delegates here with null attributes.
     */
    public StockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        linePath = new Path();
        pointList = new ArrayList<Point>();
        candlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * These fields are written by drawCandles on every draw and read later in the same pass.
     * visibleKlines is the slice of klineList on screen, startIndex is its offset in klineList,
     * and visibleCount is how many bars fit. maxHigh is the largest high in the slice, barSpacing
     * is the x step per bar and priceScale is pixels per price unit.
     */
    private List<KlineBean> visibleKlines;
    private int visibleCount;
    private int startIndex;
    private float maxHigh;
    private float barSpacing;
    private float priceScale;

    /**
     * 寻找最大值
     */
    private float findMaxHigh(List<KlineBean> klineList) {
        // Starting at 0 means an empty list returns 0, and so does a list whose highs are all zero
        // or negative; Float.valueOf throws NumberFormatException on a high that is not a number.
        float maxVal = 0f;
        for (int i = 0; i < klineList.size(); i++) {
            if (Float.valueOf(klineList.get(i).getHigh()) > maxVal) {
                maxVal = Float.valueOf(klineList.get(i).getHigh());
            }
        }
        return maxVal;
    }

    /**
     * The smallest low in the visible slice; it maps to the bottom of the price band at y = 4 *
     * unitPx.
     */
    private float minLow;
    private Paint candlePaint, linePaint;
    private Path linePath;
    private List<Point> pointList;
    /**
     * unitPx is GRID_UNIT in pixels and is the unit for all vertical layout; textSizePx and
     * strokeWidthPx are 10 dp and 2 dp in pixels. At density 2 these are 64, 20 and 4.
     */
    private int unitPx;
    private int textSizePx;
    private int strokeWidthPx;
    private Paint axisTextPaint;
    private Paint accentPaint;
    private Paint labelTextPaint;

    /**
     * Reads the default display's metrics into displayMetrics, which dpToPx needs later.
     * accentPaint receives GAIN_LINE_WIDTH as raw pixels (2) rather than a converted dp value.
     */
    private void initView() {
        resources = context.getResources();
        displayMetrics = new DisplayMetrics();
        ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(displayMetrics);
        // The int casts truncate, so 32 dp at density 1.5 gives exactly 48, while a density of
        // 2.625 gives 84 rather than 84.0 rounded.
        unitPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GRID_UNIT, getResources().getDisplayMetrics());
        textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AXIS_TEXT_SIZE, getResources().getDisplayMetrics());
        strokeWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GAIN_LINE_WIDTH, getResources().getDisplayMetrics());
        axisTextPaint = createPaint(Color.parseColor(AXIS_TEXT_COLOR), textSizePx, Paint.Style.STROKE, 0);
        accentPaint = createPaint(Color.parseColor(SUMMARY_ACCENT_COLOR), 0, Paint.Style.STROKE, GAIN_LINE_WIDTH);
        labelTextPaint = createPaint(Color.parseColor(SUMMARY_TEXT_COLOR), textSizePx, Paint.Style.FILL, GAIN_LINE_WIDTH);
    }


    /**
     * GRID_UNIT is in dp. CHART_COLUMNS multiplies the measured width in onMeasure. VISIBLE_BARS
     * becomes candleOffset, the candle body width in pixels.
     */
    private static final int GRID_UNIT = 32;
    private static final int CHART_COLUMNS = 10;
    private static final float AXIS_TEXT_SIZE = 10f;
    private static final int VISIBLE_BARS = 10;
    private static final int GAIN_LINE_WIDTH = 2;
    private static final String AXIS_TEXT_COLOR = "#666666";
    private static final String SUMMARY_ACCENT_COLOR = "#FDA75E";
    private static final String SUMMARY_TEXT_COLOR = "#ffffff";
    /**
     * candleOffset is the body width (10 px), and wicks sit candleOffset / 2 = 5 px right of each
     * bar's left edge. currentIndex is the kline index the visible window is built around.
     */
    private int candleOffset;
    private int currentIndex;

    /**
     * Builds an anti-aliased, dithered paint. A stroke width of 0 draws one-pixel hairlines.
     */
    private Paint createPaint(int color, int textSize, Paint.Style style, int strokeWidth) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        return paint;
    }

    /**
     * Creates a fresh paint on each call, converts size from dp through dpToPx and centres the
     * text horizontally on x; y is the text baseline.
     */
    private void drawCenteredText(Canvas canvas, float x, float y, String text, int size, int color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dpToPx(size));
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, textPaint);
    }
    private DisplayMetrics displayMetrics;
    private Resources resources;

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 12 dp at density
     * 2.75 gives 33.0 + 0.5 = 33.5, which becomes 33.
     */
    private int dpToPx(float dp) {
        float scale = displayMetrics.density;
        return (int) (dp * scale + .5f);
    }

    /**
     * drawCandles has to come first because it computes the window and scale fields that the
     * marker steps read. An empty klineList draws nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (klineList.size() > 0) {
            // 绘制K线
            drawCandles(canvas);

            //绘制高低点
            drawHighLowMarkers(canvas);
            if (drawCalatravaCross) {
                drawStackLine(canvas);
            }
        }
    }

    /**
     * Seeding with the first low lets any price become the minimum; an empty list returns 0.
     */
    private float findMinLow(List<KlineBean> klineList) {
        float minVal = 0f;
        if (klineList.size() > 0) {
            minVal = Float.valueOf(klineList.get(0).getLow());
            for (int i = 0; i < klineList.size(); i++) {
                if (Float.valueOf(klineList.get(i).getLow()) < minVal) {
                    minVal = Float.valueOf(klineList.get(i).getLow());
                }
            }
        }
        return minVal;
    }

    /**
     * 绘制最高点、最低点
     */
    private void drawHighLowMarkers(Canvas canvas) {

        // A later bar with the same high or low overwrites an earlier one, so each label points at
        // the last matching bar in the window. The match is exact float equality against values
        // parsed the same way; if nothing matches, the index stays 0.
        int highIndex = 0;
        int lowIndex = 0;

        for (int i = 0; i < visibleKlines.size(); i++) {

            if (Float.valueOf(visibleKlines.get(i).getHigh()) == maxHigh) {
                // 记录最大值下标位置
                highIndex = i;
            }

            if (Float.valueOf(visibleKlines.get(i).getLow()) == minLow) {
                // 记录最小值下标位置
                lowIndex = i;
            }

        }
        // The text heights centre each label vertically in its box and push the low point one text
        // height below the bottom line.
        Rect bounds_high = new Rect();// 文字的边框参数
        axisTextPaint.getTextBounds(String.valueOf(maxHigh), 0, String.valueOf(maxHigh).length(),
                bounds_high);// 获取文字边框的参数
        int height_high = bounds_high.height();// 获取文字的高
        Rect bounds_low = new Rect();// 文字的边框参数
        axisTextPaint.getTextBounds(String.valueOf(minLow), 0, String.valueOf(minLow).length(),
                bounds_low);// 获取文字边框的参数
        int height_low = bounds_low.height();// 获取文字的高


        // Uses the same wick x formula as drawCandles, so each leader line starts on the matched
        // bar's wick.
        float x_high = (highIndex + startIndex) * barSpacing + candleOffset / 2;

        float x_low = (lowIndex + startIndex) * barSpacing + candleOffset / 2;
        // 当前保持K线点和线条点yy = xx +b. 求b
        float b_high = (maxHigh - minLow) * priceScale;
        // 最高值y坐标。
        float y_high = (4 * unitPx) - b_high;

        // 当前保持K线点和线条点yy = xx +b. 求b
        float b_low = (minLow - minLow) * priceScale;
        // 最低值y坐标。
        float y_low = (4 * unitPx) - b_low + height_low;


        // The label widths decide the side, because each box is textWidth + 10 px wide, with 5 px
        // padding at each end.
        float highWidth = axisTextPaint.measureText(String.valueOf(maxHigh));
        float lowWidth = axisTextPaint.measureText(String.valueOf(minLow));

        // The high leader is a vertical stroke from 2 * strokeWidthPx above the point up to half a
        // grid unit above it, then a horizontal tick of unitPx / 3 toward the box. With unitPx 64,
        // strokeWidthPx 4 and the high at y 64, it runs from y 56 to y 32, and the tick is 21 px.
        Path pathHigh = new Path();
        pathHigh.moveTo(x_high, y_high - 2 * strokeWidthPx);
        pathHigh.lineTo(x_high, y_high - unitPx / 2);
        pathHigh.moveTo(x_high, y_high - unitPx / 2);


        // The right edge of the window is (visibleCount + startIndex) * barSpacing + candleOffset
        // / 2. The box goes right when tick, padding and text all end before that edge. For
        // example, x 300 with 40 px text and unitPx 64 ends at 371, which is inside an edge of 49
        // * 20 + 5 = 985.
        if (x_high + highWidth + 10 + unitPx / 3 < (visibleCount + startIndex) * barSpacing + candleOffset / 2) {

            pathHigh.lineTo(x_high + unitPx / 3, y_high - unitPx / 2);

            // accentPaint is shared: it is STROKE for the leader, then FILL for the box. Every
            // branch sets the style again because the previous draw leaves it at FILL.
            accentPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(pathHigh, accentPaint);
            RectF rectF = new RectF(x_high + unitPx / 3, y_high - unitPx / 2 - height_high / 2 - 5, x_high + unitPx / 3 + highWidth + 10, y_high - unitPx / 2
                    + height_high / 2 + 5);
            accentPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectF, accentPaint);

            // The text starts 5 px inside the box. Its baseline sits half a text height below the
            // tick, so it appears centred on it.
            canvas.drawText(String.valueOf(maxHigh), x_high + unitPx / 3 + 5, y_high - unitPx / 2 + height_high / 2,
                    labelTextPaint);


        } else {
            // Mirrored layout: the tick runs left, and the box ends where the tick ends.
            pathHigh.lineTo(x_high - unitPx / 3, y_high - unitPx / 2);
            accentPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(pathHigh, accentPaint);
            RectF rectF = new RectF(x_high - unitPx / 3 - highWidth - 10, y_high - unitPx / 2 - height_high / 2 - 5, x_high - unitPx / 3, y_high - unitPx / 2
                    + height_high / 2 + 5);
            accentPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectF, accentPaint);

            canvas.drawText(String.valueOf(maxHigh), x_high - unitPx / 3 - highWidth - 5, y_high - unitPx / 2 + height_high / 2,
                    labelTextPaint);
        }
        // The low leader points down, from strokeWidthPx below y_low to half a grid unit below it.
        // y_low already lies one text height under the bottom line.
        Path pathLow = new Path();
        pathLow.moveTo(x_low, y_low + strokeWidthPx);
        pathLow.lineTo(x_low, y_low + unitPx / 2);
        pathLow.moveTo(x_low, y_low + unitPx / 2);


        // Uses the same side rule as the high label, with the low label's width.
        if (x_low + lowWidth + 10 + unitPx / 3 < (visibleCount + startIndex) * barSpacing + candleOffset / 2) {

            pathLow.lineTo(x_low + unitPx / 3, y_low + unitPx / 2);
            accentPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(pathLow, accentPaint);
            RectF rectF = new RectF(x_low + unitPx / 3, y_low + unitPx / 2 - height_low / 2 - 5, x_low + unitPx / 3 + lowWidth + 10, y_low + unitPx / 2
                    + height_low / 2 + 5);
            accentPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectF, accentPaint);

            canvas.drawText(String.valueOf(minLow), x_low + unitPx / 3 + 5, y_low + unitPx / 2 + height_low / 2,
                    labelTextPaint);


        } else {
            pathLow.lineTo(x_low - unitPx / 3, y_low + unitPx / 2);
            accentPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(pathLow, accentPaint);
            RectF rectF = new RectF(x_low - unitPx / 3 - lowWidth - 10, y_low + unitPx / 2 - height_low / 2 - 5, x_low - unitPx / 3, y_low + unitPx / 2
                    + height_low / 2 + 5);
            accentPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectF, accentPaint);

            canvas.drawText(String.valueOf(minLow), x_low - unitPx / 3 - lowWidth - 5, y_low + unitPx / 2 + height_low / 2,
                    labelTextPaint);
        }

    }

    /**
     * The view keeps its own list; setKlineData copies the caller's elements into it.
     */
    private List<KlineBean> klineList = new ArrayList<>();
    private List<GainLineBean> gainLineList = new ArrayList<>();
    private int selectedIndex = 0;

    /**
     * Replaces the data and the window centre, then builds one GainLineBean per kline, in order,
     * from its gain and its time (stored as mon). Any currentIndex is accepted, because every
     * window branch in drawCandles keeps its indices inside klineList.
     */
    public void setKlineData(List<KlineBean> klineList, int currentIndex) {
        this.klineList.clear();
        this.klineList.addAll(klineList);
        this.currentIndex = currentIndex;
        List<GainLineBean> gainLineBeans = new ArrayList<>();
        for (int i = 0; i < this.klineList.size(); i++) {
            GainLineBean gainLineBean = new GainLineBean();
            gainLineBean.setGain(this.klineList.get(i).getGain());
            gainLineBean.setMon(this.klineList.get(i).getTime());
            gainLineBeans.add(gainLineBean);
        }
        setGainLineBeanList(gainLineBeans);
        invalidate();
    }

    /**
     * Replaces gainLineList with the given elements and requests a redraw.
     */
    public void setGainLineBeanList(List<GainLineBean> gainLineBeans) {
        this.gainLineList.clear();
        this.gainLineList.addAll(gainLineBeans);
        invalidate();
    }

    public StockView(Context context) {
        this(context, null);
    }


    /**
     * Draws each visible bar as a wick from high to low plus a body between open and close. Rising
     * bars (open <= close) get a red wick and a color_ff481b body; falling bars use color_00ab10
     * for both.
     */
    private void drawCandles(Canvas canvas) {
        int count = 0;
        // Counts how many 20 px bars fit in the screen width minus 30 dp, using integer division:
        // a 1080 px screen at density 3 gives (1080 - 90) / 20 = 49.
        visibleCount = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / 20;//计算可见范围K线
        startIndex = 0;
        visibleKlines = new ArrayList<>();
        // With n bars and half = visibleCount / 2, there are four cases. When half < currentIndex
        // < n - half, the window is [currentIndex - half, currentIndex + half), which holds
        // visibleCount - 1 bars when visibleCount is odd. Near the start it takes the first
        // visibleCount bars. Near the end, the start reduces to n - visibleCount. Otherwise all
        // bars are shown. Example: visibleCount 49, n 100, currentIndex 50 gives bars 26 to 73.
        if (currentIndex > visibleCount / 2 && currentIndex < (klineList.size() -
                ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / 20 / 2))) {
            startIndex = currentIndex - visibleCount / 2;
            for (int i = currentIndex - visibleCount / 2; i < currentIndex + visibleCount / 2; i++) {
                visibleKlines.add(klineList.get(i));
            }
        } else if (currentIndex <= visibleCount / 2 && klineList.size() >= visibleCount) {
            for (int i = 0; i < visibleCount; i++) {
                visibleKlines.add(klineList.get(i));

            }
            startIndex = 0;
        } else if (currentIndex >= klineList.size() -
                (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / 20 && klineList.size() >= visibleCount) {
            for (int i = currentIndex - (visibleCount -
                    (klineList.size() - currentIndex)); i < klineList.size(); i++) {
                visibleKlines.add(klineList.get(i));
            }
            startIndex = currentIndex -
                    (visibleCount - (klineList.size() - currentIndex));
        } else {
            for (int i = 0; i < klineList.size(); i++) {
                visibleKlines.add(klineList.get(i));
            }
            startIndex = 0;
        }
        count = visibleKlines.size();
        maxHigh = findMaxHigh(visibleKlines);
        minLow = findMinLow(visibleKlines);
        // A list that fills the window gets 20 px spacing. A shorter list spreads over the width
        // in steps of width / (n - 1), integer-divided, or the whole width for one bar. The step
        // is capped at 20 below, so 990 px and 5 bars gives 247, which becomes 20.
        barSpacing = 0.0f;
        candleOffset = VISIBLE_BARS;
        if (klineList.size() >= visibleCount) {
            barSpacing = 20;
        } else {
            if (klineList.size() > 1) {
                barSpacing = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / (klineList.size() - 1);
            } else {
                barSpacing = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / klineList.size();
            }
        }
        if (barSpacing > 20) {
            candleOffset = VISIBLE_BARS;
            barSpacing = 20;
        }
        // Maps the window's price range onto three grid units. If the highest high equals the
        // lowest low, the scale is 0 and every price lands on 4 * unitPx. Example: unitPx 64,
        // maxHigh 12 and minLow 10 give 192 / 2 = 96 px per unit, so 11 sits at y = 256 - 96 =
        // 160.
        priceScale = maxHigh > minLow ? unitPx * 3 / (maxHigh - minLow) : 0;

        for (int index = 0; index < count; index++) {

            // candlePaint is reset for each bar because the falling branch and drawStackLine
            // change its colour and width.
            candlePaint.reset();
            candlePaint.setStrokeWidth(AXIS_LINE_WIDTH);
            candlePaint.setColor(Color.RED);

            // Open and close are compared here as parsed floats. The body check below compares the
            // raw strings, so "10.0" and "10.00" count as different there.
            if (Float.valueOf(visibleKlines.get(index).getOpen()) <= Float.valueOf(visibleKlines.get(index).getClose())) {// 阳
                // The wick runs through the middle of the bar, at candleOffset / 2 px right of its
                // left edge xx2.
                float xx = (index + startIndex) * barSpacing + candleOffset / 2;
                // y = kx +b
                float y = (4 * unitPx) - (float) (NumberParser.parseDouble(visibleKlines.get(index).getHigh(), 0.0) - minLow) * priceScale;
                float xx1 = (index + startIndex) * barSpacing + candleOffset / 2;
                // y = kx +b
                float y1 = (4 * unitPx) - (float) (NumberParser.parseDouble(visibleKlines.get(index).getLow(), 0.0) - minLow) * priceScale;

                canvas.drawLine(xx, y, xx1, y1, candlePaint);

                // linePaint is replaced by a new paint for each bar, so no earlier style carries
                // over.
                linePaint = createStrokePaint(resources.getColor(R.color.color_ff481b), Paint.Style.STROKE, GAIN_LINE_WIDTH);

                // 当前需要画高度的yy = xx +b. 求b
                float b1 = (float) (NumberParser.parseDouble(visibleKlines.get(index).getClose(), 0.0) - minLow) * priceScale;
                // 要画的高度yy坐标。
                int yy1 = (4 * unitPx) - (int) b1;

                // 当前需要画高度的yy = xx +b. 求b
                float b2 = (float) (NumberParser.parseDouble(visibleKlines.get(index).getOpen(), 0.0) - minLow) *
                        priceScale;
                // 要画的高度yy坐标。
                int yy2 = (4 * unitPx) - (int) b2;
                int xx2 = (int) ((index + startIndex) * barSpacing);
                int xx3 = (int) ((index + startIndex) * barSpacing + candleOffset);
                Rect duibi;

                // A chart with a single bar draws its body as a thin line at y = unitPx, the top
                // of the price band.
                if (klineList.size() == 1) {
                    yy2 = unitPx;
                    yy1 = unitPx;
                }
                // A body shorter than MINIMUM_CANDLE_BODY_HEIGHT, or one whose open and close
                // strings match, is padded by 1 px above and below so it still shows as a line at
                // least 2 px tall.
                if (!visibleKlines.get(index).getOpen().equals(visibleKlines.get(index).getClose()) &&
                        yy2 - yy1 >= MINIMUM_CANDLE_BODY_HEIGHT) {
                    linePaint.setStyle(Paint.Style.STROKE);
                    duibi = new Rect(xx2, yy1, xx3, yy2);
                } else {
                    linePaint.setStyle(Paint.Style.FILL);
                    duibi = new Rect(xx2, yy1 - 1, xx3, yy2 + 1);
                }
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(duibi, linePaint);

            } else {// 阴

                // Falling bars use color_00ab10 for the body fill and the wick, both
                // AXIS_LINE_WIDTH wide.
                linePaint.reset();
                linePaint = createStrokePaint(resources.getColor(R.color.color_00ab10),
                        Paint.Style.FILL, GAIN_LINE_WIDTH);

                linePaint.setStrokeWidth(AXIS_LINE_WIDTH);
                candlePaint.reset();
                candlePaint.setStrokeWidth(AXIS_LINE_WIDTH);
                candlePaint.setColor(resources.getColor(R.color.color_00ab10));

                float xx = (index + startIndex) * barSpacing + candleOffset / 2;
                // y = kx +b
                float y = (4 * unitPx) - (float) (NumberParser.parseDouble(visibleKlines.get(index).getHigh(), 0.0) - minLow) *
                        priceScale;
                float xx1 = (index + startIndex) * barSpacing + candleOffset / 2;
                // y = kx +b
                float y1 = (4 * unitPx) - (float) (NumberParser.parseDouble(visibleKlines.get(index).getLow(), 0.0) - minLow) *
                        priceScale;

                canvas.drawLine(xx, y, xx1, y1, candlePaint);

                float b1 = (float) (NumberParser.parseDouble(visibleKlines.get(index).getClose(), 0.0) -
                        minLow) * priceScale;
                // 要画的高度yy坐标。
                int yy1 = (4 * unitPx) - (int) b1;
                // The close y of a falling bar is capped at the chart bottom, 4 * unitPx.
                if (yy1 > 4 * unitPx) {
                    yy1 = 4 * unitPx;
                }


                int xx2 = (int) ((index + startIndex) * barSpacing);
                int xx3 = (int) ((index + startIndex) * barSpacing + candleOffset);
                float b2 = (float) (NumberParser.parseDouble(visibleKlines.get(index).getOpen(), 0.0) - minLow) *
                        priceScale;
                // 要画的高度yy坐标。
                int yy2 = (4 * unitPx) - (int) b2;

                Rect duibi;
                if (klineList.size() == 1) {
                    yy2 = unitPx;
                    yy1 = unitPx;
                }
                // For a falling bar the open lies above the close and priceScale is never
                // negative, so yy2 - yy1 is at most 0 and the body comes from a later branch. It
                // is normally drawn from open down to close, padded by 1 px. When the open's y is
                // not positive, the body is drawn at fixed y 10 to 20 instead.
                if (!visibleKlines.get(index).getOpen().equals(visibleKlines.get(index).getClose()) && yy2 - yy1 >= MINIMUM_CANDLE_BODY_HEIGHT) {

                    duibi = new Rect(xx2, yy2, xx3, yy1);
                } else if (yy2 > 0) {
                    duibi = new Rect(xx2, yy2 - 1, xx3, yy1 + 1);
                } else {
                    duibi = new Rect(xx2, 10, xx3, 20);
                }
                canvas.drawRect(duibi, linePaint);
            }
        }
    }

    private static final int AXIS_LINE_WIDTH = 2;
    private static final int CHART_VERTICAL_OFFSET = 450;
    private static final int MINIMUM_CANDLE_BODY_HEIGHT = 1;

    /**
     * Unlike createPaint, this does not turn on anti-aliasing.
     */
    private Paint createStrokePaint(int color, Paint.Style style, float width) {

        Paint painttu = new Paint();
        painttu.setColor(color);
        painttu.setStyle(style);
        painttu.setStrokeWidth(width);
        return painttu;

    }

    /**
     * stacks hold candidate trade points. stackTime selects which one is drawn and which kline
     * column it sits on. stackType ("0", "1" or anything else) chooses the colour, bitmap and
     * label prefix.
     */
    private List<Stack> stacks = new ArrayList<>();
    private List<String> prices = new ArrayList<>();
    private String stackTime = "";
    private String stackType = "";

    /**
     * Copies the stacks and stores the selector and type for drawStackLine. Neither string may be
     * null, because drawStackLine calls equals on both.
     */
    public void setStackData(List<Stack> stacks, String times, String type) {
        this.stacks.clear();
        this.stacks.addAll(stacks);
        this.stackTime = times;
        this.stackType = type;
        invalidate();
    }

    /**
     * The price comes from the last stack whose time equals stackTime. A price of 0, including the
     * case where no stack matches, draws nothing. Float.parseFloat throws on a price that is not a
     * number.
     */
    private void drawStackLine(Canvas canvas) {
        float price = 0;
        prices.clear();
        for (int i = 0; i < stacks.size(); i++) {
            prices.add(stacks.get(i).getPrice());
            price = stackTime.equals(stacks.get(i).getTime()) ? Float.parseFloat(stacks.get(i).getPrice()) : price;
        }

        if (price != 0) {
            // Repeats the visibleCount formula from drawCandles.
            int count = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / 20;
            candlePaint.reset();
            candlePaint.setColor(Color.parseColor("#66f5a617"));
            candlePaint.setStrokeWidth(TIMESTAMP_LINE_WIDTH);
            candlePaint.setAntiAlias(true);
            int index = 0;
            // The last kline with a matching time gives the column; with no match, the marker sits
            // on column 0.
            for (int j = 0; j < klineList.size(); j++) {
                if (stackTime.equals(klineList.get(j).getTime())) {
                    index = j;
                }
            }
            float barWidth = 0.0f;
            if (klineList.size() >= count) {
                barWidth = 20;
            } else {
                if (klineList.size() > 1) {
                    barWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / (klineList.size() - 1);
                } else {
                    barWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / klineList.size();
                }
            }
            if (barWidth > 20) {
                barWidth = 20;
            }
            // CANDLESTICK_BODY_MARGIN equals candleOffset / 2, so the vertical line passes through
            // that bar's wick; it spans 0 to 5 * unitPx.
            float lineTimeX = index * barWidth;
            canvas.drawLine((lineTimeX + CANDLESTICK_BODY_MARGIN), 0, (lineTimeX + CANDLESTICK_BODY_MARGIN), unitPx * 5, candlePaint);
            //画水平线
            List<KlineBean> subKlineList = new ArrayList<>();
            // Rebuilds the same slice that drawCandles chose, so the price's y agrees with the
            // candles' scale.
            if (currentIndex > count / 2 && currentIndex < (klineList.size() -
                    ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / 20 / 2))) {
                for (int i = (currentIndex - count / 2); i < (currentIndex + count / 2); i++) {
                    subKlineList.add(klineList.get(i));
                }
            } else if (currentIndex <= count / 2 && klineList.size() >= count) {
                for (int i = 0; i < count; i++) {
                    subKlineList.add(klineList.get(i));
                }
            } else if (currentIndex >= klineList.size() -
                    (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / 20 && klineList.size() >= count) {
                for (int i = currentIndex - (count -
                        (klineList.size() - currentIndex)); i < klineList.size(); i++) {
                    subKlineList.add(klineList.get(i));
                }
            } else {
                for (int i = 0; i < klineList.size(); i++) {
                    subKlineList.add(klineList.get(i));
                }
            }
            List<String> subHighList = new ArrayList<>();
            List<String> subLowList = new ArrayList<>();
            // The size check guarantees findMinValue gets at least one value.
            if (subKlineList.size() > 0) {
                for (int i = 0; i < subKlineList.size(); i++) {
                    subHighList.add(subKlineList.get(i).getHigh());
                    subLowList.add(subKlineList.get(i).getLow());
                }
                double max = findMaxValue(subHighList);
                double min = findMinValue(subLowList);

                // 价格对应的y坐标
                double scale = max > min ? unitPx * 3 / (max - min) : 0;
                float y = (float) (unitPx * 4 - scale * (price - min));
                // For a short list, the horizontal line spans the screen width minus 30 dp;
                // otherwise it spans n * 20 px, the width of all bars.
                if (klineList.size() < count) {
                    canvas.drawLine(0, y, ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30), y, candlePaint);
                } else {
                    canvas.drawLine(0, y, klineList.size() * 20, y, candlePaint);
                }

                //画圆
                candlePaint.reset();
                candlePaint.setAntiAlias(true);
                candlePaint.setColor(Color.WHITE);
                canvas.drawCircle(lineTimeX + CANDLESTICK_BODY_MARGIN, y, CIRCLE_INTREIOR_RADIUS, candlePaint);
                candlePaint.reset();
                if (stackType.equals("0")) {
                    candlePaint.setColor(Color.parseColor("#f5a617"));
                } else if (stackType.equals("1")) {
                    candlePaint.setColor(Color.parseColor("#57aefd"));
                } else {
                    candlePaint.setColor(Color.parseColor("#ef3c48"));
                }
                canvas.drawCircle(lineTimeX + CANDLESTICK_BODY_MARGIN, y, CIRCLE_EXTERIOR_RADIUS, candlePaint);
                // Formats with two decimals and at least one integer digit, so 12.5 becomes
                // "12.50".
                DecimalFormat df = new DecimalFormat("######0.00");
                String prices = df.format(price);

                drawSignal(canvas, lineTimeX + CANDLESTICK_BODY_MARGIN, y, 12, prices);
            }
        }
    }

    /**
     * The INTREIOR constant is the larger white disc, and the EXTERIOR one is the smaller coloured
     * disc drawn on top of it.
     */
    private static final int CIRCLE_INTREIOR_RADIUS = 10;
    private static final int CIRCLE_EXTERIOR_RADIUS = 8;
    private static final int TIMESTAMP_LINE_WIDTH = 4;
    private static final int PRICE_LABEL_PADDING = 8;
    /**
     * 5 px, equal to candleOffset / 2, so the trade marks line up with the wicks.
     */
    private static final int CANDLESTICK_BODY_MARGIN = 5;

    /**
     * The tag bitmap goes right of the point when its width fits before the right edge of the
     * visible window, and left otherwise. The stock_sail_left bitmap is decoded only to get the size used for every type.
     * The text is centred on the bitmap at 12 dp.
     */
    private void drawSignal(Canvas canvas, float x, float y, int size, String price) {
        Bitmap markerBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_sail_left);
        int height = markerBit.getHeight();
        int width = markerBit.getWidth();
        // The three type branches differ only in their bitmap pair and label prefix: type 0 uses
        // the sail bitmaps, type 1 the deficit ones and any other type the waring ones.
        if (stackType.equals("0")) {
            // The room to the right is the window's right edge minus x. For example, an edge of
            // 985, x 925 and a 100 px bitmap leave 60 px, so the tag goes left.
            if ((((visibleCount + startIndex) * barSpacing + candleOffset / 2) - x) > width) {
                Bitmap buyLeftBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_sail_left);
                // The bitmap starts PRICE_LABEL_PADDING px right of the point with its bottom on
                // y. The text is centred on the bitmap's middle, raised by the same padding.
                canvas.drawBitmap(buyLeftBit, x + PRICE_LABEL_PADDING, y - height, candlePaint);
                drawCenteredText(canvas, width / 2 + x + PRICE_LABEL_PADDING, y - height / 2 - PRICE_LABEL_PADDING, "买入:" + price, size, Color.parseColor("#ffffff"));
            } else {
                Bitmap buyRightBit1 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_sail_right);
                // Mirrored layout: the bitmap ends PRICE_LABEL_PADDING px left of the point.
                canvas.drawBitmap(buyRightBit1, x - width - PRICE_LABEL_PADDING, y - height, candlePaint);
                drawCenteredText(canvas, x - width / 2 - PRICE_LABEL_PADDING, y - height / 2 - PRICE_LABEL_PADDING, "买入:" + price, size, Color.parseColor("#ffffff"));
            }
        } else if (stackType.equals("1")) {
            if ((((visibleCount + startIndex) * barSpacing + candleOffset / 2) - x) > width) {
                Bitmap buyLeftBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_deficit_left);
                canvas.drawBitmap(buyLeftBit, x + PRICE_LABEL_PADDING, y - height, candlePaint);
                drawCenteredText(canvas, width / 2 + x + PRICE_LABEL_PADDING, y - height / 2 - PRICE_LABEL_PADDING, "卖出:" + price, size, Color.parseColor("#ffffff"));
            } else {
                Bitmap buyRightBit1 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_deficit_right);
                canvas.drawBitmap(buyRightBit1, x - width - PRICE_LABEL_PADDING, y - height, candlePaint);
                drawCenteredText(canvas, x - width / 2 - PRICE_LABEL_PADDING, y - height / 2 - PRICE_LABEL_PADDING, "卖出:" + price, size, Color.parseColor("#ffffff"));
            }
        } else {
            if ((((visibleCount + startIndex) * barSpacing + candleOffset / 2) - x) > width) {
                Bitmap buyLeftBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_waring_left);
                canvas.drawBitmap(buyLeftBit, x + PRICE_LABEL_PADDING, y - height, candlePaint);
                drawCenteredText(canvas, width / 2 + x + PRICE_LABEL_PADDING, y - height / 2 - PRICE_LABEL_PADDING, "预警:" + price, size, Color.parseColor("#ffffff"));
            } else {
                Bitmap buyRightBit1 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_waring_right);
                canvas.drawBitmap(buyRightBit1, x - width - PRICE_LABEL_PADDING, y - height, candlePaint);
                drawCenteredText(canvas, x - width / 2 - PRICE_LABEL_PADDING, y - height / 2 - PRICE_LABEL_PADDING, "预警:" + price, size, Color.parseColor("#ffffff"));
            }
        }
    }

    // 寻找列表中的最大值
    private Double findMaxValue(List<String> list) {
        // Parses each string with NumberParser; an empty list returns 0.0.
        List<Double> listVal = new ArrayList<Double>();

        for (int i = 0; i < list.size(); i++) {
            listVal.add(NumberParser.parseDouble(list.get(i), 0.0));
        }


        if (listVal.size() > 0) {
            //查找列表中的最大值
            double maxVal = (double) Collections.max(listVal);
            return maxVal;
        } else {
            return 0.0;
        }
    }


    // 寻找列表中的最小值
    private Double findMinValue(List<String> list) {
        // Collections.min throws NoSuchElementException on an empty list, so every caller must
        // pass at least one value.
        List<Double> listVal = new ArrayList<Double>();

        for (int i = 0; i < list.size(); i++) {
            listVal.add(NumberParser.parseDouble(list.get(i), 0.0));
        }
        //查找列表中的最小值
        double minVal = (double) Collections.min(listVal);
        return minVal;
    }

    /**
     * LINE_CHART_HORIZONTAL_SPACING is the 30 dp subtracted from the screen width in onMeasure;
     * VIEW_HEIGHT_DP is the fixed view height.
     */
    private static final int LINE_CHART_HORIZONTAL_SPACING = 30;
    private static final int VIEW_HEIGHT_DP = 170;

    /**
     * Ignores both measure specs. The width is (screen width - 30 dp) * CHART_COLUMNS * 20, which
     * is (1080 - 90) * 10 * 20 = 198000 px on a 1080 px screen at density 3. The height is 170 dp,
     * 510 px at that density.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, VIEW_HEIGHT_DP,
                getResources().getDisplayMetrics());
        setMeasuredDimension((ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, LINE_CHART_HORIZONTAL_SPACING)) * CHART_COLUMNS * 20, height);
    }

    /**
     * Returning false tells the framework the drawing has no overlapping parts, so alpha can be
     * applied without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
