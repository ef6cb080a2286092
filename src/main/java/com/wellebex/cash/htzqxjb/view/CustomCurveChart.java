/*
 * Draws a daily yield curve as an Android View: five horizontal value bands, a filled area under a
 * polyline, start and end date labels, and a highlighted final value. setData takes the list plus
 * its max and min, widens that range and calls invalidate. Each onDraw then recomputes scales and
 * paints from the current view size in init before any drawing. Every point's height goes through
 * toY, which maps min to the bottom line at yPoint and max near the top line at textSize, the same
 * span the grid and value labels cover. Each entry's getAllotAmount supplies the y value, and
 * getFundCode supplies the date text.
 */
package com.wellebex.cash.htzqxjb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.cash.R;
import com.wellebex.cash.htzqxjb.model.FundInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.List;

public class CustomCurveChart extends View {

    // 数据集合
    private List<FundInfo> fundYieldList;

    private Paint paintCurve;
    private Paint paintRect;
    private Paint paintPoint;
    private Paint paintTable;
    private Paint paintText;

    private float xScale;
    private float yScale;
    private float xPoint;
    private float yPoint;
    private float textSize = 30;

    /**
     * Point count used for horizontal spacing; kept at 1 or more, so init never divides by zero.
     */
    private int size = 1;
    private double max = 10;
    private double min = 0;

    private Context context;

    public CustomCurveChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomCurveChart(Context context) {
        this(context, null);
        this.context = context;
    }


