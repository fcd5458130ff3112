/*
 * A FrameLayout that merges repeated requestLayout calls. After the first request, later ones are
 * dropped until onLayout runs and clears the flag, so a burst of child changes triggers a single
 * layout pass.
 */
package com.torvovel.esharapp.boombutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

class BMBFrameLayout extends FrameLayout {

    private boolean requestLayoutNotFinish= false;

    public BMBFrameLayout(Context context) {
        super(context);
    }

    public BMBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BMBFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void requestLayout() {
        if(requestLayoutNotFinish){
            return;
        }
        requestLayoutNotFinish = true;
        super.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The flag is cleared only here; if onLayout never runs, every later requestLayout is
        // ignored.
        requestLayoutNotFinish = false;
    }
}
