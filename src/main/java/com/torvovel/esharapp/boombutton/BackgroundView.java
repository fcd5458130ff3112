/*
 * A full-size overlay that a BoomMenuButton adds to its parent view to dim what lies behind its
 * menu. It takes the dim colour and parent from the button and forwards taps to
 * bmb.onBackgroundClicked. dim and light animate its background between transparent and the dim
 * colour through AnimationManager, and reLayout resizes it to the parent's current size.
 */
package com.torvovel.esharapp.boombutton;

import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvovel.esharapp.boombutton.Animation.AnimationManager;

class BackgroundView extends FrameLayout {

    private int dimColor;

    protected BackgroundView(Context context, final BoomMenuButton bmb) {
        super(context);

        dimColor = bmb.getDimColor();
        ViewGroup parentView = bmb.getParentView();

        // The size is taken from the parent's current width and height, which are 0 if the parent
        // has not been laid out yet; reLayout corrects this later.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(parentView.getWidth(),
                parentView.getHeight());
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bmb.onBackgroundClicked();
            }
        });
        // With splitting disabled, a multi-touch sequence goes to a single child instead of being
        // divided among children.
        setMotionEventSplittingEnabled(false);

        parentView.addView(this);
    }

    protected void reLayout(BoomMenuButton bmb) {
        ViewGroup parentView = bmb.getParentView();

        // The cast only succeeds when the parent generates FrameLayout.LayoutParams or a subclass
        // of it.
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = parentView.getWidth();
        params.height = parentView.getHeight();
        setLayoutParams(params);
    }

    protected void dim(long duration, AnimatorListenerAdapter listener) {
        setVisibility(View.VISIBLE);

        // ArgbEvaluator interpolates each colour channel separately, so the fade passes through
        // partly transparent shades of the dim colour; the start delay is 0.
        AnimationManager.animate(this, "backgroundColor", 0, duration,
                new ArgbEvaluator(), listener, Color.TRANSPARENT, dimColor);
    }

    protected void light(long duration, AnimatorListenerAdapter listener) {
        AnimationManager.animate(this, "backgroundColor", 0, duration,
                new ArgbEvaluator(), listener, dimColor, Color.TRANSPARENT);
    }
}
