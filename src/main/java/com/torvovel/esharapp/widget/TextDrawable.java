/*
 * Draws one string with its own Paint. It reports the string's measured width and the font's
 * ascent-to-descent height as its intrinsic size, and centres the text vertically in whatever
 * bounds it is given. Setters change the paint or the text and call invalidateSelf so the host
 * redraws; setRes must come before setTextSize, or the size is taken as raw pixels.
 */
package com.torvovel.esharapp.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A short text (a unit, a "+") drawn as a drawable, e.g. beside the text of an EditText. Its size
 * is the size of the text.
 */
public class TextDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Resources res;
    private String text = "";

    public TextDrawable() {
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** Needed before setTextSize, which takes scaled pixels. */
    public void setRes(Resources res) {
        this.res = res;
    }

    public void setText(String text) {
        // Null becomes empty, so measureText and drawText are not handed null from here.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextSize(int sp) {
        float px = res != null
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, res.getDisplayMetrics()) : sp;
        paint.setTextSize(px);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up, so a measured width of 20.3 px gives 21 and the last glyph is not clipped.
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so with ascent -12 and descent 4 the baseline is centreY + 4, which
        // puts the text's middle on the centre of the bounds.
        float baseline = bounds.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, bounds.left, baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
