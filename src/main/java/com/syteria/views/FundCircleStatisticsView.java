/*
 * Draws a pie chart whose wedges are sized by each item's value, with a leader line, name and
 * rounded percentage beside each non-zero wedge. setDataList stores the list and requests a
 * redraw, and onDraw passes a non-empty list to drawChart. drawChart picks one of three fixed
 * pixel layouts from the screen height that initResources caches at construction. onMeasure uses
 * the same cached height to size the view when the parent does not fix it. Wedges start at 12
 * o'clock and run clockwise.
 */
package com.syteria.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.syteria.bean.FundCircleStatisticsBean;
import com.syteria.utils.ScreenUtils;

import java.util.List;

public class FundCircleStatisticsView extends View {
    /**
     * Shared by leader lines and wedges, so its colour is switched between black and the item's
     * colour on every pass.
     */
    private Paint paint;
    private List<FundCircleStatisticsBean> dataList;
    /**
     * Degrees of sweep per unit of value, 360 divided by the sum of all values; recomputed on
     * every draw.
     */
    private double degreesPerUnit = 0;
    /**
     * Oval of the pie, rebuilt on every draw by whichever layout branch runs.
     */
    private RectF bounds;
    private Context context;
    private DisplayMetrics displayMetrics;
    private Resources resources;
    /**
     * Pixel height from ScreenUtils, read once; it selects both the measured size and the drawing
     * layout.
     */
    private int screenHeight = 0;



    public List<FundCircleStatisticsBean> getDataList() {
        return dataList;
    }

    /**
     * Replaces the list and calls invalidate so onDraw runs again; a null or empty list leaves the
     * view blank.
     */
    public void setDataList(List<FundCircleStatisticsBean> dataList) {
        this.dataList = dataList;
        invalidate();
    }

    public FundCircleStatisticsView(Context context) {
        this(context, null);
    }

    public FundCircleStatisticsView(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Must run before any draw, since dpToPx reads displayMetrics and both onMeasure and
        // drawChart branch on screenHeight.
        initResources();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw chart
        if (dataList != null && dataList.size() > 0) {
            drawChart(canvas);
        }
    }

