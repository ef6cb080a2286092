/*
 * Draws a candlestick chart from a list of klines on an Android view, with shaded price bands, tip
 * lines, support/resistance lines and an optional selection marker layered on top. Callers supply
 * data through the setters, and onDraw draws only when at least one kline exists. drawKlines
 * builds one shared price range from the kline extremes, the support/resistance prices, both tip
 * lists and both bands. It maps every price to a y inside a strip baseHeight*3 px tall whose
 * bottom sits at baseHeight*4. The screen width, read once at construction, picks baseHeight, the
 * chart width and the wrap-content height. drawSelectedMarker computes its own vertical range from
 * a window of klines around centerIndex.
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
import android.view.View;
import android.view.WindowManager;

import com.syteria.R;
import com.syteria.bean.GainLineBean;
import com.syteria.bean.KlineBean;
import com.syteria.bean.RTipBean;
import com.syteria.bean.STipBean;
import com.syteria.bean.Stack;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.DeviceUtils;
import com.syteria.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BraceStockView extends View {
    private Context context;
    private Paint linePaint;
    private Paint fillPaint;
    private Path path;
    private List<Point> points;
    /**
     * Index into klines that drawSelectedMarker centres its price window on; it is set only
     * through setKlineData.
     */
    private int centerIndex;
    private Paint trianglePaint;
    /**
     * Choose between the highlight colour and the normal colour for each band rectangle; the range
     * calculation doesn't use them.
     */
    private boolean firstBandHighlighted;
    private boolean secondBandHighlighted;
    /**
     * Each band holds price strings. Element 0 becomes the bottom edge of the shaded rectangle and
     * element 1 the top, and every element widens the vertical price range.
     */
    private List<String> firstBand = new ArrayList<>();
    private List<String> secondBand = new ArrayList<>();
    private List<RTipBean> rTips = new ArrayList<>();
    private List<STipBean> sTips = new ArrayList<>();
    /**
     * Support and resistance lines, each coloured by its SR_TYPE; these prices seed the range
     * before the kline extremes, sTips and rTips are merged in.
     */
    private List<STipBean> srLineTips = new ArrayList<>();
    /**
     * When true, bars whose warning field matches their direction get a small triangle beside the
     * wick.
     */
    private boolean needTriangle = false;
    private boolean firstDrawKline;
    /**
     * Gates the drawSelectedMarker call in onDraw.
     */
    private boolean drawCross = true;

    private DisplayMetrics displayMetrics;
    private Resources resources;
    /**
     * Entries whose time is compared with selectedTime; the price of the matching entry positions
     * the selection marker.
     */
    private List<Stack> stacks = new ArrayList<>();
    private List<String> prices = new ArrayList<>();
    /**
     * Compared for equality with stack and kline times; when nothing matches, the selected price
     * stays 0 and the marker is skipped.
     */
    private String selectedTime = "";
    /**
     * "0" and "1" select the buy and sell colours and images in the marker; any other value falls
     * through to the warning style.
     */
    private String tradeType = "";
    private int spacing = 30;

    //所有Kline数据
    private List<KlineBean> klines = new ArrayList<>();
    //所有分时线数据
    private List<GainLineBean> gainLines = new ArrayList<>();

    private int counter = 0;
    private boolean enabled = true;

    public void setFirstDrawKline(boolean firstDrawKline){
        this.firstDrawKline = firstDrawKline;
    }

    /**
     * Turns the selection marker on or off; it doesn't invalidate, so the change shows on the next
     * redraw.
     */
    public void setDrawCalatravaCross(boolean drawCalatravaCross){
        this.drawCross = drawCalatravaCross;
    }

    /**
     * Copies the given list into klines, so later changes to the caller's list aren't seen, then
     * derives one gain-line entry per kline from its gain and time. A redraw is requested both
     * inside setGainLineBeanList and here.
     */
    public void setKlineData(List<KlineBean> klineList, int centerIndex) {
        klines.clear();
        klines.addAll(klineList);
        this.centerIndex = centerIndex;

        List<GainLineBean> gainLineList = new ArrayList<>();
        for (int i=0; i<klines.size(); i++){
            GainLineBean gainLineBean = new GainLineBean();
            gainLineBean.setGain(klines.get(i).getGain());
            gainLineBean.setMon(klines.get(i).getTime());
            gainLineList.add(gainLineBean);
        }

        setGainLineBeanList(gainLineList);
        invalidate();
    }

    /**
     * Replaces gainLines with the given entries and schedules a redraw.
     */
    public void setGainLineBeanList(List<GainLineBean> gainLineList) {
        gainLines.clear();
        gainLines.addAll(gainLineList);
        invalidate();
    }

    public BraceStockView(Context context) {
        this(context, null);
    }

    /**
     * K线绘制区总宽度
     */
    private int chartWidth = 0;

    /**
     * Display metrics and chartWidth must exist before any drawing, because dpToPx and drawKlines
     * read them; most bars later swap fillPaint and trianglePaint for new paints from createPaint.
     */
    public BraceStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDisplay();
        path = new Path();
        points = new ArrayList<>();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Screen width in pixels, read once at construction. It picks the size class for drawKlines
     * and onMeasure, while drawSelectedMarker reads the width again itself.
     */
    private int screenWidth = 0;

    /**
     * Derives chartWidth from the screen width: a margin that grows with the size class is
     * subtracted, then nine tenths are kept using integer division. For a 1080-px screen, (1080 -
     * 90) / 10 = 99 and 99 * 9 = 891. Screens narrower than 480 px leave chartWidth at 0.
     */
    private void initDisplay() {
        resources = context.getResources();
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Wide screens whose device model contains "SM" get a 115-px margin instead of 100, e.g.
        // (1440 - 115) / 10 = 132, times 9 = 1188. The class is chosen from this view's context,
        // but the formula reads the width through ApiFactory.getContext().
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            chartWidth = ((ScreenUtils.getScreenWidth(ApiFactory.getContext())-115)/10)*9;
        } else if (screenWidth >= 1440) {
            chartWidth = ((ScreenUtils.getScreenWidth(ApiFactory.getContext())-100)/10)*9;
        } else if (screenWidth >= 1080) {
            chartWidth = ((ScreenUtils.getScreenWidth(ApiFactory.getContext())-90)/10)*9;
        } else if (screenWidth >= 720) {
            chartWidth = ((ScreenUtils.getScreenWidth(ApiFactory.getContext())-50)/10)*9;
        } else if (screenWidth >= 480) {
            chartWidth = ((ScreenUtils.getScreenWidth(ApiFactory.getContext())-40)/10)*9;
        }
    }

    /**
     * @param canvas       绘图区
     * @param x            起始x轴
     * @param y            起始y轴
     * @param text         绘制的文字内容
     * @param size         文字大小
     * @param color        字体颜色
     * @Description 绘制文字
     */
    private void drawText(Canvas canvas, float x, float y, String text, int size, int color) {
        // A new paint on every call keeps this colour and size out of the shared paints; the size
        // argument is in dp and is converted here.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dpToPx(size));
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: density 2.625 and 14 dp give
     * 36.75 + 0.5 = 37.25, so 37 px.
     */
    private int dpToPx(float size) {
        return (int) (displayMetrics.density * size + 0.5f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no klines nothing is drawn at all, which also keeps drawKlines from dividing
        // chartWidth by a zero bar count.
        if (klines.size() > 0) {
            drawKlines(canvas);
            if (drawCross){
                drawSelectedMarker(canvas);
            }

        }

    }

    /**
     * Starts from 0, so the result is never below 0 and an empty list returns 0. Each high is
     * parsed with Float.valueOf, which throws NumberFormatException on text that isn't a number.
     */
    private float maxHigh(List<KlineBean> list) {
        float count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (Float.valueOf(list.get(i).getHigh()) > count) {
                count = Float.valueOf(list.get(i).getHigh());
            }
        }
        return count;
    }

    /**
     * Seeded with the first low, so negative lows are kept; only an empty list returns 0.
     */
    private float minLow(List<KlineBean> list) {
        float count = 0;
        if (list.size() > 0) {
            count = Float.valueOf(list.get(0).getLow());
            for (int i = 0; i < list.size(); i++) {
                if (Float.valueOf(list.get(i).getLow()) < count) {
                    count = Float.valueOf(list.get(i).getLow());
                }
            }
        }
        return count;
    }

    /**
     * Draws in this order: bodies and wicks, the high/low labels, band rectangles, rTips, sTips,
     * then support/resistance lines, so later layers paint over earlier ones. Every y uses y =
     * baseHeight*4 - (price - minPrice) * gainPrice, which puts minPrice on the bottom baseline
     * and maxPrice baseHeight*3 px above it.
     */
    private void drawKlines(Canvas canvas) {
        // Below 480 px no class matches, baseHeight stays 0, and every mapped y collapses toward
        // 0.
        int baseHeight = 0;
        if (screenWidth >= 1440) {
            baseHeight = 160;
        } else if (screenWidth >= 1080) {
            baseHeight = 120;
        } else if (screenWidth >= 720) {
            baseHeight = 80;
        } else if (screenWidth >= 480) {
            baseHeight = 40;
        }

        float divider = 2;              //K线间距
        // Bars and 2-px gaps share chartWidth evenly: with chartWidth 891 and 100 bars, (891 -
        // 200) / 100 = 6.91 px per bar.
        float barWidth = (chartWidth - klines.size() * divider) / klines.size(); //K线宽度

        // With few bars the width is capped at 15 px and the leftover space goes into the gaps: 30
        // bars on 891 px would get 27.7, so they are clamped to 15 with gaps of (891 - 450) / 30 =
        // 14.7.
        if (barWidth > 15) {
            barWidth = 15;
            divider = (chartWidth - klines.size() * barWidth) / klines.size();
        }

        // Right edge for horizontal tip lines, and for bands when bars weren't capped.
        int mScreenWidth = ScreenUtils.getScreenWidth(context);        //屏幕宽度

        float maxHigh = maxHigh(klines);
        float minLows = minLow(klines);
        float maxPrice;
        float minPrice;

        //支撑压力线
        if (srLineTips != null && srLineTips.size() > 0) {
            // Support/resistance prices start the range, then the kline extremes widen it outward.
            minPrice = minStipPrice(srLineTips);
            maxPrice = maxStipPrice(srLineTips);
            if (maxHigh > maxPrice) {
                maxPrice = maxHigh;
            }
            if (minLows < minPrice) {
                minPrice = minLows;
            }
        } else {
            minPrice = minLows;
            maxPrice = maxHigh;
        }
//组合最高值，最低值
        if (sTips != null && sTips.size() > 0) {
            // Each later group can only widen the range: a bound is replaced whenever it isn't
            // already strictly beyond the group's extreme, so equal values are also taken over.
            float minSTip = minStipPrice(sTips);
            float maxSTip = maxStipPrice(sTips);
            if (!(maxPrice > maxSTip)) {
                maxPrice = maxSTip;
            }
            if (!(minPrice < minSTip)) {
                minPrice = minSTip;
            }

        }
//组合最高值，最低值
        if (rTips != null && rTips.size() > 0) {
            float minRTip = minRtipPrice(rTips);
            float maxRTip = maxRtipPrice(rTips);
            if (!(maxPrice > maxRTip)) {
                maxPrice = maxRTip;
            }
            if (!(minPrice < minRTip)) {
                minPrice = minRTip;
            }

        }
//第二梯队
        if (secondBand != null && secondBand.size() > 0) {
            // Bands widen the range whenever they are non-empty, even with a single element that
            // won't be drawn as a rectangle.
            float minBand = minFloat(secondBand);
            float maxBand = maxFloat(secondBand);
            if (!(maxPrice > maxBand)) {
                maxPrice = maxBand;
            }
            if (!(minPrice < minBand)) {
                minPrice = minBand;
            }

        }
//第一梯队
        if (firstBand != null && firstBand.size() > 0) {
            float minBand = minFloat(firstBand);
            float maxBand = maxFloat(firstBand);
            if (!(maxPrice > maxBand)) {
                maxPrice = maxBand;
            }
            if (!(minPrice < minBand)) {
                minPrice = minBand;
            }

        }

        // Pixels per price unit. With baseHeight 120 and prices from 10 to 12, 360 / 2 = 180, so a
        // price of 11 lands at y = 480 - 180 = 300. A flat range gives 0 and puts every price on
        // the baseline.
        float gainPrice = maxPrice > minPrice ? baseHeight * 3 / (maxPrice - minPrice) : 0;

        //先画K线
        for (int k = 0; k < klines.size(); k++) {
            // Open not above close counts as a rising bar, flat bars included; both prices are
            // compared as parsed floats.
            if (Float.valueOf(klines.get(k).getOpen()) <= Float.valueOf(klines.get(k).getClose())) {
                linePaint.reset();
                linePaint.setStrokeWidth(2);        //设置画笔粗细
                linePaint.setColor(Color.RED);

                // The wick runs through the bar's horizontal centre, from the high's y to the
                // low's y.
                float lineStartX = barWidth / 2f + k * (barWidth + divider);
                float lineStartY = baseHeight * 4 - ((float) (com.syteria.utils.NumberParser.parseDouble(klines.get(k).getHigh(), 0d) - minPrice) * gainPrice);
                float lineEndX = barWidth / 2f + k * (barWidth + divider);
                float lineEndY = baseHeight * 4 - ((float) (com.syteria.utils.NumberParser.parseDouble(klines.get(k).getLow(), 0d) - minPrice) * gainPrice);

                canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, linePaint);
                if (needTriangle) {
                    // A new filled paint is built for every rising bar while triangles are
                    // enabled, whether or not that bar carries a warning.
                    trianglePaint = createPaint(resources.getColor(R.color.color_ff481b), Paint.Style.FILL, 2f);   //创建画笔(实心)
                    //三角形预警
                    if (klines.get(k).getWarning() != null && klines.get(k).getWarning().equals("1")) {
                        // Triangle with its tip 10 px below the wick's low end and a 20-px base 20
                        // px below it, pointing up at the bar.
                        Path path = new Path();
                        path.moveTo(lineEndX, lineEndY + 10);
                        path.lineTo(lineEndX + 10, lineEndY + 20);
                        path.lineTo(lineEndX - 10, lineEndY + 20);
                        path.close();
                        canvas.drawPath(path, trianglePaint);
                    }
                }
                Rect r = null;
                fillPaint = createPaint(resources.getColor(R.color.color_ff481b), Paint.Style.STROKE, 2f);


                float left = k * (barWidth + divider);
                // For a rising bar, close is the higher price and so gives the smaller y, the top;
                // the int cast truncates the pixel offset before it is subtracted.
                int top = baseHeight * 4 - (int) ((float) (com.syteria.utils.NumberParser.parseDouble(klines.get(k).getClose(), 0d) - minPrice) * gainPrice);
                float right = k * (barWidth + divider) + barWidth;
                int bottom = baseHeight * 4 - (int) ((float) (com.syteria.utils.NumberParser.parseDouble(klines.get(k).getOpen(), 0d) - minPrice) * gainPrice);

                // A lone bar has its body pinned to y = baseHeight, the height where maxPrice is
                // drawn.
                if (klines.size() == 1) {
                    bottom = baseHeight;
                    top = baseHeight;
                }

                // Bodies less than 1 px tall, or whose open and close text are identical, are
                // grown by 1 px on each side so they stay visible. If top isn't positive, the body
                // is drawn at the fixed y range 10 to 20 instead.
                if (klines.get(k).getOpen().equals(klines.get(k).getClose()) || bottom - top < 1) {
                    fillPaint.setStyle(Paint.Style.FILL);
                    if (top > 0) {
                        r = new Rect((int) left, top - 1, (int) right, bottom + 1);
                    } else {
                        r = new Rect((int) left, 10, (int) right, 20);
                    }

                } else {
                    fillPaint.setStyle(Paint.Style.STROKE);
                    r = new Rect((int) left, top, (int) right, bottom);
                }

                // The style is set to FILL after the branch, so every rising body is drawn solid
                // whatever style was set above.
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(r, fillPaint);

            } else {
                // Falling bar: one filled paint in the falling colour draws the body, and a line
                // paint in the same colour draws the wick.
                fillPaint.reset();
                fillPaint = createPaint(resources.getColor(R.color.color_00ab10), Paint.Style.FILL, 2f);   //创建画笔(实心)
                fillPaint.setStrokeWidth(2);
                linePaint.reset();
                linePaint.setStrokeWidth(2);        //设置画笔粗细
                linePaint.setColor(resources.getColor(R.color.color_00ab10));

                float lineStartXGreen = barWidth / 2f + k * (barWidth + divider);
                float lineStartYGreen = baseHeight * 4 - ((float) (com.syteria.utils.NumberParser.parseDouble(klines.get(k).getHigh(), 0d) - minPrice) * gainPrice);
                float lineEndXGreen = barWidth / 2f + k * (barWidth + divider);
                float lineEndYGreen = baseHeight * 4 - ((float) (com.syteria.utils.NumberParser.parseDouble(klines.get(k).getLow(), 0d) - minPrice) * gainPrice);
                canvas.drawLine(lineStartXGreen, lineStartYGreen, lineEndXGreen, lineEndYGreen, linePaint);
                if (needTriangle) {
                    trianglePaint = createPaint(resources.getColor(R.color.color_00ab10), Paint.Style.FILL, 2f);   //创建画笔(实心)
                    //三角形预警
                    if (klines.get(k).getWarning() != null && klines.get(k).getWarning().equals("2")) {
                        // Mirror of the rising case: the tip sits 10 px above the wick's high end
                        // and the base 20 px above that, pointing down. Only warning "2" on a
                        // falling bar triggers it.
                        Path path = new Path();
                        path.moveTo(lineStartXGreen, lineStartYGreen - 10);
                        path.lineTo(lineStartXGreen + 10, lineStartYGreen - 20);
                        path.lineTo(lineStartXGreen - 10, lineStartYGreen - 20);
                        path.close();
                        canvas.drawPath(path, trianglePaint);
                    }
                }
                Rect r = null;

                int left = (int) (k * (barWidth + divider));
                // For a falling bar, open is the higher price, so it gives the top edge.
                int top = baseHeight * 4 - (int) ((float) (com.syteria.utils.NumberParser.parseDouble(klines.get(k).getOpen(), 0d) - minPrice) * gainPrice);
                int right = (int) (k * (barWidth + divider) + barWidth);
                int bottom = baseHeight * 4 - (int) ((float) (com.syteria.utils.NumberParser.parseDouble(klines.get(k).getClose(), 0d) - minPrice) * gainPrice);
                if (klines.size() == 1) {
                    bottom = baseHeight;
                    top = baseHeight;
                }
                if (klines.get(k).getOpen().equals(klines.get(k).getClose()) || bottom - top < 1) {
                    if (top > 0) {
                        r = new Rect(left, top - 1, right, bottom + 1);
                    } else {
                        r = new Rect(left, 10, right, 20);
                    }
                } else {
                    r = new Rect(left, top, right, bottom);
                }


                canvas.drawRect(r, fillPaint);

            }


        }

        // Indices of the bars holding the overall high and low. The loop keeps overwriting them,
        // so ties go to the last matching bar, and no match leaves index 0.
        int dis = 0;
        int di = 0;

        for (int k = 0; k < klines.size(); k++) {
            dis = Float.valueOf(klines.get(k).getHigh()) == maxHigh ? k : dis;
            di = Float.valueOf(klines.get(k).getLow()) == minLows ? k : di;

        }
        // Label heights use the shared mapping; the high label is drawn 10 px above its point and
        // the low label 10 px below.
        float higy = baseHeight * 4 - (maxHigh - minPrice) * gainPrice;
        float lowy = baseHeight * 4 - (minLows - minPrice) * gainPrice;
        float xgdi = di * (barWidth + divider) + barWidth / 2f;
        float xgdis = dis * (barWidth + divider) + barWidth / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dpToPx(14));
        paint.setTextAlign(Paint.Align.LEFT);
        // The width is measured only for the high label and is reused when placing the low label.
        float distance = paint.measureText("←" + maxHigh);
        // The label sits right of its bar as "←price" when it fits before the chart area's right
        // edge. Otherwise it moves left of the bar, 70 px further out, and reads "price→". The
        // width is measured at the same 14 dp the text is drawn at.
        if(xgdis<chartWidth - distance){
        drawText(canvas, xgdis, higy - 10, "←" + maxHigh, 14, Color.parseColor("#5374b6"));

        }else{
            drawText(canvas, xgdis-distance-70, higy - 10, maxHigh+"→", 14, Color.parseColor("#5374b6"));

        }
        if(xgdi<chartWidth - distance){
            drawText(canvas, xgdi, lowy + 10, "←" + minLows, 14, Color.parseColor("#5374b6"));

        }else{
            drawText(canvas, xgdi-distance-70, lowy + 10, minLows+"→", 14, Color.parseColor("#5374b6"));
        }

        //绘制梯队区间
        if (firstBand != null && firstBand.size() > 1) {
            if (firstBandHighlighted) {
                linePaint.setColor(Color.parseColor("#99ff3232"));
            } else {
                linePaint.setColor(Color.parseColor("#9919a823"));
            }

            Rect r = null;
            int left = 1;
            int top = (int) (baseHeight * 4 - (Double.valueOf(com.syteria.utils.NumberParser.parseDouble(firstBand.get(1), 0d)) - minPrice) * gainPrice);
            int right = 0;
            // When bars were capped at 15 px, the band stops at the last bar's right edge, e.g. 30
            // * 15 + 29 * 14.7 = 876.3 px; otherwise it spans the full screen width.
            if (barWidth >= 15) {
                right = (int) (klines.size() * barWidth + (klines.size() - 1) * divider);
            } else {
                right = mScreenWidth;
            }

            int bottom = (int) (baseHeight * 4 - (Double.valueOf(com.syteria.utils.NumberParser.parseDouble(firstBand.get(0), 0d)) - minPrice) * gainPrice);
            r = new Rect(left, top, right, bottom);
            canvas.drawRect(r, linePaint);
        }

        // Drawn after the first band, so it paints over it where they overlap.
        if (secondBand != null && secondBand.size() > 1) {
            if (secondBandHighlighted) {
                linePaint.setColor(Color.parseColor("#88ff3232"));
            } else {
                linePaint.setColor(Color.parseColor("#8819a823"));
            }
            Rect r = null;
            int left = 1;
            int top = (int) (baseHeight * 4 - (com.syteria.utils.NumberParser.parseDouble(secondBand.get(1), 0d) - minPrice) * gainPrice);
            int right = 0;
            if (barWidth >= 15) {
                right = (int) (klines.size() * barWidth + (klines.size() - 1) * divider);
            } else {
                right = mScreenWidth;
            }

            int bottom = (int) (baseHeight * 4 - (com.syteria.utils.NumberParser.parseDouble(secondBand.get(0), 0d) - minPrice) * gainPrice);
            r = new Rect(left, top, right, bottom);
            canvas.drawRect(r, linePaint);
        }


        //绘制智能提示
        if (rTips.size() > 0) {
            // All rTips share one colour; each tip becomes either a slanted trend line or a
            // horizontal price level.
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(3);
            linePaint.setColor(Color.parseColor("#9919a823"));
            for (int i = 0; i < rTips.size(); i++) {

                // A slanted line needs both C_N1 and C_N2 to differ from the exact text "0.000".
                // It starts C_N2 bars back from the last bar at price C_F2 and ends at the last
                // bar's centre at PRICE; with 100 bars and C_N2 "20", it starts at bar index 79.
                if (!rTips.get(i).getC_N1().equals("0.000") && !rTips.get(i).getC_N2().equals("0.000")) {
                    canvas.drawLine((int) ((klines.size() - 1 - Float.valueOf(rTips.get(i).getC_N2())) * (barWidth + divider) + barWidth / 2f), (int) (baseHeight * 4 - (Double.valueOf(rTips.get(i).getC_F2()) - (double) minPrice) * gainPrice), (int) ((klines.size() - 1) * (barWidth + divider) + barWidth / 2f), (int) (baseHeight * 4 - (Float.valueOf(rTips.get(i).getPRICE()) - minPrice) * gainPrice), linePaint);

                } else {
                    // Otherwise PRICE becomes a horizontal line from x = 1 to the screen width.
                    int top = (int) (baseHeight * 4 - (Float.valueOf(rTips.get(i).getPRICE()) - minPrice) * gainPrice);
                    canvas.drawLine(1, top, mScreenWidth, top, linePaint);

                }

            }

        }

        //绘制智能提示
        if (sTips.size() > 0) {
            // Same geometry as rTips, drawn in the sTip colour.
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(3);
            linePaint.setColor(Color.parseColor("#99ff3232"));
            for (int i = 0; i < sTips.size(); i++) {
                if (!sTips.get(i).getC_N1().equals("0.000") && !sTips.get(i).getC_N2().equals("0.000")) {
                    canvas.drawLine((int) ((klines.size() - 1 - Float.valueOf(sTips.get(i).getC_N2())) * (barWidth + divider) + barWidth / 2f), (int) (baseHeight * 4 - (Double.valueOf(sTips.get(i).getC_F2()) - (double) minPrice) * gainPrice), (int) ((klines.size() - 1) * (barWidth + divider) + barWidth / 2f), (int) (baseHeight * 4 - (Float.valueOf(sTips.get(i).getPRICE()) - minPrice) * gainPrice), linePaint);
                } else {
                    int top = (int) (baseHeight * 4 - (Float.valueOf(sTips.get(i).getPRICE()) - minPrice) * gainPrice);
                    canvas.drawLine(1, top, mScreenWidth, top, linePaint);
                }
            }
        }


        if (srLineTips != null && srLineTips.size() > 0) {
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(3);
            for (int i = 0; i < srLineTips.size(); i++) {
                if (!srLineTips.get(i).getC_N1().equals("0.000") && !srLineTips.get(i).getC_N2().equals("0.000")) {
                    // SR_TYPE is upper-cased first, so "support" in any letter case picks the
                    // support colour; every other type takes the other colour.
                    if (srLineTips.get(i).getSR_TYPE().toUpperCase().equals("SUPPORT")) {
                        linePaint.setColor(Color.parseColor("#99ff3232"));
                    } else {
                        linePaint.setColor(Color.parseColor("#9919a823"));
                    }
                    canvas.drawLine((int) ((klines.size() - 1 - Float.valueOf(srLineTips.get(i).getC_N2())) * (barWidth + divider) + barWidth / 2f), (int) (baseHeight * 4 - (Double.valueOf(srLineTips.get(i).getC_F2()) - (double) minPrice) * gainPrice), (int) ((klines.size() - 1) * (barWidth + divider) + barWidth / 2f), (int) (baseHeight * 4 - (Float.valueOf(srLineTips.get(i).getPRICE()) - minPrice) * gainPrice), linePaint);
                } else {
                    if (srLineTips.get(i).getSR_TYPE().toUpperCase().equals("SUPPORT")) {
                        linePaint.setColor(Color.parseColor("#99ff3232"));
                    } else {
                        linePaint.setColor(Color.parseColor("#9919a823"));
                    }
                    int top = (int) (baseHeight * 4 - (Float.valueOf(srLineTips.get(i).getPRICE()) - minPrice) * gainPrice);
                    canvas.drawLine(1, top, mScreenWidth, top, linePaint);
                }

            }

        }


    }


    /**
     * 创建画笔
     *
     * @param color    画笔颜色
     * @param style    画笔样式:FILL【实心】、FILL_AND_STROKE【实心+边框】、STROKE【空心】
     * @param strokeW  画笔宽度
     * @return 画笔
     */
    private Paint createPaint(int color, Paint.Style style, float strokeW) {
        // Returns a new paint on every call, without the anti-alias flag used by the paints built
        // in the constructor.
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeW);
        return paint;
    }

    /**
     * 绘制选中线
     *
     * @param canvas 绘图区
     */
    private void drawSelectedMarker(Canvas canvas) {
        // Draws vertical and horizontal guides that cross at the selected price, a two-colour dot
        // and a labelled image. The vertical scale comes from a window of klines around
        // centerIndex, not from the range drawKlines computed.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Same baseHeight values as drawKlines, written as doubled halves.
        int baseHeight = 0;
        if (screenWidth >= 1440) {
            baseHeight = 80 * 2;
        } else if (screenWidth >= 1080) {
            baseHeight = 60 * 2;
        } else if (screenWidth >= 720) {
            baseHeight = 40 * 2;
        } else if (screenWidth >= 480) {
            baseHeight = 20 * 2;
        }

        float selectedPrice = 0;

        prices.clear();

        // The last stack whose time equals selectedTime wins, and its price is parsed with
        // Float.parseFloat.
        for (int i = 0; i < stacks.size(); i++) {
            prices.add(stacks.get(i).getPrice());
            if (selectedTime.equals(stacks.get(i).getTime())) {
                selectedPrice = Float.parseFloat(stacks.get(i).getPrice());
            }
        }
        // A selected price of exactly 0, which includes the no-match case, skips the whole marker.
        if (selectedPrice != 0) {
            // Number of 20-px slots that fit across the screen; 1080 px gives 54.
            int canScreenLineCount = ScreenUtils.getScreenWidth(context) / 20;
            int startX = 0;

            linePaint.reset();
            linePaint.setColor(Color.parseColor("#66f5a617"));
            linePaint.setStrokeWidth(4);
            linePaint.setAntiAlias(true);

            int selectIndex = 0;
            // The last kline with the selected time gives the x index; no match leaves it at 0.
            for (int i = 0; i < klines.size(); i++) {
                if (selectedTime.equals(klines.get(i).getTime())) {
                    selectIndex = i;
                }
            }
            // With more bars than slots, each bar is a 20-px step; otherwise bars are spread over
            // the full width, e.g. 1080 * 3 / (10 - 1) = 360 for index 3 of 10 bars.
            if (klines.size() > canScreenLineCount) {
                startX = selectIndex * 20;
            } else {
                startX = ScreenUtils.getScreenWidth(context) * selectIndex / (klines.size() - 1);
            }


            // Vertical guide from the top down to the baseline at baseHeight * 4, drawn 5 px right
            // of startX.
            canvas.drawLine(startX + 5, 0, startX + 5, baseHeight * 4, linePaint);

            List<KlineBean> zhengqishuju = new ArrayList<>();

            // Picks the bars for the price range: a slot-sized span centred on centerIndex when it
            // fits, the first slots when centerIndex is near the start, the tail when it is near
            // the end, or else all bars. With 54 slots, 300 bars and centerIndex 100, indices 73
            // through 126 are used.
            if (centerIndex > canScreenLineCount / 2 && centerIndex < klines.size() - ScreenUtils.getScreenWidth(context) / 20 / 2) {
                for (int i = centerIndex - canScreenLineCount / 2; i < centerIndex + canScreenLineCount / 2; i++) {
                    zhengqishuju.add(klines.get(i));
                }
            } else if (centerIndex <= canScreenLineCount / 2 && klines.size() >= canScreenLineCount) {
                for (int i = 0; i < canScreenLineCount; i++) {
                    zhengqishuju.add(klines.get(i));
                }
            } else if (centerIndex >= klines.size() - ScreenUtils.getScreenWidth(context) / 20 && klines.size() >= canScreenLineCount) {
                // Starts canScreenLineCount - (size - centerIndex) bars before centerIndex; with
                // 54 slots, 300 bars and centerIndex 280, that is 280 - 34 = 246, so bars 246 to
                // 299 are used.
                for (int i = centerIndex - (canScreenLineCount - (klines.size() - centerIndex)); i < klines.size(); i++) {
                    zhengqishuju.add(klines.get(i));
                }
            } else {
                for (int i = 0; i < klines.size(); i++) {
                    zhengqishuju.add(klines.get(i));
                }
            }


            if (zhengqishuju.size() > 0) {
                List<String> highPrices = new ArrayList<>();
                List<String> lowPrices = new ArrayList<>();
                for (int i = 0; i < zhengqishuju.size(); i++) {
                    highPrices.add(zhengqishuju.get(i).getHigh());
                    lowPrices.add(zhengqishuju.get(i).getLow());
                }
                // minValue needs a non-empty list, which the size check above guarantees.
                double maxPrice = maxValue(highPrices);
                double minPrice = minValue(lowPrices);
                // Same mapping as drawKlines, but using this window's range: price 11 in a
                // 10-to-12 window with baseHeight 120 gives 480 - 360 / 2 * 1 = 300.
                float maxHeight = (float) (baseHeight * 4 - baseHeight * 3 / (maxPrice - minPrice) * (selectedPrice - minPrice));

                //水平线
                if (klines.size() < canScreenLineCount) {
                    // When there are fewer bars than slots, the guide crosses the whole screen;
                    // otherwise it stops at size * 20 px, the end of the last 20-px step.
                    canvas.drawLine(0, maxHeight, ScreenUtils.getScreenWidth(context), maxHeight, linePaint);
                } else {
                    canvas.drawLine(0, maxHeight, klines.size()*20, maxHeight, linePaint);
                }

                //画圆
                linePaint.reset();
                linePaint.setAntiAlias(true);
                linePaint.setColor(Color.WHITE);
                // A white disc of radius 10 under a coloured disc of radius 8 leaves a 2-px white
                // ring.
                canvas.drawCircle(5 + startX, maxHeight, 10, linePaint);
                linePaint.reset();
                if (tradeType.equals("0")) {
                    linePaint.setColor(Color.parseColor("#f5a617"));
                } else if (tradeType.equals("1")) {
                    linePaint.setColor(Color.parseColor("#57aefd"));
                } else {
                    linePaint.setColor(Color.parseColor("#ef3c48"));
                }
                canvas.drawCircle(5 + startX, maxHeight, 8, linePaint);


                // Two decimal places, so 12.5 shows as 12.50.
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                drawSailMarker(canvas, startX + 5, maxHeight, 12, decimalFormat.format(selectedPrice));
            }
        }

    }




    /**
     * Stores the caller's list itself rather than a copy and doesn't invalidate; the band appears
     * on the next redraw.
     */
    public void setFirstBand(List<String> firstBands, boolean firstBandHighlighted) {
        this.firstBandHighlighted = firstBandHighlighted;
        this.firstBand = firstBands;
    }

    /**
     * Same as setFirstBand, for the band drawn second and on top.
     */
    public void setSecondBand(List<String> secondBands, boolean secondBandHighlighted) {
        this.secondBandHighlighted = secondBandHighlighted;
        this.secondBand = secondBands;
    }


    /**
     * Places a label image beside the point (startX, startY), with its bottom edge at startY. When
     * the screen has more room right of startX than the image is wide, the left variant is drawn 8
     * px to the right; otherwise the right variant is drawn 8 px to the left. Every variant is
     * sized and placed using stock_sail_left's dimensions.
     */
    private void drawSailMarker(Canvas canvas, float startX, float startY, int stackTextSize, String text) {
        Bitmap faPiao = BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_sail_left);
        int faPiaoHeight = faPiao.getHeight();
        int faPiaoWidth = faPiao.getWidth();
        // "0" uses the buy images and label, "1" the sell ones, and anything else the warning
        // ones.
        if (tradeType.equals("0")) {
            //buy,买入
            if (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - startX > faPiaoWidth) {
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_sail_left), 8 + startX, startY - faPiaoHeight, linePaint);
                // The text starts at the image's horizontal middle and 8 px above its vertical
                // middle, drawn in white.
                drawText(canvas, 8 + startX + faPiaoWidth / 2, startY - faPiaoHeight / 2 - 8, "买入:" + text, stackTextSize, Color.parseColor("#ffffff"));
            } else {
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_sail_right), startX - faPiaoWidth - 8, startY - faPiaoHeight, linePaint);
                drawText(canvas, startX - faPiaoWidth / 2 - 8, startY - faPiaoHeight / 2 - 8, "买入:" + text, stackTextSize, Color.parseColor("#ffffff"));
            }
        } else if (tradeType.equals("1")) {
            //sell 卖出
            if (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - startX > faPiaoWidth) {
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_deficit_left), 8 + startX, startY - faPiaoHeight, linePaint);
                drawText(canvas, 8 + startX + faPiaoWidth / 2, startY - faPiaoHeight / 2 - 8, "卖出:" + text, stackTextSize, Color.parseColor("#ffffff"));
            } else {
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_deficit_right), startX - faPiaoWidth - 8, startY - faPiaoHeight, linePaint);
                drawText(canvas, startX - faPiaoWidth / 2 - 8, startY - faPiaoHeight / 2 - 8, "卖出:" + text, stackTextSize, Color.parseColor("#ffffff"));
            }
        } else {
            //预警
            if (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - startX > faPiaoWidth) {
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_waring_left), 8 + startX, startY - faPiaoHeight, linePaint);
                drawText(canvas, 8 + startX + faPiaoWidth / 2, startY - faPiaoHeight / 2 - 8, "预警:" + text, stackTextSize, Color.parseColor("#ffffff"));
            } else {
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.stock_waring_right), startX - faPiaoWidth - 8, startY - faPiaoHeight, linePaint);
                drawText(canvas, startX - faPiaoWidth / 2 - 8, startY - faPiaoHeight / 2 - 8, "预警:" + text, stackTextSize, Color.parseColor("#ffffff"));
            }
        }

    }

    /**
     * Parses each string with NumberParser.parseDouble, passing 0d as the default argument, and
     * returns the largest; an empty list gives 0.
     */
    private Double maxValue(List<String> prices) {
        ArrayList<Double> priceDoubles = new ArrayList<>();
        for (int i = 0; i < prices.size(); i++) {
            priceDoubles.add(com.syteria.utils.NumberParser.parseDouble(prices.get(i), 0d));
        }
        return priceDoubles.size() > 0 ? Collections.max(priceDoubles) : Double.valueOf(0d);
    }


    /**
     * Requires a non-empty list, since Collections.min throws NoSuchElementException on an empty
     * one.
     */
    private Double minValue(List<String> prices) {
        ArrayList<Double> priceDoubles = new ArrayList<>();
        for (int i = 0; i < prices.size(); i++) {
            priceDoubles.add(com.syteria.utils.NumberParser.parseDouble(prices.get(i), 0d));
        }
        return Collections.min(priceDoubles);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightMeasureSpec;

        // An exact height is used as given; otherwise a fixed height
        // per screen class applies.
        if (heightMode == MeasureSpec.EXACTLY) {
            //match_parent , accurate
            height = heightSize;
        } else {
            //wrap_content
            if (screenWidth >= 1440) {
                height = 830;
            } else if (screenWidth >= 1080) {
                height = 630;
            } else if (screenWidth >= 720) {
                height = 430;
            } else if (screenWidth >= 480) {
                height = 330;
            }
        }

        //使用新的宽度
        int newWidthMeasureSpec = ScreenUtils.getScreenWidth(context) * 10 * 20;
        // The width ignores the parent's spec and is the screen width times 200, e.g. 216000 px
        // for a 1080-px screen; the value is a plain pixel size, not a packed MeasureSpec.
        setMeasuredDimension(newWidthMeasureSpec, height);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha to each draw call directly instead
        // of going through an offscreen buffer.
        return false;
    }

    /**
     * Keeps both caller lists as given; on the next pass they widen the price range and are drawn
     * as tip lines.
     */
    public void setTips(List<STipBean> sTips, List<RTipBean> rTips) {
        this.sTips = sTips;
        this.rTips = rTips;
        invalidate();
    }

    /**
     * Doesn't invalidate; the triangles appear or disappear on the next redraw.
     */
    public void setNeedTriangle(boolean show) {
        needTriangle = show;
    }

    /**
     * Replaces the support/resistance list and redraws; these prices seed the range before the
     * other groups are merged.
     */
    public void setSrLineKtip(List<STipBean> sTips) {

        srLineTips = sTips;
        invalidate();
    }

    /**
     * Starts at 0 like maxHigh, so a list of only negative prices gives 0.
     */
    private float maxStipPrice(List<STipBean> list) {
        float count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (Float.valueOf(list.get(i).getPRICE()) > count) {
                count = Float.valueOf(list.get(i).getPRICE());
            }
        }
        return count;
    }

    /**
     * Seeded with the first PRICE, so any non-empty list yields its true minimum; an empty list
     * gives 0.
     */
    private float minStipPrice(List<STipBean> list) {
        float count = 0;
        if (list.size() > 0) {
            count = Float.valueOf(list.get(0).getPRICE());
            for (int i = 0; i < list.size(); i++) {
                if (Float.valueOf(list.get(i).getPRICE()) < count) {
                    count = Float.valueOf(list.get(i).getPRICE());
                }
            }
        }
        return count;
    }

    /**
     * Same as maxStipPrice, for RTipBean prices.
     */
    private float maxRtipPrice(List<RTipBean> list) {
        float count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (Float.valueOf(list.get(i).getPRICE()) > count) {
                count = Float.valueOf(list.get(i).getPRICE());
            }
        }
        return count;
    }

    /**
     * Same as minStipPrice, for RTipBean prices.
     */
    private float minRtipPrice(List<RTipBean> list) {
        float count = 0;
        if (list.size() > 0) {
            count = Float.valueOf(list.get(0).getPRICE());
            for (int i = 0; i < list.size(); i++) {
                if (Float.valueOf(list.get(i).getPRICE()) < count) {
                    count = Float.valueOf(list.get(i).getPRICE());
                }
            }
        }
        return count;
    }

    /**
     * Band strings are parsed with Float.valueOf; the result starts at 0, so it is never negative.
     */
    private float maxFloat(List<String> list) {
        float count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (Float.valueOf(list.get(i)) > count) {
                count = Float.valueOf(list.get(i));
            }
        }
        return count;
    }

    /**
     * Seeded with the first band value, so the minimum is exact for any non-empty list.
     */
    private float minFloat(List<String> list) {
        float count = 0;
        if (list.size() > 0) {
            count = Float.valueOf(list.get(0));
            for (int i = 0; i < list.size(); i++) {
                if (Float.valueOf(list.get(i)) < count) {
                    count = Float.valueOf(list.get(i));
                }
            }
        }
        return count;
    }

}
