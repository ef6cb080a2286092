/*
 * Draws the price axis of a chart: a short tick with a "价格" caption near the top, and six price
 * labels stacked down the left edge. setData stores the candles and up to four sets of marker
 * prices, then calls invalidate, and onDraw runs drawAxis. drawAxis merges the candles' high/low
 * range with the min and max of each non-empty marker list. It splits the merged span into thirds
 * and prints labels from one step above the maximum down to one step below the minimum. Every size
 * comes from the screen width, which init reads once and sorts into fixed pixel tiers.
 */
package com.syteria.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.syteria.bean.KlineBean;
import com.syteria.bean.RTipBean;
import com.syteria.bean.STipBean;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BracheInfoView extends View {
    private Context context;
    private Resources resources;
    private Paint paint;
    private DisplayMetrics displayMetrics;
    /**
     * The view keeps its own copy of the candles: setData clears and refills it, so later edits to
     * the caller's list are not seen.
     */
    private List<KlineBean> klineBeans = new ArrayList<>();
    private List<STipBean> sTipsFirst = new ArrayList<>();
    private List<RTipBean> rTips = new ArrayList<>();
    private List<STipBean> sTipsSecond = new ArrayList<>();
    private List<String> labelsFirst = new ArrayList<>();
    private List<String> labelsSecond = new ArrayList<>();

    public void setData(List<KlineBean> list
            , List<STipBean> sTipsFirst
            , List<RTipBean> rTips
            , List<STipBean> sTipsSecond
            , List<String> labelsFirst
            , List<String> labelsSecond
    ) {
        klineBeans.clear();
        // ArrayList.addAll throws on a null argument, so list must not be null, while the other
        // arguments may be.
        klineBeans.addAll(list);
        // The marker and label lists are kept by reference, not copied, so the caller's later
        // edits show on the next draw; drawAxis checks each one for null before use.
        this.sTipsFirst = sTipsFirst;
        this.rTips = rTips;
        this.sTipsSecond = sTipsSecond;
        this.labelsFirst = labelsFirst;
        this.labelsSecond = labelsSecond;
        invalidate();
    }

    //屏幕宽度
    private int screenWidth = 0;
    //文字左右上下偏移量
    private int textOffset = 30;

    public BracheInfoView(Context context) {
        this(context, null);
    }

    public BracheInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画坐标轴
        drawAxis(canvas);
    }


    /**
     * 设置view所需要的参数到成员变量中
     */
    private void init() {
        resources = context.getResources();
        displayMetrics = new DisplayMetrics();
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowMgr.getDefaultDisplay().getMetrics(displayMetrics);
        // screenWidth drives every size tier in onMeasure and drawAxis and is read only here, at
        // construction.
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Width is taken only when the parent fixes it; otherwise 0 is reported.
        if (widthMode != MeasureSpec.EXACTLY) {
            //wrap_content
            widthSize = 0;
        }
        // Height ignores the height spec and is chosen from the screen width alone; 1080 and 720
        // must match exactly, so a 900-pixel screen falls through to 320.
        int realHeight = 0;
        if (screenWidth >= 1440) {
            realHeight = 1020;
        } else if (screenWidth == 1080) {
            realHeight = 830;
        } else if (screenWidth == 720) {
            realHeight = 630;
        } else {
            realHeight = 320;
        }
        setMeasuredDimension(widthSize, realHeight);
    }

    /**
     * 画价格坐标轴
     *
     * @param canvas
     */
    private void drawAxis(Canvas canvas) {
        //行高
        int h;
        // Step between price labels: label i sits near (i + 1) * h, so below 480 pixels, where h
        // is 0, every label lands at the same height.
        if (screenWidth >= 1440) {
            h = 150;
        } else if (screenWidth >= 1080) {
            h = 118;
        } else if (screenWidth >= 720) {
            h = 80;
        } else if (screenWidth >= 480) {
            h = 50;
        } else {
            h = 0;
        }
        //画第一个"价格"
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#cccccc"));
        // The tick and caption are placed per tier: exactly 720 puts the line at y 50 and the text
        // baseline at 60, up to 560 gives 30 and 40, and any other width gives 80 and 100.
        if (screenWidth == 720) {
            canvas.drawLine(0, 30 + 20, 20, 30 + 20, paint);
            drawText(canvas, 20, 40 + 20, "价格", 14, Color.parseColor("#cccccc"));
        } else {
            if (screenWidth <= 560) {
                canvas.drawLine(0, 30, 20, 30, paint);
                drawText(canvas, 20, 40, "价格", 14, Color.parseColor("#cccccc"));
            } else {
                canvas.drawLine(0, 50 + 30, 20, 50 + 30, paint);
                drawText(canvas, 20, 60 + 40, "价格", 14, Color.parseColor("#cccccc"));
            }
        }
        //获取K线,S线,R线的最大值和最小值
        List<String> listHigh = new ArrayList<>();
        List<String> listLow = new ArrayList<>();
        for (int i = 0; i < klineBeans.size(); i++) {
            listHigh.add(klineBeans.get(i).getHigh());
            listLow.add(klineBeans.get(i).getLow());
        }
        // The range starts from the highest high and lowest low of the candles; with no candles
        // both are 0, so for positive marker prices the range still reaches down to 0.
        double maxy = maxValue(listHigh);
        double miny = minValue(listLow);
        if (sTipsFirst != null && sTipsFirst.size() > 0) {
            float minS = minSPrice(sTipsFirst);
            float maxS = maxSPrice(sTipsFirst);
            // Keeps the larger maximum and the smaller minimum; the same merge repeats for the
            // second S list, the R list and both label lists.
            if (!(maxy > maxS)) {
                maxy = maxS;
            }
            if (!(miny < minS)) {
                miny = minS;
            }
        }
        if (sTipsSecond != null && sTipsSecond.size() > 0) {
            float minS = minSPrice(sTipsSecond);
            float maxS = maxSPrice(sTipsSecond);
            if (!(maxy > maxS)) {
                maxy = maxS;
            }
            if (!(miny < minS)) {
                miny = minS;
            }
        }
        if (rTips != null && rTips.size() > 0) {
            float minR = minRPrice(rTips);
            float maxR = maxRPrice(rTips);
            if (!(maxy > maxR)) {
                maxy = maxR;
            }
            if (!(miny < minR)) {
                miny = minR;
            }
        }
        if (labelsSecond != null && labelsSecond.size() > 0) {
            // Label strings go through Float.valueOf, so a null or non-numeric entry throws while
            // drawing.
            float mins = minStringValue(labelsSecond);
            float maxs = maxStringValue(labelsSecond);
            if (!(maxy > maxs)) {
                maxy = maxs;
            }
            if (!(miny < mins)) {
                miny = mins;
            }
        }
        if (labelsFirst != null && labelsFirst.size() > 0) {
            float mins = minStringValue(labelsFirst);
            float maxs = maxStringValue(labelsFirst);
            if (!(maxy > maxs)) {
                maxy = maxs;
            }
            if (!(miny < mins)) {
                miny = mins;
            }
        }
        //均分y轴
        double yPriceValue = (maxy - miny) / 3;
        // The pattern prints at least one integer digit and always two decimals, e.g. 0.5 becomes
        // 0.50.
        DecimalFormat df = new DecimalFormat("######0.00");
        List<String> listPriceValue = new ArrayList<>();
        listPriceValue.add(df.format(maxy + yPriceValue));
        for (int i = 0; i < 5; i++) {
            listPriceValue.add(df.format((maxy - i * yPriceValue)));
        }
        // Baseline y is (i + 1) * h plus a tier offset: +30 +20 at 1440 and up, +20 +20 above 720,
        // and +10 +10 at 720 or below; at 1080 the first label sits at 118 + 40 = 158.
        for (int i = 0; i < 6; i++) {
            int textPricePix = 0;
            if (screenWidth >= 1440) {
                textPricePix = (i + 1) * h + textOffset;
            } else if (screenWidth > 720) {
                textPricePix = (i + 1) * h + 20;
            } else if (screenWidth <= 720) {
                textPricePix = (i + 1) * h + 10;
            }
            if (screenWidth <= 720) {
                textPricePix += 10;
            } else {
                textPricePix += 20;
            }
            drawText(canvas, 10, textPricePix, listPriceValue.get(i), 14, Color.parseColor("#cccccc"));
        }
    }

    /**
     * 画文字
     *
     * @param canvas
     * @param x
     * @param y
     * @param text
     */
    private void drawText(Canvas canvas, float x, float y, String text, int textSize, int color) {
        // A fresh Paint per call keeps text size and colour apart from the shared paint used for
        // the tick line.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dpToPx(textSize));
        paint.setColor(color);
        //设置文字起始原点位置
        paint.setTextAlign(Paint.Align.LEFT);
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
        // For density 3, 14 dp gives 14 * 3 + 0.5 = 42.5, which truncates to 42; adding 0.5 makes
        // the cast round to nearest for positive values.
        float scale = displayMetrics.density;
        //四舍五入，这样离精确值更近
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Each string is parsed through NumberParser with 0.00 passed as the fallback, and the largest
     * is returned, or 0.00 for an empty list.
     */
    private Double maxValue(List<String> maData) {
        List<Double> newList = new ArrayList<>();
        for (int i = 0; i < maData.size(); i++) {
            newList.add(NumberParser.parseDouble(maData.get(i), 0.00));
        }
        if (newList.size() > 0) {
            return Collections.max(newList);
        } else {
            return 0.00;
        }
    }

    /**
     * Parses the same way as maxValue but returns the smallest, or 0.00 for an empty list.
     */
    private Double minValue(List<String> maData) {
        List<Double> newList = new ArrayList<>();
        for (int i = 0; i < maData.size(); i++) {
            newList.add(NumberParser.parseDouble(maData.get(i), 0.00));
        }
        if (newList.size() > 0) {
            return Collections.min(newList);
        } else {
            return 0.00;
        }
    }

    /**
     * 获取最大Sprice
     *
     * @param sTips
     * @return
     */
    private float maxSPrice(List<STipBean> sTips) {
        // Starting at 0 means the result is never below 0; prices -3 and -1 return 0.
        float max = 0f;
        for (int i = 0; i < sTips.size(); i++) {
            if (Float.valueOf(sTips.get(i).getPRICE()) > max) {
                max = Float.valueOf(sTips.get(i).getPRICE());
            }
        }
        return max;
    }

    /**
     * 获取最小Sprice
     *
     * @param sTips
     * @return
     */
    private float minSPrice(List<STipBean> sTips) {
        float min = 0f;
        if (sTips.size() > 0) {
            // The search is seeded with the first price rather than 0, so a positive minimum is
            // found too; an empty list returns 0.
            min = Float.valueOf(sTips.get(0).getPRICE());
            for (int i = 0; i < sTips.size(); i++) {
                if (Float.valueOf(sTips.get(i).getPRICE()) < min) {
                    min = Float.valueOf(sTips.get(i).getPRICE());
                }
            }
        }
        return min;
    }

    /**
     * 获取最大Rprice
     *
     * @param sTips
     * @return
     */
    private float maxRPrice(List<RTipBean> sTips) {
        // Same rule as maxSPrice: the result is never below 0.
        float max = 0f;
        for (int i = 0; i < sTips.size(); i++) {
            if (Float.valueOf(sTips.get(i).getPRICE()) > max) {
                max = Float.valueOf(sTips.get(i).getPRICE());
            }
        }
        return max;
    }

    /**
     * 获取最小Rprice
     *
     * @param sTips
     * @return
     */
    private float minRPrice(List<RTipBean> sTips) {
        float min = 0f;
        if (sTips.size() > 0) {
            min = Float.valueOf(sTips.get(0).getPRICE());
            for (int i = 0; i < sTips.size(); i++) {
                if (Float.valueOf(sTips.get(i).getPRICE()) < min) {
                    min = Float.valueOf(sTips.get(i).getPRICE());
                }
            }
        }
        return min;
    }

    private float maxStringValue(List<String> tipsValue) {
        // The result is never below 0, and an entry is parsed twice when it becomes the new
        // maximum.
        float max = 0f;
        for (int i = 0; i < tipsValue.size(); i++) {
            if (Float.valueOf(tipsValue.get(i)) > max) {
                max = Float.valueOf(tipsValue.get(i));
            }
        }
        return max;
    }

    private float minStringValue(List<String> tips1Value) {
        float min = 0f;
        // The search is seeded with the first entry, so all-positive lists give their real
        // minimum; an empty list returns 0.
        if (tips1Value.size() > 0) {
            min = Float.valueOf(tips1Value.get(0));
            for (int i = 0; i < tips1Value.size(); i++) {
                if (Float.valueOf(tips1Value.get(i)) < min) {
                    min = Float.valueOf(tips1Value.get(i));
                }
            }
        }
        return min;
    }
}
