/*
 * Draws a stock candlestick chart with a grid, price lines, shaded price bands and a smoothed
 * curve of projected prices. setData supplies the candles, the base candles, the projection and
 * the step index. setTipData supplies the tip price, the tip lines and the zones. Each setter
 * stores what it is given and calls invalidate, so onDraw repaints from the current fields. Every
 * vertical position uses one mapping, y = baseHeight*5 - (price - low)*unit - space, with
 * baseHeight and space picked per screen-width bucket and unit computed per draw from the lowest
 * and highest value drawn. The curve is built in a fixed chain: curvePoints, then midPoints, then
 * midMidPoints, then controlPoints, then drawCurve.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.syteria.bean.DeductionBean;
import com.syteria.bean.KdataInfo;
import com.syteria.bean.STipBean;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.DecimalUtils;
import com.syteria.utils.DeviceUtils;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures itself to a fixed size chosen from screen-width buckets, so its layout parameters do
 * not change the chart size.
 */
public class AnimStockView extends View {

    /**
     * These paints are shared by every element drawn, and each use calls reset() first. Any style
     * an element needs must therefore be set after its reset.
     */
    private Paint linePaint, fillPaint, areaPaint;
    /**
     * An empty tipPrice means no tip line is drawn. When it is not empty, drawKline parses it with
     * Float.valueOf, so it must be numeric text.
     */
    private String tipPrice = "";
    /**
     * Drawing width in pixels, set by initScreenSize. On screens narrower than 480 px no branch
     * assigns it, so it stays 0 and the grid and candles collapse to the left edge.
     */
    private int width = 0;
    private int screenWidth = 0;
    /**
     * setData and setTipData replace these lists by reference. Later changes the caller makes to
     * its own lists show up on the next redraw.
     */
    private List<KdataInfo> kdataList = new ArrayList<>();
    private List<KdataInfo> baseKdataList = new ArrayList<>();
    private List<STipBean> bullTips = new ArrayList<>();
    /**
     * Each zone list holds two prices. Index 1 becomes rect.top and index 0 becomes rect.bottom,
     * so the band has positive height only when index 1 is the higher price.
     */
    private List<String> greenZones = new ArrayList<>();
    private List<String> redZones = new ArrayList<>();
    private List<STipBean> bearTips = new ArrayList<>();
    private DisplayMetrics displayMetrics;
    /**
     * Index into config.getK_step(); the entry at this index decides how many projected points the
     * curve shows.
     */
    private int stepIndex = 0;
    private Context context;
    private DeductionBean deduction;
    /**
     * Rebuilt on each deduction draw. For n points the chain holds n-1 midpoints, n-2
     * mid-midpoints and 2*(n-2) control points, or a single control point when n is 2.
     */
    private List<Point> curvePoints=new ArrayList<Point>(); //曲线的关键点
    private List<Point> midPoints=new ArrayList<Point>(); //曲线的关键点之间的中点
    private List<Point> midMidPoints=new ArrayList<Point>(); //中点之间的中点
    private List<Point> controlPoints=new ArrayList<Point>(); //曲线的控制点
    /**
     * Reused across frames and reset in drawCurve, so no Path is allocated during onDraw.
     */
    private Path curvePath;


    /**
     * stepIndex must be a valid index into the deduction's k_step list, or the next onDraw throws.
     * invalidate() only schedules a redraw; drawing happens later in onDraw.
     */
    public void setData(List<KdataInfo> kdataInfos, List<KdataInfo> baseKdataInfos, DeductionBean deductionBean, int stepIndex) {
        this.baseKdataList = baseKdataInfos;
        this.kdataList = kdataInfos;
        this.deduction = deductionBean;
        this.stepIndex = stepIndex;
        invalidate();
    }

    /**
     * Delegates with null attributes, so both constructors run the same setup.
     */
    public AnimStockView(Context context) {
        this(context, null);
    }

