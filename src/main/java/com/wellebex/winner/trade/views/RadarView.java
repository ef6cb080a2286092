/*
 * Draws a radar chart from parallel arrays: titles fix the number of axes, datas gives one value
 * per axis, and maxValue scales the values and sets the ring count. setTitles() rebuilds the title
 * views, onLayout() places them round the web, and onDraw() paints rings, spokes and the data
 * polygon from the same angle and radius helpers. Changed data appears only after dataSetChanged()
 * or another redraw.
 */
package com.wellebex.winner.trade.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Radar chart: one axis per title, the web drawn in maxValue rings, and the data polygon. Each
 * title is a clickable text with the id 1000 + its index; clicks go to the title click listener.
 */
public class RadarView extends FrameLayout {

    /** Click on a title; the clicked view's id is 1000 + the title's index. */
    public interface onTitleClickListener extends View.OnClickListener {
    }

    private String[] titles = new String[0];
    private double[] datas = new double[0];
    /**
     * This is the full scale of the chart; its integer part, at least 1, is also the number of web
     * rings.
     */
    private float maxValue = 1f;
    private TextView[] titleViews = new TextView[0];
    private onTitleClickListener titleClickListener;
    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.GRAY);
        dataPaint.setStyle(Paint.Style.FILL);
        dataPaint.setColor(0x80E5504A);
    }

    public void setTitles(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
        removeAllViews();
        titleViews = new TextView[this.titles.length];
        for (int i = 0; i < this.titles.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setId(1000 + i);
            tv.setText(this.titles[i]);
            tv.setGravity(Gravity.CENTER);
            // The current listener is applied here too, so titles and listener may be set in
            // either order.
            tv.setOnClickListener(titleClickListener);
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            titleViews[i] = tv;
        }
        requestLayout();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setOnTitleClickListener(onTitleClickListener listener) {
        titleClickListener = listener;
        for (TextView tv : titleViews) {
            tv.setOnClickListener(listener);
        }
    }

    public void setDatas(double[] datas) {
        this.datas = datas == null ? new double[0] : datas;
    }

    public double[] getDatas() {
        return datas;
    }

    public void dataSetChanged() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // a square chart when the height is not given
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(w, w);
        }
    }

    private float radius() {
        // The web's radius is 35% of the shorter side, e.g. 140 for a 400 x 400 view, leaving room
        // for the titles.
        return Math.min(getWidth(), getHeight()) / 2f * 0.7f;
    }

    private float angle(int i) {
        // Axis i starts at the top (minus a quarter turn) and goes clockwise on screen; with four
        // titles the axes point up, right, down and left.
        return (float) (Math.PI * 2 * i / titles.length - Math.PI / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Titles sit 1.2 times the web's radius from the centre, each centred on its axis point
        // using the size measured in onMeasure.
        float cx = (right - left) / 2f, cy = (bottom - top) / 2f, r = radius() * 1.2f;
        for (int i = 0; i < titleViews.length; i++) {
            TextView tv = titleViews[i];
            int x = (int) (cx + r * Math.cos(angle(i)) - tv.getMeasuredWidth() / 2f);
            int y = (int) (cy + r * Math.sin(angle(i)) - tv.getMeasuredHeight() / 2f);
            tv.layout(x, y, x + tv.getMeasuredWidth(), y + tv.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = titles.length;
        // With fewer than three axes no polygon can be drawn.
        if (n < 3) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        // E.g. maxValue 5 draws rings at one fifth to five fifths of the radius; 0.5 still draws
        // one ring.
        int rings = Math.max(1, (int) maxValue);
        for (int ring = 1; ring <= rings; ring++) {
            canvas.drawPath(polygon(cx, cy, r * ring / rings, null), webPaint);
        }
        for (int i = 0; i < n; i++) {
            canvas.drawLine(cx, cy, (float) (cx + r * Math.cos(angle(i))), (float) (cy + r * Math.sin(angle(i))), webPaint);
        }
        if (datas.length > 0 && maxValue > 0) {
            canvas.drawPath(polygon(cx, cy, r, datas), dataPaint);
        }
    }

    private Path polygon(float cx, float cy, float r, double[] values) {
        Path path = new Path();
        for (int i = 0; i < titles.length; i++) {
            // With no values the point is on the full radius; otherwise the value is capped at
            // maxValue and divided by it, e.g. 3 of 5 puts the point at 0.6 r, and an axis without
            // a value falls to the centre.
            double scale = values == null ? 1 : (i < values.length ? Math.min(values[i], maxValue) / maxValue : 0);
            float x = (float) (cx + r * scale * Math.cos(angle(i)));
            float y = (float) (cy + r * scale * Math.sin(angle(i)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
