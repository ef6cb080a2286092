/*
 * Draws a candlestick chart that lays its bars out as 50 equal slots, with the first 30 bars
 * treated as a reference window. setData stores the list and computes the full and first-30
 * high/low extremes, then onDraw draws the border, candles, two date labels and either a divider
 * at slot 30 or, when showForecast is set, a dashed price box and a bracketed label over the later
 * slots. On the first draw, drawCandles sets the price scale from the 30-bar range, grows heightDp
 * to fit prices outside it (capped at 224 dp) and requests a new layout, which onMeasure uses for
 * wrap_content heights. Taps inside the plot area go to the registered listener.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.bean.SimilarKlineBean;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SimilarKLineView extends View {
    private int textSizePx;
    private Paint textPaint;
    private Rect contentRect;
    private Paint gridPaint;
    private Paint axisPaint;
    private Paint upWickPaint, downWickPaint;
    private Paint backgroundPaint;
    private Paint upBodyPaint, downBodyPaint;

    /**
     * Replaced by reference in setData; the draw code reads indices 0 and 29 directly, so a drawn
     * list needs at least 30 entries.
     */
    private List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klineData = new ArrayList<>();
    private Context context;

    private float barWidth, barGap;

    private int viewWidth, viewHeight;
    private int linePadding, margin;
    private int chartBottom;
    private int plotHeight;

    /**
     * Vertical pixels per unit of price, set once in drawCandles; a y coordinate is plotHeight
     * minus (price - minPrice) times this value.
     */
    private float pixelsPerPrice;
    /**
     * Extremes over the whole list and over its first 30 entries, all filled in by setData.
     */
    private float maxPrice, minPrice,maxPrice30, minPrice30;

    private boolean showForecast;
    /**
     * Default height used by onMeasure for wrap_content or unspecified heights; drawCandles may
     * raise it up to 224 on the first draw.
     */
    int heightDp = 160;

    public SimilarKLineView(Context context) {
        this(context, null);
    }

    public SimilarKLineView(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimilarKLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initPaints();
    }

    private void initPaints() {
        textSizePx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                getResources().getDisplayMetrics()
        );
        // **边框 & 网格线画笔**
        axisPaint = createPaint(Color.parseColor("#5373b7"), 0, Paint.Style.STROKE, 2);
        gridPaint = createPaint(Color.parseColor("#E2E2E2"), 0, Paint.Style.STROKE, 2);
        textPaint = createPaint(Color.parseColor("#a6a6a6"), textSizePx, Paint.Style.FILL, 0);
        // **上涨 & 下跌影线**
        downWickPaint = createPaint(Color.parseColor("#00ab10"), 0, Paint.Style.STROKE, 2);
        upWickPaint = createPaint(Color.parseColor("#FF0000"), 0, Paint.Style.STROKE, 2);
        backgroundPaint = createPaint(Color.parseColor("#ffffff"), 0, Paint.Style.FILL, 2);
        // **上涨 & 下跌 K 线实体**
        upBodyPaint = createPaint(Color.parseColor("#FF0000"), 0, Paint.Style.FILL, 2);
        downBodyPaint = createPaint(Color.parseColor("#00ab10"), 0, Paint.Style.FILL, 2);
    }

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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content or unspecified height is replaced by an exact heightDp, so the
        // requestLayout from drawCandles can make the view taller; an exact height from the parent
        // ignores heightDp.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED ) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.dp2px(context,heightDp), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        linePadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2,
                getResources().getDisplayMetrics()
        );
        margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                getResources().getDisplayMetrics()
        );
        viewWidth = w;
        viewHeight = h;
        // Keeps two margins (20 dp) below the plot for the date and forecast labels, which are
        // drawn under chartBottom.
        chartBottom = viewHeight - margin * 2;
        // The lowest price, minPrice, maps to this y, so it also serves as the plot's price
        // baseline.
        plotHeight = chartBottom;
        contentRect = new Rect(linePadding, linePadding, viewWidth - linePadding, chartBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData supplies data; the label and scale code index into the
        // list.
        if (klineData.size()>0){
            drawBorder(canvas);
            drawCandles(canvas);
            drawDateLabels(canvas);
            drawCursorLine(canvas);
            if (showForecast) {
                drawHighlightArea(canvas);
                drawForecastLabel(canvas);
            }
        }
    }

    private void drawForecastLabel(Canvas canvas) {
        Rect bounds = new Rect();
        String labelText = "后续走势";
        textPaint.getTextBounds(labelText, 0, labelText.length(), bounds);

        int textHeight = bounds.height();
        // Centres the label on slot 40, halfway across slots 30 to 49 that follow the reference
        // window.
        int leftTextX = (int) ((barWidth + barGap) * 40 + barWidth / 2 - textPaint.measureText("后续走势")/2);
        int textY = chartBottom + textHeight+10;

        // Changes the shared text paint; drawDateLabels sets its own colour first, so the date
        // labels are not left in this colour.
        textPaint.setColor(Color.parseColor("#5373b7"));
        canvas.drawText(labelText, leftTextX, textY, textPaint);
        int rightLineStartX = (int) ((barWidth + barGap) * 40 + barWidth / 2+ textPaint.measureText("后续走势")/2);
        // Builds a bracket: a tick at the slot-30 centre, a line up to the label's left edge, a
        // line from its right edge to the view's right padding, and a closing tick there.
        Path path = new Path();
        path.moveTo((barWidth + barGap) * 30 + barWidth / 2, chartBottom + 10);
        path.lineTo((barWidth + barGap) * 30 + barWidth / 2, chartBottom + textHeight + 10);
        path.moveTo((barWidth + barGap) * 30 + barWidth / 2, chartBottom + textHeight / 2 + 10);
        path.lineTo(leftTextX, chartBottom + textHeight / 2 + 10);
        path.moveTo(rightLineStartX, chartBottom + textHeight / 2 + 10);
        path.lineTo(viewWidth-linePadding, chartBottom + textHeight / 2 + 10);
        path.moveTo(viewWidth-linePadding, chartBottom + 10);
        path.lineTo(viewWidth-linePadding, chartBottom + textHeight + 10);
        // drawHighlightArea leaves a dash effect on axisPaint; clearing it keeps this bracket, and
        // the border and divider drawn with axisPaint on later frames, solid.
        axisPaint.setPathEffect(null);
        canvas.drawPath(path, axisPaint);
    }

    private void drawHighlightArea(Canvas canvas) {
        // Maps the first-30 high and low through the same scale as the candles, with the same
        // linePadding offset on the top edge that the wicks use.
        float top =  plotHeight - (maxPrice30 - minPrice) * pixelsPerPrice + linePadding;
        float bottom =  plotHeight - (minPrice30 - minPrice) * pixelsPerPrice;

        Path path = new Path();
        path.moveTo(linePadding, bottom);
        // The box's right edge sits on the same x as the divider in drawCursorLine, the centre of
        // slot 30 plus 2 px.
        path.lineTo((int) ((barWidth + barGap) * 30 + barWidth / 2)+2, bottom);
        path.lineTo((int) ((barWidth + barGap) * 30 + barWidth / 2)+2, top);
        path.lineTo(linePadding, top);
        path.close();

        // 设置虚线
        DashPathEffect effect = new DashPathEffect(new float[]{5, 5}, 1);
        axisPaint.setPathEffect(effect);
        canvas.drawPath(path, axisPaint);
    }

    /**
     * Starts from entry 0 and scans exactly indices 0 to 29, so a non-empty list must hold at
     * least 30 entries.
     */
    private float findMinLow30(List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klines) {
        float min = 0;
        if (klines.size() > 0) {
            min = Float.valueOf(klines.get(0).getLow());
            for (int i = 0; i < 30; i++) {
                min = Float.valueOf(klines.get(i).getLow()) < min ? Float.valueOf(klines.get(i).getLow()) : min;
            }
        }
        return min;
    }

    /**
     * The maximum starts at 0, so the result is never below 0; like findMinLow30 it reads entries
     * 0 to 29 without a size check.
     */
    private float findMaxHigh30(List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klines) {
        float max = 0;
        for (int i = 0; i < 30; i++) {
            max = Float.valueOf(klines.get(i).getHigh()) > max ? Float.valueOf(klines.get(i).getHigh()) : max;
        }
        return max;
    }

    private void drawCursorLine(Canvas canvas) {
        // Centre of slot 30 truncated to whole pixels plus 2, marking where the 30-bar window
        // ends.
        float startX = (int) (30 * (barWidth + barGap) + barWidth / 2)+2;
        if (!showForecast) {
            canvas.drawLine(startX, linePadding, startX, chartBottom, axisPaint);
        }
    }


    private void drawCandles(Canvas canvas) {

        barWidth = 4;
        // Divides the width left after 50 bars of 4 px and both paddings into 50 gaps; for a 1080
        // px view with 5 px padding, (1080 - 200 - 10) / 50 = 17.4 px, giving a slot pitch of 21.4
        // px.
        barGap = (viewWidth - barWidth * 50 - linePadding * 2) / 50;
        // Runs once per view instance because setData never resets firstLayout; later data keeps
        // this scale and height.
        if (firstLayout){
            firstLayout=false;
            // Fits the first-30 range exactly into the current plot height; e.g. a 300 px plot and
            // a range of 10.0 to 12.0 give 150 px per unit.
            pixelsPerPrice = plotHeight/(maxPrice30 - minPrice30);
            if (maxPrice>maxPrice30){
                // Adds the pixels needed above the window's high, converted to dp: with 150 px per
                // unit and an overall high 0.4 above the 30-bar high, 60 px are added.
                heightDp+=ScreenUtils.px2dp(context,(maxPrice -maxPrice30)*pixelsPerPrice);
                Log.e("TAG",heightDp+"最大值在外面");
            }
            if (minPrice<minPrice30){
                heightDp+=ScreenUtils.px2dp(context,(minPrice30 -minPrice)*pixelsPerPrice);
                Log.e("TAG",heightDp+"最小值在外面");
            }
            Log.e("TAG",heightDp+" 总高度  ");
            // Once 224 dp would be exceeded, the height stops there and the scale is recomputed so
            // the whole list's range fits the capped plot height instead.
            if(heightDp>224){
                heightDp=224;
                pixelsPerPrice = (ScreenUtils.dp2px(context,heightDp) - margin*2 )/ (maxPrice - minPrice) ;
            }
            // Triggers onMeasure with the new heightDp and a redraw; onSizeChanged then recomputes
            // plotHeight with this scale kept.
            requestLayout();
            invalidate();
        }
        for (int i = 0; i < klineData.size(); i++) {
            // A bar with open equal to close is drawn as rising.
            if (Float.valueOf(klineData.get(i).getOpen()) <= Float.valueOf(klineData.get(i).getClose())) {
                // 绘制上涨 K 线
                float startX = (i * (barWidth + barGap)) + linePadding;
                // The body spans barGap pixels from startX and the wick sits in its middle;
                // barWidth only affects the pitch between slots.
                float centerX = startX + barGap / 2;

                // The wick top is shifted down by linePadding while its bottom is not, matching
                // the offset used for the highlight box.
                canvas.drawLine(centerX, (plotHeight + linePadding) - (float) (NumberParser.parseDouble(klineData.get(i).getHigh(),0d) - minPrice) * pixelsPerPrice,

                        centerX, plotHeight - (float) (NumberParser.parseDouble(klineData.get(i).getLow(),0d) - minPrice) * pixelsPerPrice, upWickPaint);
                float upBodyLeft = i * (barWidth + barGap)  + linePadding;
                int upBodyY = (plotHeight )- (int) ((float) (NumberParser.parseDouble(klineData.get(i).getClose(),0d) - minPrice) * pixelsPerPrice);
                float upBodyRight = i * (barWidth + barGap) + barGap  + linePadding;
                int upBodyBottom = (plotHeight) - (int) ((float) (NumberParser.parseDouble(klineData.get(i).getOpen(),0d) - minPrice) * pixelsPerPrice);
                Rect upRect = null;
                // Open and close are compared as strings here; a body under 1 px, or equal
                // strings, is widened by 1 px up and down, e.g. top 100 and bottom 100 become 99
                // and 101.
                if (!klineData.get(i).getOpen().equals(klineData.get(i).getClose())) {
                    if (upBodyBottom - upBodyY < 1) {
                        if (upBodyY > 0) {
                            upRect = new Rect((int) upBodyLeft, --upBodyY, (int) upBodyRight, ++upBodyBottom);
                        } else {
                            // When the body top is at or above 0, a fixed body from y 10 to 20 is
                            // drawn instead of the widened one.
                            upRect = new Rect((int) upBodyLeft, 10, (int) upBodyRight, 20);
                        }
                    } else {
                        upRect = new Rect((int) upBodyLeft, upBodyY, (int) upBodyRight, upBodyBottom);
                    }
                } else {
                    if (upBodyY > 0) {
                        upRect = new Rect((int) upBodyLeft, --upBodyY, (int) upBodyRight, ++upBodyBottom);
                    } else {
                        upRect = new Rect((int) upBodyLeft, 10, (int) upBodyRight, 20);
                    }
                }
                canvas.drawRect(upRect, upBodyPaint);
            } else {
                // 绘制下跌 K 线
                float startX = (i * (barWidth + barGap)) + linePadding;
                float centerX = startX + barGap / 2;

                canvas.drawLine(centerX, (plotHeight + linePadding ) - (float) (NumberParser.parseDouble(klineData.get(i).getHigh(),0d)-minPrice) * pixelsPerPrice,
                        centerX, plotHeight - (float) (NumberParser.parseDouble(klineData.get(i).getLow(),0d)-minPrice) * pixelsPerPrice, downWickPaint);

                int downBodyLeft = (int) (i * (barWidth + barGap)) + linePadding;
                // For a falling bar the open is the higher price, so it gives the body top and the
                // close gives the bottom.
                int downBodyY = (plotHeight )- (int) ((float) (NumberParser.parseDouble(klineData.get(i).getOpen(),0d) - minPrice) * pixelsPerPrice);
                int downBodyRight = (int) (i * (barWidth + barGap) + barGap) + linePadding;
                int downBodyBottom = (plotHeight )- (int) ((float) (NumberParser.parseDouble(klineData.get(i).getClose(),0d) - minPrice) * pixelsPerPrice);
                Rect downRect = null;
                if (!klineData.get(i).getOpen().equals(klineData.get(i).getClose())) {
                    if (downBodyBottom - downBodyY < 1) {
                        if (downBodyY > 0) {
                            downRect = new Rect(downBodyLeft, --downBodyY, downBodyRight, ++downBodyBottom);
                        } else {
                            downRect = new Rect(downBodyLeft, 10, downBodyRight, 20);
                        }
                    } else {
                        downRect = new Rect(downBodyLeft, downBodyY, downBodyRight, downBodyBottom);
                    }
                } else {
                    if (downBodyY > 0) {
                        downRect = new Rect(downBodyLeft, --downBodyY, downBodyRight, ++downBodyBottom);
                    } else {
                        downRect = new Rect(downBodyLeft, 10, downBodyRight, 20);
                    }
                }
                canvas.drawRect(downRect, downBodyPaint);
            }
        }
    }
    /**
     * Scans every entry starting from entry 0; returns 0 for an empty list.
     */
    private float findMinLow(List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klines) {
        float min = 0;
        if (klines.size() > 0) {
            min = Float.valueOf(klines.get(0).getLow());
            for (int i = 0; i < klines.size(); i++) {
                min = Float.valueOf(klines.get(i).getLow()) < min ? Float.valueOf(klines.get(i).getLow()) : min;
            }
        }
        return min;
    }
    /**
     * The maximum starts at 0, so an empty list gives 0 and the result is never negative.
     */
    private float findMaxHigh(List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klines) {
        float max = 0;
        for (int i = 0; i < klines.size(); i++) {
            max = Float.valueOf(klines.get(i).getHigh()) > max ? Float.valueOf(klines.get(i).getHigh()) : max;
        }
        return max;
    }
    /**
     * Shared with drawCandles to limit the scale and height calculation to the first draw.
     */
    boolean firstLayout=true;
    private void drawDateLabels(Canvas canvas) {
        Rect bounds = new Rect();
        String labelText = "后续走势";
        // Measures the forecast label text only to get a line height, so the date labels share a
        // baseline with it.
        textPaint.getTextBounds(labelText, 0, labelText.length(), bounds);

        int textHeight = bounds.height();


        int textY = chartBottom + textHeight + 10;
        textPaint.setColor(Color.parseColor("#999999"));
        canvas.drawText(klineData.get(0).getTime(), (linePadding), textY, textPaint);
        // Right-aligns the date of entry 29 so it ends 10 px left of the slot-30 centre, under the
        // end of the reference window.
        int rightTextX = (int) ((barWidth + barGap) * 30 + barWidth / 2 - textPaint.measureText(klineData.get(29).getTime()) - 10);
        canvas.drawText(klineData.get(29).getTime(), rightTextX, textY, textPaint);
    }

    private void drawBorder(Canvas canvas) {
        // The forecast mode uses the grid paint for the border; otherwise the border matches the
        // divider drawn with axisPaint.
        if (showForecast) {
            canvas.drawRect(contentRect, gridPaint);
        } else {
            canvas.drawRect(contentRect, axisPaint);
        }
    }


    public void setData(List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klineData, boolean showForecast) {
        // The caller's list is kept by reference, so the extremes below reflect its contents at
        // this call only.
        this.klineData = klineData;
        this.showForecast = showForecast;

        maxPrice = findMaxHigh(klineData);
        minPrice = findMinLow(klineData);
        maxPrice30 = findMaxHigh30(klineData);
        minPrice30 = findMinLow30(klineData);
        invalidate();
    }


    /**
     * Touch state: the last pointer position, the total distance moved since the press, and the
     * press time.
     */
    float downX,downY;
    float moveDistX,moveDistY;
    long downTime;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    moveDistX = 0;
                    moveDistY=0;
                    downTime=System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Adds each step's absolute movement, so back-and-forth motion still counts
                    // towards the 20 px limit.
                    moveDistX += Math.abs(event.getX() - downX);
                    moveDistY += Math.abs(event.getY() - downY);
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A gesture is dropped as a drag only if it lasted over 200 ms and moved more
                    // than 20 px on either axis; otherwise a release with x past the left padding
                    // and y above chartBottom notifies the listener.
                    if (System.currentTimeMillis()-downTime>200&&(moveDistX > 20||moveDistY > 20)) {
                        break;
                    }else if (downX>linePadding&&downY<chartBottom){
                        //点击内容区域
                        if (listener!=null){
                            listener.onClick();
                        }
                    }
                    break;
            }
            // All events are consumed, so parents never receive touches that start on this view.
            return true;

    }

    /**
     * Callback for a tap on the plot area; it carries no position or bar index.
     */
    public interface OnKLineClickListener {
        void onClick();
    }

    private OnKLineClickListener listener;

    /**
     * A single listener is kept; a new one replaces it, and null turns click delivery off.
     */
    public void setOnViewListener(OnKLineClickListener l) {
        listener=l;
    }



}