    /**
     * For two or more points, the top is stretched to 110% of max and the bottom lowered by 1, not
     * below 0. With max 2.5 and min 1.9 the chart spans 0.9 to 2.75. A single point uses max and
     * 0, and a null or empty list falls back to the range 0 to 10.
     */
    public void setData(List<FundInfo> list, double max, double min) {
        this.fundYieldList = list;
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                this.max = max;
                this.min = 0;
                this.size = list.size();
            } else {
                this.max = 1.1 * max;
                this.min = ((min - 1 < 0) ? 0 : (min - 1));
                this.size = list.size();
            }
        } else {
            this.max = 10;
            this.min = 0;
            this.size = 1;
        }
        invalidate();
    }

    /**
     * Called from every onDraw, so size changes are picked up and paintText is rebuilt after
     * drawFinalPoint changes its size, typeface and colour.
     */
    private void init() {

        xPoint = 0;
        // The bottom grid line sits one text height above the view's bottom edge, leaving room for
        // the date labels drawn at getHeight.
        yPoint = getHeight() - textSize;

        if (this.size == 1) {
            xScale = getWidth();
        } else {
            // With n points there are n-1 gaps across the width, less 2.5dp so the last point and
            // its dot stay inside the view.
            xScale = (getWidth() - CommonUtils.dpToPxFloat(2.5f)) / (size - 1);
        }
        // Five equal bands between yPoint and textSize; the top line, at yPoint minus 5 times
        // yScale, lands exactly at y equal to textSize.
        yScale = (getHeight() - 2 * textSize) / 5;

        paintTable = new Paint();
        paintTable.setStyle(Paint.Style.STROKE);
        paintTable.setAntiAlias(true);
        paintTable.setDither(true);
        paintTable.setColor(context.getResources().getColor(R.color._D1D6DA));
        paintTable.setStrokeWidth(2);

        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setDither(true);
        paintText.setAntiAlias(true);
        paintText.setColor(context.getResources().getColor(R.color._999999));
        paintText.setTextSize(textSize);

        CornerPathEffect cornerPathEffect = new CornerPathEffect(10);
        paintCurve = new Paint();
        paintCurve.setStyle(Paint.Style.STROKE);
        paintCurve.setDither(true);
        paintCurve.setAntiAlias(true);
        paintCurve.setColor(context.getResources().getColor(R.color.light_blue));
        paintCurve.setStrokeWidth(5);
        paintCurve.setPathEffect(cornerPathEffect);

        paintRect = new Paint();
        paintRect.setDither(true);
        paintRect.setAntiAlias(true);
        paintRect.setColor(context.getResources().getColor(R.color.light_blue));
        paintRect.setStyle(Paint.Style.FILL);

        paintPoint = new Paint();
        paintPoint.setDither(true);
        paintPoint.setAntiAlias(true);
        paintPoint.setStrokeWidth(5);
        paintPoint.setStyle(Paint.Style.STROKE);
        paintPoint.setColor(context.getResources().getColor(R.color.light_blue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(context.getResources().getColor(R.color.color1));
        // Must run before drawing, because the scales depend on the current width and height.
        init();
        if (fundYieldList != null && fundYieldList.size() > 0) {
            if (fundYieldList.size() == 1) {
                canvas.drawCircle(getWidth() - CommonUtils.dpToPx(3f), textSize, CommonUtils.dpToPx(2.5f), paintPoint);

                drawTable(canvas);
                drawCoordinate(canvas);
            } else {
                // The fill and curve go first so grid lines and labels paint over them, and
                // drawFinalPoint goes last because it changes paintText.
                drawFundYield(canvas);
                drawTable(canvas);
                drawCoordinate(canvas);
                drawFinalPoint(canvas);
            }
        } else {
            drawTable(canvas);
        }
    }

    /**
     * @Description: 绘制表格横线
     */
    private void drawTable(Canvas canvas) {
        Path path = new Path();
        // Draws six lines; the bottom one spans the full width, while the upper five start after
        // the width of "0.0000" so they don't cross the value labels.
        for (int i = 0; i < 6; i++) {
            float x;
            if (i == 0) {
                x = xPoint;
            } else {
                x = xPoint + paintText.measureText("0.0000");
            }
            float y = yPoint - yScale * i;
            int x2 = getWidth();
            path.moveTo(x, y);
            path.lineTo(x2, y);
            canvas.drawPath(path, paintTable);
        }
    }

    @SuppressWarnings("ResourceType")
    private void drawCoordinate(Canvas canvas) {
        if (fundYieldList != null && fundYieldList.size() > 0) {

            if (fundYieldList.size() >= 2) {
                paintText.setTextAlign(Paint.Align.LEFT);
                // Only the first and last dates are printed: the oldest at the left edge,
                // left-aligned, and the newest right-aligned to the right edge.
                canvas.drawText(fundYieldList.get(0).getFundCode(), xPoint, getHeight(), paintText);
                paintText.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(fundYieldList.get(fundYieldList.size() - 1).getFundCode(), getWidth(), getHeight(), paintText);
            }

            for (int i = 1; i < 6; i++) {
                paintText.setTextAlign(Paint.Align.LEFT);
                float x = xPoint + 5;

                // Drops the baseline half a text height below grid line i so the label sits
                // roughly centred on it.
                float y = (yPoint - yScale * i) + textSize / 2;

                // Label i is min plus i fifths of the range; for 0.9 to 2.75 the raw values before
                // formatting are 1.27, 1.64, 2.01, 2.38 and 2.75.
                String value = TradeUtils.formatThreeDecimals(min + i * (max - min) / 5);
                canvas.drawText(value, x, y, paintText);
            }
        }
    }

    private void drawFundYield(Canvas canvas) {
        Path path = new Path();
        Path fill = new Path();
        float x = xPoint;
        //描点
        for (int i = 0; i < size; i++) {
            double yRate = fundYieldList.get(i).getAllotAmount();
            float y = toY(yRate);
            if (i == 0) {
                path.moveTo(x, y);
                // The fill outline trails the curve by one pixel, then drops to the bottom line
                // and returns to the left edge to close the area.
                fill.moveTo(x, y + 1);
            } else {
                x = xPoint + i * xScale;
                path.lineTo(x, y);
                fill.lineTo(x, y + 1);
            }
        }

        fill.lineTo(x, yPoint);
        fill.lineTo(xPoint, yPoint);
        fill.close();

        //创建颜色渐变器
        LinearGradient linearGradient = new LinearGradient(xPoint, textSize, xPoint, yPoint,
                new int[]{0x1A4990E2, 0x1A4990E2}, null, Shader.TileMode.CLAMP);
        // The shape's standard size equals the bounds set below, so the path is drawn at scale 1
        // in view coordinates.
        PathShape mPathShape = new PathShape(fill, getWidth(), getHeight() - 2 * textSize);
        ShapeDrawable mShapeDrawable = new ShapeDrawable(mPathShape);
        mShapeDrawable.getPaint().setShader(linearGradient);
        mShapeDrawable.getPaint().setAntiAlias(true);
        mShapeDrawable.setBounds(0, 0, getWidth(), (int) (getHeight() - 2 * textSize));
        mShapeDrawable.draw(canvas);

        //绘制曲线
        canvas.drawPath(path, paintCurve);
    }

    /**
     * 绘制尾部的点
     *
     * @param canvas
     */
    private void drawFinalPoint(Canvas canvas) {
        // These changes to the shared paintText last only until the next init.
        paintText.setTextSize(35);
        paintText.setTypeface(Typeface.DEFAULT_BOLD);
        paintText.setColor(Color.WHITE);
        double finalData = fundYieldList.get(fundYieldList.size() - 1).getAllotAmount();
        // The box is as wide as the formatted value plus 2dp padding on each side.
        float width = paintText.measureText(TradeUtils.formatThreeDecimals(finalData)) + CommonUtils.dpToPx(2f) * 2;

        float height = 2 * textSize;

        float y = toY(finalData);
        canvas.drawCircle(getWidth() - CommonUtils.dpToPx(2.5f), y, CommonUtils.dpToPx(2.5f), paintPoint);
        float y2 = y - CommonUtils.dpToPx(4f);
        // The box sits 4dp above the dot and 4dp in from the right edge, so it stays inside the
        // view.
        float x1 = getWidth() - width - CommonUtils.dpToPx(4f);
        float x2 = x1 + width;

        canvas.drawRect(x1, y2 - height, x2, y2, paintRect);
        canvas.drawText(TradeUtils.formatThreeDecimals(finalData), x1 + CommonUtils.dpToPx(2f), y2 - textSize / 2, paintText);
    }


    /**
     * Linear map from value to pixel: max gives textSize minus 1 and min gives yPoint minus 1.
     * With textSize 30, yPoint 300 and the range 0.9 to 2.75, the midpoint 1.825 gives 30 + 270 ×
     * 0.5 − 1 = 164.
     */
    private float toY(double value) {
        float y = 0;
        try {
            if (value == min) {
                y = yPoint - 1;
            } else {
                y = (float) (textSize + (yPoint - textSize) * (max - value) / (max - min) - 1);
            }
        } catch (Exception e) {

        }
        return y;
    }
}
