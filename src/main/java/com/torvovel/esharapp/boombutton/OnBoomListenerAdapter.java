/*
 * Empty implementations of the OnBoomListener callbacks, so a listener can extend this class and
 * override only the events it needs.
 */
package com.torvovel.esharapp.boombutton;

import com.torvovel.esharapp.boombutton.BoomButtons.BoomButton;

public class OnBoomListenerAdapter implements OnBoomListener {
    @Override
    public void onClicked(int index, BoomButton boomButton) {
    }

    @Override
    public void onBackgroundClick() {
    }

    @Override
    public void onBoomWillShow() {
    }

    @Override
    public void onBoomDidShow() {
    }

    @Override
    public void onBoomWillHide() {
    }

    @Override
    public void onBoomDidHide() {
    }
}
