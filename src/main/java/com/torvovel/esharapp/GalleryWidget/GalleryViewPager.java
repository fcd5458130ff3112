package com.torvovel.esharapp.GalleryWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.torvovel.esharapp.TouchView.TouchImageView;

/**
 * A pager of zoomable pages. The adapter points mCurrentView at the image of the page shown; while
 * that image is zoomed, drags pan the image instead of turning the page.
 */
public class GalleryViewPager extends ViewPager {

    public TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mCurrentView != null && mCurrentView.isZoomed()) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
