package com.torvovel.esharapp.boombutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The button that opens a boom menu over its parent view. The menu's BackgroundView dims the
 * parent with dimColor and reports taps on it here.
 */
public class BoomMenuButton extends FrameLayout {

    private int dimColor = Color.parseColor("#55000000");
    private OnBoomListener onBoomListener;

    public BoomMenuButton(Context context) {
        super(context);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDimColor() {
        return dimColor;
    }

    public void setOnBoomListener(OnBoomListener onBoomListener) {
        this.onBoomListener = onBoomListener;
    }

    ViewGroup getParentView() {
        return (ViewGroup) getParent();
    }

    void onBackgroundClicked() {
        if (onBoomListener != null) {
            onBoomListener.onBackgroundClick();
        }
    }
}
