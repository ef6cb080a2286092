/*
 * Draws a doughnut chart of up to eight amounts, each slice sized by its share of their sum and
 * labelled with a leader line, a category name and a whole percent. setDataList stores the list
 * and invalidates, and onDraw skips a null or empty list. Slice i takes colors.get(i) and
 * labels.get(i), both filled once in initView, so the list must not hold more than eight entries.
 * onMeasure and drawChart branch on the screen width read at construction and use hard-coded pixel
 * geometry for four width bands. A white disc drawn last over the center turns the pie into a
 * ring.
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
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.syteria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleStatisticsView extends View {
    private List<Integer> colors = new ArrayList<Integer>();// 颜色表
    private List<String> labels = new ArrayList<String>();// 标签数据表
    // 数据比例
    private List<Double> dataList;

    private RectF rect;
    private Paint paint;
    /**
     * Recomputed as 360 / sum on every draw: amounts 10, 30 and 60 give 3.6 degrees per unit.
     */
    private double degreesPerUnit = 0; // 表示每个单位长度为xxx度
    private Context context;
    private int screenWidth = 0;
    private DisplayMetrics displayMetrics;
    public List<Double> getDataList() {
        return dataList;
    }

    public void setDataList(List<Double> dataList) {
        this.dataList = dataList;
        invalidate();
    }
    private Resources resources;

    public CircleStatisticsView(Context context) {
        this(context, null);
    }

    public CircleStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initView();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        drawChart(canvas);
    }

    private void initView() {
        // displayMetrics is filled here so that dpToPx can read the density.
        resources = context.getResources();
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        //初始化的数据 不要轻易改，图表颜色是对本8个指标的
        colors.add(Color.parseColor("#57A2E6"));
        colors.add(Color.parseColor("#DE575E"));
        colors.add(Color.parseColor("#32C1D2"));
        colors.add(Color.parseColor("#E3AB4A"));
        colors.add(Color.parseColor("#F5BE59"));
        colors.add(Color.parseColor("#40D6E7"));
        colors.add(Color.parseColor("#F1757D"));
        colors.add(Color.parseColor("#88C5FC"));

        labels.add("超大单流出");
        labels.add("大单流出");
        labels.add("中单流出");
        labels.add("小单流出");
        labels.add("小单流入");
        labels.add("中单流入");
        labels.add("大单流入");
        labels.add("超大单流入");
        // Read once, so later changes of the display width do not reach onMeasure or drawChart.
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;
        //测量view的宽  
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = ScreenUtils.getScreenWidth(context) - 410;
        }
        //测量view的高  
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // A width between the listed ones takes the height of the listed width below it; 1440
            // gives 960, 1080 and up to 1440 give 670, 480 up to 720 gives 310.
            if (screenWidth >= 1440) {
                // Unlike the lower bands, this one is not clamped, so 1600 gives 1120. 720 up to
                // 1079 gives 450, and below 480 the height is the width minus 170.
                height = screenWidth - 480;
            } else if (screenWidth >= 1080) {
                height = Math.min(screenWidth, 1080) - 410;
            } else if (screenWidth >= 720) {
                height = Math.min(screenWidth, 720) - 270;
            } else if (screenWidth < 720) {
                height = Math.min(screenWidth, 480) - 170;
            } else {
                height = heightSize;
            }

        }
        setMeasuredDimension(width, height);
    }

    private void drawChart(Canvas canvas) {
        paint.setAntiAlias(true);// 设置画笔为抗锯齿
        rect = new RectF();// 设置个新的长方形扫描区域

        // A width between the listed ones is drawn as the listed width below it.
        if (screenWidth >= 1440) {
            // For 1440 the oval spans 200 to 910 by 150 to 880, centered at (555, 515); it is 20
            // px taller than wide.
            rect.left = 200;// 设置左上角坐标
            rect.top = 150;// 设置左上角坐标
            rect.right = screenWidth - 530;// 设置右下角坐标
            rect.bottom = screenWidth - 560;// 设置右下角坐标
            // The sum starts at zero on each draw, so shares are fractions of the current list
            // only.
            Double sum = 0d;
            for (int i = 0; i < dataList.size(); i++) {
                sum = sum + dataList.get(i);
            }
            degreesPerUnit = 360 / sum;
            // Canvas angles grow clockwise from three o'clock, so -90 starts the first slice at
            // the top.
            float total = -90;
            for (int i = 0; i < dataList.size(); i++) {
                paint.setStrokeWidth(2);
                paint.setColor(Color.parseColor("#000000"));
                // Middle angle of slice i: for amounts 10, 30 and 60 the first slice spans -90 to
                // -54, so angle1 is -72.
                double angle1 = dataList.get(i) * degreesPerUnit / 2 + total;
                // (screenWidth - 640) / 2 is integer division: 1440 gives 400, about 45 px beyond
                // the 355 px horizontal radius, so the leader point lands outside the ring.
                double x0 = (screenWidth - 640) / 2 * Math.cos(Math.PI * angle1 / 180);
                double y0 = (screenWidth - 640) / 2 * Math.sin(Math.PI * angle1 / 180);
                float labelX = (float) (x0 + rect.centerX());
                float labelY = (float) (y0 + rect.centerY());
                // A zero amount gets no leader or label, but it still passes through drawArc with
                // a zero sweep and leaves total unchanged.
                if (dataList.get(i) == 0) {
                } else {
                    canvas.drawLine(rect.centerX(), rect.centerY(), labelX, labelY, paint);
                    float blocksPercent = (float) (dataList.get(i) / sum);
                    // 标签对应的百分比数值
                    int labelData = (int) (blocksPercent * 100);
                    // When the point lies left of center, the text and a 140 px horizontal tail go
                    // to the left, otherwise to the right; the name sits above the tail and the
                    // percent below it.
                    if (labelX < rect.centerX()) {
                        drawLabel(canvas, labelX - 70, labelY - 15, labels.get(i), 10, Color.parseColor("#000000"));
                        drawLabel(canvas, labelX - 70, labelY + 35, labelData + "%", 10, Color.parseColor("#000000"));
                        canvas.drawLine(labelX, labelY, labelX - 140, labelY, paint);
                    } else {
                        drawLabel(canvas, labelX + 70, labelY - 15, labels.get(i), 10, Color.parseColor("#000000"));
                        drawLabel(canvas, labelX + 70, labelY + 35, labelData + "%", 10, Color.parseColor("#000000"));
                        canvas.drawLine(labelX, labelY, labelX + 140, labelY, paint);
                    }
                }
                // Each arc is painted after its leader, so it covers the part of the line inside
                // the pie and only the outer part stays visible.
                paint.setColor(colors.get(i));

                canvas.drawArc(rect, total, (float) (dataList.get(i) * degreesPerUnit), true, paint);
                // total accumulates in a float, so the last slice ends at 270 only up to rounding.
                total += dataList.get(i) * degreesPerUnit;
            }

        } else if (screenWidth >= 1080) {
            // For 1080 the square spans 150 to 670 by 80 to 600, with center (410, 340) and radius
            // 260, equal to the leader radius below.
            rect.left = 150;// 设置左上角坐标
            rect.top = 80;// 设置左上角坐标
            rect.right = Math.min(screenWidth, 1080) - 410;// 设置右下角坐标
            rect.bottom = Math.min(screenWidth, 1080) - 480;// 设置右下角坐标
            Double sum = 0d;
            for (int i = 0; i < dataList.size(); i++) {
                sum = sum + dataList.get(i);
            }
            degreesPerUnit = 360 / sum;
            float total = -90;
            for (int i = 0; i < dataList.size(); i++) {
                paint.setStrokeWidth(2);
                paint.setColor(Color.parseColor("#000000"));
                double angle1 = dataList.get(i) * degreesPerUnit / 2 + total;
                double x0 = 260.0 * Math.cos(Math.PI * angle1 / 180);
                double y0 = 260.0 * Math.sin(Math.PI * angle1 / 180);
                // Adding a tenth of the offset puts the point 1.1 × 260 = 286 px from the center,
                // 26 px outside the ring.
                float labelX = (float) (x0 / 10 + (x0 + rect.centerX()));
                float labelY = (float) (y0 / 10 + (y0 + rect.centerY()));
                if (dataList.get(i) == 0) {
                } else {
                    canvas.drawLine(rect.centerX(), rect.centerY(), labelX, labelY, paint);
                    // Rounds half up, unlike the other bands: 2.6% shows as 3%, and shares under
                    // 0.5% round to 0 and get no label.
                    double percent = dataList.get(i) / sum * 100 + 0.5; // 元素/总数*100
                    int labelData = (int) (Math.floor(percent));
                    if (labelData > 0) {
                        if (labelX < rect.centerX()) {
                            // The last entry, when on the left, shows its rounded value like the
                            // others.
                            if (i == (dataList.size() - 1)) {
                                drawLabel(canvas, labelX - 70, labelY + 30, labelData + "%", 10, Color.parseColor("#000000"));
                            } else {
                                drawLabel(canvas, labelX - 70, labelY + 30, labelData + "%", 10, Color.parseColor("#000000"));
                            }
                            drawLabel(canvas, labelX - 70, labelY - 15, labels.get(i), 10, Color.parseColor("#000000"));
                            canvas.drawLine(labelX, labelY, labelX - 140, labelY, paint);
                        } else {
                            drawLabel(canvas, labelX + 70, labelY - 15, labels.get(i), 10, Color.parseColor("#000000"));
                            drawLabel(canvas, labelX + 70, labelY + 30, labelData + "%", 10, Color.parseColor("#000000"));
                            canvas.drawLine(labelX, labelY, labelX + 140, labelY, paint);
                        }
                    }
                }
                paint.setColor(colors.get(i));

                canvas.drawArc(rect, total, (float) (dataList.get(i) * degreesPerUnit), true, paint);
                total += dataList.get(i) * degreesPerUnit;
            }

        } else if (screenWidth >= 720) {
            // For 720 the square spans 130 to 410 by 90 to 370, with center (270, 230) and radius
            // 140; the leader point lies 1.1 × 170 = 187 px out.
            rect.left = 130;// 设置左上角坐标
            rect.top = 90;// 设置左上角坐标
            rect.right = Math.min(screenWidth, 720) - 310;// 设置右下角坐标
            rect.bottom = Math.min(screenWidth, 720) - 350;// 设置右下角坐标
            Double sum = 0d;
            for (int i = 0; i < dataList.size(); i++) {
                sum = sum + dataList.get(i);
            }
            degreesPerUnit = 360 / sum;
            float total = -90;
            for (int i = 0; i < dataList.size(); i++) {
                paint.setStrokeWidth(2);
                paint.setColor(Color.parseColor("#000000"));
                double angle1 = dataList.get(i) * degreesPerUnit / 2 + total;
                double x0 = 170.0 * Math.cos(Math.PI * angle1 / 180);
                double y0 = 170.0 * Math.sin(Math.PI * angle1 / 180);
                float labelX = (float) (x0 / 10 + (x0 + rect.centerX()));
                float labelY = (float) (y0 / 10 + (y0 + rect.centerY()));
                if (dataList.get(i) == 0) {
                } else {
                    canvas.drawLine(rect.centerX(), rect.centerY(), labelX, labelY, paint);
                    float blocksPercent = (float) (dataList.get(i) / sum);
                    // 标签对应的百分比数值
                    int labelData = (int) (blocksPercent * 100);
                    if (labelX < rect.centerX()) {
                        drawLabel(canvas, labelX - 40, labelY - 15, labels.get(i), 10, Color.parseColor("#000000"));
                        drawLabel(canvas, labelX - 40, labelY + 30, labelData + "%", 10, Color.parseColor("#000000"));
                        // Tails in this band are 120 px long, and text sits 40 px from the point.
                        canvas.drawLine(labelX, labelY, labelX - 120, labelY, paint);
                    } else {
                        drawLabel(canvas, labelX + 40, labelY - 15, labels.get(i), 10, Color.parseColor("#000000"));
                        drawLabel(canvas, labelX + 40, labelY + 30, labelData + "%", 10, Color.parseColor("#000000"));
                        canvas.drawLine(labelX, labelY, labelX + 120, labelY, paint);
                    }
                }
                paint.setColor(colors.get(i));

                canvas.drawArc(rect, total, (float) (dataList.get(i) * degreesPerUnit), true, paint);
                total += dataList.get(i) * degreesPerUnit;
            }

        } else if (screenWidth < 720) {
            // For 480 up to 719 the square spans 80 to 270 by 70 to 260, with radius 95 and the
            // leader point 121 px out; below 480 the right and bottom edges move in with the
            // width.
            rect.left = 80;// 设置左上角坐标
            rect.top = 70;// 设置左上角坐标
            rect.right = Math.min(screenWidth, 480) - 210;// 设置右下角坐标
            rect.bottom = Math.min(screenWidth, 480) - 220;// 设置右下角坐标
            Double sum = 0d;
            for (int i = 0; i < dataList.size(); i++) {
                sum = sum + dataList.get(i);
            }
            degreesPerUnit = 360 / sum;
            float total = -90;
            for (int i = 0; i < dataList.size(); i++) {
                paint.setStrokeWidth(2);
                paint.setColor(Color.parseColor("#000000"));
                double angle1 = dataList.get(i) * degreesPerUnit / 2 + total;
                double x0 = 110.0 * Math.cos(Math.PI * angle1 / 180);
                double y0 = 110.0 * Math.sin(Math.PI * angle1 / 180);
                float labelX = (float) (x0 / 10 + (x0 + rect.centerX()));
                float labelY = (float) (y0 / 10 + (y0 + rect.centerY()));
                if (dataList.get(i) == 0) {
                } else {
                    canvas.drawLine(rect.centerX(), rect.centerY(), labelX, labelY, paint);
                    float blocksPercent = (float) (dataList.get(i) / sum);
                    // 标签对应的百分比数值
                    int labelData = (int) (blocksPercent * 100);
                    if (labelX < rect.centerX()) {
                        drawLabel(canvas, labelX - 30, labelY - 10, labels.get(i), 10, Color.parseColor("#000000"));
                        drawLabel(canvas, labelX - 30, labelY + 20, labelData + "%", 10, Color.parseColor("#000000"));
                        canvas.drawLine(labelX, labelY, labelX - 60, labelY, paint);
                    } else {
                        drawLabel(canvas, labelX + 30, labelY - 10, labels.get(i), 10, Color.parseColor("#000000"));
                        drawLabel(canvas, labelX + 30, labelY + 20, labelData + "%", 10, Color.parseColor("#000000"));
                        canvas.drawLine(labelX, labelY, labelX + 60, labelY, paint);
                    }
                }
                paint.setColor(colors.get(i));

                canvas.drawArc(rect, total, (float) (dataList.get(i) * degreesPerUnit), true, paint);
                total += dataList.get(i) * degreesPerUnit;
            }

        }
        // The hole's radius is a third of rect.centerX(), the center's distance from the view's
        // left edge, not of the pie's radius: 410 / 3 ≈ 137 at 1080.
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.centerX() / 3, paint);
    }

    private void drawLabel(Canvas canvas, float labelX, float LabelY, String label, int size, int labelColor) {// 绘制标签
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Label size is converted from dp, using density alone, so the system font scale does not
        // change it.
        paint.setTextSize(dpToPx(size));
        paint.setColor(labelColor);// 设置颜色
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, labelX, LabelY, paint);
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 28
        // px.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

}
