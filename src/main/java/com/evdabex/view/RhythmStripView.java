package com.evdabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evdabex.alivecorkitlite.R;
import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.FilterType;
import com.evdabex.atc.ATCReader;
import com.evdabex.ecgcore.ECGLead;
import com.evdabex.ecgcore.ECGSignal;

/**
 * Draws a recording as ECG paper: 10 s per row at the standard 25 mm/s and 10 mm/mV, on a grid
 * of 1 mm (0.04 s, 0.1 mV) with every fifth line darker. Rows are as tall as their width asks
 * for 3 mV.
 */
public class RhythmStripView extends View {
    static final int SECONDS_PER_ROW = 10;
    private static final double MV_PER_ROW = 3;

    private final Paint gridPaint = new Paint();
    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FilterType filterType = FilterType.ENHANCED;
    private boolean inverted;
    private EvdaBexEcg ecg;
    /**
     * Empty samples and a positive rate until a recording loads, so rows() gives one row and
     * onDraw draws only the grid.
     */
    private double[] samples = new double[0];
    private int sampleRate = 1;

    public RhythmStripView(Context context) {
        this(context, null);
    }

    public RhythmStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(ContextCompat.getColor(context, R.color.ecg_grid_color));
        tracePaint.setColor(ContextCompat.getColor(context, R.color.ecg_trace_color));
        tracePaint.setStyle(Paint.Style.STROKE);
        // 2 dp, scaled to pixels by the screen density.
        tracePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
        load();
    }

    /** Draws the trace upside down, for a lead recorded with swapped hands. */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        invalidate();
    }

    public void setEcgRecord(EvdaBexEcg ecg) {
        this.ecg = ecg;
        load();
    }

    /** A recording whose file can't be read leaves an empty grid. */
    private void load() {
        // Cleared first, so a null record or a failed read shows an empty grid, not the previous
        // trace; sampleRate keeps its old value, which no empty row uses.
        samples = new double[0];
        if (ecg != null) {
            ATCReader reader = new ATCReader(ecg.getRecordingFile(filterType).getPath());
            if (reader.readSucceeded()) {
                ECGSignal signal = reader.getECGSamples(ECGLead.LEAD_I);
                samples = signal.getMVSamples();
                sampleRate = signal.getSampleRate().hz;
            }
        }
        // Layout is needed as well as a redraw, because onMeasure derives the height from rows().
        requestLayout();
        invalidate();
    }

    private int rows() {
        // Example at 300 Hz: 9000 samples give exactly 3 rows, 9001 give 4, and no samples still
        // give 1.
        return Math.max(1, (int) Math.ceil(samples.length / (double) (sampleRate * SECONDS_PER_ROW)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 1 mV is 10 mm where 1 s is 25 mm
        int rowHeight = (int) (width / (double) SECONDS_PER_ROW * 0.4 * MV_PER_ROW);
        // resolveSize lets an exact or smaller parent size override the wanted rowHeight × rows.
        setMeasuredDimension(width, resolveSize(rowHeight * rows(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float pxPerSecond = width / SECONDS_PER_ROW;
        float mm = pxPerSecond / 25f;
        int rows = rows();
        // Taken from the real height, so a parent that cuts the height moves the row centres,
        // while the grid and the mV scale stay in mm.
        float rowHeight = getHeight() / (float) rows;
        for (int i = 0; i * mm <= width; i++) {
            // Every fifth line (5 mm, 0.2 s or 0.5 mV) gets full alpha; the others are drawn
            // faint.
            gridPaint.setAlpha(i % 5 == 0 ? 255 : 90);
            canvas.drawLine(i * mm, 0, i * mm, getHeight(), gridPaint);
        }
        for (int i = 0; i * mm <= getHeight(); i++) {
            gridPaint.setAlpha(i % 5 == 0 ? 255 : 90);
            canvas.drawLine(0, i * mm, width, i * mm, gridPaint);
        }
        int perRow = sampleRate * SECONDS_PER_ROW;
        float pxPerMv = 10 * mm;
        for (int row = 0; row < rows; row++) {
            int start = row * perRow;
            int end = Math.min(samples.length, start + perRow);
            // Only reached with no samples at all: rows() then still asks for one row, whose range
            // is empty.
            if (end <= start) {
                break;
            }
            double mean = 0;
            for (int i = start; i < end; i++) {
                mean += samples[i];
            }
            // Each row is centred on its own mean, so baseline offset or drift never moves the
            // trace off its row.
            mean /= end - start;
            float middle = row * rowHeight + rowHeight / 2;
            Path path = new Path();
            for (int i = start; i < end; i++) {
                double mv = (samples[i] - mean) * (inverted ? -1 : 1);
                // Example at 300 Hz: sample 1500 after the row start is 5 s in, so x is 5 ×
                // pxPerSecond, half the width.
                float x = (i - start) * pxPerSecond / sampleRate;
                // Screen y grows downwards, so subtracting draws positive millivolts upwards, 10
                // mm per mV.
                float y = (float) (middle - mv * pxPerMv);
                if (i == start) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, tracePaint);
        }
    }
}
