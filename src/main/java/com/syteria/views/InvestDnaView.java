/*
 * Draws a donut chart at the view's top-left corner from each item's proportion string, with a
 * legend row per item to its right: a coloured dot, the item's type and the proportion followed by
 * a percent sign. setData stores the list and invalidates. onSizeChanged converts the fixed dp
 * sizes to pixels, and drawChart places everything from those sizes. onMeasure fixes the height at
 * 120 dp unless the parent sets an exact height.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.syteria.bean.InvestDnaBean;

import java.util.ArrayList;
import java.util.List;

public class InvestDnaView extends View {
    /**
     * fillPaint takes each wedge's colour and is reused for the matching legend dot; textPaint
     * draws both legend text columns.
     */
    private Paint fillPaint, textPaint;
    private Context context;
    private List<InvestDnaBean.ResultBean.ResBean> data;
    private int width, height, pieSize, holeSize, legendSize, legendDotRadius, legendGap, textSize, textOffset;
    /**
     * The colour index is the item index modulo the palette size, so colours repeat after seven items.
     */
    private List<String> colors = new ArrayList<>();

    public InvestDnaView(Context context) {
        this(context, null);
    }

    public InvestDnaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvestDnaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        colors.add("#bf3640");
        colors.add("#fa5e63");
        colors.add("#ff8f96");
        colors.add("#f58979");
        colors.add("#e88154");
        colors.add("#fc945e");
        colors.add("#ffbe92");
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        fillPaint = createPaint(Color.TRANSPARENT, 0, Paint.Style.FILL, 0);
        textPaint = createPaint(Color.parseColor("#999999"), textSize, Paint.Style.FILL, 0);
    }

    private Paint createPaint(int bgColor, int textSize, Paint.Style style, int strokeWidth) {
        Paint paint = new Paint();
        paint.setColor(bgColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact height, 120 dp, the pie's own diameter, becomes an exact spec; width
        // goes to the default handling.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on each size change; drawChart reads these rather than w and h, so the layout
        // does not scale with the view.
        pieSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        holeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        legendSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        legendDotRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        legendGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        textOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        this.width = w;
        this.height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data != null && data.size() > 0) {
            drawChart(canvas);
        }
    }

    private void drawChart(Canvas canvas) {
        RectF rectF = new RectF(0, 0, pieSize, pieSize);
        Double totalSize = 0d;
        for (int i = 0; i < data.size(); i++) {
            // Proportions are parsed and summed so the wedges fill the circle even when they do
            // not total 100; a non-numeric string makes parseDouble throw.
            totalSize = totalSize + Double.parseDouble(data.get(i).getProportion());
            Log.e("TAG",totalSize+" dataCount ");
        }
     // Degrees per unit: proportions 40 and 60 give 3.6.
     double round = 360 / totalSize;
        Log.e("TAG",round+" round ");
        float startAngle = -90f;
        for (int i = 0; i < data.size(); i++) {
            fillPaint.setColor(Color.parseColor(colors.get(i % colors.size())));
            canvas.drawArc(rectF, startAngle, (float) (Double.parseDouble(data.get(i).getProportion()) * round), true, fillPaint);
            startAngle += Double.parseDouble(data.get(i).getProportion()) * round;
            // Legend rows split the pie's height equally: 360 px and 4 items give 90 px rows.
            int legendHeight = pieSize / data.size();
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centres the text in row i: row bottom, minus half the space the text leaves free,
            // minus the descent. With bottom - top = 40 and bottom = 8 in 90 px rows, this gives
            // 90i + 90 - 25 - 8 = 90i + 57.
            float textY = legendHeight * i + legendHeight - (legendHeight - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom;
            textPaint.setColor(Color.parseColor("#999999"));
            canvas.drawText(data.get(i).getType(), pieSize + legendSize + legendDotRadius * 2 + legendGap, textY, textPaint);
            // fillPaint still holds this wedge's colour, so the dot matches it; it is centred one
            // radius above the baseline.
            canvas.drawCircle(pieSize + legendSize + legendDotRadius, textY - legendDotRadius, legendDotRadius, fillPaint);
            int offsetX = pieSize + legendSize + legendDotRadius * 2 + legendGap + textOffset;
            textPaint.setColor(Color.parseColor("#cccccc"));
            canvas.drawText(data.get(i).getProportion() + "%", offsetX, textY, textPaint);
        }
        // Painted after every wedge so the white disc covers their centres; a 70 dp hole in the
        // 120 dp pie leaves a 25 dp ring.
        fillPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(pieSize / 2, pieSize / 2, holeSize / 2, fillPaint);
    }

    /**
     * Replaces the list and invalidates; a null or empty list draws nothing.
     */
    public void setData(List<InvestDnaBean.ResultBean.ResBean> data) {
        this.data = data;
        invalidate();
    }

}