    /**
     * context is assigned before initScreenSize because that method looks up the window service
     * through it.
     */
    public AnimStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScreenSize();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePath=new Path();
    }

    /**
     * Integer division runs before the *9. For example, a 1080 px screen gives (1080-90)/10 = 99,
     * then 99*9 = 891. A 1440 px screen without "SM" in the model gives 1340/10*9 = 1206.
     * onMeasure uses the same formulas, so the measured width matches the drawing width.
     */
    private void initScreenSize() {
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = ScreenUtils.getScreenWidth(context);
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 115) / 10 * 9;
        } else if (screenWidth >= 1440) {
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9;
        } else if (screenWidth >= 1080) {
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 90) / 10 * 9;
        } else if (screenWidth >= 720) {
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 50) / 10 * 9;
        } else if (screenWidth >= 480) {
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 40) / 10 * 9;
        }
    }

    /**
     * Grid lines are drawn first so candles paint over them. The deduction chart is drawn before
     * the main chart, and both share the same pixel area.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 垂直线
        drawVerticalGrid(canvas);
        // 横向线
        drawHorizontalGrid(canvas);
        if (baseKdataList != null && deduction != null) {
            drawDeductionKline(canvas);
        }
        if (kdataList != null) {
            drawKline(canvas);
        }
    }


    // 画横线
    private void drawHorizontalGrid(Canvas canvas) {
        // Row height per bucket. The two lines at value and 2*value split a 3*value tall chart
        // into three bands; at 1080 px that gives lines at 180 and 360 in a 540 px view.
        int value;
        if (screenWidth >= 1440) {
            value = 250;
        } else if (screenWidth >= 1080) {
            value = 180;
        } else if (screenWidth >= 720) {
            value = 120;
        } else if (screenWidth >= 480) {
            value = 80;
        } else {
            value = 0;
        }
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.parseColor("#eeeeee"));
        for (int h = 1; h < 3; h++) {
            canvas.drawLine(0, value * h, width, value * h, linePaint);
        }
    }

    // 画竖线
    private void drawVerticalGrid(Canvas canvas) {
        // width/6 is integer division before conversion to float. With width 891 this gives 148,
        // and the five lines at 148, 296, ..., 740 split the chart into six columns.
        float hp = width / 6;
        int value;
        if (screenWidth >= 1440) {
            value = 250;
        } else if (screenWidth >= 1080) {
            value = 180;
        } else if (screenWidth >= 720) {
            value = 120;
        } else if (screenWidth >= 480) {
            value = 80;
        } else {
            value = 0;
        }
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.parseColor("#eeeeee"));
        for (int c = 1; c < 6; c++) {
            canvas.drawLine(c * hp, 0, c * hp, value * 3, linePaint);
        }

    }

    /**
     * Lays out the base candles in the first four of the six grid columns and the projected curve
     * in the last two. Everything shares one price-to-pixel scale.
     */
    private void drawDeductionKline(Canvas canvas) {
        int baseHeight = 0, space = 0;
        float left, csize;
        // Integer arithmetic: with width 891, 891/6 = 148 and 148*4 = 592, which is also the x
        // where the curve starts.
        float inspaceWidth = width / 6 * 4;

        // Candle width after reserving 2 px per candle. With 40 candles, (592-80)/40 = 12.8, so
        // the else branch uses csize 12.8 and left 2. With 20 candles, 27.6 > 15, so csize is 15
        // and left is (592-300)/20 = 14.6. Each candle then advances by csize+left.
        float wPer = (inspaceWidth - baseKdataList.size() * 2) / (float) baseKdataList.size();
        // baseHeight*3 is the pixel span for the whole price range, and space shifts it
        // vertically. At 1080 px (86, 30), the lowest price lands at y = 430-30 = 400 and the
        // highest at 430-258-30 = 142.
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            baseHeight = 130;
            space = 50;
        } else if (screenWidth >= 1440) {
            baseHeight = 130;
            space = 50;
        } else if (screenWidth >= 1080) {
            baseHeight = 86;
            space = 30;
        } else if (screenWidth >= 720) {
            baseHeight = 50;
            space = 5;
        } else if (screenWidth >= 480) {
            space = -10;
            baseHeight = 30;
        } else {
            baseHeight = 0;
        }
        if (wPer > 15) {
            csize = 15;
            left = (inspaceWidth - (baseKdataList.size() * csize)) / (float) baseKdataList.size();
        } else {
            csize = wPer;
            left = 2f;
        }
        // The price range is the union of the base candles' highs and lows with the projected
        // values, widened by the s_line and r_line levels when present. Every candle, line, band
        // and curve point then fits inside it.
        List<String> k_data = deduction.getKdata();
        DeductionBean.Kconfig config = deduction.getKconfig();
        List<String> s_line = config.getS_line();
        List<String> r_line = config.getR_line();
        List<String> s_area = config.getS_area();
        List<String> r_area = config.getR_area();
        float tempHigh = maxHigh(baseKdataList);
        float tempLow = minLow(baseKdataList);
        float deducHigh = maxValue(k_data);
        float deducLow = minValue(k_data);
        tempHigh = tempHigh < deducHigh ? deducHigh : tempHigh;
        tempLow = tempLow > deducLow ? deducLow : tempLow;
        if (s_line != null && s_line.size() > 0) {
            deducHigh = maxValue(s_line);
            deducLow = minValue(s_line);
            tempHigh = tempHigh > deducHigh ? tempHigh : deducHigh;
            tempLow = tempLow < deducLow ? tempLow : deducLow;
        }
        if (r_line != null && r_line.size() > 0) {
            deducHigh = maxValue(r_line);
            deducLow = minValue(r_line);
            tempLow = tempLow < deducLow ? tempLow : deducLow;
            tempHigh = tempHigh > deducHigh ? tempHigh : deducHigh;
        }
        // Pixels per price unit. For a range of 10.0 to 12.0 at 1080 px, unit is 258/2 = 129.
        float unit = baseHeight * 3f / (tempHigh - tempLow);

        for (int index = 0; index < baseKdataList.size(); index++) {
            // K线
            if (Float.valueOf(baseKdataList.get(index).getOpen()) <= Float.valueOf(baseKdataList.get(index).getClose())) {
                linePaint.reset();
                linePaint.setStrokeWidth(2);
                linePaint.setColor(Color.parseColor("#ff5a46"));
                // The wick runs from the high's y to the low's y at the candle centre, x =
                // index*(csize+left) + csize/2.
                canvas.drawLine(csize / 2 + index * (csize + left), baseHeight * 5 - (float) (NumberParser.parseDouble(baseKdataList.get(index).getHigh(), (double) 0) - tempLow) * unit - space, index * (csize + left) + csize / 2, baseHeight * 5 - (float) (NumberParser.parseDouble(baseKdataList.get(index).getLow(), (double) 0) - tempLow) * unit - space, linePaint);
                fillPaint = createPaint(Color.parseColor("#ff5a46"), Paint.Style.FILL, 2);
                float leftY = index * (csize + left);
                // A higher close gives a smaller y, so the close is the body's top edge and the
                // open its bottom edge.
                int topY = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(baseKdataList.get(index).getClose(), (double) 0) - tempLow) * unit) - space;
                float rightY = index * (csize + left) + csize;
                int bottomY = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(baseKdataList.get(index).getOpen(), (double) 0) - tempLow) * unit) - space;
                // With a single candle, both edges are pinned to baseHeight. The body then has
                // zero height and is drawn by the 2 px fallback below.
                if (baseKdataList.size() == 1) {
                    bottomY = baseHeight;
                    topY = baseHeight;
                }
                // Open and close are compared as strings, so "10.0" and "10.00" count as
                // different. When they match or the body is under 1 px tall, a topY above 0 gives
                // a 2 px bar around the price (y-1 to y+1). Otherwise a fixed strip from y 10 to
                // 20 is drawn.
                Rect rect = !baseKdataList.get(index).getOpen().equals(baseKdataList.get(index).getClose()) && bottomY - topY >= 1 ? new Rect((int) leftY, topY, (int) rightY, bottomY) : topY > 0 ? new Rect((int) leftY, topY - 1, (int) rightY, bottomY + 1) : new Rect((int) leftY, 10, (int) rightY, 20);
                canvas.drawRect(rect, fillPaint);
                //绘制中间白色实体
                int innerTop = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(baseKdataList.get(index).getClose(), (double) 0) - tempLow) * unit) + 2 - space;
                int innerBottom = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(baseKdataList.get(index).getOpen(), (double) 0) - tempLow) * unit) - 2 - space;
                Rect innerRect = new Rect((int) (index * (csize + left) + 2), innerTop, (int) (index * (csize + left) + csize - 2), innerBottom);
                fillPaint.reset();
                fillPaint.setStrokeWidth(1);
                fillPaint.setColor(Color.parseColor("#FFFFFF"));
                fillPaint.setStyle(Paint.Style.FILL);
                if (!baseKdataList.get(index).getOpen().equals(baseKdataList.get(index).getClose())) {
                    canvas.drawRect(innerRect, fillPaint);
                }
            } else {
                // Here the names do not match the Rect arguments. leftY is the left x, topY is the
                // right x, bottomY is the open's y (the top edge) and rightY is the close's y (the
                // bottom edge). The falling body stays solid.
                fillPaint.reset();
                fillPaint = createPaint(Color.parseColor("#4ac77b"), Paint.Style.FILL, 2);
                fillPaint.setStrokeWidth(2);
                linePaint.reset();
                linePaint.setStrokeWidth(2);
                linePaint.setColor(Color.parseColor("#4ac77b"));
                canvas.drawLine(csize / 2 + index * (csize + left), baseHeight * 5 - (float) (NumberParser.parseDouble(baseKdataList.get(index).getHigh(), (double) 0) - tempLow) * unit - space, index * (csize + left) + csize / 2, baseHeight * 5 - (float) (NumberParser.parseDouble(baseKdataList.get(index).getLow(), (double) 0) - tempLow) * unit - space, linePaint);
                int leftY = (int) (index * (csize + left));
                int topY = (int) (index * (csize + left) + csize);
                int bottomY = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(baseKdataList.get(index).getOpen(), (double) 0) - tempLow) * unit) - space;
                int rightY = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(baseKdataList.get(index).getClose(), (double) 0) - tempLow) * unit) - space;
                if (baseKdataList.size() == 1) {
                    rightY = baseHeight;
                    bottomY = baseHeight;
                }
                Rect rect = !baseKdataList.get(index).getOpen().equals(baseKdataList.get(index).getClose()) && rightY - bottomY >= 1 ? new Rect(leftY, bottomY, topY, rightY) : bottomY > 0 ? new Rect(leftY, bottomY - 1, topY, rightY + 1) : new Rect(leftY, 10, topY, 20);
                canvas.drawRect(rect, fillPaint);
            }
        }
        // One shaded band spans the full width between the two s_area prices. The paint has no
        // stroke settings because a filled rect does not use them.
        if (s_area.size() > 0) {
            areaPaint.reset();
            areaPaint.setColor(Color.parseColor("#99ff5a46"));
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = (int) (baseHeight * 5 - ((Double.valueOf(NumberParser.parseDouble(s_area.get(1), (double) 0)) - tempLow) * unit)) - space;
            rect.right = width;
            rect.bottom = (int) (baseHeight * 5 - ((Double.valueOf(NumberParser.parseDouble(s_area.get(0), (double) 0)) - tempLow) * unit)) - space;
            canvas.drawRect(rect, areaPaint);
        }
        // Each s_line price becomes a 4 px horizontal line across the whole width. The colour is
        // the rising-candle colour with an added alpha byte.
        if (s_line != null && s_line.size() > 0) {
            areaPaint.reset();
            areaPaint.setAntiAlias(true);
            areaPaint.setStrokeWidth(4);
            areaPaint.setColor(Color.parseColor("#99ff5a46"));
            for (int i = 0; i < s_line.size(); i++) {
                int startX = 0;
                int stopX = width;
                int mY = (int) (baseHeight * 5 - ((Float.valueOf(s_line.get(i)) - tempLow) * unit)) - space;
                canvas.drawLine(startX, mY, stopX, mY, areaPaint);
            }
        }
        if (r_area.size() > 0) {
            areaPaint.reset();
            areaPaint.setColor(Color.parseColor("#994ac77b"));
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = (int) (baseHeight * 5 - ((Double.valueOf(NumberParser.parseDouble(r_area.get(1), (double) 0)) - tempLow) * unit)) - space;
            rect.right = width;
            rect.bottom = (int) (baseHeight * 5 - ((Double.valueOf(NumberParser.parseDouble(r_area.get(0), (double) 0)) - tempLow) * unit)) - space;
            canvas.drawRect(rect, areaPaint);
        }
        if (r_line != null && r_line.size() > 0) {
            areaPaint.reset();
            areaPaint.setAntiAlias(true);
            areaPaint.setStrokeWidth(4);
            areaPaint.setColor(Color.parseColor("#994ac77b"));
            for (int i = 0; i < r_line.size(); i++) {
                int startX = 0;
                int stopX = width;
                int mY = (int) (baseHeight * 5 - ((Float.valueOf(r_line.get(i)) - tempLow) * unit)) - space;
                canvas.drawLine(startX, mY, stopX, mY, areaPaint);
            }
        }
        int num;

        // The number of projected points shown for this step. Raising stepIndex across frames
        // reveals more of the curve. The value must not exceed k_data.size().
        num = Integer.valueOf(config.getK_step().get(stepIndex));

        // removeAll with the list itself as the argument empties it, so points from the previous
        // frame are dropped.
        curvePoints.removeAll(curvePoints);
        for (int k = 0; k < num; k++) {
            // Points spread across the last two columns in integer steps. With width 891 and 5
            // k_data values, (148*2)/4 = 74, giving x = 592, 666, 740, 814, 888. When num is 1
            // only k = 0 runs, so the divisor is never reached.
            float cX = k == 0 ? inspaceWidth : (inspaceWidth + (k * ((width / 6 * 2) / (k_data.size() - 1))));
            // The extra -10 lifts the curve 10 px above the candle scale for the same price.
            float cY = ((baseHeight * 5 - 10) - (Float.valueOf(k_data.get(k)) - tempLow) * unit) - space;
            Point point = new Point((int) cX, (int) cY);
            curvePoints.add(point);
        }
        // The order is required: mid-midpoints read midPoints, and control points read all three
        // lists.
        computeMidPoints(curvePoints);
        computeMidMidPoints(midPoints);
        computeControlPoints(curvePoints, midPoints, midMidPoints);

        // With fewer than two points, no control point is produced and nothing is drawn.
        if (controlPoints.size() > 0) {
            drawCurve(canvas);
        }

    }

    /**
     * Lays out the main candles across the full width, then the tip line, zones and tip lines on
     * the same price scale.
     */
    private void drawKline(Canvas canvas) {
        int baseHeight = 0, space = 0;
        float left, csize;
        // Reserves 30 px plus 2 px per candle. With width 891 and 60 candles, (891-30-120)/60 =
        // 12.35, so csize is 12.35 and left is 2. With 30 candles, the width is capped at 15 and
        // left becomes (891-450)/30 = 14.7.
        float wPer = (width - 30 - kdataList.size() * 2f) / (float) kdataList.size();
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            baseHeight = 130;
            space = 50;
        } else if (screenWidth >= 1440) {
            baseHeight = 130;
            space = 50;
        } else if (screenWidth >= 1080) {
            baseHeight = 86;
            space = 30;
        } else if (screenWidth >= 720) {
            baseHeight = 50;
            space = 5;
        } else if (screenWidth >= 480) {
            space = -10;
            baseHeight = 30;
        } else {
            baseHeight = 0;
        }
        if (wPer > 15) {
            csize = 15;
            left = (width - (kdataList.size() * csize)) / (float) kdataList.size();
        } else {
            csize = wPer;
            left = 2f;
        }
        // The range starts from the candles' highs and lows and is widened to include every tip
        // price.
        float tempHigh = maxHigh(kdataList);
        float tempLow = minLow(kdataList);
        // An empty list is skipped, since its min and max of 0 would stretch the range down to 0
        // when prices are positive.
        if (bearTips != null && bearTips.size() > 0) {
            float deducLow = minPrice(bearTips);
            float deducHigh = maxPrice(bearTips);
            tempHigh = tempHigh > deducHigh ? tempHigh : deducHigh;
            tempLow = tempLow < deducLow ? tempLow : deducLow;
        }
        if (bullTips != null && bullTips.size() > 0) {
            float deducLow = minPrice(bullTips);
            float deducHigh = maxPrice(bullTips);
            tempHigh = tempHigh > deducHigh ? tempHigh : deducHigh;
            tempLow = tempLow < deducLow ? tempLow : deducLow;
        }
        // Same mapping as the deduction chart: pixels per price unit over a span of baseHeight*3.
        float unit = baseHeight * 3f / (tempHigh - tempLow);
        for (int index = 0; index < kdataList.size(); index++) {
            // K线
            if (Float.valueOf(kdataList.get(index).getOpen()) <= Float.valueOf(kdataList.get(index).getClose())) {
                linePaint.reset();
                linePaint.setStrokeWidth(2);
                linePaint.setColor(Color.parseColor("#ff5a46"));
                canvas.drawLine(csize / 2 + index * (csize + left), baseHeight * 5 - (float) (NumberParser.parseDouble(kdataList.get(index).getHigh(), (double) 0) - tempLow) * unit - space, index * (csize + left) + csize / 2, baseHeight * 5 - (float) (NumberParser.parseDouble(kdataList.get(index).getLow(), (double) 0) - tempLow) * unit - space, linePaint);
                fillPaint = createPaint(Color.parseColor("#ff5a46"), Paint.Style.FILL, 2);
                float leftY = index * (csize + left);
                int topY = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(kdataList.get(index).getClose(), (double) 0) - tempLow) * unit) - space;
                float rightY = index * (csize + left) + csize;
                int bottomY = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(kdataList.get(index).getOpen(), (double) 0) - tempLow) * unit) - space;
                if (kdataList.size() == 1) {
                    bottomY = baseHeight;
                    topY = baseHeight;
                }
                Rect rect = !kdataList.get(index).getOpen().equals(kdataList.get(index).getClose()) && bottomY - topY >= 1 ? new Rect((int) leftY, topY, (int) rightY, bottomY) : topY > 0 ? new Rect((int) leftY, topY - 1, (int) rightY, bottomY + 1) : new Rect((int) leftY, 10, (int) rightY, 20);
                canvas.drawRect(rect, fillPaint);
                //绘制中间白色实体
                int innerTop = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(kdataList.get(index).getClose(), (double) 0) - tempLow) * unit) + 2 - space;
                int innerBottom = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(kdataList.get(index).getOpen(), (double) 0) - tempLow) * unit) - 2 - space;
                Rect innerRect = new Rect((int) (index * (csize + left) + 2), innerTop, (int) (index * (csize + left) + csize - 2), innerBottom);
                fillPaint.reset();
                fillPaint.setStrokeWidth(1);
                fillPaint.setColor(Color.parseColor("#FFFFFF"));
                fillPaint.setStyle(Paint.Style.FILL);
                if (!kdataList.get(index).getOpen().equals(kdataList.get(index).getClose())) {
                    canvas.drawRect(innerRect, fillPaint);
                }
            } else {
                fillPaint.reset();
                fillPaint = createPaint(Color.parseColor("#4ac77b"), Paint.Style.FILL, 2);
                fillPaint.setStrokeWidth(2);
                linePaint.reset();
                linePaint.setStrokeWidth(2);
                linePaint.setColor(Color.parseColor("#4ac77b"));
                canvas.drawLine(csize / 2 + index * (csize + left), baseHeight * 5 - (float) (NumberParser.parseDouble(kdataList.get(index).getHigh(), (double) 0) - tempLow) * unit - space, index * (csize + left) + csize / 2, baseHeight * 5 - (float) (NumberParser.parseDouble(kdataList.get(index).getLow(), (double) 0) - tempLow) * unit - space, linePaint);
                int leftY = (int) (index * (csize + left));
                int topY = (int) (index * (csize + left) + csize);
                int bottomY = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(kdataList.get(index).getOpen(), (double) 0) - tempLow) * unit) - space;
                int rightY = baseHeight * 5 - (int) ((float) (NumberParser.parseDouble(kdataList.get(index).getClose(), (double) 0) - tempLow) * unit) - space;
                if (kdataList.size() == 1) {
                    rightY = baseHeight;
                    bottomY = baseHeight;
                }
                // When the first test fails and bottomY > 0, the body spans from 1 px above the
                // open's y to 1 px below the close's y.
                Rect rect = !kdataList.get(index).getOpen().equals(kdataList.get(index).getClose()) && bottomY - rightY >= 1 ? new Rect(leftY, bottomY, topY, rightY) : bottomY > 0 ? new Rect(leftY, bottomY - 1, topY, rightY + 1) : new Rect(leftY, 10, topY, 20);
                canvas.drawRect(rect, fillPaint);
            }
        }
        // The tip price gets a horizontal line plus a vertical line at the right edge, both in the
        // same colour.
        if (!DecimalUtils.isEmpty(tipPrice)) {
            areaPaint.reset();
            areaPaint.setStrokeWidth(3);
            areaPaint.setColor(Color.parseColor("#fdb25e"));
            int mY = (int) (baseHeight * 5 - ((Float.valueOf(tipPrice) - tempLow) * unit)) - space;
            canvas.drawLine(1, mY, width, mY, areaPaint);
            drawCurrentPriceLine(canvas);
        }
        // The band is skipped when the first entry is the text "暂无". Otherwise both entries are
        // read, so the list needs two items.
        if (redZones != null && redZones.size() > 0 && !redZones.get(0).equals("暂无")) {
            areaPaint.reset();
            areaPaint.setColor(Color.parseColor("#99ff5a46"));
            Rect rect = new Rect();
            rect.left = 1;
            rect.top = (int) (baseHeight * 5 - ((Double.valueOf(NumberParser.parseDouble(redZones.get(1), (double) 0)) - tempLow) * unit)) - space;
            rect.right = width;
            rect.bottom = (int) (baseHeight * 5 - ((Double.valueOf(NumberParser.parseDouble(redZones.get(0), (double) 0)) - tempLow) * unit)) - space;
            canvas.drawRect(rect, areaPaint);
        }
        // These are drawn after the red zone and before the green zone, so later items paint over
        // earlier ones where they overlap.
        if (bearTips != null && bearTips.size() > 0) {
            areaPaint.reset();
            areaPaint.setAntiAlias(true);
            areaPaint.setStrokeWidth(3);
            for (int i = 0; i < bearTips.size(); i++) {
                // When both C_N1 and C_N2 differ from "0.000", a slanted line runs from a past
                // candle to the right edge. Otherwise a flat line is drawn at PRICE.
                if (!bearTips.get(i).getC_N1().equals("0.000") && !bearTips.get(i).getC_N2().equals("0.000")) {
                    areaPaint.setColor(Color.parseColor("#ff5a46"));
                    // Counts C_N2 candles back from the end. With 60 candles and C_N2 "10", the
                    // line starts at the centre of candle 50, x = 50*(csize+left) + csize/2, at
                    // the C_F2 price.
                    int startX = (int) ((kdataList.size() - Float.valueOf(bearTips.get(i).getC_N2())) * (csize + left) + csize / 2);

                    int startY = (int) (baseHeight * 5 - ((Double.valueOf(bearTips.get(i).getC_F2()) - tempLow) * unit)) - space;
                    int stopX = width;
                    int stopY = (int) (baseHeight * 5 - ((Float.valueOf(bearTips.get(i).getPRICE()) - tempLow) * unit)) - space;
                    canvas.drawLine(startX, startY, stopX, stopY, areaPaint);
                } else {
                    areaPaint.setColor(Color.parseColor("#ff5a46"));
                    int startX = 1;
                    int stopX = width;
                    int mY = (int) (baseHeight * 5 - ((Float.valueOf(bearTips.get(i).getPRICE()) - tempLow) * unit)) - space;
                    canvas.drawLine(startX, mY, stopX, mY, areaPaint);
                }
            }
        }
        if (greenZones != null && greenZones.size() > 0 && !greenZones.get(0).equals("暂无")) {
            areaPaint.reset();
            areaPaint.setColor(Color.parseColor("#994ac77b"));
            Rect rect = new Rect();
            rect.left = 1;
            rect.top = (int) (baseHeight * 5 - ((Double.valueOf(NumberParser.parseDouble(greenZones.get(1), (double) 0)) - tempLow) * unit)) - space;
            rect.right = width;
            rect.bottom = (int) (baseHeight * 5 - ((Double.valueOf(NumberParser.parseDouble(greenZones.get(0), (double) 0)) - tempLow) * unit)) - space;
            canvas.drawRect(rect, areaPaint);
        }
        // Same rule as the bear tips: a slanted line from C_N2 candles back at C_F2 to PRICE at
        // the right edge, or a flat line at PRICE.
        if (bullTips != null && bullTips.size() > 0) {
            areaPaint.reset();
            areaPaint.setAntiAlias(true);
            areaPaint.setStrokeWidth(3);
            for (int i = 0; i < bullTips.size(); i++) {
                if (!bullTips.get(i).getC_N1().equals("0.000") && !bullTips.get(i).getC_N2().equals("0.000")) {
                    areaPaint.setColor(Color.parseColor("#4ac77b"));
                    int startX = (int) ((kdataList.size() - Float.valueOf(bullTips.get(i).getC_N2())) * (csize + left) + csize / 2);
                    int startY = (int) (baseHeight * 5 - ((Double.valueOf(bullTips.get(i).getC_F2()) - tempLow) * unit)) - space;
                    int stopX = width;
                    int stopY = (int) (baseHeight * 5 - ((Float.valueOf(bullTips.get(i).getPRICE()) - tempLow) * unit)) - space;
                    canvas.drawLine(startX, startY, stopX, stopY, areaPaint);
                } else {
                    areaPaint.setColor(Color.parseColor("#4ac77b"));
                    int startX = 1;
                    int stopX = width;
                    int mY = (int) (baseHeight * 5 - ((Float.valueOf(bullTips.get(i).getPRICE()) - tempLow) * unit)) - space;
                    canvas.drawLine(startX, mY, stopX, mY, areaPaint);
                }
            }
        }
    }

    // 右侧竖线
    private void drawCurrentPriceLine(Canvas canvas) {
        int startX = 0, endY = 0;
        if (screenWidth >= 1440) {
            startX = width - 5;
            endY = 250;
        } else if (screenWidth >= 1080) {
            startX = width - 5;
            endY = 180;
        } else if (screenWidth >= 720) {
            startX = width - 5;
            endY = 120;
        } else if (screenWidth >= 480) {
            startX = width - 2;
            endY = 80;
        }
        areaPaint.reset();
        areaPaint.setStrokeWidth(3);
        areaPaint.setColor(Color.parseColor("#fdb25e"));
        canvas.drawLine(startX, 0f, startX, endY * 3, areaPaint);
    }

    /**
     * The parameter width shadows the field width. These paints are created without the anti-alias
     * flag, unlike the constructor's paints.
     */
    private Paint createPaint(int color, Paint.Style paintStyle, float width) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(paintStyle);
        paint.setStrokeWidth(width);
        return paint;
    }

    /**
     * Both measure specs are ignored in favour of per-bucket sizes. Each height equals three grid
     * rows (750 = 250*3, 540 = 180*3, and so on). Below 480 px, width stays 0 and height keeps the
     * raw heightMeasureSpec int.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = heightMeasureSpec;
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            height = 750;
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 115) / 10 * 9;
        } else if (screenWidth >= 1440) {
            height = 750;
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9;
        } else if (screenWidth >= 1080) {
            height = 540;
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 90) / 10 * 9;
        } else if (screenWidth >= 720) {
            height = 360;
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 50) / 10 * 9;
        } else if (screenWidth >= 480) {
            height = 240;
            width = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 40) / 10 * 9;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Starts from 0, so the result is never below 0. Float.valueOf throws NumberFormatException on
     * non-numeric PRICE text.
     */
    private float maxPrice(List<STipBean> bears) {
        float tempH = 0f;
        for (int i = 0; i < bears.size(); i++) {
            if (Float.valueOf(bears.get(i).getPRICE()) > tempH) {
                tempH = Float.valueOf(bears.get(i).getPRICE());
            }
        }
        return tempH;
    }

    /**
     * Seeds with the first PRICE, so negative values are kept. An empty list returns 0, which is
     * why callers check the size first.
     */
    private float minPrice(List<STipBean> bears) {
        float tempL = 0f;
        if (bears.size() > 0) {
            tempL = Float.valueOf(bears.get(0).getPRICE());
            for (int i = 0; i < bears.size(); i++) {
                if (Float.valueOf(bears.get(i).getPRICE()) < tempL) {
                    tempL = Float.valueOf(bears.get(i).getPRICE());
                }
            }
        }
        return tempL;
    }

    /**
     * Same 0 seed as maxPrice, applied to each candle's high string.
     */
    private float maxHigh(List<KdataInfo> kdataInfos) {
        float tempH = 0f;
        for (int i = 0; i < kdataInfos.size(); i++) {
            if (Float.valueOf(kdataInfos.get(i).getHigh()) > tempH) {
                tempH = Float.valueOf(kdataInfos.get(i).getHigh());
            }
        }
        return tempH;
    }

    /**
     * Maximum over numeric strings, never below 0. Used for k_data, s_line and r_line.
     */
    private float maxValue(List<String> kdataInfos) {
        float tempH = 0f;
        for (int i = 0; i < kdataInfos.size(); i++) {
            if (Float.valueOf(kdataInfos.get(i)) > tempH) {
                tempH = Float.valueOf(kdataInfos.get(i));
            }
        }
        return tempH;
    }

    /**
     * Seeds with the first low, so it finds the true minimum. An empty list gives 0.
     */
    private float minLow(List<KdataInfo> kdataInfos) {
        float tempL = 0f;
        if (kdataInfos.size() > 0) {
            tempL = Float.valueOf(kdataInfos.get(0).getLow());
            for (int i = 0; i < kdataInfos.size(); i++) {
                if (Float.valueOf(kdataInfos.get(i).getLow()) < tempL) {
                    tempL = Float.valueOf(kdataInfos.get(i).getLow());
                }
            }
        }
        return tempL;
    }

    /**
     * Minimum over numeric strings. An empty list gives 0, so callers check the size of s_line and
     * r_line before using it.
     */
    private float minValue(List<String> kdataInfos) {
        float tempL = 0f;
        if (kdataInfos.size() > 0) {
            tempL = Float.valueOf(kdataInfos.get(0));
            for (int i = 0; i < kdataInfos.size(); i++) {
                if (Float.valueOf(kdataInfos.get(i)) < tempL) {
                    tempL = Float.valueOf(kdataInfos.get(i));
                }
            }
        }
        return tempL;
    }

