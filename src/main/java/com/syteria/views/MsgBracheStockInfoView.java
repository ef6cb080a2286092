/*
 * Draws a chart frame of six dashed horizontal grid lines, with the time of the first and of the
 * last KlineBean written below them. setKLineData stores the list and invalidates the view. onDraw
 * draws the time labels first and then the grid. Both drawing methods place everything in raw
 * pixels, using the screen width cached by initResources and the fixed spacing fields.
 */
package com.syteria.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.syteria.R;
import com.syteria.bean.KlineBean;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgBracheStockInfoView extends View {
    private Paint paint;
    private Resources resources;
    private DisplayMetrics displayMetrics;
    private Context context;
    /**
     * Pixel gap between grid lines; with topMargin 30, the six lines fall at y 30, 120, 210, 300,
     * 390 and 480.
     */
    private int rowSpacing = 90;
    private List<KlineBean> klineData = new ArrayList<>();
    private int topMargin = 30;
    /**
     * Read only once, in initResources, and reused by every draw.
     */
    private int screenWidth = 0;

    public MsgBracheStockInfoView(Context context) {
        this(context, null);
    }

    public MsgBracheStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initResources();
    }

    /**
     * Stores the list reference and schedules a redraw; null or empty data leaves only the grid.
     */
    public void setKLineData(List<KlineBean> data) {
        this.klineData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTimeLabels(canvas);
        drawGridLines(canvas);
    }

    private void initResources() {
        this.resources = context.getResources();
        this.displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // Width is the spec size only when EXACTLY, and 0 otherwise; height falls back to 520 px.
        int desiredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : 0;
        int desiredHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : 520;
        
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    private void drawGridLines(Canvas canvas) {
        paint.setStrokeWidth(2);
        paint.setColor(resources.getColor(R.color.gray));
        paint.setStyle(Paint.Style.STROKE);
        
        // Lines stop short of the right edge by an amount set by screen width: on a 1440 px screen
        // they end at 930, on 1080 px at 680, and on 720 px at 520.
        int lineEndX = 0;
        if (screenWidth >= 1440) {
            lineEndX = screenWidth - 510;
        } else if (screenWidth >= 1080) {
            lineEndX = screenWidth - 400;
        } else {
            lineEndX = screenWidth - 200;
        }

        for (int i = 0; i < 6; i++) {
            Path path = new Path();
            path.moveTo(0, i * rowSpacing + topMargin);
            path.lineTo(lineEndX, i * rowSpacing + topMargin);
            
            // Dashes are 5 px on and 5 px off with phase 1; the path and the effect are rebuilt
            // for each line.
            float[] intervals = new float[]{5, 5};
            DashPathEffect effects = new DashPathEffect(intervals, 1);
            paint.setPathEffect(effects);
            canvas.drawPath(path, paint);
        }
    }

    private void drawTimeLabels(Canvas canvas) {
        // Right anchor for the last time label, 124 dp in from the screen width. At density 3, 124
        // dp is 372 px, so on a 1080 px screen the anchor is 708.
        int x = dpToPx(124);
        ArrayList<String> times = new ArrayList<>();
        int screenQuarterX = screenWidth - x;
        
        // Returns before drawing any text when there is no data; onDraw still draws the grid
        // afterwards.
        if (klineData == null || klineData.size() <= 0) {
            return;
        }
        
        for (int i = 0; i < klineData.size(); i++) {
            times.add(klineData.get(i).getTime());
        }
        
        // Of the six passes, only i 0 and i 5 draw. Both labels sit on baseline 90 * 5 + 30 * 2 =
        // 510, just below the last grid line at 480.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                // x is screen width / 5 * 0, which is always 0, so the first time starts at the
                // left edge.
                drawAlignedText(canvas, true,
                        ScreenUtils.getScreenWidth(ApiFactory.getContext()) / 5 * i,
                        rowSpacing * 5 + topMargin * 2,
                        times.get(0), 8, Color.parseColor("#999999"));
            } else if (i == 5) {
                // midTime holds the time of the last entry.
                String midTime = times.get(klineData.size() - 1);
                drawAlignedText(canvas, false, screenQuarterX,
                        rowSpacing * 5 + topMargin * 2,
                        midTime, 8, Color.parseColor("#999999"));
            }
        }
    }

    /**
     * The paint is centre-aligned, so the x passed in is shifted by the measured text width. With
     * alignLeft, the left edge lands at x. Otherwise the centre lands one text width left of x, so
     * the text ends half a width before x.
     */
    private void drawAlignedText(Canvas canvas, boolean alignLeft, float x, float y, String text, int textSize, int color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dpToPx(textSize));
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        if (alignLeft) {
            float textWidth = textPaint.measureText(text);
            canvas.drawText(text, x + textWidth / 2, y, textPaint);
        } else {
            float textWidth = textPaint.measureText(text);
            canvas.drawText(text, x - textWidth, y, textPaint);
        }
    }
    
    /**
     * Converts dp to px, rounding to the nearest pixel.
     */
    private int dpToPx(float dp) {
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }
}
