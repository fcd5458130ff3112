package com.torvovel.esharapp.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports horizontal flings as onSwipeLeft / onSwipeRight. Other touches are
 * left to the view (taps, scrolling), unless a swipe callback returns true.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;
    private boolean handled;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD
                        && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    handled = diffX > 0 ? onSwipeRight() : onSwipeLeft();
                    return handled;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        handled = false;
        gestureDetector.onTouchEvent(event);
        return handled;
    }

    /** Finger moved left to right; return true when the swipe was used. */
    public boolean onSwipeRight() {
        return false;
    }

    /** Finger moved right to left; return true when the swipe was used. */
    public boolean onSwipeLeft() {
        return false;
    }
}