//性能优化
    @Override
    public boolean hasOverlappingRendering() {
        // Returning false tells the framework it need not draw into an offscreen layer when alpha
        // is applied to this view.
        return false;
    }

    /**
     * Replaces all five tip fields at once. Null lists are allowed because drawKline null-checks
     * each list before use.
     */
    public void setTipData(String tipPrice, List<STipBean> bullTips, List<String> greenZones, List<STipBean> bearTips, List<String> redZones) {
        this.tipPrice = tipPrice;
        this.bullTips = bullTips;
        this.greenZones = greenZones;
        this.bearTips = bearTips;
        this.redZones = redZones;
        invalidate();
    }
    /**
     * 找到每两个关键点的中间点
     *
     * @param curvePoints 关键点集合
     */
    private void computeMidPoints(List<Point> curvePoints) {
        // Gives n-1 midpoints for n points, with coordinates truncated by integer division. For
        // example, (592,400) and (666,300) give (629,350).
        midPoints.removeAll(midPoints);
        for(int i=0;i<curvePoints.size();i++){
            if(i==curvePoints.size()-1){
                break;
            }
            Point midPoint=new Point((curvePoints.get(i).x
                    +curvePoints.get(i+1).x)/2,(curvePoints.get(i).y
                    +curvePoints.get(i+1).y)/2);
            midPoints.add(midPoint);
        }
    }

    private void computeMidMidPoints(List<Point> midPoints){
        // Gives one point fewer than midPoints, so n-2 for n curve points.
        midMidPoints.removeAll(midMidPoints);
        for(int i = 0; i< midPoints.size(); i++){
            if(i==midPoints.size()-1){
                break;
            }
            Point midMidPoint=new Point((midPoints.get(i).x
                    +midPoints.get(i+1).x)/2,(midPoints.get(i).y
                    +midPoints.get(i+1).y)/2);
            midMidPoints.add(midMidPoint);
        }
    }

    /**
     * 找出关键点之间的控制点
     *
     * @param curvePoints 关键点集合
     * @param midPoints 中间点集合
     * @param midMidPoints 中间点之间的中点集合
     */
    private void computeControlPoints(List<Point> curvePoints, List<Point> midPoints, List<Point> midMidPoints) {
        controlPoints.removeAll(controlPoints);
        // With exactly two curve points there is no interior point. The single control point takes
        // the midpoint's x and the second point's y.
        if(midPoints.size() == 1){
            Point controlPoint=new Point(midPoints.get(0).x,curvePoints.get(1).y);
            controlPoints.add(controlPoint);
        }else{
            for(int i=0;i<curvePoints.size();i++){
                if(i==0){continue;}
                if(i==curvePoints.size()-1){break;}
                Point controlPoint1=new Point();
                Point controlPoint2=new Point();
                controlPoint1.x = midPoints.get(i - 1).x + (curvePoints.get(i).x - midMidPoints.get(i - 1).x);
                controlPoint1.y = midPoints.get(i - 1).y + (curvePoints.get(i).y - midMidPoints.get(i - 1).y);
                controlPoint2.x = midPoints.get(i).x + (curvePoints.get(i).x - midMidPoints.get(i - 1).x);
                controlPoint2.y = midPoints.get(i).y + (curvePoints.get(i).y - midMidPoints.get(i - 1).y);
                controlPoints.add(controlPoint1);
                controlPoints.add(controlPoint2);
            }
        }
    }

    /**
     * The segments use controls in stored order. The first segment is a quad with control 0.
     * Segments i = 1 to n-3 are cubics with controls 2i-1 and 2i. The last segment is a quad with
     * the final control. For 4 points this uses c0, then c1 and c2, then c3.
     */
    private void drawCurve(Canvas canvas) {
        areaPaint.reset();
        areaPaint.setStrokeWidth(4);
        areaPaint.setColor(Color.parseColor("#fdb25f"));
        // reset() returns the paint to fill style, so STROKE must be set here or the path's
        // enclosed area would be filled.
        areaPaint.setStyle(Paint.Style.STROKE);
        areaPaint.setAntiAlias(true);
        areaPaint.setDither(true);
        curvePath.reset();
        if(curvePoints.size() == 2){
            curvePath.moveTo(curvePoints.get(0).x,curvePoints.get(0).y);
            curvePath.quadTo(controlPoints.get(0).x,controlPoints.get(0).y,curvePoints.get(1).x,curvePoints.get(1).y);
        }else{
            for(int i = 0; i< curvePoints.size(); i++){
                if(i==0){
                    curvePath.moveTo(curvePoints.get(i).x,curvePoints.get(i).y);
                    curvePath.quadTo(controlPoints.get(i).x,controlPoints.get(i).y,curvePoints.get(i+1).x,curvePoints.get(i+1).y);
                }else if(i<curvePoints.size()-2){
                    curvePath.cubicTo(controlPoints.get(2*i-1).x,controlPoints.get(2*i-1).y,controlPoints.get(2*i).x,controlPoints.get(2*i).y,curvePoints.get(i+1).x,curvePoints.get(i+1).y);
                }else if(i==curvePoints.size()-2){
                    // Starts a new subpath at the same point the previous segment ended on, so the
                    // line looks continuous.
                    curvePath.moveTo(curvePoints.get(i).x,curvePoints.get(i).y);
                    curvePath.quadTo(controlPoints.get(controlPoints.size()-1).x,controlPoints.get(controlPoints.size()-1).y,curvePoints.get(i+1).x,curvePoints.get(i+1).y);
                }
            }
        }
        canvas.drawPath(curvePath, areaPaint);
    }
}
