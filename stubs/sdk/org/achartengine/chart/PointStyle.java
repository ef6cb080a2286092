/* Stand-in for the modified AChartEngine (not served by Maven Central): only the members the F10 charts call. */
package org.achartengine.chart;

public enum PointStyle {
    X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
