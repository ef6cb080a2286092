/*
 * Draws the same two-share pie with an animated sweep, then places each share's percent text
 * inside its slice. onDraw rebuilds values and colors from kongData and duoData on every pass,
 * kong first in green and duo second in red. drawChart walks them clockwise from the top and
 * paints only up to the angle field. startAnimation runs a single 500 ms ValueAnimator from 0 to
 * 360 and hands this view to its update listener. A value beginning with "-" shows a white disc
 * with a grey label instead.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.syteria.utils.DeviceUtils;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CircleDealWView extends View {
    private RectF rect;
    private Paint paint;
    private Context context;
    int size = 200;
    private String kongData;
    private String duoData;
    private DisplayMetrics displayMetrics;
    private int screenWidth;
    /**
     * End of the painted sweep in canvas degrees, where -90 is the top; slices are drawn only up
     * to it, and a value of exactly 270 draws the finished static chart.
     */
    float angle;
    /**
     * Rebuilt in onDraw on each pass, so index i of values always matches index i of colors.
     */
    private List<String> values = new ArrayList<String>();
    private ArrayList<Integer> colors = new ArrayList<Integer>();// 颜色表

    private DecimalFormat decimalFormat;
    private ValueAnimator animator;

    public void setKongData(String kongData) {
        this.kongData = kongData;
        invalidate();
    }

    public void setDuoData(String duoData) {
        this.duoData = duoData;
        invalidate();
    }

    public CircleDealWView(Context context) {
        this(context, null);
    }

    /**
     * This constructor sets paint and context; the one-argument constructor delegates to it.
     */
    public CircleDealWView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        decimalFormat = new DecimalFormat("0.0");
        setupDisplay();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing first keeps both lists at exactly two entries; without it every redraw would
        // append another pair. duoData must be set as well, since drawChart calls startsWith on
        // it.
        if (this.kongData != null) {
            values.clear();
            colors.clear();
            values.add(kongData);
            values.add(duoData);
            colors.add(Color.parseColor("#55d1b5"));
            colors.add(Color.parseColor("#f1757f"));
            drawChart(canvas);
        }

    }

    private void setupDisplay() {
        displayMetrics = new DisplayMetrics();
        // screenWidth is only read here, so onMeasure keeps the width from construction time.
        screenWidth = ScreenUtils.getScreenWidth(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same table as the static view: 200 from 1440, 180 from 1080, 120 from 720 and 80 from
        // 480; below 480 size keeps its last value.
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            size = 200;

        } else if (screenWidth >= 1440) {
            size = 200;

        } else if (screenWidth >= 1080) {
            size = 180;

        } else if (screenWidth >= 720) {
            size = 120;

        } else if (screenWidth >= 480) {
            size = 80;
        }

        setMeasuredDimension(size, size);

    }

    private void drawChart(Canvas canvas) {
        paint.setAntiAlias(true);// 设置画笔为抗锯齿
        rect = new RectF(0, 0, size, size);
        // 数据以"-"开头时显示停牌
        if (kongData.startsWith("-") || duoData.startsWith("-")) {
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.centerX(), paint);
            drawLabel(canvas, rect.centerX(), rect.centerY() + 15, "停牌", 14, Color.parseColor("#666666"));
        } else {
            // Each slice is drawn from its own start to angle once angle has reached that start,
            // and later slices paint over the earlier one's overshoot. With kong "30", duo "70"
            // and angle 100, green sweeps 190 from -90, then red starts at 18 and sweeps 82,
            // covering green past 18.
            float currentStartAngle = -90f;
            for (int i = 0; i < values.size(); i++) {
                // Float.valueOf accepts whole and decimal strings such as "33.5".
                // "30" becomes 108 degrees.
                float sweepAngle = Float.valueOf(values.get(i)) * 1.0f / 100 * 360;
                // Skips a slice whose share is negative or whose start lies beyond angle.
                if (Math.min(sweepAngle, angle - currentStartAngle) >= 0) {
                    paint.setColor(colors.get(i));
                    canvas.drawArc(rect, currentStartAngle, angle - currentStartAngle, true,
                            paint);
                }
                // Advances by the slice's full share, not by what was drawn, so each start matches
                // the finished layout.
                currentStartAngle += sweepAngle;
            }
            // Exact float comparison: only an angle equal to 270, i.e. -90 plus a full turn,
            // repaints the complete red circle with the green arc on top.
            if (angle == 270) {
                paint.setColor(Color.parseColor("#f1757f"));
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.centerX(), paint);
                paint.setColor(Color.parseColor("#55d1b5"));
                canvas.drawArc(rect, -90f, (float) (3.6 * NumberParser.parseDouble(kongData, Double.valueOf(0))), true, paint);
            }
        }

        // Label spots follow the static view: radius size / 4 on the middle angle, with the duo
        // point mirrored across the vertical axis. Labels are drawn at their final spots whatever
        // angle is.
        double kon_angle = -90 + 3.6 * NumberParser.parseDouble(kongData, Double.valueOf(0)) / 2;
        float kon_x = (float) (rect.centerX() + (size / 4 * Math.cos(Math.PI * kon_angle / 180)));
        float kon_y = (float) (rect.centerX() + (size / 4 * Math.sin(Math.PI * kon_angle / 180)));


        double duo_angle = -90 + 3.6 * NumberParser.parseDouble(duoData, Double.valueOf(0)) / 2;
        float duo_x = (float) (rect.centerX() - (size / 4 * Math.cos(Math.PI * duo_angle / 180)));
        float duo_y = (float) (rect.centerX() + (size / 4 * Math.sin(Math.PI * duo_angle / 180)));
        // A share that parses to integer zero gets no label, and the other share's label is
        // centered with its baseline 10 px below the middle.
        if (NumberParser.parseInt(duoData, 0) == 0) {
            drawLabel(canvas, rect.centerX(), rect.centerY() + 10, kongData + "%", 10, Color.parseColor("#ffffff"));
        } else {
            if (NumberParser.parseInt(kongData, 0) != 0) {
                drawLabel(canvas, kon_x, kon_y, kongData + "%", 10,
                        Color.parseColor("#ffffff"));
            }
        }
        if (NumberParser.parseInt(kongData, 0) == 0) {
            drawLabel(canvas, rect.centerX(), rect.centerY() + 10, duoData + "%", 10, Color.parseColor("#ffffff"));
        } else {
            if (NumberParser.parseInt(duoData, 0) != 0) {
                drawLabel(canvas, duo_x, duo_y, duoData + "%", 10,
                        Color.parseColor("#ffffff"));
            }
        }
    }

    private void drawLabel(Canvas canvas, float labelX, float LabelY, String label, int size, int labelColor) {// 绘制标签
        // A separate Paint keeps text size and alignment from changing the arc paint.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(ScreenUtils.spToPx(context, size));
        paint.setColor(labelColor);// 设置颜色
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, labelX, LabelY, paint);
    }

    // 开启动画
    public void startAnimation() {
        if (values == null || colors == null) {
            return;
        }
        startAnimator();
    }

    private void startAnimator() {
        // Each call builds a new animator; the field keeps only the latest one. Each makes one
        // pass from 0 to 360, with no repeat, easing in and out.
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(500);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ViewRefreshListener(this));
        animator.start();
    }
}
