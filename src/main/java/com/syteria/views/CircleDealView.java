/*
 * Draws a two-part pie of two percentage strings: a red full circle with kongData's share laid
 * over it in green, and each share's text placed inside its slice. Each setter stores its string
 * and invalidates. onDraw draws only once kongData is set, and drawChart then needs duoData as
 * well, since it calls startsWith on both. onMeasure ignores the parent's specs and picks a fixed
 * square side from the screen width read at construction, and that side also sets the circle and
 * label radius. A value starting with "-" replaces the chart with a white disc and a grey label.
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

import com.syteria.utils.DeviceUtils;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

public class CircleDealView extends View {
    private RectF rect;
    private Paint paint;
    private Context context;
    /**
     * Side of the square view and of the circle, in pixels; onMeasure sets it, and it stays at its
     * last value, initially 200, when the screen is narrower than 480.
     */
    int size = 200;
    private String kongData;
    private String duoData;
    private DisplayMetrics displayMetrics;
    private int screenWidth;

    public void setKongData(String kongData) {
        this.kongData = kongData;
        invalidate();
    }

    public void setDuoData(String duoData) {
        this.duoData = duoData;
        invalidate();
    }

    public CircleDealView(Context context) {
        this(context, null);
    }

    public CircleDealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // screenWidth is only read here, so onMeasure keeps using the width from construction
        // time.
        setupDisplay();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.kongData != null) {
            drawChart(canvas);
        }

    }

    private void setupDisplay() {
        displayMetrics = new DisplayMetrics();
        screenWidth = ScreenUtils.getScreenWidth(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first two branches both give 200; 1080 up to 1439 gives 180, 720 up to 1079 gives
        // 120, and 480 up to 719 gives 80.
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
        // The circle's radius is rect.centerX(), i.e. size / 2, so the circle fills the measured
        // square.
        rect = new RectF(0, 0, size, size);
        // 数据以"-"开头时显示停牌
        if (kongData.startsWith("-") || duoData.startsWith("-")) {
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.centerX(), paint);
            drawLabel(canvas, rect.centerX(), rect.centerY() + 15, "停牌", 14, Color.parseColor("#666666"));
            return;
        } else {
            paint.setColor(Color.parseColor("#f1757f"));
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.centerX(), paint);
            paint.setColor(Color.parseColor("#55d1b5"));
            // Percent times 3.6 gives the clockwise sweep from the top: "30" sweeps 108 degrees,
            // from -90 to 18, and leaves the rest red.
            canvas.drawArc(rect, -90f, (float) (3.6 * NumberParser.parseDouble(kongData, Double.valueOf(0))), true, paint);
        }

        // Labels sit size / 4 from the center (integer division, 50 for size 200) on the slice's
        // middle angle. "30" gives -36 degrees, so x = 100 + 50·cos(-36°) ≈ 140.5 and y ≈ 70.6;
        // centerX serves for y because rect is square.
        double kon_angle = -90 + 3.6 * NumberParser.parseDouble(kongData, Double.valueOf(0)) / 2;
        float kon_x = (float) (rect.centerX() + (size / 4 * Math.cos(Math.PI * kon_angle / 180)));
        float kon_y = (float) (rect.centerX() + (size / 4 * Math.sin(Math.PI * kon_angle / 180)));


        double duo_angle = -90 + 3.6 * NumberParser.parseDouble(duoData, Double.valueOf(0)) / 2;
        // Negating the cosine reflects duo_angle to 180 minus it. For "70" that is 144 degrees,
        // midway through the red part from 18 to 270 when the two values sum to 100.
        float duo_x = (float) (rect.centerX() - (size / 4 * Math.cos(Math.PI * duo_angle / 180)));
        float duo_y = (float) (rect.centerX() + (size / 4 * Math.sin(Math.PI * duo_angle / 180)));
        // When one side parses to integer zero, the other's label is centered with its baseline 10
        // px below the middle, and the zero side gets no label of its own.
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
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A new Paint per call keeps text size and alignment off the shared paint used for the
        // circle and arcs; text is centered on labelX, and LabelY is its baseline.
        paint.setTextSize(ScreenUtils.spToPx(context, size));
 
        paint.setColor(labelColor);// 设置颜色
        paint.setTextAlign(Paint.Align.CENTER);
    	canvas.drawText(label, labelX, LabelY, paint);
      
        
    }
}
