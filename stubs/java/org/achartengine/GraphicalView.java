// Stand-in for AChartEngine's org.achartengine.GraphicalView (line chart library, not served by any registry).
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A line chart: titles, Y labels, X labels (numeric and/or text), grid, axes, the series as lines
 * with point markers and values, and a legend, all from the renderer's settings. Dragging pans and
 * pinching zooms the axis ranges where the renderer allows it.
 */
public class GraphicalView extends View {

    /**
     * The chart and axis titles use this fixed colour in this stub. AChartEngine draws them in the
     * renderer's labels colour.
     */
    private static final int TITLE_COLOR = Color.DKGRAY;
    private static final int Y_LABELS = 5;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint();
    private final RectF plot = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final DecimalFormat numberFormat = new DecimalFormat("0.##");
    private float lastX, lastY;

    /**
     * AChartEngine's GraphicalView is built from a chart object, which ChartFactory makes from the
     * dataset and renderer. This stub takes the dataset and renderer directly and can only draw a
     * line chart.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor());
                return true;
            }
        });
    }

    /** Redraws the chart from the current dataset and renderer; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        XYMultipleSeriesRenderer r = renderer;
        int[] m = r.getMargins();
        int width = getWidth(), height = getHeight();
        double[] range = range();
        paint.reset();
        paint.setAntiAlias(r.isAntialiasing());

        // Space taken by titles, labels and legend around the plot.
        List<Double> yValues = steps(range[2], range[3], Y_LABELS);
        paint.setTextSize(r.getLabelsTextSize());
        float yLabelWidth = 0;
        for (double v : yValues) {
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(numberFormat.format(v)));
        }
        boolean chartTitle = !TextUtils.isEmpty(trim(r.getChartTitle()));
        boolean xTitle = !TextUtils.isEmpty(trim(r.getXTitle()));
        boolean yTitle = !TextUtils.isEmpty(trim(r.getYTitle()));
        float legendRow = r.getLegendTextSize() * 1.5f;
        List<List<Integer>> legendRows = legendRows(width - m[1] - m[3]);
        float legendHeight = 0;
        if (!legendRows.isEmpty()) {
            legendHeight = legendRows.size() * legendRow;
            if (!r.isFitLegend() && r.getLegendHeight() > 0) {
                legendHeight = r.getLegendHeight();
            } else {
                legendHeight = Math.max(legendHeight, r.getLegendHeight());
            }
        }
        plot.set(m[1] + (yTitle ? r.getAxisTitleTextSize() * 1.5f : 0) + yLabelWidth + r.getYLabelsPadding(),
                m[0] + (chartTitle ? r.getChartTitleTextSize() * 1.5f : r.getLabelsTextSize() / 2),
                width - m[3] - r.getLabelsTextSize(),
                height - m[2] - legendHeight - (xTitle ? r.getAxisTitleTextSize() * 1.5f : 0)
                        - r.getLabelsTextSize() - r.getXLabelsPadding());
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        canvas.drawColor(r.getMarginsColor());
        if (r.isApplyBackgroundColor()) {
            // With the background option on, this stub always fills the plot white. AChartEngine
            // fills it with the renderer's own background colour.
            paint.setColor(Color.WHITE);
            canvas.drawRect(plot, paint);
        }

        // Y labels and horizontal grid lines.
        paint.setTextAlign(Paint.Align.RIGHT);
        for (double v : yValues) {
            float y = toY(v, range);
            gridLine(canvas, plot.left, y, plot.right, y);
            paint.setColor(r.getYLabelsColor());
            paint.setTextSize(r.getLabelsTextSize());
            canvas.drawText(numberFormat.format(v), plot.left - r.getYLabelsPadding(), y + r.getLabelsTextSize() / 3, paint);
        }
        // X labels: numeric ones when asked for, then the text labels inside the range.
        paint.setTextAlign(Paint.Align.CENTER);
        float xLabelBaseline = plot.bottom + r.getXLabelsPadding() + r.getLabelsTextSize();
        if (r.getXLabels() > 0) {
            for (double v : steps(range[0], range[1], r.getXLabels())) {
                xLabel(canvas, toX(v, range), numberFormat.format(v), xLabelBaseline);
            }
        }
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            if (label.getKey() >= range[0] && label.getKey() <= range[1]) {
                xLabel(canvas, toX(label.getKey(), range), label.getValue(), xLabelBaseline);
            }
        }
        // Axes.
        paint.setColor(r.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        // Titles.
        paint.setColor(TITLE_COLOR);
        if (chartTitle) {
            paint.setTextSize(r.getChartTitleTextSize());
            canvas.drawText(r.getChartTitle(), width / 2f, m[0] + r.getChartTitleTextSize(), paint);
        }
        paint.setTextSize(r.getAxisTitleTextSize());
        if (xTitle) {
            canvas.drawText(r.getXTitle(), plot.centerX(), xLabelBaseline + r.getAxisTitleTextSize() * 1.3f, paint);
        }
        if (yTitle) {
            canvas.save();
            canvas.rotate(-90, m[1] + r.getAxisTitleTextSize(), plot.centerY());
            canvas.drawText(r.getYTitle(), m[1] + r.getAxisTitleTextSize(), plot.centerY(), paint);
            canvas.restore();
        }

        // Series, clipped to the plot (with room for the markers on its edges).
        canvas.save();
        float pointSize = r.getPointSize();
        canvas.clipRect(plot.left - pointSize, plot.top - pointSize, plot.right + pointSize, plot.bottom + pointSize);
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            drawSeries(canvas, dataset.getSeriesAt(i), r.getSeriesRendererAt(i), range);
        }
        canvas.restore();
        // Values over the points inside the plot, unclipped so those on its edges stay whole.
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            drawValues(canvas, dataset.getSeriesAt(i), r.getSeriesRendererAt(i), range);
        }

        // Legend: a short line in the series colour and the series title, row by row.
        float rowTop = height - m[2] - legendHeight;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(r.getLegendTextSize());
        for (List<Integer> row : legendRows) {
            float x = m[1];
            float y = rowTop + legendRow / 2;
            for (int i : row) {
                XYSeriesRenderer sr = r.getSeriesRendererAt(i);
                paint.setColor(sr.getColor());
                paint.setStrokeWidth(Math.max(2, sr.getLineWidth() / 2));
                canvas.drawLine(x, y, x + r.getLegendTextSize(), y, paint);
                paint.setColor(TITLE_COLOR);
                String title = legendTitle(i);
                canvas.drawText(title, x + r.getLegendTextSize() * 1.3f, y + r.getLegendTextSize() / 3, paint);
                x += legendItemWidth(title);
            }
            rowTop += legendRow;
        }
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer sr, double[] range) {
        int count = series.getItemCount();
        if (count == 0) {
            return;
        }
        Path line = new Path();
        for (int k = 0; k < count; k++) {
            float x = toX(series.getX(k), range), y = toY(series.getY(k), range);
            if (k == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        paint.setColor(sr.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sr.getLineWidth());
        canvas.drawPath(line, paint);

        float size = renderer.getPointSize();
        for (int k = 0; k < count; k++) {
            float x = toX(series.getX(k), range), y = toY(series.getY(k), range);
            PointStyle style = sr.getPointStyle();
            if (style != null) {
                paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                if (style == PointStyle.CIRCLE) {
                    canvas.drawCircle(x, y, size, paint);
                } else {
                    Path triangle = new Path();
                    triangle.moveTo(x, y - size);
                    triangle.lineTo(x + size, y + size);
                    triangle.lineTo(x - size, y + size);
                    triangle.close();
                    canvas.drawPath(triangle, paint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawValues(Canvas canvas, XYSeries series, XYSeriesRenderer sr, double[] range) {
        if (!sr.isDisplayChartValues() && !renderer.isDisplayChartValues()) {
            return;
        }
        float size = renderer.getPointSize();
        float valuesSize = sr.getChartValuesTextSize() > 0 ? sr.getChartValuesTextSize() : renderer.getChartValuesTextSize();
        paint.setColor(sr.getColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(valuesSize);
        for (int k = 0; k < series.getItemCount(); k++) {
            float x = toX(series.getX(k), range), y = toY(series.getY(k), range);
            if (x >= plot.left && x <= plot.right && y >= plot.top && y <= plot.bottom) {
                canvas.drawText(numberFormat.format(series.getY(k)), x, y - size - valuesSize / 3, paint);
            }
        }
    }

    private void gridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        if (renderer.isShowGrid()) {
            // Grid lines here are always light grey. AChartEngine draws them in the grid colour
            // set on the renderer.
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(1);
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    private void xLabel(Canvas canvas, float x, String text, float baseline) {
        gridLine(canvas, x, plot.top, x, plot.bottom);
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        canvas.drawText(text, x, baseline, paint);
    }

    /** Series indexes per legend row, filling each row up to the given width. */
    private List<List<Integer>> legendRows(float maxWidth) {
        List<List<Integer>> rows = new ArrayList<>();
        if (!renderer.isShowLegend()) {
            return rows;
        }
        paint.setTextSize(renderer.getLegendTextSize());
        float used = 0;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            float w = legendItemWidth(legendTitle(i));
            if (rows.isEmpty() || (used + w > maxWidth && used > 0)) {
                rows.add(new ArrayList<Integer>());
                used = 0;
            }
            rows.get(rows.size() - 1).add(i);
            used += w;
        }
        return rows;
    }

    private String legendTitle(int index) {
        String title = dataset.getSeriesAt(index).getTitle();
        return title == null ? "" : title;
    }

    private float legendItemWidth(String title) {
        return renderer.getLegendTextSize() * 2.3f + paint.measureText(title);
    }

    /** xMin, xMax, yMin, yMax: the renderer's values, or the data's extremes where unset. */
    private double[] range() {
        double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries s = dataset.getSeriesAt(i);
            for (int k = 0; k < s.getItemCount(); k++) {
                data[0] = Math.min(data[0], s.getX(k));
                data[1] = Math.max(data[1], s.getX(k));
                data[2] = Math.min(data[2], s.getY(k));
                data[3] = Math.max(data[3], s.getY(k));
            }
        }
        double[] set = { renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax() };
        double[] range = new double[4];
        for (int i = 0; i < 4; i++) {
            range[i] = !Double.isNaN(set[i]) ? set[i] : data[0] <= data[1] ? data[i] : i % 2;
        }
        for (int i = 0; i < 4; i += 2) {
            if (range[i + 1] <= range[i]) {
                range[i + 1] = range[i] + 1;
            }
        }
        return range;
    }

    /** Round-numbered values from min to max, about count of them. */
    private static List<Double> steps(double min, double max, int count) {
        double raw = (max - min) / Math.max(1, count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / magnitude;
        double step = (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * magnitude;
        List<Double> values = new ArrayList<>();
        for (double v = Math.ceil(min / step) * step; v <= max + step / 1000; v += step) {
            values.add(Math.abs(v) < step / 1000 ? 0 : v);
        }
        return values;
    }

    private float toX(double x, double[] range) {
        return (float) (plot.left + (x - range[0]) / (range[1] - range[0]) * plot.width());
    }

    private float toY(double y, double[] range) {
        return (float) (plot.bottom - (y - range[2]) / (range[3] - range[2]) * plot.height());
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (renderer.isInScroll() && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    pan(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    /** Moves the axis ranges so the drawing follows a drag of dx, dy pixels. */
    private void pan(float dx, float dy) {
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        double[] range = range();
        if (renderer.isPanXEnabled()) {
            double shift = dx / plot.width() * (range[1] - range[0]);
            renderer.setXAxisMin(range[0] - shift);
            renderer.setXAxisMax(range[1] - shift);
        }
        if (renderer.isPanYEnabled()) {
            double shift = dy / plot.height() * (range[3] - range[2]);
            renderer.setYAxisMin(range[2] + shift);
            renderer.setYAxisMax(range[3] + shift);
        }
        invalidate();
    }

    /** Narrows (factor above 1) or widens the axis ranges about their middles. */
    private void zoom(float factor) {
        double[] range = range();
        if (renderer.isZoomXEnabled()) {
            double mid = (range[0] + range[1]) / 2, half = (range[1] - range[0]) / 2 / factor;
            renderer.setXAxisMin(mid - half);
            renderer.setXAxisMax(mid + half);
        }
        if (renderer.isZoomYEnabled()) {
            double mid = (range[2] + range[3]) / 2, half = (range[3] - range[2]) / 2 / factor;
            renderer.setYAxisMin(mid - half);
            renderer.setYAxisMax(mid + half);
        }
        invalidate();
    }
}
