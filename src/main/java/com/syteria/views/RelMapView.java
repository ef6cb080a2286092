/*
 * Draws a vertical list of stocks, each a name above its code. Each row has a short line out to
 * the right, a vertical line joins these lines, and from its midpoint a single line runs to the
 * view's right edge. setData stores the result bean, computes totalHeight and requests layout;
 * onMeasure uses that height when the parent does not fix it. onDraw rebuilds the rows and their
 * tap rectangles. onTouchEvent looks up short or still touches in those rectangles, and a hit
 * posts a StockNameBean on the default EventBus with the row's key.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.bean.RelMapBean;
import com.syteria.bean.StockNameBean;
import com.syteria.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RelMapView extends View {
    /**
     * Tap rectangles keyed by inmyself + code + name and rebuilt on every draw. Rows with the same
     * key collapse into one entry, holding the later row's rectangle.
     */
    Map<String, RectF> hitRegions = new HashMap<String, RectF>();
    /**
     * Content height in px, set by setData and read by onMeasure.
     */
    int totalHeight;
    /**
     * Last touch position. It is updated on each move, so the move distances add up the path
     * travelled, not the straight-line gap.
     */
    float downX;
    float downY;
    float moveDistanceX;
    float moveDistanceY;
    /**
     * Wall-clock time of ACTION_DOWN, compared against the time of ACTION_UP.
     */
    long downTime;
    private Context context;
    private int viewWidth;
    private int viewHeight;
    private int itemHeight;
    private int labelWidth;
    private int itemSpacing;
    private int nameTextSize;
    private int codeTextSize;
    private int lineLength;
    private int strokeWidth;
    private int extraOffset;
    private RelMapBean.ResultBean.ResBean resBean;
    private Paint redPaint;
    private Paint namePaint;
    private Paint codePaint;
    private Paint linePaint;
    private List<RelMapBean.ResultBean.ResBean.StockinfoBean> stockInfos;
    private int itemPixelHeight;
    private int spacingPixel;

    public RelMapView(Context context) {
        this(context, null);
    }

    public RelMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDimensions();
    }

    /**
     * Converts the dp sizes to px with truncation. At density 3, rows are 150 px tall and 30 px
     * apart, labels are 240 px wide and the row lines are 120 px long.
     */
    private void initDimensions() {
        itemHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        itemSpacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        labelWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        nameTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        codeTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        lineLength = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        extraOffset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
        
        redPaint = createPaint(Color.parseColor("#f95c65"), 0, Paint.Style.FILL, 0);
        namePaint = createPaint(Color.parseColor("#212630"), nameTextSize, Paint.Style.FILL, 0);
        codePaint = createPaint(Color.parseColor("#999999"), codeTextSize, Paint.Style.FILL, 0);
        linePaint = createPaint(Color.parseColor("#333333"), 0, Paint.Style.STROKE, strokeWidth);
    }

    /**
     * Shared setup for the four paints: the given colour, anti-alias and dither turned on, and the
     * given text size, style and stroke width.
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
     * When the height is not EXACTLY, both sizes are forced: width 164 dp, and height is
     * totalHeight, already in pixels. Before setData, totalHeight is 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            int defaultHeight = totalHeight;
            int defaultWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 164, getResources().getDisplayMetrics());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY);
        }

        // With EXACTLY specs the default View measurement takes those sizes; in EXACTLY height
        // mode the incoming specs pass through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth is where the line to the right edge ends in drawStockList.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setData supplies a bean.
        if (resBean != null) {
            drawStockList(canvas);
        }
    }

    private void drawStockList(Canvas canvas) {
        // Cleared first so that rows from earlier data leave no stale tap targets.
        hitRegions.clear();
        Paint.FontMetrics nameMetrics = namePaint.getFontMetrics();
        float nameHeight = nameMetrics.bottom - nameMetrics.top;

        for (int i = 0; i < stockInfos.size(); i++) {
            // Row i starts at (itemHeight + itemSpacing) * i and is itemHeight tall, spanning x 0
            // to labelWidth. At density 3, row 2 covers y 360–510 and x 0–240.
            RectF itemRect = new RectF(0, (itemHeight + itemSpacing) * i,
                    labelWidth, (itemHeight + itemSpacing) * i + itemHeight);
            
            String stockName = stockInfos.get(i).getName();
            String stockCode = stockInfos.get(i).getCodeX();
            String inMySelf = stockInfos.get(i).getInmyself();
            Log.e("TAG", inMySelf + " inmyself ");
            
            // This key is the text a tap later posts; it joins the three strings with no
            // separator.
            hitRegions.put(inMySelf + stockCode + stockName, itemRect);

            namePaint.measureText(stockName);
            // The name baseline sits in the upper part of the row and the code baseline below it,
            // both left-aligned at x 0. The code's position uses namePaint's metrics, but it is
            // drawn with codePaint.
            canvas.drawText(stockName, 0,
                    (itemHeight + itemSpacing) * i + itemHeight -
                            (itemHeight - nameHeight / 2 + 7) / 2 - nameMetrics.bottom,
                    namePaint);

            namePaint.measureText(stockCode);
            canvas.drawText(stockCode, 0,
                    (itemHeight + itemSpacing) * i + itemHeight -
                            (itemHeight - nameHeight * 2 - 7) / 2 - nameMetrics.bottom,
                    codePaint);

            // The row's line starts at the label column and sits at the row's vertical centre;
            // itemHeight / 2 is integer division.
            float lineY = (itemHeight + itemSpacing) * i + itemHeight / 2;
            canvas.drawLine(labelWidth, lineY, labelWidth + lineLength, lineY, linePaint);
        }

        // The vertical line joins the first and last row centres; with three rows at density 3 it
        // runs from y 75 to 435.
        float startY = itemHeight / 2;
        float endY = (stockInfos.size() - 1) * (itemHeight + itemSpacing) + itemHeight / 2;
        canvas.drawLine(labelWidth + lineLength, startY, labelWidth + lineLength, endY, linePaint);
        
        // The line to the right edge leaves from the middle of that span (y 255 in the same
        // example) and runs to the view's right edge.
        float midY = startY + (endY - startY) / 2;
        canvas.drawLine(labelWidth + lineLength, midY, viewWidth, midY, linePaint);
    }

    /**
     * data and its stock list must be non-null, because getStockinfo and size are called on them
     * directly. Height is n rows plus n - 1 gaps, floored at 0: three rows at density 3 give 3 *
     * 150 + 2 * 30 = 510, and an empty list gives 0. requestLayout lets onMeasure pick up the new
     * height.
     */
    public void setData(RelMapBean.ResultBean.ResBean data) {
        this.resBean = data;
        stockInfos = resBean.getStockinfo();
        
        itemPixelHeight = itemHeight;
        spacingPixel = itemSpacing;
        totalHeight = Math.max(0, stockInfos.size() * itemPixelHeight + (stockInfos.size() - 1) * spacingPixel);
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moveDistanceX = 0;
                moveDistanceY = 0;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                moveDistanceX = moveDistanceX + Math.abs(event.getX() - downX);
                moveDistanceY = moveDistanceY + Math.abs(event.getY() - downY);
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A 150 ms touch is dispatched however far it moved, while a 300 ms touch that
                // moved 25 px in x is dropped.
                long clickDuration = System.currentTimeMillis() - downTime;
                // A long press with noticeable movement is not treated as a click
                if (clickDuration > 200 && (moveDistanceX > 20 || moveDistanceY > 20)) {
                    break;
                }
                dispatchItemClick(event);
                break;
        }
        // Returning true on every event keeps the move and up events coming after the down.
        return true;
    }

    /**
     * Checks every rectangle against the up position. RectF.contains includes the left and top
     * edges but not the right and bottom ones, so adjacent rows cannot both match and a tap posts
     * at most one event. Taps on the lines to the right of labelWidth hit nothing. Any Throwable
     * thrown while matching or posting is printed and swallowed.
     */
    private synchronized void dispatchItemClick(MotionEvent event) {
        try {
            for (Map.Entry<String, RectF> entry : hitRegions.entrySet()) {
                if (entry.getValue().contains(event.getX(), event.getY())) {
                    String clickedId = entry.getKey();
                    Log.e("TAG", entry.getValue() + " entry.getValue() ");
                    Log.e("TAG", clickedId + " entry.getKey() ");
                    EventBus.getDefault().post(new StockNameBean(clickedId));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
