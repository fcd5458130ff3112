/*
 * Wraps ViewPager's two touch entry points behind one flag set through setEnabledSwipe. While the
 * flag is false, neither entry point reaches ViewPager; while it is true, both behave exactly like
 * the parent's.
 */
package com.torvovel.esharapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off (setEnabledSwipe(false)); pages can then still be
 * changed with setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

    private boolean enabledSwipe = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledSwipe(boolean enabledSwipe) {
        this.enabledSwipe = enabledSwipe;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enabledSwipe && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here also stops the pager from taking drags away from its child views,
        // so children still get touches while swiping is off.
        return enabledSwipe && super.onInterceptTouchEvent(ev);
    }
}