    /**
     * 获取渲染环境相关资源等
     *
     */
    private void initResources() {
        // Runs only from the constructor, so displayMetrics and screenHeight keep the values read
        // then.
        resources = context.getResources();
        displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = ScreenUtils.getScreenHeight(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSpecMode != MeasureSpec.EXACTLY) {
          // Without an exact width the view takes the screen height minus 410 px, e.g. 1920 - 410
          // = 1510 px.
          widthSpecSize = ScreenUtils.getScreenHeight(context) - 410;
        }
        if (heightSpecMode != MeasureSpec.EXACTLY) {

            // Height bands: 1440 and above subtract 480, exactly 1080 subtracts 410, 720 and below
            // subtract 280; any other height, e.g. 1280, keeps the parent's spec size.
            if (screenHeight >= 1440) {
                heightSpecSize = screenHeight - 480;
            } else if (screenHeight == 1080) {
          heightSpecSize = screenHeight - 410;
            }  else if (screenHeight <= 720) {
                heightSpecSize = screenHeight - 280;
            }
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    /**
     * 按屏幕高度绘制饼图及各项的名称和百分比
     *
     * @param canvas
     */
    private void drawChart(Canvas canvas) {
        paint.setAntiAlias(true);
        bounds = new RectF();
        Double dataCount;
        // All three branches follow the same steps and differ in oval bounds, leader radius and
        // label offsets; only the 1080 branch also hides labels that round to zero.
        if (screenHeight >= 1440) {
            // With screenHeight 2560 the oval spans 200..2030 by 150..2000, a 915 px half-width.
            bounds.left = 200F;
            bounds.top = 150F;
            bounds.right = screenHeight - 530;
            bounds.bottom = screenHeight - 560;
            dataCount = 0d;
            for (int i = 0; i < dataList.size(); i++) {
                dataCount = dataCount + Double.valueOf(dataList.get(i).getValue()) ;
            }
            // If every value is zero the sum is 0.0, and double division gives Infinity instead of
            // throwing.
            degreesPerUnit = 360 / dataCount;
            // Canvas angles grow clockwise from 3 o'clock, so -90 starts the first wedge at 12
            // o'clock.
            float angle = -90f;
            for (int i = 0; i < dataList.size(); i++) {
                paint.setStrokeWidth(2);
                paint.setColor(Color.parseColor("#000000"));
                double quadrant;
                // Mid-angle of this wedge. Values 1 and 3 give 90 degrees per unit, so the first
                // wedge spans -90..0 and its mid-angle is -45.
                quadrant = (Double.valueOf(dataList.get(i).getValue()) * degreesPerUnit) / 2 + angle;
                // Leader radius is (screenHeight - 640) / 2 in integer division: 960 px for a 2560
                // screen, past the 915 px half-width.
                double adjacent = (screenHeight - 640) / 2 * Math.cos(Math.PI * quadrant / 180);
                double opposite = (screenHeight - 640) / 2 * Math.sin(Math.PI * quadrant / 180);
                float adjacentAdd = (float) (adjacent + bounds.centerX());
                float oppositeAdd = (float) (opposite + bounds.centerY());
                int scale;
                // Zero-valued items get no leader or label, but their zero-sweep arc below is
                // still drawn.
                if (Double.valueOf(dataList.get(i).getValue())!= 0) {
                    // The wedge is painted after this line and covers the part inside the oval, so
                    // only the stub beyond the edge stays visible.
                    canvas.drawLine(bounds.centerX(), bounds.centerY(), adjacentAdd, oppositeAdd, paint);
                    // The last item takes 100 minus the others' rounded percentages so the labels
                    // add to 100: values 1, 1, 1 give 33, 33, then 100 - 66 = 34.
                    if (i == dataList.size() - 1) {
                        int scaleTotal = 0;
                        for (int j = 0; j < dataList.size() - 1; j++) {
                            int scale1 = (int) ((float) (Double.valueOf(dataList.get(j).getValue()) / dataCount) * 100F + 0.5);
                            scaleTotal = scaleTotal + scale1;
                        }
                        scale = 100 - scaleTotal;
                    } else {
                        // Rounds half up: 12.5% becomes floor(13.0) = 13.
                        scale = (int) Math.floor((Double.valueOf(dataList.get(i).getValue()) / dataCount) * 100 + 0.5);
                    }

                    // Computes truncated percentages only for logging; each pass overwrites
                    // scaleTotal, so it ends holding the item before the last. Nothing drawn
                    // depends on it.
                    if (i == dataList.size() - 1) {
                        int scaleTotal = 0;
                        for (int j = 0; j < dataList.size() - 1; j++) {
                            int scale1 = (int) ((float) (Double.valueOf(dataList.get(j).getValue()) / dataCount) * 100F);
                            scaleTotal = scale1;
                        }

                        Log.e("FundCircleStatisticsView", scaleTotal+" FundCircleStatisticsView  1440");
                    }
                    // Points left of centre get labels and a 140 px horizontal line to the left,
                    // the rest to the right. Labels are centred 70 px out, midway along the line,
                    // with the name 15 px above and the percentage 35 px below.
                    if (adjacentAdd < bounds.centerX()) {
                        drawLabel(canvas, adjacentAdd - 70, oppositeAdd - 15, dataList.get(i).getName(),
                                10, Color.parseColor("#000000"));

                        drawLabel(canvas, adjacentAdd - 70, oppositeAdd + 35, scale + "%",
                                10, Color.parseColor("#000000"));
                        canvas.drawLine(adjacentAdd, oppositeAdd, adjacentAdd - 140, oppositeAdd, paint);
                    } else {
                        drawLabel(canvas, adjacentAdd + 70, oppositeAdd - 15, dataList.get(i).getName(),
                                10, Color.parseColor("#000000"));

                        drawLabel(canvas, adjacentAdd + 70, oppositeAdd + 35, scale + "%",
                                10, Color.parseColor("#000000"));
                        canvas.drawLine(adjacentAdd, oppositeAdd, adjacentAdd + 140, oppositeAdd, paint);
                    }
                }
                // The item's colour replaces the black used for the leader, and useCenter true
                // closes the arc into a wedge.
                paint.setColor(dataList.get(i).getColor());
                canvas.drawArc(bounds, angle, (float) (Double.valueOf(dataList.get(i).getValue()) * degreesPerUnit), true, paint);
                // Advances by this sweep so the next wedge starts where this one ends.
                angle += Double.valueOf(dataList.get(i).getValue()) * degreesPerUnit;
            }
        }else if (screenHeight >= 1080) {
            // The oval spans 150..670 by 80..600, a 260 px radius; Math.min keeps it fixed for
            // heights from 1080 to 1439.
            bounds.left = 150F;
            bounds.top = 80F;
            bounds.right = Math.min(screenHeight, 1080) - 410;
            bounds.bottom = Math.min(screenHeight, 1080) - 480;

        dataCount = 0d;
        for (int i = 0; i < dataList.size(); i++) {
            dataCount = dataCount + Double.valueOf(dataList.get(i).getValue()) ;
        }
        degreesPerUnit = 360 / dataCount;
        float angle = -90f;
        for (int i = 0; i < dataList.size(); i++) {
            paint.setStrokeWidth(2);
            paint.setColor(Color.parseColor("#000000"));
            double quadrant;
            quadrant = (Double.valueOf(dataList.get(i).getValue()) * degreesPerUnit) / 2 + angle;
            double adjacent = 260 * Math.cos(Math.PI * quadrant / 180);
            double opposite = 260 * Math.sin(Math.PI * quadrant / 180);
            // End point is 260 px plus a tenth, 286 px from centre, so it sits 26 px beyond the
            // oval.
            float adjacentAdd = (float) (adjacent / 10 + (adjacent + bounds.centerX()));
            float oppositeAdd = (float) (opposite / 10 + (opposite + bounds.centerY()));
            int scale;
            if (Double.valueOf(dataList.get(i).getValue()) != 0) {

                canvas.drawLine(bounds.centerX(), bounds.centerY(), adjacentAdd, oppositeAdd, paint);
                if (i == dataList.size() - 1) {
                    int scaleTotal = 0;
                    for (int j = 0; j < dataList.size() - 1; j++) {
                        int scale1 = (int) ((float) (Double.valueOf(dataList.get(j).getValue()) / dataCount) * 100F + 0.5);
                        scaleTotal = scaleTotal + scale1;
                    }
                    scale = 100 - scaleTotal;
                } else {
                    scale = (int) Math.floor((Double.valueOf(dataList.get(i).getValue()) / dataCount) * 100 + 0.5);
                }

            // Only this layout skips labels whose percentage is zero or below; the leader line is
            // still drawn.
            if (scale > 0) {
                if (adjacentAdd < bounds.centerX()) {
                    drawLabel(canvas, adjacentAdd - 70, oppositeAdd + 30, scale + "%",
                            10, Color.parseColor("#000000"));
                    drawLabel(canvas, adjacentAdd - 70, oppositeAdd  - 15, dataList.get(i).getName(),
                            10, Color.parseColor("#000000"));
                    canvas.drawLine(adjacentAdd, oppositeAdd, adjacentAdd - 140, oppositeAdd, paint);
                } else {

                    drawLabel(canvas, adjacentAdd + 70, oppositeAdd - 15, dataList.get(i).getName(),
                            10, Color.parseColor("#000000"));
                    drawLabel(canvas, adjacentAdd + 70, oppositeAdd + 30, scale + "%",
                            10, Color.parseColor("#000000"));
                    canvas.drawLine(adjacentAdd, oppositeAdd, adjacentAdd + 140, oppositeAdd, paint);
                }
            }

            }
            paint.setColor(dataList.get(i).getColor());
            canvas.drawArc(bounds, angle, (float) (Double.valueOf(dataList.get(i).getValue()) * degreesPerUnit), true, paint);
            angle += Double.valueOf(dataList.get(i).getValue()) * degreesPerUnit;
        }
        } else {
            // The oval spans 140..410 by 80..350, a 135 px radius, and leader ends lie at 170 *
            // 1.1 = 187 px. Math.min caps heights between 721 and 1079 at 720.
            bounds.left = 140F;
            bounds.top = 80F;
            bounds.right = Math.min(screenHeight, 720) - 310;
            bounds.bottom = Math.min(screenHeight, 720) - 370;
            dataCount = 0d;
            for (int i = 0; i < dataList.size(); i++) {
                dataCount = dataCount + Double.valueOf(dataList.get(i).getValue()) ;
            }
            degreesPerUnit = 360 / dataCount;
            float angle = -90f;
            for (int i = 0; i < dataList.size(); i++) {
                paint.setStrokeWidth(2);
                paint.setColor(Color.parseColor("#000000"));
                double quadrant;
                quadrant = (Double.valueOf(dataList.get(i).getValue()) * degreesPerUnit) / 2 + angle;
                double adjacent = 170 * Math.cos(Math.PI * quadrant / 180);
                double opposite = 170 * Math.sin(Math.PI * quadrant / 180);
                float adjacentAdd = (float) (adjacent / 10 + (adjacent + bounds.centerX()));
                float oppositeAdd = (float) (opposite / 10 + (opposite + bounds.centerY()));
                int scale;
                if (Double.valueOf(dataList.get(i).getValue()) != 0) {
                    canvas.drawLine(bounds.centerX(), bounds.centerY(), adjacentAdd, oppositeAdd, paint);
                    if (i == dataList.size() - 1) {
                        int scaleTotal = 0;
                        for (int j = 0; j < dataList.size() - 1; j++) {
                            int scale1 = (int) ((float) (Double.valueOf(dataList.get(j).getValue()) / dataCount) * 100F + 0.5);
                            scaleTotal = scaleTotal + scale1;
                        }
                        scale = 100 - scaleTotal;
                    } else {

                        scale = (int) Math.floor((Double.valueOf(dataList.get(i).getValue()) / dataCount) * 100 + 0.5);
                    }

                    // Logging only, as in the 1440 branch.
                    if (i == dataList.size() - 1) {
                        int scaleTotal = 0;
                        for (int j = 0; j < dataList.size() - 1; j++) {
                            int scale1 = (int) ((float) (Double.valueOf(dataList.get(j).getValue()) / dataCount) * 100F);
                            scaleTotal = scale1;
                        }
                        Log.e("FundCircleStatisticsView", scaleTotal + " FundCircleStatisticsView  720");
                    }

                    // Labels sit 40 px out here rather than 70, with the same 140 px line.
                    if (adjacentAdd < bounds.centerX()) {
                        drawLabel(canvas, adjacentAdd - 40, oppositeAdd - 15, dataList.get(i).getName(), 10, Color.parseColor("#000000"));

                        drawLabel(canvas, adjacentAdd - 40, oppositeAdd + 30, scale + "%",
                                10, Color.parseColor("#000000"));
                        canvas.drawLine(adjacentAdd, oppositeAdd, adjacentAdd - 140, oppositeAdd, paint);
                    } else {
                        drawLabel(canvas, adjacentAdd + 40, oppositeAdd - 15, dataList.get(i).getName(),
                                10, Color.parseColor("#000000"));

                        drawLabel(canvas, adjacentAdd + 40, oppositeAdd + 30, scale + "%",
                                10, Color.parseColor("#000000"));
                        canvas.drawLine(adjacentAdd, oppositeAdd, adjacentAdd + 140, oppositeAdd, paint);
                    }
                }
                paint.setColor(dataList.get(i).getColor());
                canvas.drawArc(bounds, angle, (float) (Double.valueOf(dataList.get(i).getValue()) * degreesPerUnit), true, paint);
                angle += Double.valueOf(dataList.get(i).getValue()) * degreesPerUnit;
            }
        }
    }
    /**
     * Builds a new centred paint per call so label styling never touches the shared paint; x is
     * the text's horizontal centre and y its baseline.
     */
    private void drawLabel(Canvas canvas, float x, float y, String label, int textSize, int textColor) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dpToPx(textSize));
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, x, y, textPaint);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.
     */
    private int dpToPx(float dp) {
        return (int) (displayMetrics.density * dp + 0.5f);
    }
}
