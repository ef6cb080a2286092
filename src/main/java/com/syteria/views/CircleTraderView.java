/*
 * Draws a ring-style percentage gauge for a gain value, a loss value, or both. The size of the
 * gauge comes from the screen width. setGainData and setLossData store a percentage string and
 * request a redraw. onDraw then runs drawGain and/or drawLoss, and each paints a tinted full disc,
 * a pie arc from the top sweeping the percentage, a white inner disc that leaves only a ring, a
 * caption and the value text. onMeasure sets size and screenWidth, which both draw methods read,
 * so drawing relies on a prior measure pass. The string "--" shows a dash and no arc.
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

import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

public class CircleTraderView extends View {
    /**
     * Square bounds, size by size from the top-left corner, rebuilt on every draw; drawLoss reuses
     * this field, so both gauges occupy the same square.
     */
    private RectF gainArea;//赢利占用的区域
    private String gainData;//赢利百分比
    private String lossData;//止损百分比
    private Paint paint;
    private Context context;
    private DisplayMetrics displayMetrics;
    private int screenWidth;
    /**
     * Side of the square in pixels, set by onMeasure. It starts at 0 and keeps its previous value
     * when the width is not exact and the screen is narrower than 720.
     */
    int size = 0;
    int height;

    public CircleTraderView(Context context) {
        this(context, null);
    }

    public CircleTraderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Display metrics are read once here and supply the density that dpToPx uses.
        initDisplayMetrics();
    }

    /**
     * 赢利-百分比
     */
    public void setGainData(String data) {
        this.gainData = data;
        invalidate();
    }

    /**
     * 止损-百分比
     */
    public void setLossData(String data) {
        this.lossData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When both values are set, the loss gauge is painted second over the same square and
        // covers the gain gauge; a null value skips that gauge.
        if (gainData != null) {
            drawGain(canvas);

        }
        if (lossData != null) {
            drawLoss(canvas);
        }

    }

    private void initDisplayMetrics() {
        // 获取屏幕分辨率
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Stored here because both draw methods choose ring width and caption offset from it.
        screenWidth = ScreenUtils.getScreenWidth(context);
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            size = widthSize;
        } else {
            // Without an exact width the size comes from the screen tier, e.g. 1080 gives (1080 -
            // 530) / 2 = 275 and 1440 gives (1440 - 780) / 2 = 330.
            if (screenWidth >= 1440) {
                size = (screenWidth - 2 * 390) / 2;
            } else if (screenWidth >= 1080) {
                size = (screenWidth - 2 * 265) / 2;
            } else if (screenWidth >= 720) {
                size = (screenWidth - 2 * 190) / 2;
            }

        }
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else {
            // Adds 70 pixels below the square; at 1080 width the caption baseline lands at 137.5 +
            // 200 = 337.5, inside the 275 + 70 = 345 pixel height.
            height = size + 70;
        }
        setMeasuredDimension(size, height);
    }

    /**
     * 设置赢利占用区域
     */
    private void drawGain(Canvas canvas) {
        paint.setAntiAlias(true);//抗锯齿
        gainArea = new RectF(0, 0, size, size);//用于定义的圆弧的形状和大小的界限
        //绘制占用控制
        paint.setColor(Color.parseColor("#30f13d48"));
        // A radius of centerX, which is size / 2, makes the disc fill the square.
        canvas.drawCircle(gainArea.centerX(), gainArea.centerY(),
                gainArea.centerX(), paint);
        //绘制百分比区域
        paint.setColor(Color.parseColor("#f13d48"));
        if (!gainData.equals("--")) {
            // Sweep is percent times 3.6 degrees, clockwise from -90 (the top), e.g. "25" gives 90
            // degrees. With useCenter set to true this is a pie wedge, and the white disc below
            // hides its middle.
            canvas.drawArc(gainArea, -90, (float) (NumberParser.parseFloat(gainData, 0f) * 3.6), true, paint);
        }
        //绘制文字背景
        paint.setColor(Color.parseColor("#ffffff"));
        // The white disc leaves a visible ring 20 pixels wide at 1440 and 10 pixels below that.
        // Under 720 no disc or caption is drawn, so the whole wedge stays visible.
        if (screenWidth >= 1440) {
            canvas.drawCircle(gainArea.centerX(), gainArea.centerY(),
                    gainArea.centerX() - 20, paint);
            // 绘制百分比提示文字
            drawText(canvas, gainArea.centerX(), gainArea.centerY() + 225, "盈利概率", 13,
                    Color.parseColor("#666666"));
        } else if (screenWidth >= 1080) {
            canvas.drawCircle(gainArea.centerX(), gainArea.centerY(),
                    gainArea.centerX() - 10, paint);
            drawText(canvas, gainArea.centerX(), gainArea.centerY() + 200, "盈利概率", 13,
                    Color.parseColor("#666666"));
        } else if (screenWidth >= 720) {
            canvas.drawCircle(gainArea.centerX(), gainArea.centerY(),
                    gainArea.centerX() - 10, paint);
            drawText(canvas, gainArea.centerX(), gainArea.centerY() + 135, "盈利概率", 13,
                    Color.parseColor("#666666"));
        }
        //绘制百分比
        if (gainData.equals("--")) {
            // drawText centres the text on x, and its baseline sits 15 pixels below the circle's
            // centre.
            drawText(canvas, gainArea.centerX(), gainArea.centerY() + 15, "——", 15,
                    Color.parseColor("#f13d48"));
        } else {
            drawText(canvas, gainArea.centerX(), gainArea.centerY() + 15, gainData + "%", 15,
                    Color.parseColor("#f13d48"));
        }
    }

    /**
     * 设置止损占用区域
     */
    private void drawLoss(Canvas canvas) {
        paint.setAntiAlias(true);//抗锯齿
        gainArea = new RectF(0, 0, size, size);//用于定义的圆弧的形状和大小的界限
        //绘制占用控制
        paint.setColor(Color.parseColor("#3010C39B"));
        canvas.drawCircle(gainArea.centerX(), gainArea.centerY(),
                gainArea.centerX(), paint);
        paint.setStrokeWidth(2);
        //绘制百分比区域
        paint.setColor(Color.parseColor("#000000"));
        paint.setColor(Color.parseColor("#10C39B"));
        if (!lossData.equals("--")) {
            // The sweep follows the same percent * 3.6 mapping as the gain arc, e.g. "50" covers
            // the right half of the circle.
            canvas.drawArc(gainArea, -90, (float) (NumberParser.parseFloat(lossData, 0f) * 3.6), true, paint);
        }
        //绘制文字背景
        paint.setColor(Color.parseColor("#ffffff"));
        if (screenWidth >= 1440) {
            canvas.drawCircle(gainArea.centerX(), gainArea.centerY(),
                    gainArea.centerX() - 20, paint);
            // 绘制百分比提示文字
            drawText(canvas, gainArea.centerX(), gainArea.centerY() + 225, "止损概率", 13,
                    Color.parseColor("#666666"));
        } else if (screenWidth >= 1080) {
            canvas.drawCircle(gainArea.centerX(), gainArea.centerY(),
                    gainArea.centerX() - 10, paint);
            drawText(canvas, gainArea.centerX(), gainArea.centerY() + 200, "止损概率", 13,
                    Color.parseColor("#666666"));
        } else if (screenWidth >= 720) {
            canvas.drawCircle(gainArea.centerX(), gainArea.centerY(),
                    gainArea.centerX() - 10, paint);
            drawText(canvas, gainArea.centerX(), gainArea.centerY() + 135, "止损概率", 13,
                    Color.parseColor("#666666"));
        }
        //绘制百分比
        if (lossData.equals("--")) {
            drawText(canvas, gainArea.centerX(), gainArea.centerY() + 15, "——", 15,
                    Color.parseColor("#10C39B"));
        } else {
            drawText(canvas, gainArea.centerX(), gainArea.centerY() + 15, lossData + "%", 15,
                    Color.parseColor("#10C39B"));
        }
    }

    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas, float x, float y, String text,
                          int textSize, int color) {
        // A fresh Paint per call keeps the text settings off the shared paint used for the discs
        // and arcs.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dpToPx(textSize));
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * dp转pix
     */
    private int dpToPx(float dps) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 13 dp at density 2.75
        // gives 35.75 + 0.5 = 36.25, so 36.
        return (int) (dps * displayMetrics.density + 0.5f);
    }
}
