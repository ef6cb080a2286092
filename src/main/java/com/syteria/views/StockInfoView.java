/*
 * Draws an empty-style grid of five rows and five columns with a border, and writes the first and,
 * for long enough series, last time of a kline list beneath it. setKLineData copies the list and
 * redraws; onMeasure fixes the width and height that onDraw uses. Label placement is computed from
 * the screen width rather than the view width.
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
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.syteria.R;
import com.syteria.bean.KlineBean;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.ScreenUtils;
import com.syteria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class StockInfoView extends View {
    private Paint gridPaint,borderPaint;
    private Paint textPaint;
    private int cellHeight, viewWidth, viewHeight,labelTextSize,labelTopMargin;
    /**
     * Private copy of the data; only the time strings are read.
     */
    private List<KlineBean> klineList = new ArrayList<>();
    private Context context;
    private DisplayMetrics displayMetrics;
    private Resources resources;

    public StockInfoView(Context context) {
        this(context, null);
    }
    public StockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initViews();
    }

    /**
     * Copies the entries so later changes to the caller's list do not affect this view until the
     * next call.
     */
    public void setKLineData(List<KlineBean> klineBeans) {
        klineList.clear();
        klineList.addAll(klineBeans);
        invalidate();
    }

    /**
     * Fills displayMetrics from the default display; dpToPx relies on it, so it must run before
     * any drawing.
     */
    private void initViews( ) {
        resources=context.getResources();
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Row height; the grid is five rows, 160 dp in total.
        cellHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                32,
                getResources().getDisplayMetrics()
        );
        labelTopMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                getResources().getDisplayMetrics()
        );
        labelTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                getResources().getDisplayMetrics()
        );
        // 初始化画笔
        gridPaint = createPaint(Color.parseColor("#E2E2E2"),0, Paint.Style.STROKE,0);
        textPaint = createPaint(Color.parseColor("#a6a6a6"),labelTextSize, Paint.Style.STROKE,0);
    }


    private Paint createPaint(int color,int textSize,Paint.Style style,int strokeWidth) {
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
        // 1. 获取宽高的【测量模式】（核心：区分精确值/wrap_content）
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // 2. 获取宽高的【建议值】（父布局给的尺寸）
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 3. 初始化宽高（默认值，防止异常）
        int finalWidth = 0;
        int finalHeight = 0;

        // 4. 处理【宽度】——只处理精确值，其余情况宽度为0
        if (widthMode == MeasureSpec.EXACTLY) {
            // 模式1：精确值（如100dp、match_parent）→ 用父布局给的宽度
            finalWidth = widthSize;
        }

        // 5. 处理【高度】——只处理精确值/wrap_content（核心：wrap_content给固定值）
        if (heightMode == MeasureSpec.EXACTLY) {
            // 模式1：精确值（如200dp、match_parent）→ 用父布局给的高度
            finalHeight = heightSize;
        } else {
            // 170 dp covers the 160 dp grid plus the 10 dp label margin below it.
            finalHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    170,
                    getResources().getDisplayMetrics()
            );
        }
        // Cached for the draw methods, which size the border and grid from these values rather
        // than from getWidth.
        viewWidth = finalWidth;
        viewHeight = finalHeight;
        // 6. 最终设置宽高
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas);
        drawTimeLabels(canvas);//绘制时间
        drawVerticalGrid(canvas);//绘制垂直方向网格
        drawHorizontalGrid(canvas);//绘制水平方向网格

    }



    private void drawBorder(Canvas canvas) {
        // 设置描边
        borderPaint.setStrokeWidth(2);
        // 设置描边颜色
        borderPaint.setColor(resources.getColor(R.color.colorPrimaryDark));
        // The bottom edge is at cellHeight * 5, so the border wraps the five rows and leaves the
        // area below for time labels.
        borderPaint.setStyle(Paint.Style.STROKE);
        // 定义矩形（四周偏移2像素）
        Rect borderRect = new Rect(2, 2, viewWidth - 2, cellHeight * 5);
        // 绘制描边

        canvas.drawRect(borderRect, borderPaint);

    }

    private void drawHorizontalGrid(Canvas canvas) {
        Path path=new Path();
        // Lines at 1 to 4 row heights split the bordered area into five rows; the path grows each
        // pass, so every drawPath also repaints earlier lines.
        for (int i = 1; i <5; i++) {
            path.moveTo(2, cellHeight * i);
            path.lineTo(viewWidth-2, cellHeight * i);
            DashPathEffect effects = new DashPathEffect(new float[] {5,5},1);
            gridPaint.setPathEffect(effects);
            canvas.drawPath(path, gridPaint);
        }
    }
    private void drawVerticalGrid(Canvas canvas) {
        Path path=new Path();
        // Integer division before the float assignment: a 1079 px width gives 215, so lines fall
        // at 215, 430, 645 and 860.
        float sWidth = viewWidth/5;
        for (int i = 1; i <5; i++) {
            path.moveTo(sWidth*i, 2);
            path.lineTo(sWidth*i, cellHeight*5);
            DashPathEffect effects = new DashPathEffect(new float[] {5,5},1);
            gridPaint.setPathEffect(effects);
            canvas.drawPath(path, gridPaint);
        }
    }

    private void drawTimeLabels(Canvas canvas) {
        if (klineList.size()>0){
            List<String> list= new ArrayList<>();
            for (int i = 0; i < klineList.size(); i++) {
                list.add(klineList.get(i).getTime());
            }
            // Usable width is the screen width minus 30 dp; num is how many 20 px slots fit in it.
            int num = (ScreenUtils.getScreenWidth(context)-ScreenUtils.dp2px(ApiFactory.getContext(),30))/20;
            float per = 0;
            // With at least num entries each gets 20 px; otherwise the width is shared out by
            // integer division and then capped at 20.
            if (klineList.size()>=num){
                per=20;
            }else if (klineList.size()>1){
                per = (ScreenUtils.getScreenWidth(context)-ScreenUtils.dp2px(ApiFactory.getContext(),30))/(klineList.size()-1);
            }else {
                per = (ScreenUtils.getScreenWidth(context)-ScreenUtils.dp2px(ApiFactory.getContext(),30))/(klineList.size());
            }

            if (per>20){
                per=20;
            }
            // Total span of the entries at per pixels each with 10 px between them; size is how
            // many fifths of the usable width that span fills, at least 1.
            int drawNum = (int) (klineList.size()*per + (klineList.size()-1)*10);
            int size = (int) Math.floor(drawNum/((ScreenUtils.getScreenWidth(context)-ScreenUtils.dp2px(ApiFactory.getContext(),30))/5));
            if (size==0){
                size=1;
            }
            for (int i = 0; i < size; i++) {
                // Only indices 0 and 5 draw anything: e.g. with 1000 px usable, 10 entries give
                // per 20, drawNum 290 and size 1, so only the first time is drawn; 100 entries
                // give drawNum 2990 and size 14, so the last time is drawn too.
                if (i==0){
                    drawText(canvas, ((ScreenUtils.getScreenWidth(ApiFactory.getContext())-ScreenUtils.dp2px(ApiFactory.getContext(),30))/5)*i+dpToPx(22), cellHeight*5+labelTopMargin,
                            TimeUtils.formatTime(list.get(i)),8, Color.parseColor("#999999"));
                }else if (i==5){
                    drawText(canvas, ((ScreenUtils.getScreenWidth(ApiFactory.getContext())-ScreenUtils.dp2px(ApiFactory.getContext(),30))/5)*i-dpToPx(22), cellHeight*5+labelTopMargin,
                            TimeUtils.formatTime(list.get(list.size()-1)),8, Color.parseColor("#999999"));
                }
            }
        }


    }

    /**
     * Creates a new centred paint per label, so x is the label's midpoint and size is in dp.
     */
    private void drawText(Canvas canvas, float x, float y, String text,int size,int color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dpToPx(size));
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER); // 文字居中对齐
        canvas.drawText(text, x, y, textPaint);
    }
    /**
     * Adds 0.5 before truncating so positive values round to the nearest pixel, e.g. 22 dp at
     * density 2.75 gives 60.5 + 0.5 = 61.
     */
    private int dpToPx(float dp) {
        return (int) (dp * displayMetrics.density + 0.5f);
    }

}
