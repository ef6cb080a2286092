/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/** Draws each series with the chart type its definition names ("Bar", "Line", "Scatter"). */
public class CombinedXYChart extends XYChart {

    public static class XYCombinedChartDef {
        private final String type;
        private final int[] seriesIndex;

        public XYCombinedChartDef(String type, int... seriesIndex) {
            this.type = type;
            this.seriesIndex = seriesIndex;
        }

        public String getType() {
            return type;
        }

        public boolean containsSeries(int index) {
            for (int i : seriesIndex) {
                if (i == index) {
                    return true;
                }
            }
            return false;
        }
    }

    private final XYCombinedChartDef[] mDefs;
    private final XYChart[] mCharts;

    public CombinedXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                           XYCombinedChartDef[] types) {
        this(dataset, renderer, types, null);
    }

    public CombinedXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                           XYCombinedChartDef[] types, XYChart[] charts) {
        super(dataset, renderer);
        mDefs = types;
        mCharts = new XYChart[types.length];
        for (int i = 0; i < types.length; i++) {
            if (charts != null && i < charts.length && charts[i] != null) {
                mCharts[i] = charts[i];
            } else if ("Bar".equals(types[i].getType())) {
                mCharts[i] = new BarChart(dataset, renderer, BarChart.Type.DEFAULT);
            } else if ("Scatter".equals(types[i].getType())) {
                mCharts[i] = new ScatterChart(dataset, renderer);
            } else {
                mCharts[i] = new LineChart(dataset, renderer);
            }
        }
    }

    private XYChart getChart(int seriesIndex) {
        for (int i = 0; i < mDefs.length; i++) {
            if (mDefs[i].containsSeries(seriesIndex)) {
                return mCharts[i];
            }
        }
        return mCharts.length > 0 ? mCharts[0] : null;
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, XYSeriesRenderer seriesRenderer,
                           float yAxisValue, int seriesIndex, int startIndex) {
        XYChart chart = getChart(seriesIndex);
        if (chart != null) {
            chart.drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, seriesIndex, startIndex);
        }
    }

    @Override
    public int getLegendShapeWidth(int seriesIndex) {
        XYChart chart = getChart(seriesIndex);
        return chart == null ? 0 : chart.getLegendShapeWidth(seriesIndex);
    }

    @Override
    public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y, int seriesIndex,
                                Paint paint) {
        XYChart chart = getChart(seriesIndex);
        if (chart != null) {
            chart.drawLegendShape(canvas, renderer, x, y, seriesIndex, paint);
        }
    }
}
