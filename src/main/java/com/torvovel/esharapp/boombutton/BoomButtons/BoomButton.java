package com.torvovel.esharapp.boombutton.BoomButtons;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One sub-button of a boom menu, handed to OnBoomListener.onClicked.
 */
public class BoomButton extends FrameLayout {

    public BoomButton(Context context) {
        super(context);
    }
}
