/*
 * Draws a candlestick chart of a price list on a grid of 80 slots, treating the first 60 candles
 * as a reference window and the slots after them as the following trend. setData computes the
 * price range of the whole list and of the first 60 entries, and resets the sizing state. The
 * first onDraw after that derives the pixel scale, may grow desiredHeight, and calls requestLayout
 * so onMeasure uses the new height. Each frame then draws the candles and dates plus either a
 * separator or, when locked, a dashed box, a trend bracket and possibly a gray mask with a lock
 * icon. Taps go to one of two listeners depending on mode.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.R;
import com.syteria.bean.SimilarKlineBean;
import com.syteria.utils.ScreenUtils;
import com.syteria.utils.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class SimilarKLineSixView extends View {
    /**
     * Paints are shared across frames and some are changed mid-draw (linePaint's path effect,
     * textPaint's color, gridPaint's style), so each step sets the state it relies on.
     */
    private Paint linePaint, gridPaint,textPaint,riseLinePaint,backgroundPaint,fallLinePaint,riseFillPaint,fallFillPaint;
    /**
     * Entry i is drawn in slot i. The drawing code reads entries 0 and 59, so the list needs at
     * least 60 entries, and the width holds 80 slots.
     */
    private List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klineList = new ArrayList<>();
    /**
     * When true, the reference window is boxed and the trend bracket is drawn instead of the
     * separator, and the border uses the gray grid paint.
     */
    private boolean locked;
    /**
     * High and low of the first 60 candles only; their spread sets pixelsPerUnit on the first draw
     * after setData.
     */
    private float visibleMinPrice;
    private float visibleMaxPrice;
    /**
     * High and low over the whole list; minPrice is the baseline every y coordinate is measured
     * from.
     */
    private float minPrice;
    private float maxPrice;

    private LockListener lockListener;
    private ViewListener viewListener;
    /**
     * chartHeight is copied from contentHeight by drawCandles. contentHeight is the view height
     * minus two margins, which leaves a strip below the chart for the date and trend labels.
     */
    private int padding, margin, viewWidth, viewHeight, chartHeight, contentHeight;
    private Rect contentRect;


    private int textSize;
    /**
     * "1" suppresses the lock mask and sends taps to viewListener; any other value sends taps to
     * lockListener.
     */
    private String mode="";


    /**
     * downX and downY hold the latest touch position, because each move event overwrites them.
     * moveX and moveY sum the absolute distance moved on each axis.
     */
    float downX, moveX;
    float downY, moveY;

    long downTime;


    /**
     * Fired on a tap inside the chart area when mode is not "1".
     */
    public interface LockListener {
        void onLockClick();
    }

    public void setOnLockListener(LockListener listener) {
        this.lockListener = listener;
    }


    /**
     * Fired on a tap inside the chart area when mode is "1".
     */
    public interface ViewListener {
        void onViewClick();
    }

    public void setOnViewListener(ViewListener listener) {
        this.viewListener = listener;
    }

    public SimilarKLineSixView(Context context) {
        this(context, null);
    }

    public SimilarKLineSixView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SimilarKLineSixView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initPaints();
    }


    private void initPaints() {
        // 10 dp in pixels, e.g. 30 px at density 3; used as textPaint's size.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        linePaint = createPaint(Color.parseColor("#5373b7"), 0, Paint.Style.STROKE, 2);
        //  网格
        gridPaint = createPaint(Color.parseColor("#E2E2E2"), 0, Paint.Style.STROKE, 2);
        textPaint = createPaint(Color.parseColor("#a6a6a6"),textSize,Paint.Style.FILL,0);

        fallLinePaint = createPaint(Color.parseColor("#00ab10"), 0, Paint.Style.STROKE, 2);
        riseLinePaint = createPaint(Color.RED, 0, Paint.Style.STROKE, 2);
        backgroundPaint = createPaint(Color.parseColor("#ffffff"), 0, Paint.Style.FILL, 2);

        riseFillPaint = createPaint(Color.RED, 0, Paint.Style.FILL, 2);
        fallFillPaint = createPaint(Color.parseColor("#00ab10"), 0, Paint.Style.FILL, 2);

        // Loaded once; drawLockMask only resets its bounds each frame.
        lockIcon = ContextCompat.getDrawable(getContext(), R.mipmap.iv_lock);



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


    // View高度(dp)，高度未限定时由onMeasure使用
    int desiredHeight = 160;

    /**
     * The height is forced to desiredHeight in pixels only when the parent leaves it open (AT_MOST
     * or UNSPECIFIED), e.g. 160 dp becomes 480 px at density 3. An EXACTLY height is kept, so
     * growing desiredHeight has no effect then.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if(heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            int desiredHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredHeight, getResources().getDisplayMetrics());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeightPx, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        viewWidth = w;
        viewHeight = h;
        contentHeight = viewHeight - margin * 2;
        // With a 480 px height at density 3, margin is 30 px and contentHeight 420, so the rect
        // runs from y 6 to 420.
        contentRect = new Rect(padding, padding, viewWidth - padding, contentHeight);
    }

    /**
     * gap and candleWidth are set on every drawCandles; pixelsPerUnit only on the first draw after
     * setData.
     */
    private float gap;//空隙
    private float candleWidth;//蜡烛宽度
    boolean firstLayout = true;
    private float pixelsPerUnit;//1个值为多少像素px


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (klineList.size() > 0) {
            drawBorder(canvas);// 边框
            // Must run before the later steps, because it sets gap, candleWidth, chartHeight and
            // pixelsPerUnit, which they all read.
            drawCandles(canvas);//画k线
            drawDateLabels(canvas);//  画日期

            drawCrossLine(canvas);//  分隔线

            if(locked){
                //  如果是锁住状态
                drawSelectionBox(canvas);
                drawTrendLabel(canvas);

                if (!mode.equals("1")) {
                    drawLockMask(canvas);
                }

            }
        }
    }

    // 后续走势 文本
    private void drawTrendLabel(Canvas canvas) {
        // The text bounds give the label's height, which sets the baseline and the bracket's
        // vertical midpoint.
        Rect rect=new Rect();
        String trendText="后续走势";
        textPaint.getTextBounds(trendText, 0, trendText.length(), rect);
        int textHeight=rect.height();
        // Right edge of slot 70, where the label is centered.
        float endX= 70*(candleWidth+gap)+gap / 2;

        int trendTextX= (int) (endX-textPaint.measureText(trendText)/2);
        // The baseline sits 10 px below the chart plus one text height, the same y the dates use.
        int trendTextY=contentHeight+textHeight+10;

        textPaint.setColor(Color.parseColor("#5373b7"));
        canvas.drawText(trendText,trendTextX,trendTextY,textPaint);
        //  画线 标示后续走势区间
        float startLineX= 60*(candleWidth+gap)+gap / 2;
        float endLineX= 70*(candleWidth+gap)+gap / 2;
        int rightX= (int) (endLineX+textPaint.measureText(trendText)/2);
        Path path=new Path();
        path.moveTo(startLineX,contentHeight+10);
        path.lineTo(startLineX,contentHeight+textHeight+10);
        path.moveTo(startLineX,contentHeight+textHeight/2+10);
        path.lineTo(trendTextX,contentHeight+textHeight/2+10);

        path.moveTo(rightX,contentHeight+textHeight/2+10);
        path.lineTo(viewWidth-padding,contentHeight+textHeight/2+10);

        path.moveTo(viewWidth-padding,contentHeight+10);
        path.lineTo(viewWidth-padding,textHeight+contentHeight+10);
        // Clears the dash that drawSelectionBox, run just before, left on the shared linePaint.
        linePaint.setPathEffect(null);

        canvas.drawPath(path,linePaint);
    }

    private Drawable lockIcon;

    // 锁
    private void drawLockMask(Canvas canvas) {
        // drawBorder switches gridPaint back to STROKE on the next locked frame, so FILL here does
        // not reach the border.
        gridPaint.setStyle(Paint.Style.FILL);
        // Covers from just past the separator to the right edge over the chart's full height,
        // hiding the trend candles.
        Rect rect = new Rect((int) (60*(candleWidth+gap) + gap / 2)+2, padding, viewWidth-padding, contentHeight);
        canvas.drawRect(rect, gridPaint);

        // The icon spans slots 68 to 72 and starts two fifths of the way down (integer division:
        // 420/5*2 = 168). Its height comes from ScreenUtils.dp2px of 30.
        Rect iconRect = new Rect((int) (68*(candleWidth+gap) + gap / 2), padding + contentHeight / 5 * 2, (int) (72*(candleWidth+gap) + gap / 2), padding + contentHeight / 5 * 2 + ScreenUtils.dp2px(context, 30f));
        lockIcon.setBounds(iconRect);
        lockIcon.draw(canvas);
    }


    /**
     * Dashed rectangle from the left padding to the separator, spanning the first-60 price range
     * on the candles' scale.
     */
    private void drawSelectionBox(Canvas canvas) {
        // Same y formula as a candle's high, so the box top lines up with the tallest wick in the
        // window.
        float topY = (padding + chartHeight - (visibleMaxPrice - minPrice) * pixelsPerUnit);//矩形框实际最大值在图上的距离
        float bottomY = (chartHeight - (visibleMinPrice - minPrice) * pixelsPerUnit);
        Path path = new Path();
        path.moveTo(padding, bottomY); // 左下
        path.lineTo((int) (60*(candleWidth+gap) + gap/2) + 2, bottomY);//右下角
        path.lineTo((int) (60*(candleWidth+gap) + gap/2) + 2, topY);//右上角
        path.lineTo(padding, topY);
        path.close();

        // Intervals {5,5} give 5 px dashes and 5 px spaces, starting 1 px into the pattern.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{5,5},1);  //dash为虚线，gap为空白距离
        linePaint.setPathEffect(pathEffect);
        canvas.drawPath(path, linePaint);
    }


    //  查找前60根_最小值
    private float findFirst60MinLow(List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klineList) {
        // Seeds with entry 0, then scans indices 0 to 59 regardless of size, so it expects 60
        // entries. An empty list returns 0.
        float lowMin = 0;
        if (klineList.size() > 0) {
            lowMin = Float.valueOf(klineList.get(0).getLow());
            for (int i = 0; i < 60; i++) {
                lowMin = Float.valueOf(klineList.get(i).getLow()) < lowMin ? Float.valueOf(klineList.get(i).getLow()) : lowMin;
            }
        }


        return lowMin;
    }


    //  查找前60根_最大值
    private float findFirst60MaxHigh(List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klineList) {
        // Starts from 0 rather than entry 0, so the result is never below 0; it also reads 60
        // entries.
        float highMax = 0;
        for (int i = 0; i < 60; i++) {
            highMax = Float.valueOf(klineList.get(i).getHigh()) > highMax ? Float.valueOf(klineList.get(i).getHigh()) : highMax;
        }

        return highMax;
    }

    /**
     * 竖向分隔线
     *
     * @param canvas
     */
    private void drawCrossLine(Canvas canvas) {
        // With candleWidth 9.35 and gap 4: 60*13.35 + 2 = 803, plus 2 gives 805. The line is drawn
        // only when unlocked, since locked frames mark the split with the box instead.
        int verticalX = (int) (60*(candleWidth+gap) + gap / 2) + 2;//第60根蜡烛之后的分隔位置
        if(!locked){
            canvas.drawLine(verticalX, padding, verticalX, contentHeight, linePaint);
        }

    }


    /**
     * Slot i starts at padding + i*(candleWidth+gap). A price maps to y as chartHeight - (price -
     * minPrice)*pixelsPerUnit, so higher prices sit higher.
     */
    private void drawCandles(Canvas canvas) {
        gap = 4;//空隙
        chartHeight = contentHeight;//画图区域高度
        int totalCandles = 80;//总共蜡烛个数
        float totalGap = gap * totalCandles;//蜡烛总共间距
        // For a 1080 px width and 6 px padding: (1080 - 320 - 12)/80 = 9.35 px.
        candleWidth = (viewWidth - totalGap - padding * 2) / totalCandles;//单个蜡烛宽度


        // Runs once per data set, because setData resets firstLayout and desiredHeight.
        if (firstLayout) {
            firstLayout = false;
            // Fits the first-60 range into the chart height, e.g. 420 px for a range of 10 to 20
            // gives 42 px per unit. Later candles outside that range would fall off the chart, so
            // the height grows below.
            pixelsPerUnit = chartHeight / (visibleMaxPrice - visibleMinPrice);//根据前60根k线中最大值和最小值计算1个值的像素高度

            // The excess above the window's high, in pixels at that scale, passes through
            // ScreenUtils.px2dp and is added to the height. For example, a max of 22 adds 84 px.
            if(maxPrice>visibleMaxPrice){
                desiredHeight+=ScreenUtils.px2dp(context,(maxPrice-visibleMaxPrice)*pixelsPerUnit);
                Log.e("TAG",desiredHeight+"最大值在外面");
            }
            if(minPrice<visibleMinPrice){
                desiredHeight+=ScreenUtils.px2dp(context,(visibleMinPrice-minPrice)*pixelsPerUnit);
                Log.e("TAG",desiredHeight+"最小值在外面");

            }

            Log.e("TAG",desiredHeight+" 总高度  ");
            // Past 224 dp the height is capped, and the scale is recomputed so the whole list's
            // range fits the capped height minus both margins.
            if(desiredHeight>224){
                desiredHeight=224;
                pixelsPerUnit=(ScreenUtils.dp2px(context,desiredHeight)-margin*2)/(maxPrice-minPrice);
            }

            // Re-measures with the new desiredHeight. firstLayout is now false, so the next draw
            // skips this block and does not loop.
            requestLayout();
            invalidate();

        }



        for (int i = 0; i < klineList.size(); i++) {
            // Open at or below close counts as rising (red), so equal prices take this branch.
            if (Float.valueOf(klineList.get(i).getOpen()) <= Float.valueOf(klineList.get(i).getClose())) {
                //  最高值连线  最低值连线
                float startX = padding + i * (candleWidth + gap);
                float endX = startX + candleWidth / 2;
                float endHighY = padding + (chartHeight) - (float) (NumberParser.parseDouble(klineList.get(i).getHigh(), 0d) - minPrice) * pixelsPerUnit;
                float endLowY = chartHeight - (float) (NumberParser.parseDouble(klineList.get(i).getLow(), 0d) - minPrice) * pixelsPerUnit;

                canvas.drawLine(endX, endHighY, endX, endLowY, riseLinePaint); // 画最高低 竖线

                 //  开盘 收盘连接矩形
                float left = padding + i * (candleWidth + gap);//左侧x坐标
                // For a rising candle the close is the higher price, so it gives the body top.
                int top = chartHeight - (int) ((float) (NumberParser.parseDouble(klineList.get(i).getClose(), 0d) - minPrice) * pixelsPerUnit);//上方y坐标
                float right = padding + (i * (candleWidth + gap) + candleWidth);//右侧x坐标
                int bottom = chartHeight - (int) ((float) (NumberParser.parseDouble(klineList.get(i).getOpen(), 0d) - minPrice) * pixelsPerUnit);//下方y坐标

                Rect fillRect;
                // Equal open and close, or a body under 1 px, would draw nothing, so the body is
                // widened 1 px each way. If top is not above 0, a fixed band from y 10 to 20 is
                // drawn instead.
                if (!klineList.get(i).getOpen().equals(klineList.get(i).getClose()) && (bottom - top) >= 1) {
                    fillRect = new Rect((int) left, top, (int) right, bottom);
                } else {
                    fillRect = top > 0 ? // 如果top 大于0 的话
                            new Rect((int) left, top - 1, (int) right, bottom + 1) :
                            new Rect((int) left, 10, (int) (right), 20);
                }
                canvas.drawRect(fillRect, riseFillPaint);

            } else {
                // Falling candle, mirrored: open gives the top and close the bottom, drawn in
                // green.
                float startX = padding + i * (candleWidth + gap);
                float endX = startX + candleWidth / 2;
                float endHighY = padding + (chartHeight) - (float) (NumberParser.parseDouble(klineList.get(i).getHigh(), 0d) - minPrice) * pixelsPerUnit;
                float endLowY = chartHeight - (float) (NumberParser.parseDouble(klineList.get(i).getLow(), 0d) - minPrice) * pixelsPerUnit;
                canvas.drawLine(endX, endHighY, endX, endLowY, fallLinePaint); // 画最高低 竖线

                int fleft = padding + (int) (i * (candleWidth + gap));
                int fright = padding + (int) (i * (candleWidth + gap) + candleWidth);
                int ftop = chartHeight - (int) ((float) (NumberParser.parseDouble(klineList.get(i).getOpen(), 0d) - minPrice) * pixelsPerUnit);
                int fbottom = chartHeight - (int) ((float) (NumberParser.parseDouble(klineList.get(i).getClose(), 0d) - minPrice) * pixelsPerUnit);
                Rect rect;
                if (!klineList.get(i).getOpen().equals(klineList.get(i).getClose()) && (fbottom - ftop) >= 1) {
                    rect = new Rect(fleft, ftop, fright, fbottom);
                } else {
                    rect = ftop > 0 ? // 如果top 大于0 的话
                            new Rect(fleft, ftop - 1, fright, fbottom + 1) :
                            new Rect(fleft, 10, fright, 20);
                }
                canvas.drawRect(rect, fallFillPaint);


            }



        }
    }

    //  查找___最小值
    private float findMinLow(List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klineList) {
        // Returns 0 for an empty list, otherwise the lowest low of all entries.
        float lowMin = 0;
        if (klineList.size() > 0) {
            lowMin = Float.valueOf(klineList.get(0).getLow());
            for (int i = 0; i < klineList.size(); i++) {
                if (Float.valueOf(klineList.get(i).getLow()) < lowMin) {
                    lowMin = Float.valueOf(klineList.get(i).getLow());
                }
            }
        }

        return lowMin;
    }


    //  查找___最大值
    private float findMaxHigh(List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klineList) {
        float highMax = 0;
        for (int i = 0; i < klineList.size(); i++) {
            if (Float.valueOf(klineList.get(i).getHigh()) > highMax) {
                highMax = Float.valueOf(klineList.get(i).getHigh());
            }
        }

        return highMax;
    }

    private Context context;


    private void drawDateLabels(Canvas canvas) {
        Rect rect=new Rect();
        String trendText="后续走势";//占位高度
        textPaint.getTextBounds(trendText, 0, trendText.length(), rect);
        int textHeight=rect.height();

        String date1 = klineList.get(0).getTime();
        int x1 =  padding;
        int y = textHeight+contentHeight+ 10;

        // Reset every frame, because drawTrendLabel leaves textPaint blue.
        textPaint.setColor(Color.parseColor("#999999"));
        canvas.drawText(date1, x1, y, textPaint);

        String date2 = klineList.get(59).getTime();
        float gapAll= 60 * (candleWidth + gap) + gap / 2;
        // Right-aligns the 60th date 10 px left of the separator.
        int x2 = (int) ( gapAll- (textPaint.measureText(date2) )-10);
        canvas.drawText(date2, x2, y, textPaint);


    }

    /**
     * Locked frames use gray gridPaint set back to STROKE, undoing drawLockMask's FILL; unlocked
     * frames use the blue linePaint.
     */
    private void drawBorder(Canvas canvas) {
        if (locked) {
            gridPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(contentRect, gridPaint);

        } else {
            canvas.drawRect(contentRect, linePaint);
        }
    }

    /**
     * Keeps a reference to the given list. Resetting firstLayout and desiredHeight makes the next
     * draw rescale from a 160 dp height.
     */
    public void setData(List<SimilarKlineBean.ResultBean.BaseBean.KLineBean> klineList, boolean locked,String mode) {
        this.klineList = klineList;
        this.locked = locked;
        this.mode=mode;
        maxPrice = findMaxHigh(klineList);
        minPrice = findMinLow(klineList);
        visibleMaxPrice = findFirst60MaxHigh(klineList);
        visibleMinPrice = findFirst60MinLow(klineList);
        firstLayout = true;
        desiredHeight = 160;
        requestLayout();
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moveX = 0;
                moveY = 0;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long upTime = System.currentTimeMillis() - downTime;
                // A touch is dropped only when it lasted over 200 ms and moved more than 20 px on
                // an axis; a faster drag still counts as a tap.
                if (upTime > 200 && (moveX > 20 || moveY > 20)) { // 如果是move太多 抛弃事件
                } else if (downX > padding && downY < contentHeight) {
                    if (lockListener != null && !mode.equals("1")) {
                        lockListener.onLockClick();
                    }else{
                        if(viewListener !=null && mode.equals("1")){
                            viewListener.onViewClick();
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // Adds the distance of each event and moves the reference point, so back-and-forth
                // motion adds up instead of cancelling.
                moveX += Math.abs(event.getX() - downX);
                moveY += Math.abs(event.getY() - downY);
                downX = event.getX();
                downY = event.getY();
                break;
        }
        // Consuming ACTION_DOWN makes this view receive the rest of the gesture.
        return true; //返回true，消费整个TouchEvent
    }
}
