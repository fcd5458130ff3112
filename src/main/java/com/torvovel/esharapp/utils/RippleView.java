package com.torvovel.esharapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that answers a touch with a circle spreading from the touch point over its
 * children; the click itself is handled as in any view.
 */
public class RippleView extends RelativeLayout {

	private static final int FRAMES = 10;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float x, y;
	private int frame = FRAMES;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.argb(60, 0, 0, 0));
		setWillNotDraw(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
			y = event.getY();
			frame = 0;
			invalidate();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (frame < FRAMES) {
			float radius = Math.max(getWidth(), getHeight()) * (frame + 1) / FRAMES;
			canvas.drawCircle(x, y, radius, paint);
			frame++;
			postInvalidateDelayed(16);
		}
	}
}
