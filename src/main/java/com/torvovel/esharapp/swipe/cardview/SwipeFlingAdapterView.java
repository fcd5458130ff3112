package com.torvovel.esharapp.swipe.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The card stack of the self-monitoring screen (layout id "frame"); the screen only looks it up.
 */
public class SwipeFlingAdapterView extends FrameLayout {

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
