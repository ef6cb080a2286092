/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/** Joins the points of a series with lines, with dots where the series has a point style. */
public class LineChart extends XYChart {
    private final ScatterChart mPointsChart;

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
        mPointsChart = new ScatterChart(dataset, renderer);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, XYSeriesRenderer seriesRenderer,
                           float yAxisValue, int seriesIndex, int startIndex) {
        paint.setColor(seriesRenderer.getColor());
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        // Only straight segments are drawn; fill settings, which AChartEngine paints under or over
        // the line, have no effect here.
        for (int i = 0; i + 3 < points.size(); i += 2) {
            canvas.drawLine(points.get(i), points.get(i + 1), points.get(i + 2), points.get(i + 3), paint);
        }
        if (isRenderPoints(seriesRenderer)) {
            mPointsChart.drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, seriesIndex, startIndex);
        }
    }

    public ScatterChart getPointsChart() {
        return mPointsChart;
    }

    public boolean isRenderPoints(SimpleSeriesRenderer renderer) {
        return ((XYSeriesRenderer) renderer).getPointStyle() != PointStyle.POINT;
    }

    @Override
    public int getLegendShapeWidth(int seriesIndex) {
        return 30;
    }

    @Override
    public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y, int seriesIndex,
                                Paint paint) {
        canvas.drawLine(x, y, x + getLegendShapeWidth(seriesIndex), y, paint);
    }
}
