/*
 * Draws a vertical price scale: a "价格" caption followed by six tick marks, each labelled with a
 * price, placed at fixed pixel steps that depend on the screen-width bracket. setData stores the
 * candle list, an optional DeductionBean and tip points, then invalidates. onDraw then runs
 * drawPriceAxis, which merges highs, lows, tip prices and the deduction's kdata, s_line and r_line
 * values into one max/min range and splits it into thirds. onMeasure and drawPriceAxis branch on
 * the same width thresholds, so the tick positions fit inside the measured height.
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

import com.syteria.bean.DeductionBean;
import com.syteria.bean.KdataInfo;
import com.syteria.bean.STipBean;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.DeviceUtils;
import com.syteria.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *  图表动画的 View
 */

public class AnimPriceView extends View {
    private Context context;
    private Resources resources;
    private Paint paint;
    private DisplayMetrics displayMetrics;
    /**
     * Starts empty, so a draw before setData has only zeros to work with: the min and max both
     * become 0, the step is 0, and every label reads "0.00".
     */
    private List<KdataInfo> kdataList = new ArrayList<>();

    /**
     * Cached once at construction and used to pick the layout bracket; below 480 none of the
     * branches match and width stays 0.
     */
    private int screenWidth = 0;

    private DeductionBean deduction;

    /**
     * setData may store null here, and drawPriceAxis checks for that; kdataList, by contrast, is
     * iterated without a null check, so it must not be null.
     */
    private List<STipBean> tipList = new ArrayList<>();

    public AnimPriceView(Context context) {
        // Delegates so that both constructors run initDisplay.
        this(context, null);

    }

