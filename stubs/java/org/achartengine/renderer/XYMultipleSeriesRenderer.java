// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (line chart library, not served by any registry).
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Chart-wide drawing settings: titles, text sizes, colours, margins, axis ranges, text labels on
 * the X axis, grid, legend, pan and zoom. Unset axis ranges (NaN) are taken from the data.
 */
public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<>();

    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";
    private float chartTitleTextSize = 15f;
    private float axisTitleTextSize = 12f;
    private float labelsTextSize = 10f;
    private float legendTextSize = 12f;
    private float chartValuesTextSize = 10f;
    private float pointSize = 3f;
    private float xLabelsPadding = 4f;
    private float yLabelsPadding = 4f;
    private int legendHeight;
    private int xLabels = 5;
    private int[] margins = { 20, 30, 10, 20 };
    private int marginsColor = Color.TRANSPARENT;
    private int axesColor = Color.GRAY;
    private int xLabelsColor = Color.DKGRAY;
    private int yLabelsColor = Color.DKGRAY;
    private boolean showGrid;
    private boolean showLegend = true;
    private boolean fitLegend;
    private boolean antialiasing = true;
    private boolean applyBackgroundColor;
    private boolean displayChartValues;
    private boolean panX = true, panY = true;
    private boolean zoomX = true, zoomY = true;
    private boolean inScroll;
    private int selectableBuffer = 15;
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /** Puts text at an X position in place of a number; several labels may be added. */
    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void setChartTitle(String title) { chartTitle = title; }
    public String getChartTitle() { return chartTitle; }
    public void setXTitle(String title) { xTitle = title; }
    public String getXTitle() { return xTitle; }
    public void setYTitle(String title) { yTitle = title; }
    public String getYTitle() { return yTitle; }

    public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
    public float getChartTitleTextSize() { return chartTitleTextSize; }
    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public float getAxisTitleTextSize() { return axisTitleTextSize; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public float getLegendTextSize() { return legendTextSize; }
    public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
    public float getChartValuesTextSize() { return chartValuesTextSize; }
    public void setPointSize(float size) { pointSize = size; }
    public float getPointSize() { return pointSize; }
    public void setXLabelsPadding(float padding) { xLabelsPadding = padding; }
    public float getXLabelsPadding() { return xLabelsPadding; }
    public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }
    public float getYLabelsPadding() { return yLabelsPadding; }

    /** Smallest legend height in pixels; with fit legend on, the legend grows to fit its rows. */
    public void setLegendHeight(int height) { legendHeight = height; }
    public int getLegendHeight() { return legendHeight; }
    public void setFitLegend(boolean fit) { fitLegend = fit; }
    public boolean isFitLegend() { return fitLegend; }
    public void setShowLegend(boolean show) { showLegend = show; }
    public boolean isShowLegend() { return showLegend; }

    /** Number of numeric X labels; 0 leaves only the text labels. */
    public void setXLabels(int count) { xLabels = count; }
    public int getXLabels() { return xLabels; }

    /** Margins in pixels in the order top, left, bottom, right. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public int getXLabelsColor() { return xLabelsColor; }
    /** The chart has one Y scale, so only scale 0 is kept. */
    public void setYLabelsColor(int scale, int color) { if (scale == 0) yLabelsColor = color; }
    public int getYLabelsColor() { return yLabelsColor; }

    public void setShowGrid(boolean show) { showGrid = show; }
    public boolean isShowGrid() { return showGrid; }
    public void setAntialiasing(boolean antialiasing) { this.antialiasing = antialiasing; }
    public boolean isAntialiasing() { return antialiasing; }
    /** On: the plot area is filled white; off: whatever is behind the view shows. */
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    /** On: every series shows its values, whatever its own setting. */
    public void setDisplayChartValues(boolean display) { displayChartValues = display; }
    public boolean isDisplayChartValues() { return displayChartValues; }

    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
    public boolean isPanXEnabled() { return panX; }
    public boolean isPanYEnabled() { return panY; }
    public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
    public boolean isZoomXEnabled() { return zoomX; }
    public boolean isZoomYEnabled() { return zoomY; }
    /** On: the chart keeps its drags from the scrolling parent it sits in. */
    public void setInScroll(boolean inScroll) { this.inScroll = inScroll; }
    public boolean isInScroll() { return inScroll; }
    /** Kept as set; no caller listens for taps on chart points. */
    public void setSelectableBuffer(int buffer) { selectableBuffer = buffer; }

    public void setXAxisMin(double v) { xMin = v; }
    public double getXAxisMin() { return xMin; }
    public void setXAxisMax(double v) { xMax = v; }
    public double getXAxisMax() { return xMax; }
    public void setYAxisMin(double v) { yMin = v; }
    public double getYAxisMin() { return yMin; }
    public void setYAxisMax(double v) { yMax = v; }
    public double getYAxisMax() { return yMax; }
}
