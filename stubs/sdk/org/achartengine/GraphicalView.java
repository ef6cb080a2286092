/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

/** A view that draws its chart over its whole area. */
public class GraphicalView extends View {
    private final AbstractChart mChart;
    private final Paint mPaint = new Paint();

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        mChart = chart;
    }

    public AbstractChart getChart() {
        return mChart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
    }

    public void repaint() {
        postInvalidate();
    }
}