    //  构造方法
    public AnimPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Must run before any draw, because dpToPx reads displayMetrics.
        initDisplay();
    }


    /**
     *  绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 价格轴
        drawPriceAxis(canvas);

    }
    /**
     *  设置数据
     */
    public void setData(List<KdataInfo> kdataList, DeductionBean deduction, List<STipBean> tipList) {
        // Stores the caller's list references as given, so changes the caller makes to those lists
        // show up on the next draw.
        this.kdataList = kdataList;
        this.deduction = deduction;
        this.tipList = tipList;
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
        // At 1440 px or wider, a device whose model string contains "SM" reserves 115 px instead
        // of 100. For a 1440 screen that gives (1325/10)*9 = 132*9 = 1188, against 1206 in the
        // next branch.
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            // Integer division truncates before the multiply. Example at 1440: (1440-100)/10*9 =
            // 134*9 = 1206.
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 115) / 10 * 9;
            height = 750;
        } else if (screenWidth >= 1440) { // 2k
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9;
            height = 750;
        } else if (screenWidth >= 1080) { // 1080
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 90) / 10 * 9;
            height = 540;
        } else if (screenWidth >= 720) { // 720
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 50) / 10 * 9;
            height = 360;
        } else if (screenWidth >= 480) { // 480
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 40) / 10 * 9;
            height = 240;
        }
        // widthMeasureSpec is never read; the width comes only from the screen width.
        setMeasuredDimension(width, height);
    }

    /**
     * 设置刻度值
     */
    private void drawPriceAxis(Canvas canvas) {
        // 刻度间距
        float yAxisValue = 0;

        // The first matching bracket wins; yAxisValue is the pixel gap between consecutive ticks.
        if (screenWidth >= 1440) { // 2k
            yAxisValue = 130;

            // This uses the shared paint before the stroke width and color are set below. Those
            // settings persist on the field, so from the second draw onward this line is also 2 px
            // light gray.
            canvas.drawLine(0, 30, 20, 30, paint);  // 刻度线
            drawText(canvas, 20, 40, "价格", 12, Color.parseColor("#999999"));
        } else if (screenWidth >= 1080) { // 1080
            yAxisValue = 86;
            canvas.drawLine(0, 25, 20, 25, paint);  // 刻度线
            drawText(canvas, 20, 33, "价格", 10, Color.parseColor("#999999"));
        } else if (screenWidth >= 720) { // 720
            yAxisValue = 50;
            canvas.drawLine(0, 20, 20, 20, paint);  // 刻度线
            drawText(canvas, 20, 25, "价格", 12, Color.parseColor("#999999"));
        } else if (screenWidth >= 480) { // 480
            yAxisValue = 30;
            canvas.drawLine(0, 15, 20, 15, paint);  // 刻度线
            drawText(canvas, 20, 20, "价格", 12, Color.parseColor("#999999"));
        }

        // 绘制坐标轴线条
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#cccccc"));  // 浅灰色
        // 刻度最大最小值
        List<String> kdataHigh = new ArrayList<>();
        List<String> kdataLow = new ArrayList<>();
        // Highs and lows stay as strings and are parsed inside maxHigh and minLow.
        for (int i = 0; i < kdataList.size(); i++) {
            kdataHigh.add(kdataList.get(i).getHigh());
            kdataLow.add(kdataList.get(i).getLow());
        }
        // maxHigh starts from 0, so the result is never below 0, and an empty list yields 0.
        float maxKdataValue = maxHigh(kdataHigh); // 刻度最大值
        float minKdataValue = minLow(kdataLow); // 刻度最小值

        float maxValue = maxKdataValue;
        float minValue = minKdataValue;
        float maxTipValue = 0; // 提示点最大值
        float minTipValue = minKdataValue;// 提示点最小值
        // An empty tipList would yield 0 for both tip bounds and pull the lower bound down to 0,
        // so it is skipped.
        if (tipList != null && !tipList.isEmpty()){
            minTipValue = minTipPrice(tipList); //提示点最小值
            maxTipValue = maxTipPrice(tipList); //提示点最大值
            // Whichever source is larger becomes the top of the range. Example: kdata high 12.5
            // and tip max 13 give maxValue 13.
            if(maxKdataValue > maxTipValue){
                maxValue = maxKdataValue;
            } else {
                maxValue = maxTipValue;
            }
            if(minKdataValue < minTipValue){
                minValue = minKdataValue;
            } else {
                minValue = minTipValue;
            }
        }

        //支撑 / 压力线
        List<String> kdata = new ArrayList<>();
        List<String> s_line = new ArrayList<>();
        List<String> r_line = new ArrayList<>();
        List<String> s_area = new ArrayList<>();
        List<String> r_area = new ArrayList<>();

        float maxPrice = 0;
        float minPrice = 0;
        float maxSvalue = 0;
        float minSvalue = 0;
        float maxRvalue = 0;
        float minRvalue = 0;
        // When deduction is present, its getKconfig() result and getKdata() list are used without
        // null checks, while s_line and r_line are checked. The checks below only ever widen the
        // range.
        if(deduction != null){
            kdata = deduction.getKdata();
            DeductionBean.Kconfig kconfig = deduction.getKconfig();
            s_line = kconfig.getS_line();
            r_line = kconfig.getR_line();
            s_area = kconfig.getS_area();
            r_area = kconfig.getR_area();
            maxPrice = maxValue(kdata);
            minPrice = minValue(kdata);
            if(maxValue < maxPrice){
                maxValue = maxPrice;
            }
            if(minValue > minPrice){
                minValue = minPrice;
            }

            if (s_line != null){
                maxSvalue = maxValue(s_line);
                minSvalue = minValue(s_line);
                if(maxValue < maxSvalue){
                    maxValue = maxSvalue;
                }
                if(minValue > minSvalue){
                    minValue = minSvalue;
                }
            }
            if (r_line != null){
                maxRvalue = maxValue(r_line);
                minRvalue = minValue(r_line);
                if(maxValue < maxRvalue){
                    maxValue = maxRvalue;
                }
                if(minValue > minRvalue){
                    minValue = minRvalue;
                }
            }
        }

        // 计算股票间距
        double space = (maxValue - minValue) / 3F;  // 每份份额

        // 设置刻度显示
        DecimalFormat df = new DecimalFormat("######0.00");
        // The first label is one step above the max, followed by five labels stepping down from
        // the max. With max 13 and min 10 the labels are 14.00, 13.00, 12.00, 11.00, 10.00 and
        // 9.00, so the data range sits between the second and fifth ticks.
        List<String> numList = new ArrayList<>();
        numList.add(df.format(maxValue+space));
        for (int i = 0; i < 5; i++) {
            numList.add(df.format(maxValue - space * i));
        }

        int yPx = 0;  // 实际 px
        int yPxDis = 0;  // 文字相对刻度线的偏移

        // Six iterations match the six entries in numList.
        for (int i = 0; i < 6; i++) {
            if (screenWidth >= 1440) { // 2k
                yPxDis = 20;
                // In the 2k bracket the ticks fall at 75, 205, 335, 465, 595 and 725, inside the
                // 750 px height. The other brackets also end below their heights: 485 < 540, 300 <
                // 360 and 195 < 240.
                yPx = (int) (yAxisValue * i + 75);
            } else if (screenWidth >= 1080) { // 1080
                yPxDis = 20;
                yPx = (int) (yAxisValue * i + 55);
            } else if (screenWidth >= 720) { // 720
                yPxDis = 10;
                yPx = (int) (yAxisValue * i + 50);
            } else if (screenWidth >= 480) { // 480
                yPxDis = 10;
                yPx = (int) (yAxisValue * i + 45);
            }
            canvas.drawLine(0, yPx, 20, yPx, paint);

            // The text baseline sits yPxDis below the tick, so each label hangs just under its
            // line.
            drawText(canvas, 20, yPx + yPxDis, numList.get(i), 12, Color.parseColor("#999999"));


        }
    }

    private void drawText(Canvas canvas, float x, float y, String text, int textSize, int color) {
        // A fresh Paint is built on every call, so text settings never alter the shared stroke
        // paint.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dpToPx(textSize));
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, paint);
    }


    // dp 转 px
    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 12 dp at density 3.0
        // gives 36.5, which becomes 36.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    // 计算所有的最高点线
    private float maxHigh(List<String> newList) {
        // 计算最大值
        float maxHigh = 0;
        // Each entry is parsed with Float.valueOf, which throws for null or non-numeric strings.
        for (int i = 0; i < newList.size(); i++) {
            if (Float.valueOf(newList.get(i)) > maxHigh) {
                maxHigh = Float.valueOf(newList.get(i));
            }
        }
        return maxHigh;
    }
    // 计算所有的最低点线
    private float minLow(List<String> newList) {
        // 计算最小值
        float minLow = 0;
        if (newList.size() > 0) {
            minLow = Float.valueOf(newList.get(0));
            for (int i = 0; i < newList.size(); i++) {
                if (Float.valueOf(newList.get(i)) < minLow) {
                    minLow = Float.valueOf(newList.get(i));
                }
            }
        }
        return minLow;
    }
    /**
     * Same scan as maxHigh, but reads the price of each tip.
     */
    private float maxTipPrice(List<STipBean> newList) {
        // 计算最大值
        float max = 0;
        for (int i = 0; i < newList.size(); i++) {
            if (Float.valueOf(newList.get(i).getPRICE()) > max) {
                max = Float.valueOf(newList.get(i).getPRICE());
            }
        }
        return max;
    }


    // 计算所有的最低点线
    private float minTipPrice(List<STipBean> newList) {
        // 计算最小值
        float min = 0;
        if (newList.size() > 0) {
            min = Float.valueOf(newList.get(0).getPRICE());
            for (int i = 0; i < newList.size(); i++) {
                if (Float.valueOf(newList.get(i).getPRICE()) < min) {
                    min = Float.valueOf(newList.get(i).getPRICE());
                }
            }
        }
        return min;
    }

    // 计算所有的最高点线
    private float maxValue(List<String> newList) {
        // 计算最大值
        float max = 0;
        for (int i = 0; i < newList.size(); i++) {
            if (Float.valueOf(newList.get(i)) > max) {
                max = Float.valueOf(newList.get(i));
            }
        }
        return max;
    }

    // 计算所有的最低点线
    private float minValue(List<String> newList) {
        // 计算最小值
        float min = 0;
        if (newList.size() > 0) {
            min = Float.valueOf(newList.get(0));
            for (int i = 0; i < newList.size(); i++) {
                if (Float.valueOf(newList.get(i)) < min) {
                    min = Float.valueOf(newList.get(i));
                }
            }
        }
        return min;
    }

}
