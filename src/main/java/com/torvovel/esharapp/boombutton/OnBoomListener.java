package com.torvovel.esharapp.boombutton;

import com.torvovel.esharapp.boombutton.BoomButtons.BoomButton;

/**
 * Events of a boom menu: a sub-button tapped, the dimmed background tapped, and the show/hide
 * phases.
 */
public interface OnBoomListener {
    void onClicked(int index, BoomButton boomButton);

    void onBackgroundClick();

    void onBoomWillShow();

    void onBoomDidShow();

    void onBoomWillHide();

    void onBoomDidHide();
}
