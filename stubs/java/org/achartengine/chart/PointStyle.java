// Stand-in for AChartEngine's org.achartengine.chart.PointStyle (line chart library, not served by any registry).
package org.achartengine.chart;

/** Marker drawn at each point of a series; a series without one is drawn as a plain line. */
public enum PointStyle {
    CIRCLE, TRIANGLE
}
