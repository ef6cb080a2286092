/*
 * Draws one indicator panel from a list of KdataInfo rows: volume bars for "turnover", DIF and DEA
 * lines plus signed bars for "MACD", or K, D and J lines for "KDJ". setData copies the rows,
 * stores the type and invalidates the view. onDraw then sets chartWidth and textY from a
 * screen-width table and calls the draw methods, which read those fields. onMeasure uses the same
 * width table, so the measured width equals chartWidth. Each draw re-parses the string fields of
 * every row through the min/max helpers to scale the values.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.syteria.bean.KdataInfo;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.DecimalUtils;
import com.syteria.utils.DeviceUtils;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TurnoverColumnarView extends View {

    /**
     * Shared paints. Each draw method resets and styles the one it uses. The bar drawers replace
     * kPaint with a fresh Paint for every bar.
     */
    private Paint kPaint, dPaint, jPaint, textPaint;
    private DisplayMetrics displayMetrics;
    private Context context;
    /**
     * Owned copy that setData fills. It is empty until the first setData call, and onDraw draws
     * nothing while it is empty.
     */
    private List<KdataInfo> kdataList = new ArrayList<>();
    /**
     * Set once in initDisplay; every size table in this class branches on it.
     */
    private int screenWidth = 0;
    private String indicatorType;
    /**
     * Horizontal extent of the plot, written by onDraw and by nothing else. Every draw method
     * reads it, so onDraw must set it before calling them.
     */
    private int chartWidth = 0;
    /**
     * Baseline y of the header text; like chartWidth, onDraw sets it before drawing.
     */
    int textY = 0;


    public TurnoverColumnarView(Context context) {
        this(context, null);
    }


    public TurnoverColumnarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDisplay();
        kPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        jPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 获取屏幕参数
     */
    private void initDisplay() {
        displayMetrics = new DisplayMetrics();
        WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The bands in onDraw, drawMacdBars, drawVolumeBars and onMeasure compare against this
        // value.
        screenWidth = ScreenUtils.getScreenWidth(context);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stays 0 below a width of 480, and so do textY and chartWidth; the lines then collapse to
        // y = 0 and x = 0.
        int height = 0;


        // Per width band, this picks the unit height for the line drawers, the text baseline and
        // chartWidth. chartWidth is the screen width from ApiFactory's context minus a band
        // margin, integer-divided by 10 and then multiplied by 9. For a 1080 screen that gives
        // (1080 - 90) / 10 * 9 = 99 * 9 = 891. The first band applies only when the device model
        // string contains "SM".
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            height = 73;
            textY = 60;
            chartWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 115) / 10 * 9;
        } else if (screenWidth >= 1440) {
            height = 80;
            textY = 60;
            chartWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9;
        } else if (screenWidth >= 1080) {
            height = 56;
            textY = 60;
            chartWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 90) / 10 * 9;
        } else if (screenWidth >= 720) {//720
            height = 36;
            textY = 30;
            chartWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 50) / 10 * 9;
        } else if (screenWidth >= 480) {
            height = 20;
            textY = 30;
            chartWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 40) / 10 * 9;
        }
        if (kdataList.size() > 0) {
            // Any other type string draws nothing. The list is non-empty only after setData, which
            // also sets indicatorType.
            if (indicatorType.equals("turnover")) {
                drawVolumeBars(canvas);     //绘制成交量
            } else if (indicatorType.equals("MACD")) {
                drawDifLine(canvas, height);    //绘制DIF曲线
                drawDeaLine(canvas, height);    //绘制DEA曲线
                drawMacdBars(canvas);       //绘制MACD绿色和红色柱形图
            } else if (indicatorType.equals("KDJ")) {
                drawKdjLines(canvas, height);

            }
        }
    }

    private void drawDeaLine(Canvas canvas, int upHeight) {
        float maxDea = maxDea(kdataList);
        float minDea = minDea(kdataList);

        // Maps the DEA range onto 4 units of height. For upHeight 56, the smallest value lands at
        // y = 280 - 28 = 252 and the largest at 280 - 224 - 28 = 28, with larger values higher on
        // screen. If every value equals the maximum and minimum, the divisor is 0.
        float yUnitDea = upHeight * 4 / (maxDea - minDea);
        Path path = new Path();
        // upHeight / 2 is integer division, so an odd upHeight loses half a pixel of offset.
        path.moveTo(0, upHeight * 5 - (Float.valueOf(kdataList.get(0).getDea()) - minDea) * yUnitDea - upHeight / 2);
        for (int i = 1; i < kdataList.size(); i++) {
            // The x step is chartWidth split over size - 1 gaps, so the last point lands on
            // chartWidth; 891 over 99 gaps gives 9. With one row this loop never runs, so divide
            // is not called with 0.
            path.lineTo(NumberParser.parseFloat(DecimalUtils.divide(chartWidth, kdataList.size() - 1, 4), 0f) * i, upHeight * 5 - (Float.valueOf(kdataList.get(i).getDea()) - minDea) * yUnitDea - upHeight / 2);
        }

        jPaint.reset();
        jPaint.setAntiAlias(true);// 防锯齿
        jPaint.setStyle(Paint.Style.STROKE);
        jPaint.setColor(Color.parseColor("#02b7f0"));
        jPaint.setStrokeWidth(4);
        canvas.drawPath(path, jPaint);
    }


    private void drawDifLine(Canvas canvas, int upHeight) {
        float maxDif = maxDif(kdataList);
        float minDif = minDif(kdataList);
        // Uses the same mapping as drawDeaLine, but DIF is scaled to its own minimum and maximum.
        // The two lines therefore share the band without sharing a scale.
        float yUnitDif = upHeight * 4 / (maxDif - minDif);
        Path path = new Path();
        path.moveTo(0, upHeight * 5 - (Float.valueOf(kdataList.get(0).getDif()) - minDif) * yUnitDif - upHeight / 2);
        for (int i = 1; i < kdataList.size(); i++) {
            path.lineTo(NumberParser.parseFloat(DecimalUtils.divide(chartWidth, kdataList.size() - 1, 4), 0f) * i, upHeight * 5 - (Float.valueOf(kdataList.get(i).getDif()) - minDif) * yUnitDif - upHeight / 2);
        }

        dPaint.reset();
        dPaint.setAntiAlias(true);// 防锯齿
        dPaint.setStyle(Paint.Style.STROKE);
        dPaint.setColor(Color.parseColor("#fcb565"));
        dPaint.setStrokeWidth(4);
        canvas.drawPath(path, dPaint);
    }


    private void drawKdjLines(Canvas canvas, int upHeight) {

        textPaint.reset();

        // The header shows the last row's values to two decimals; a value that fails to parse is
        // passed with the default 0.
        DecimalFormat df = new DecimalFormat("0.00");
        String kdjText = "MACD(12,26,9)";
        // Each header item is placed after the measured width of the ones before it. The second
        // item starts 58 px from the origin plus the first width, which is an 18 px gap after the
        // label drawn at 40. Later items add another 16 px each.
        int kdjWidth = drawTextWidth(canvas, 40, textY, kdjText, 12, Color.parseColor("#999999"), textPaint);

        double kValue = NumberParser.parseDouble(kdataList.get(kdataList.size() - 1).getK(), 0d);
        String kText = "K:" + df.format(kValue);

        int kWidth = drawTextWidth(canvas, kdjWidth + 58, textY, kText, 12, Color.parseColor("#4F7DEC"), textPaint);

        double dValue = NumberParser.parseDouble(kdataList.get(kdataList.size() - 1).getD(), 0d);
        String dText = "D:" + df.format(dValue);

        int dWidth = drawTextWidth(canvas, 58 + 16 + kdjWidth + kWidth, textY, dText, 12, Color.parseColor("#E767A2"), textPaint);

        double jValue = NumberParser.parseDouble(kdataList.get(kdataList.size() - 1).getJ(), 0d);
        String jText = "J:" + df.format(jValue);

        drawTextWidth(canvas, 58 + 16 + 16 + kdjWidth + kWidth + dWidth, textY, jText, 12, Color.parseColor("#42CD8A"), textPaint);


        float maxKValue = maxK(kdataList);
        float minKValue = minK(kdataList);
        // KDJ lines span 3 units instead of 4. For upHeight 56, the minimum maps to 280 - 56 + 28
        // = 252 and the maximum to 252 - 168 = 84.
        float yUnitKValue = upHeight * 3 / (maxKValue - minKValue);
        Path kPath = new Path();
        kPath.moveTo(0, upHeight * 5 - (Float.valueOf(kdataList.get(0).getK()) - minKValue) * yUnitKValue - upHeight + upHeight / 2);
        for (int i = 1; i < kdataList.size(); i++) {
            kPath.lineTo(NumberParser.parseFloat(DecimalUtils.divide(chartWidth, kdataList.size() - 1, 4), 0f) * i, upHeight * 5 - (Float.valueOf(kdataList.get(i).getK()) - minKValue) * yUnitKValue - upHeight + upHeight / 2);
        }

        kPaint.reset();
        kPaint.setAntiAlias(true);// 防锯齿
        kPaint.setStyle(Paint.Style.STROKE);
        kPaint.setColor(Color.parseColor("#4F7DEC"));
        kPaint.setStrokeWidth(4);
        canvas.drawPath(kPath, kPaint);


        float maxDValue = maxD(kdataList);
        float minDValue = minD(kdataList);
        // Each line is scaled to its own range, so equal values on K, D and J can sit at different
        // heights.
        float yUnitDValue = upHeight * 3 / (maxDValue - minDValue);
        Path dPath = new Path();
        dPath.moveTo(0, upHeight * 5 - (Float.valueOf(kdataList.get(0).getD()) - minDValue) * yUnitDValue - upHeight + upHeight / 2);
        for (int i = 1; i < kdataList.size(); i++) {
            dPath.lineTo(NumberParser.parseFloat(DecimalUtils.divide(chartWidth, kdataList.size() - 1, 4), 0f) * i, upHeight * 5 - (Float.valueOf(kdataList.get(i).getD()) - minDValue) * yUnitDValue - upHeight + upHeight / 2);
        }

        dPaint.reset();
        dPaint.setAntiAlias(true);// 防锯齿
        dPaint.setStyle(Paint.Style.STROKE);
        dPaint.setColor(Color.parseColor("#E767A2"));
        dPaint.setStrokeWidth(4);
        canvas.drawPath(dPath, dPaint);



        float maxJValue = maxJ(kdataList);
        float minJValue = minJ(kdataList);
        float yUnitJValue = upHeight * 3 / (maxJValue - minJValue);
        Path jPath = new Path();
        jPath.moveTo(0, upHeight * 5 - (Float.valueOf(kdataList.get(0).getJ()) - minJValue) * yUnitJValue - upHeight + upHeight / 2);
        for (int i = 1; i < kdataList.size(); i++) {
            jPath.lineTo(NumberParser.parseFloat(DecimalUtils.divide(chartWidth, kdataList.size() - 1, 4), 0f) * i, upHeight * 5 - (Float.valueOf(kdataList.get(i).getJ()) - minJValue) * yUnitJValue - upHeight + upHeight / 2);
        }

        // jPaint is reset here because drawDeaLine may have styled it on an earlier MACD draw.
        jPaint.reset();
        jPaint.setAntiAlias(true);// 防锯齿
        jPaint.setStyle(Paint.Style.STROKE);
        jPaint.setColor(Color.parseColor("#42CD8A"));
        jPaint.setStrokeWidth(4);
        canvas.drawPath(jPath, jPaint);


    }


    private void drawMacdBars(Canvas canvas) {

        textPaint.reset();

        int height = 0;
        int bottom = 0;
        float kBarwidth;
        float width;

        // The first guess gives each bar the space left after a 2 px gap per row. For 60 rows in
        // 891 px that is (891 - 120) / 60 = 12.85.
        width = (chartWidth - kdataList.size() * 2f) / kdataList.size();

        // Here height sets the bar scale and bottom sets the zero line that positive bars rise
        // from and negative bars hang below; this band table differs from the ones in onDraw and
        // drawVolumeBars.
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            height = 73;
            bottom = 222;
        } else if (screenWidth >= 1440) {
            height = 80;
            bottom = 205;
        } else if (screenWidth >= 1080) {
            height = 56;
            bottom = 145;
        } else if (screenWidth >= 720) {//720
            height = 36;
            bottom = 113;
        } else if (screenWidth >= 480) {
            height = 20;
            bottom = 60;
        }
        // Bars are capped at 15 px and the leftover space becomes the gap. For 20 rows in 891 px,
        // 42.55 is capped to 15 and the gap becomes (891 - 300) / 20 = 29.55.
        if (width > 15f) {
            width = 15f;
            kBarwidth = (chartWidth - kdataList.size() * width) / kdataList.size();
        } else {
            kBarwidth = 2f;
        }


        // maxMacd starts at 0 and minMacd starts from the first row, so with mixed signs the
        // maximum is positive and the minimum is negative.
        float maxDif = maxMacd(kdataList);
        float minDif = minMacd(kdataList);
        // The largest positive bar spans 2 units. For height 56 and bottom 145, its top is 145 -
        // 112 = 33.
        float yUnitAbove = height * 2 / maxDif;     //MACD值大于0柱子标准尺寸
        // The minimum is negative, so this unit is negative too. The product with a negative MACD
        // is then positive and pushes b below bottom; the most negative bar ends at 145 + 112 =
        // 257.
        float yUnitBlow = height * 2 / minDif;      //MACD值小于0的柱子标准尺寸

        for (int i = 0; i < kdataList.size(); i++) {
            kPaint.reset();
            if (NumberParser.parseDouble(kdataList.get(i).getMacd(), 0d) > 0) {
                kPaint = createPaint(Color.parseColor("#ff5a46"), Paint.Style.FILL, 2f);

                float l = i * (width + kBarwidth);                                //Left
                float t = bottom - NumberParser.parseFloat(kdataList.get(i).getMacd(), 0f) * yUnitAbove;                                   //Top
                float r = i * (width + kBarwidth) + width;     //Right
                int b = bottom;
                // With a single row, each bar collapses to a zero-height rectangle at y = height.
                if (kdataList.size() == 1) {
                    t = height;
                    b = height;
                }
                canvas.drawRect(new Rect((int) l, (int) t, (int) r, b), kPaint);
            } else {
                kPaint = createPaint(Color.parseColor("#4ac77b"), Paint.Style.FILL, 2f);
                float l = i * (width + kBarwidth);                        //Left
                float r = i * (width + kBarwidth) + width;     //Right
                int t = bottom;
                int b = (int) (NumberParser.parseFloat(kdataList.get(i).getMacd(), 0f) * yUnitBlow + bottom);

                if (kdataList.size() == 1) {
                    b = height;
                    t = height;
                }
                canvas.drawRect(new Rect((int) l, t, (int) r, b), kPaint);
            }
        }

        // The header is drawn after the bars, so the text sits on top of any bar under it.
        DecimalFormat df = new DecimalFormat("0.00");
        String macdText = "MACD(12,26,9)";
        int macdWidth = drawTextWidth(canvas, 40, textY, macdText, 12, Color.parseColor("#999999"), textPaint);

        double difValue = NumberParser.parseDouble(kdataList.get(kdataList.size() - 1).getDif(), 0d);
        String difText = "DIFF:" + df.format(difValue);

        int difWidth = drawTextWidth(canvas, 58 + macdWidth, textY, difText, 12, Color.parseColor("#fcb565"), textPaint);

        double deaValue = NumberParser.parseDouble(kdataList.get(kdataList.size() - 1).getDea(), 0d);
        String deaText = "DEA:" + df.format(deaValue);

        drawTextWidth(canvas, macdWidth + 58 + 16 + difWidth, textY, deaText, 12, Color.parseColor("#02b7f0"), textPaint);

    }


    private void drawVolumeBars(Canvas canvas) {

        textPaint.reset();

        // The last row's volume is parsed as an int and integer-divided by 10000 before
        // formatting, so 123456 shows as 12.0.
        double marketValue = NumberParser.parseDouble((NumberParser.parseInt(kdataList.get(kdataList.size() - 1).getVol(), 0)) / 10000, 0d);
        String marketText = "成交量" + marketValue + "万手";
        //要绘制的文字
        drawTextWidth(canvas, 40, textY, marketText, 12, Color.parseColor("#999999"), textPaint);
        float width;
        float kBaseWidth;
        int height = 0;
        int bottom = 0;

        kBaseWidth = 2f;

        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            height = 73;
            bottom = 370;
        } else if (screenWidth >= 1440) {
            height = 80;
            bottom = 410;
        } else if (screenWidth >= 1080) {
            height = 56;
            bottom = 290;
        } else if (screenWidth >= 720) {//720
            height = 36;
            bottom = 190;
        } else if (screenWidth >= 480) {
            height = 20;
            bottom = 110;
        }

        // Uses the same width rule as drawMacdBars: a 2 px gap per row, with bars capped at 15 px
        // and the surplus given to the gap.
        width = (chartWidth - kdataList.size() * kBaseWidth) / kdataList.size();
        if (width > 15f) {
            width = 15f;
            kBaseWidth = (chartWidth - kdataList.size() * width) / kdataList.size();
        }

        float maxVol = maxVol(kdataList);
        // The tallest bar spans 4 units. For height 56, its top is 280 - 224 = 56, and every bar
        // ends at bottom 290, the measured height for that band.
        float yUnit = height * 4 / maxVol;

        for (int i = 0; i < kdataList.size(); i++) {

            kPaint.reset();

            // Color follows the candle: open at or below close takes the first fill color, and a
            // falling candle takes the second. Float.valueOf throws NumberFormatException on a
            // non-numeric string.
            if (Float.valueOf(kdataList.get(i).getOpen()) <= Float.valueOf(kdataList.get(i).getClose())) {
                kPaint = createPaint(Color.parseColor("#ff5a46"), Paint.Style.FILL, 2f);
            } else {
                kPaint = createPaint(Color.parseColor("#4ac77b"), Paint.Style.FILL, 2f);
            }


            float l = i * (width + kBaseWidth);                                //Left
            int t = height * 5 - (int) (NumberParser.parseDouble(kdataList.get(i).getVol(), 0d) * yUnit);           //Top
            float r = i * (width + kBaseWidth) + width;
            int b = bottom;                                                          //Bottom

            if (kdataList.size() == 1) {
                t = height;
                b = height;
            }
            canvas.drawRect(new Rect((int) l, t, (int) r, b), kPaint);
        }
    }

    /**
     * The returned Paint is built without the anti-alias flag, unlike the paints made in the
     * constructor.
     */
    private Paint createPaint(int color, Paint.Style style, float width) {
        Paint kPaint = new Paint();
        kPaint.setColor(color);
        kPaint.setStyle(style);
        kPaint.setStrokeWidth(width);
        return kPaint;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ignores the measure specs and always reports the width and height from its table. The
        // heights equal the volume bar bottoms in drawVolumeBars, and below a width of 480 the
        // view measures 0 x 0.
        int high = 0;
        int width = 0;
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            high = 370;
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 115) / 10 * 9;

        } else if (screenWidth >= 1440) {
            high = 410;
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9;
        } else if (screenWidth >= 1080) {
            high = 290;
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 90) / 10 * 9;
        } else if (screenWidth >= 720) {//720
            high = 190;
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 50) / 10 * 9;
        } else if (screenWidth >= 480) {
            high = 110;
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 40) / 10 * 9;

        }
        setMeasuredDimension(width, high);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha without an offscreen layer.
        return false;
    }

    /**
     * Copies the row references, so later changes to the caller's list don't change what is drawn;
     * the invalidate call schedules onDraw.
     */
    public void setData(List<KdataInfo> list, String type) {
        this.kdataList.clear();
        this.kdataList.addAll(list);
        this.indicatorType = type;
        invalidate();
    }

    private float maxK(List<KdataInfo> datas) {
        // Starting at 0 means the result is never below 0, and an empty list gives 0. The MACD bar
        // scale relies on this.
        float max = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (Float.valueOf(datas.get(i).getK()) > max)
                max = Float.valueOf(datas.get(i).getK());
        }
        return max;
    }

    private float minK(List<KdataInfo> datas) {
        // Starts from the first row, so negative values are kept; an empty list gives 0.
        float min = 0;

        if (datas.size() > 0) {
            min = Float.valueOf(datas.get(0).getK());
            for (int i = 0; i < datas.size(); i++) {
                if (Float.valueOf(datas.get(i).getK()) < min)
                    min = Float.valueOf(datas.get(i).getK());
            }
        }
        return min;
    }
    private float maxD(List<KdataInfo> datas) {
        float max = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (Float.valueOf(datas.get(i).getD()) > max)
                max = Float.valueOf(datas.get(i).getD());
        }
        return max;
    }

    private float minD(List<KdataInfo> datas) {
        float min = 0;

        if (datas.size() > 0) {
            min = Float.valueOf(datas.get(0).getD());
            for (int i = 0; i < datas.size(); i++) {
                if (Float.valueOf(datas.get(i).getD()) < min)
                    min = Float.valueOf(datas.get(i).getD());
            }
        }
        return min;
    }
    private float maxJ(List<KdataInfo> datas) {
        float max = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (Float.valueOf(datas.get(i).getJ()) > max)
                max = Float.valueOf(datas.get(i).getJ());
        }
        return max;
    }

    private float minJ(List<KdataInfo> datas) {
        float min = 0;

        if (datas.size() > 0) {
            min = Float.valueOf(datas.get(0).getJ());
            for (int i = 0; i < datas.size(); i++) {
                if (Float.valueOf(datas.get(i).getJ()) < min)
                    min = Float.valueOf(datas.get(i).getJ());
            }
        }
        return min;
    }

    private float maxMacd(List<KdataInfo> datas) {
        float max = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (Float.valueOf(datas.get(i).getMacd()) > max)
                max = Float.valueOf(datas.get(i).getMacd());
        }
        return max;
    }

    private float minMacd(List<KdataInfo> datas) {
        float min = 0;

        if (datas.size() > 0) {
            min = Float.valueOf(datas.get(0).getMacd());
            for (int i = 0; i < datas.size(); i++) {
                if (Float.valueOf(datas.get(i).getMacd()) < min)
                    min = Float.valueOf(datas.get(i).getMacd());
            }
        }
        return min;
    }

    private float maxDea(List<KdataInfo> datas) {
        float max = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (Float.valueOf(datas.get(i).getDea()) > max)
                max = Float.valueOf(datas.get(i).getDea());
        }
        return max;
    }

    private float minDea(List<KdataInfo> datas) {
        float min = 0;

        if (datas.size() > 0) {
            min = Float.valueOf(datas.get(0).getDea());
            for (int i = 0; i < datas.size(); i++) {
                if (Float.valueOf(datas.get(i).getDea()) < min)
                    min = Float.valueOf(datas.get(i).getDea());
            }
        }
        return min;
    }

    private float maxDif(List<KdataInfo> datas) {
        float max = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (Float.valueOf(datas.get(i).getDif()) > max)
                max = Float.valueOf(datas.get(i).getDif());
        }
        return max;
    }

    private float minDif(List<KdataInfo> datas) {
        float min = 0;

        if (datas.size() > 0) {
            min = Float.valueOf(datas.get(0).getDif());
            for (int i = 0; i < datas.size(); i++) {
                if (Float.valueOf(datas.get(i).getDif()) < min)
                    min = Float.valueOf(datas.get(i).getDif());
            }
        }
        return min;
    }


    private float maxVol(List<KdataInfo> datas) {
        float max = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (Float.valueOf(datas.get(i).getVol()) > max)
                max = Float.valueOf(datas.get(i).getVol());
        }
        return max;
    }


    /**
     * @param canvas
     * @param x         X坐标
     * @param y         Y坐标
     * @param text      要绘制的文字
     * @param textSize  文字字号
     * @param textColor 字体颜色
     * @param kPaint    画笔
     * @return 文字所占宽度
     */
    private int drawTextWidth(Canvas canvas, float x, float y, String text, int textSize, int textColor, Paint kPaint) {
        // Sets size and color on the paint the caller passes in. Those settings stay on that
        // paint, and the next call overwrites them.
        kPaint.setTextSize(ScreenUtils.spToPx(context, textSize));
        kPaint.setColor(textColor);
        kPaint.setAntiAlias(true);
        canvas.drawText(text, x, y, kPaint);
        //计算文本绘制的长度
        Rect bounds = new Rect();
        kPaint.getTextBounds(text, 0, text.length(), bounds);
        // This is the width of the tight glyph bounds, not the advance width, so the gaps the
        // callers add follow the visible ink.
        return bounds.width();
    }


}
