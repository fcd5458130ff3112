/*
 * Draws a ring-shaped progress gauge. The constructor sets up two stroke paints of equal width.
 * setProgress stores the value, tells any listener with fromUser false and asks for a redraw.
 * onDraw then paints the whole grey track and a blue sweep in proportion to the progress.
 */
package com.torvovel.esharapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress arc: a grey track with the progress drawn over it clockwise from the top.
 * A full circle is 150 steps (the ticks of one speed-test run); listeners hear every change.
 */
public class SeekArc extends View {

    private static final int MAX = 150;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;
    private OnSeekArcChangeListener listener;

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 12 dp turned into pixels, e.g. 36 px at density 3.
        float stroke = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // The value is stored and reported as given, even above 150; only the drawn sweep is
        // capped.
        this.progress = progress;
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on their path, so insetting by half the stroke keeps the ring inside
        // the padded bounds.
        float inset = trackPaint.getStrokeWidth() / 2;
        arcRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        // Angle -90 starts at twelve o'clock; progress 75 sweeps 180 degrees, and 150 or more
        // draws the full circle.
        canvas.drawArc(arcRect, -90, 360f * Math.min(progress, MAX) / MAX, false, progressPaint);
    }
}
