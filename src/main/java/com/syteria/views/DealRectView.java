/*
 * Draws a small volume line chart with a gradient fill beneath it and the direction string as a
 * label at the top. setData stores a list of KlineBean records and the direction string, then
 * requests a redraw. onDraw picks a padding from the screen-width tier and one of two line colors
 * by whether direction starts with "-". It then calls drawFlatLine when every volume is equal and
 * drawCurve otherwise. onMeasure fixes viewWidth per tier, and both draw methods spread points
 * across that width, so drawing relies on a prior measure pass.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.syteria.bean.KlineBean;
import com.syteria.utils.DecimalUtils;
import com.syteria.utils.DeviceUtils;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DealRectView extends View {
    private String direction;
    private DisplayMetrics displayMetrics;
    private Context context;
    /**
     * Horizontal span of the chart, set in onMeasure; the last point of either chart is placed at
     * this x.
     */
    private int viewWidth = 0;
    int viewHeight;
    private Paint linePaint;
    private Paint fillPaint;
    /**
     * Each bean's getVol is parsed with Float.valueOf, so every vol must be a numeric string or
     * drawing throws NumberFormatException.
     */
    private List<KlineBean> klines = new ArrayList<KlineBean>();
    private int lineColor = Color.parseColor("#f1757f");
    private int screenWidth = 0;
    double barScale = 0.0;

    public DealRectView(Context context) {
        this(context, null);
    }

    public DealRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initDisplayMetrics();
    }

    public void setData(List<KlineBean> klines, String direction) {
        this.klines = klines;
        this.direction = direction;
        invalidate();
    }

    private void initDisplayMetrics() {
        // 获取屏幕分辨率
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width is read once at construction and decides both the measured size and the
        // drawing padding.
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int padding = 44;
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            padding = 44;
            barScale = 10;
        } else if (screenWidth >= 1440) {
            padding = 44;
            barScale = 10;
        } else if (screenWidth >= 1080) {
            padding = 44;
            barScale = 5;
        } else if (screenWidth >= 720) {
            padding = 28;
            barScale = 0;
        } else if (screenWidth >= 480) {
            padding = 24;
            barScale = 0;
        } else {
            // With padding 0, every y formula in both draw methods gives 0, so the chart collapses
            // onto the top edge.
            padding = 0;
        }
        // direction is read without a null check, so setData has to run before the first draw.
        if (direction.startsWith("-")) {
            lineColor = Color.parseColor("#55d1b5");
        } else {
            lineColor = Color.parseColor("#f1757f");
        }
        if (klines != null) {
            // An empty list yields 0 for both extremes and lands here, where drawFlatLine draws
            // nothing. Sending equal extremes here also keeps drawCurve from dividing by a zero
            // range.
            if (maxVolume(klines) == minVolume(klines)) {
                drawFlatLine(canvas, padding);
            } else {
                drawCurve(canvas, padding);
            }
        }

    }

    /**
     * 绘制平线
     */
    private void drawFlatLine(Canvas canvas, int padding) {
        final Path fillPath = new Path();
        final Path curvePath = new Path();
        final int height = getHeight();
        if (klines.size() >= 1) {
            // The line sits at y = padding * 2, e.g. 88 with padding 44, and spans the full
            // viewWidth.
            curvePath.moveTo(0, padding * 2);
            curvePath.lineTo(0, padding * 2);
            // fillPath starts at the bottom row, climbs to the line, runs across and drops back
            // down, so filling it shades the area under the line.
            fillPath.moveTo(0, height - 1);
            fillPath.lineTo(0, padding * 2);
            curvePath.lineTo(viewWidth, padding * 2);
            fillPath.lineTo(viewWidth, padding * 2);
            fillPath.lineTo(viewWidth, height - 1);
            linePaint.reset();
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(4);
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            fillPaint.reset();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(curvePath, linePaint);
            // The gradient runs from the line color at y = 10 to a faint translucent white at the
            // bottom row, repeating outside that span.
            final LinearGradient shader =
                    new LinearGradient(0, 10, 0, height - 1,
                            new int[]{lineColor, Color.parseColor("#11ffffff")},
                            null, Shader.TileMode.REPEAT);
            fillPaint.setShader(shader);
            canvas.drawPath(fillPath, fillPaint);
            // drawLabel uses the default left alignment, so the text starts at viewWidth / 2
            // rather than centring there; its baseline is y = 40.
            drawLabel(canvas, NumberParser.parseInt(viewWidth, 0) / 2, 40, direction, 10, lineColor, linePaint);
        }
    }

    /**
     * 绘制曲线
     */
    private void drawCurve(Canvas canvas, int padding) {
        float max = maxVolume(klines);
        float min = minVolume(klines);
        // Pixels per unit of volume, chosen so that the range max - min spans 3 * padding pixels.
        float height = padding * 3 / (max - min);
        final Path fillPath = new Path();
        final Path curvePath = new Path();
        final int layoutHeight = getHeight();
        float currentY;
        float currentX = 0;
        // Maps min to 5 * padding - padding / 2 and max to 3 * padding higher; with padding 44,
        // min lands at 220 - 22 = 198 and max at 66. Note that padding / 2 is integer division.
        currentY = padding * 5 - (Float.valueOf(klines.get(0).getVol()) - min) * height - padding / 2;
        // Despite the names, fillPath holds only the polyline and is stroked. curvePath starts at
        // the bottom-left corner, so once filled it encloses the area under the polyline.
        fillPath.moveTo(currentX, currentY);
        curvePath.moveTo(0, layoutHeight - 1);
        curvePath.lineTo(0, currentY);
        for (int i = 1; i < klines.size(); i++) {
            // Points are spaced viewWidth / (count - 1), rounded to 4 decimals by DecimalUtils,
            // e.g. 240 over 7 points gives 40 per step and the last lands at x = 240. The count is
            // at least 2 here, because a single point makes max equal min.
            currentX = NumberParser.parseFloat(DecimalUtils.divide(viewWidth, klines.size() - 1, 4), 0f) * i;
            currentY = padding * 5 - (Float.valueOf(klines.get(i).getVol()) - min) * height - padding / 2;
            fillPath.lineTo(currentX, currentY);
            curvePath.lineTo(currentX, currentY);
        }
        // Dropping to the bottom at the last x lets the fill close back along the bottom edge,
        // since Android fills an open contour as if it were closed.
        curvePath.lineTo(currentX, layoutHeight - 1);
        linePaint.reset();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(3);
        fillPaint.reset();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(fillPath, linePaint);
        final LinearGradient shader = new LinearGradient(0, 10, 0, layoutHeight - 1, new int[]{lineColor, Color.parseColor("#11ffffff")}, null, Shader.TileMode.REPEAT);
        fillPaint.setShader(shader);
        canvas.drawPath(curvePath, fillPaint);
        drawLabel(canvas, NumberParser.parseInt(viewWidth, 0) / 2, 40, direction, 10, lineColor, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed pixel sizes are chosen by screen-width tier, e.g. 240 x 220 at 1440 and wider;
        // below 480 (or an unknown width) the sizes given by the measure specs are used.
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            viewHeight = 220;
            viewWidth = 240;
            barScale = 1.6;
        } else if (screenWidth >= 1440) {
            viewHeight = 220;
            viewWidth = 240;
            barScale = 1.6;
        } else if (screenWidth >= 1080) {
            viewHeight = 220;
            viewWidth = 200;
            barScale = 1;
        } else if (screenWidth >= 720) {
            viewHeight = 140;
            viewWidth = 180;
            barScale = 1;
        } else if (screenWidth >= 480) {
            viewHeight = 120;
            barScale = 1;
            viewWidth = 140;
        } else {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int drawLabel(Canvas c, float x, float y, String text,
                          int textSize, int color, Paint mKLinePaint) {
        // Resets the caller's paint, so linePaint has to be set up again before its next use; both
        // draw methods call this as their last step.
        mKLinePaint.reset();
        mKLinePaint.setStrokeWidth(3);
        mKLinePaint.setColor(lineColor);
        mKLinePaint.setStyle(Paint.Style.FILL);
        mKLinePaint.setAntiAlias(true);
        mKLinePaint.setDither(true);
        mKLinePaint.setTextSize(ScreenUtils.spToPx(context,
                textSize));
        mKLinePaint.setColor(color);
        mKLinePaint.setAntiAlias(true);
        c.drawText(text, x, y, mKLinePaint);
        Rect bounds = new Rect();
        mKLinePaint.getTextBounds(text, 0, text.length(), bounds);
        // Returns the pixel width of the text's tight bounds as measured with the label paint.
        return bounds.width();
    }

    private float maxVolume(List<KlineBean> data) {
        // Starts at 0, so the result is never below 0 even when every vol is negative.
        float max = 0;
        for (int i = 0; i < data.size(); i++) {
            if (Float.valueOf(data.get(i).getVol()) > max) {
                max = Float.valueOf(data.get(i).getVol());
            }
        }
        return max;
    }

    private float minVolume(List<KlineBean> data) {
        float min = 0;
        // An empty list returns 0; otherwise the first vol seeds the scan.
        if (data.size() > 0) {
            min = Float.valueOf(data.get(0).getVol());
            for (int i = 0; i < data.size(); i++) {
                if (Float.valueOf(data.get(i).getVol()) < min) {
                    min = Float.valueOf(data.get(i).getVol());
                }
            }
        }
        return min;
    }


}
