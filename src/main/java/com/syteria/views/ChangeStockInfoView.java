/*
 * Draws a framed box of five equal rows with dashed inner grid lines, and the first and last
 * candle dates beneath it. setKLineData copies the candles and invalidates the view. onDraw then
 * draws the border, the dates, the vertical dashed lines and the horizontal dashed lines.
 * viewWidth is set in onMeasure and read by every drawing step, so drawing relies on measurement
 * having run, and a non-exact width spec leaves it at 0.
 */
package com.syteria.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.syteria.R;
import com.syteria.bean.KlineBean;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeStockInfoView extends View {
    private Context context;
    private Resources resources;
    private Paint paint;
    private DisplayMetrics displayMetrics;
    //单块高度
    private int rowHeight = 90;
    //视图宽度
    private int viewWidth;
    //虚线画笔
    private Paint dashPaint;

    private List<KlineBean> klineBeans = new ArrayList<>();

    public void setKLineData(List<KlineBean> list) {
        klineBeans.clear();
        klineBeans.addAll(list);
        invalidate();
    }

    //顶部偏移量
    private int topMargin = 30;

    public ChangeStockInfoView(Context context) {
        this(context, null);
    }

    public ChangeStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画边框
        drawBorder(canvas);
        //画横坐标轴
        drawDates(canvas);
        //画竖虚线
        drawVerticalDashLines(canvas);
        //画横虚线
        drawHorizontalDashLines(canvas);
    }

    /**
     * 画边框
     *
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        paint.setStrokeWidth(2);
        paint.setColor(resources.getColor(R.color.colorPrimary));
        paint.setStyle(Paint.Style.STROKE);
        // The frame spans y 30 to 5 * 90 + 30 = 480 and is inset 2 pixels on each side.
        Rect rect = new Rect(2, topMargin, viewWidth - 2, rowHeight * 5 + topMargin);
        canvas.drawRect(rect, paint);
    }


    /**
     * 设置view所需要的参数到成员变量中
     */
    private void init() {
        resources = context.getResources();
        displayMetrics = new DisplayMetrics();
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowMgr.getDefaultDisplay().getMetrics(displayMetrics);
        // A stroke width of 0 draws a hairline; both dashed-line methods draw with this paint
        // rather than the shared one.
        dashPaint = createPaint(Color.parseColor("#E2E2E2"), 0, Paint.Style.STROKE, 0);
    }

    //创建画笔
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
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            //具体的值和match_parent
            viewWidth = widthSize;
        } else {
            //wrap_content
            viewWidth = 0;
        }

        int realHeight = 0;
        if (heightMode == MeasureSpec.EXACTLY) {
            realHeight = heightSize;
        } else {
            // The default height of 520 leaves room below the frame's bottom at 480 for the date
            // baseline at 510.
            realHeight = 520;
        }
        setMeasuredDimension(viewWidth,realHeight);
    }

    /**
     * 画横虚线
     *
     * @param canvas
     */
    private void drawHorizontalDashLines(Canvas canvas) {
        Path pathLine = new Path();
        //画虚线,除去首尾,先画4条
        paint.setStrokeWidth(2);
        paint.setColor(resources.getColor(R.color.gray));
        // Only inner lines are drawn: i from 1 to 4 gives y 120, 210, 300 and 390.
        for (int i = 1; i < 5; i++) {
            // The path keeps every earlier segment, so each pass redraws all the lines added so
            // far along with the new one.
            pathLine.moveTo(0, rowHeight * i + topMargin);
            pathLine.lineTo(viewWidth - 2, rowHeight * i + topMargin);
            // Dashes are 5 pixels on and 5 off, starting 1 pixel into the pattern.
            DashPathEffect effects = new DashPathEffect(new float[]{5, 5}, 1);
            dashPaint.setPathEffect(effects);
            canvas.drawPath(pathLine, dashPaint);
        }
    }

    /**
     * 画竖虚线
     *
     * @param canvas
     */
    private void drawVerticalDashLines(Canvas canvas) {
        Path pathLine = new Path();
        // Integer division: a width of 1080 gives 216, putting the lines at x 216, 432, 648 and
        // 864.
        float padding = viewWidth / 5;
        //画虚线，除去首尾,先画4条
        paint.setStrokeWidth(2);
        paint.setColor(resources.getColor(R.color.gray));
        for (int i = 1; i < 5; i++) {
            pathLine.moveTo(i * padding, topMargin);
            pathLine.lineTo(i * padding, rowHeight * 5 + topMargin);
            DashPathEffect effects = new DashPathEffect(new float[]{5, 5}, 1);
            dashPaint.setPathEffect(effects);
            canvas.drawPath(pathLine, dashPaint);
        }
    }

    /**
     * 画横坐标轴日期
     *
     * @param canvas
     */
    private void drawDates(Canvas canvas) {
        if (klineBeans.size() > 0) {
            List<String> listDate = new ArrayList<>();
            for (int i = 0; i < klineBeans.size(); i++) {
                listDate.add(klineBeans.get(i).getTime());
            }
            // Only i of 0 and 5 draw: the first date centred 20 dp from the left, and the last
            // date right-aligned 80 dp short of the screen's right edge, both at baseline 5 * 90 +
            // 60 = 510.
            for (int i = 0; i < 6; i++) {
                if (i == 0) {
                    drawDateLabel(false, canvas, (ScreenUtils.getScreenWidth(ApiFactory.getContext()) / 5) * i + dpToPx(20), rowHeight * 5 + topMargin * 2, listDate.get(i), 8, Color.parseColor("#999999"));
                } else if (i == 5) {
                    drawDateLabel(true, canvas, ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 80), rowHeight * 5 + topMargin * 2, listDate.get(klineBeans.size() - 1), 8, Color.parseColor("#999999"));
                }
            }
        }
    }

    /**
     * 画数据值文字
     *
     * @param canvas
     * @param x
     * @param y
     * @param text
     */
    private void drawDateLabel(boolean isLast, Canvas canvas, float x, float y, String text, int textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dpToPx(textSize));
        paint.setColor(color);
        //设置文字起始原点位置
        if (isLast) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        //x,y为坐标原点
        canvas.drawText(text, x, y, paint);
    }

    /**
     * dp转换为px
     *
     * @param dp
     * @return
     */
    private int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to nearest: 8 dp at density 3 gives 24.5, so 24.
        float scale = displayMetrics.density;
        //四舍五入，这样离精确值更近
        return (int) (dp * scale + 0.5f);
    }
}
