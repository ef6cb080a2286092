/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/** Draws the points of a series as dots. */
public class ScatterChart extends XYChart {

    public ScatterChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, XYSeriesRenderer seriesRenderer,
                           float yAxisValue, int seriesIndex, int startIndex) {
        paint.setColor(seriesRenderer.getColor());
        paint.setStyle(Paint.Style.FILL);
        // Every point is a circle, whatever the series point style; AChartEngine draws that
        // style's shape.
        for (int i = 0; i + 1 < points.size(); i += 2) {
            canvas.drawCircle(points.get(i), points.get(i + 1), mRenderer.getPointSize(), paint);
        }
    }

    @Override
    public int getLegendShapeWidth(int seriesIndex) {
        return 10;
    }

    @Override
    public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y, int seriesIndex,
                                Paint paint) {
        canvas.drawCircle(x + mRenderer.getPointSize(), y, mRenderer.getPointSize(), paint);
    }
}
