/*
 * Adds nothing to HorizontalScrollView, since both constructors only pass through, so it scrolls
 * its child horizontally like its parent.
 */
package com.torvovel.esharapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A strip of items that scrolls sideways.
 */
public class HorizontalListView extends HorizontalScrollView {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
