/*
 * Draws a column of seven price-axis labels from KlineBean highs and lows, with the range widened
 * to cover every tip price and label value. setChartData stores the six lists and invalidates the
 * view. onDraw then calls drawPriceAxis, which runs each non-empty list through the min/max
 * helpers, splits the final range into thirds and draws the labels bottom to top at fixed pixel
 * rows. The x position and vertical shift of the labels, like the fallback height in onMeasure,
 * are chosen from the screen-width buckets 1440, 1080, 720 and 480 px. Nothing is drawn until the
 * kline list is non-null and non-empty.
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

public class MsgBracheInfoView extends View {
    private Paint paint;
    private Resources resources;
    private DisplayMetrics displayMetrics;
    private Context context;
    /**
     * setChartData replaces each of these lists by reference and may set any of them to null, so
     * drawPriceAxis checks every list for null and for emptiness before using it.
     */
    private List<KlineBean> klineList = new ArrayList<>();
    private List<STipBean> buyTips = new ArrayList<>();
    private List<RTipBean> sellTips = new ArrayList<>();
    private List<STipBean> sellTipsExtra = new ArrayList<>();
    private List<String> extraLabels = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    /**
     * Vertical pixel step between label rows; row i sits near y = 540 - rowHeight * i.
     */
    private int rowHeight = 90;
    /**
     * Vertical shift for the current screen-width bucket, reassigned on each draw. On screens
     * under 480 px no bucket matches, so it keeps its last value, which is 0 before any
     * assignment.
     */
    private int offsetY = 0;

    public MsgBracheInfoView(Context context) {
        this(context, null);
    }

    public MsgBracheInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initResources();
    }
    
    /**
     * Stores the six lists as given, without copying, so later changes to the caller's lists show
     * on the next redraw; invalidate schedules onDraw. stips and extraSellTips go through the
     * STipBean helpers and rtips through the RTipBean ones. Both string lists must hold numeric
     * text.
     */
    public void setChartData(List<KlineBean> klineData, List<STipBean> stips, List<RTipBean> rtips, List<STipBean> extraSellTips, List<String> extraLabels, List<String> labels) {
        this.klineList = klineData;
        this.buyTips = stips;
        this.sellTips = rtips;
        this.sellTipsExtra = extraSellTips;
        this.extraLabels = extraLabels;
        this.labels = labels;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPriceAxis(canvas);
    }

    private void initResources() {
        this.resources = context.getResources();
        this.displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int desiredHeight;
        
        // desiredHeight is passed to setMeasuredDimension as the width: it is the spec width when
        // the mode is EXACTLY, and 0 otherwise.
        if (widthMode == MeasureSpec.EXACTLY) {
            desiredHeight = widthSize;
        } else {
            desiredHeight = 0;
        }
        
        int finalHeight;
        // Height is the spec size when EXACTLY; otherwise it is a fixed pixel height by screen
        // width. For example, a 1080 px screen gives 540, and below 480 px it falls back to the
        // spec size.
        if (heightMode == MeasureSpec.EXACTLY) {
            finalHeight = heightSize;
        } else if (ScreenUtils.getScreenWidth(context) >= 1440) {
            finalHeight = 550;
        } else if (ScreenUtils.getScreenWidth(context) >= 1080) {
            finalHeight = 540;
        } else if (ScreenUtils.getScreenWidth(context) >= 720) {
            finalHeight = 520;
        } else if (ScreenUtils.getScreenWidth(context) >= 480) {
            finalHeight = 510;
        } else {
            finalHeight = heightSize;
        }
        
        setMeasuredDimension(desiredHeight, finalHeight);
    }
    
    private void drawPriceAxis(Canvas canvas) {
        // Without kline data there is no base range, so nothing is drawn.
        if (klineList == null || klineList.size() <= 0) {
            return;
        }
        
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#cccccc"));
        
        // Highs and lows are collected as strings and converted to numbers in findMaxHigh and
        // findMinLow.
        ArrayList<String> highs = new ArrayList<>();
        ArrayList<String> lows = new ArrayList<>();
        for (int i = 0; i < klineList.size(); i++) {
            highs.add(klineList.get(i).getHigh());
            lows.add(klineList.get(i).getLow());
        }
        double maxPrice = findMaxHigh(highs).doubleValue();
        double minPrice = findMinLow(lows).doubleValue();
        
        // Each extra list can only widen the range: the max is replaced when the list maximum is
        // greater than or equal to it, and the min when the list minimum is less than or equal to
        // it. For example, klines spanning 10–16 with buy tips at 9 and 12 give a range of 9–16.
        if (buyTips != null && buyTips.size() > 0) {
            float minBuy = minBuyTipPrice(buyTips);
            float maxBuy = maxBuyTipPrice(buyTips);
            if (!(maxPrice > ((double) maxBuy)))
                maxPrice = maxBuy;
            if (!(minPrice < ((double) minBuy)))
                minPrice = minBuy;
        }
        if (sellTipsExtra != null && sellTipsExtra.size() > 0) {
            float minBuy = minBuyTipPrice(sellTipsExtra);
            float maxBuy = maxBuyTipPrice(sellTipsExtra);
            if (!(maxPrice > ((double) maxBuy)))
                maxPrice = maxBuy;
            if (!(minPrice < ((double) minBuy)))
                minPrice = minBuy;
        }
        if (this.sellTips != null && this.sellTips.size() > 0) {
            float minBuy = minSellTipPrice(this.sellTips);
            float maxBuy = maxSellTipPrice(this.sellTips);
            if (!(maxPrice > ((double) maxBuy)))
                maxPrice = maxBuy;
            if (!(minPrice < ((double) minBuy)))
                minPrice = minBuy;
        }
        if (this.labels != null && this.labels.size() > 0) {
            float minBuy = minLabelPrice(this.labels);
            float maxBuy = maxLabelPrice(this.labels);
            if (!(maxPrice > ((double) maxBuy)))
                maxPrice = maxBuy;
            if (!(minPrice < ((double) minBuy)))
                minPrice = minBuy;
        }
        if (this.extraLabels != null && this.extraLabels.size() > 0) {
            float minBuy = minLabelPrice(this.extraLabels);
            float maxBuy = maxLabelPrice(this.extraLabels);
            if (!(minPrice < ((double) minBuy)))
                minPrice = minBuy;
            if (!(maxPrice > ((double) maxBuy)))
                maxPrice = maxBuy;
        }
        
        // The range is split into thirds, and the labels run from one interval below min to one
        // interval above max. With min 10 and max 16 the interval is 2, so rows 0–5 read 8.00,
        // 10.00, 12.00, 14.00, 16.00 and 18.00.
        double interval = (maxPrice - minPrice) / 3.0D;
        // Formats with two decimals and at least one integer digit; DecimalFormat rounds half-even
        // by default.
        DecimalFormat df = new DecimalFormat("######0.00");
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int labelX = 0;
        
        // Seven rows: six numeric labels for i 0–5 and a fixed caption at i 6. The bucket choice
        // inside the loop gives the same values on every pass.
        for (int i = 0; i < 7; i++) {
            // Sets the label centre x and the vertical shift; under 480 px no bucket matches, so
            // labelX stays 0.
            if (screenWidth >= 1440) {
                offsetY = 10;
                labelX = 90;
            } else if (screenWidth >= 1080) {
                offsetY = 0;
                labelX = 70;
            } else if (screenWidth >= 720) {
                offsetY = -20;
                labelX = 45;
            } else if (screenWidth >= 480) {
                offsetY = -32;
                labelX = 35;
            }
            
            // The lowest row is lifted 10 px above its slot; on a 1080 px screen its baseline is
            // 540 - 0 + 0 - 10 = 530.
            if (i == 0) {
                drawLabel(canvas, labelX, 540 - rowHeight * i + offsetY - 10,
                        df.format(minPrice - interval) + "", 12, Color.parseColor("#cccccc"));
            } else if (i == 6) {
                if (screenWidth == 720) {
                    drawLabel(canvas, labelX, 540 - rowHeight * i + offsetY + 40,
                            "价格", 12, Color.parseColor("#cccccc"));
                } else {
                    drawLabel(canvas, labelX, 540 - rowHeight * i + offsetY + 40,
                            "价格", 12, Color.parseColor("#cccccc"));
                }
            } else if (i == 5) {
                drawLabel(canvas, labelX, 540 - rowHeight * i + offsetY,
                        df.format(maxPrice + interval) + "", 12, Color.parseColor("#cccccc"));
            } else {
                drawLabel(canvas, labelX, 540 - rowHeight * i + offsetY,
                        df.format((i - 1) * interval + minPrice) + "", 12, Color.parseColor("#cccccc"));
            }
        }
    }
    
    /**
     * Converts each string with NumberParser.parseDouble, passing 0.0 as the fallback, and returns
     * the largest value. An empty list yields 0.0, though drawPriceAxis only calls this with at
     * least one entry.
     */
    private Double findMaxHigh(List<String> prices) {
        ArrayList<Double> doubles = new ArrayList<>();
        
        for (int i = 0; i < prices.size(); i++) {
            doubles.add(NumberParser.parseDouble(prices.get(i), 0.0));
        }
        
        if (doubles.size() > 0) {
            return Collections.max(doubles);
        } else {
            return 0.0;
        }
    }

    /**
     * Mirrors findMaxHigh but returns the smallest converted value, or 0.0 for an empty list.
     */
    private Double findMinLow(List<String> prices) {
        ArrayList<Double> doubles = new ArrayList<>();
        
        for (int i = 0; i < prices.size(); i++) {
            doubles.add(NumberParser.parseDouble(prices.get(i), 0.0));
        }
        
        if (doubles.size() > 0) {
            return Collections.min(doubles);
        } else {
            return 0.0;
        }
    }
    
    /**
     * Builds a new Paint for each label and converts the dp text size to px. The text is centred
     * horizontally on x, and y is its baseline.
     */
    private void drawLabel(Canvas canvas, float x, float y, String text, int textSize, int color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dpToPx(textSize));
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, textPaint);
    }
    
    /**
     * Starts from 0, so the result is never below 0: a list of all-negative prices returns 0. Each
     * price goes through Float.valueOf, which throws NumberFormatException for non-numeric text,
     * and that exception escapes from onDraw.
     */
    private float maxBuyTipPrice(List<STipBean> tips) {
        float maxPrice = 0.0f;
        for (int i = 0; i < tips.size(); i++) {
            if (Float.valueOf(tips.get(i).getPRICE()).floatValue() > maxPrice) {
                maxPrice = Float.valueOf(tips.get(i).getPRICE()).floatValue();
            }
        }
        return maxPrice;
    }
    
    /**
     * Seeds the minimum with the first price, so negative prices are kept. The empty-list branch
     * returns 0, but drawPriceAxis only passes non-empty lists.
     */
    private float minBuyTipPrice(List<STipBean> tips) {
        int size = tips.size();
        float minPrice = 0.0f;
        if (size > 0) {
            minPrice = Float.valueOf(tips.get(0).getPRICE()).floatValue();
            for (int i = 0; i < tips.size(); i++) {
                if (Float.valueOf(tips.get(i).getPRICE()).floatValue() < minPrice) {
                    minPrice = Float.valueOf(tips.get(i).getPRICE()).floatValue();
                }
            }
        } else {
            minPrice = 0.0f;
        }
        return minPrice;
    }
    
    /**
     * Same as maxBuyTipPrice but for RTipBean prices, including the floor at 0.
     */
    private float maxSellTipPrice(List<RTipBean> tips) {
        float maxPrice = 0.0f;
        for (int i = 0; i < tips.size(); i++) {
            if (Float.valueOf(tips.get(i).getPRICE()).floatValue() > maxPrice) {
                maxPrice = Float.valueOf(tips.get(i).getPRICE()).floatValue();
            }
        }
        return maxPrice;
    }
    
    /**
     * Same as minBuyTipPrice but for RTipBean prices, seeded from the first entry.
     */
    private float minSellTipPrice(List<RTipBean> tips) {
        int size = tips.size();
        float minPrice = 0.0f;
        if (size > 0) {
            minPrice = Float.valueOf(tips.get(0).getPRICE()).floatValue();
            for (int i = 0; i < tips.size(); i++) {
                if (Float.valueOf(tips.get(i).getPRICE()).floatValue() < minPrice) {
                    minPrice = Float.valueOf(tips.get(i).getPRICE()).floatValue();
                }
            }
        } else {
            minPrice = 0.0f;
        }
        return minPrice;
    }

    /**
     * Parses each label with Float.valueOf; the result is floored at 0, as in the tip helpers.
     */
    private float maxLabelPrice(List<String> labels) {
        float maxPrice = 0.0f;
        for (int i = 0; i < labels.size(); i++) {
            if (Float.valueOf(labels.get(i)).floatValue() > maxPrice) {
                maxPrice = Float.valueOf(labels.get(i)).floatValue();
            }
        }
        return maxPrice;
    }
    
    /**
     * Returns the smallest parsed label value, seeded from the first element.
     */
    private float minLabelPrice(List<String> labels) {
        int size = labels.size();
        float minPrice = 0.0f;
        if (size > 0) {
            minPrice = Float.valueOf(labels.get(0)).floatValue();
            for (int i = 0; i < labels.size(); i++) {
                if (Float.valueOf(labels.get(i)).floatValue() < minPrice) {
                    minPrice = Float.valueOf(labels.get(i)).floatValue();
                }
            }
        } else {
            minPrice = 0.0f;
        }
        return minPrice;
    }

    /**
     * Rounds to the nearest pixel: 12 dp at density 2.625 is 31.5, plus 0.5 gives 32 px.
     */
    private int dpToPx(float dp) {
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }
}
