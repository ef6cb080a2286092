/*
 * Draws the date labels under the chart. setData copies each KdataInfo's time string into times
 * and invalidates. drawTimeAxis then writes only the first ten characters of the first and last
 * entries. The horizontal step comes from a screen-width-based span divided by the entry count,
 * using the same width brackets that onMeasure applies.
 */
package com.syteria.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.syteria.bean.KdataInfo;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.DeviceUtils;
import com.syteria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  图表动画下方的 TIME View
 */

public class AnimTimeView extends View {
    private Context context;
    private Resources resources;
    private Paint paint;
    private DisplayMetrics displayMetrics;
    /**
     * Reused across calls; setData clears it first, so each call replaces the previous dates
     * instead of appending.
     */
    private List<String> times = new ArrayList<>();

    private int screenWidth = 0;


    public AnimTimeView(Context context) {
        this(context, null);
    }

    //  构造方法
    public AnimTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initDisplay();
    }


    /**
     *  绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTimeAxis(canvas);
    }

    /**
     *  设置数据
     */
    public void setData(List<KdataInfo> kdataList, int marginRight) {
        // marginRight is accepted but not read here.
        this.times.clear();
        for (int i = 0; i < kdataList.size(); i++) {
            this.times.add(kdataList.get(i).getTime());
        }
        // invalidate schedules onDraw, which redraws the labels from the new times.
        invalidate();
    }

    //  初始化
    private void initDisplay() {
        resources = context.getResources();
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        // 低于 480 时沿用传入的高度值
        int height = heightMeasureSpec;
        // Mirrors the bracket logic in AnimPriceView.onMeasure; here the "SM" case reserves 110
        // px.
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 110) / 10 * 9;
            height = 60;
        } else if (screenWidth >= 1440) { // 2k
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9;
            height = 60;
        } else if (screenWidth >= 1080) { // 1080
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 90) / 10 * 9;
            height = 60;
        }  else if (screenWidth >= 720) { // 720
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 50) / 10 * 9;
            height = 40;
        } else if (screenWidth >= 480) { // 480
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 40) / 10 * 9;
            height = 30;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 设置日期值
     */
    private void drawTimeAxis(Canvas canvas) {
        // The guard prevents an integer division by zero in the space calculations, which would
        // throw ArithmeticException.
        if (times.size() > 0) {
            float y = 0;
            // 绘制日期
            // 计算每份份额
            float space = 0;
            if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
                y = 40;

                // The whole expression is int arithmetic, so the fraction is dropped before the
                // float assignment. Example: at 1440 with 30 entries, 1206/30 = 40.
                space = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9 / times.size();
            } else if (screenWidth >= 1440) { // 2k
                y = 40;
                space = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9 / times.size();
            } else if (screenWidth >= 1080) { // 1080
                y = 40;
                // This bracket subtracts 100 rather than the 90 used in onMeasure: (1080-100)/10*9
                // = 882, against a measured width of 891.
                space = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9 / times.size();
            }  else if (screenWidth >= 720) { // 720
                y = 30;

                space = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 50) / 10 * 9 / times.size();

            } else if (screenWidth >= 480) { // 480
                y = 20;

                space = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 40) / 10 * 9 / times.size();
            }

            // 只绘制首尾两个日期
            for (int i = 0; i < times.size(); i++) {
                 if (i == 0) {
                    // substring(0, 10) requires each time string to have at least ten characters,
                    // or it throws StringIndexOutOfBoundsException.
                    drawText(canvas, space * i, y, times.get(i).substring(0, 10), 12, Color.parseColor("#999999"));
                } else if (i == times.size() - 1) {
                    // The last date is shifted 200 px left so it stays inside the view. Example:
                    // 30 entries with space 40 put it at x = 29*40-200 = 960.
                    drawText(canvas, i*space - 200, y, times.get(i).substring(0, 10), 12, Color.parseColor("#999999"));

                }
            }


        }
    }


    private void drawText(Canvas canvas, float x, float y, String text, int textSize, int color) {
        // A new Paint is created per call, so the shared paint field is not modified.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dpToPx(textSize));
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, paint);
    }

    // dp 转 px
    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 12 dp at density 2.0 gives 24.5, which becomes 24.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

}
