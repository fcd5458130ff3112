package com.torvovel.esharapp.boombutton.Animation;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;

/**
 * Starts property animations of the boom menu's views.
 */
public class AnimationManager {

    /**
     * Animates the named property of target through values, after delay ms and over duration ms;
     * listener (may be null) hears the animation's start and end.
     */
    public static ObjectAnimator animate(Object target, String property, long delay, long duration,
                                         TypeEvaluator evaluator, AnimatorListenerAdapter listener, int... values) {
        Object[] boxed = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            boxed[i] = values[i];
        }
        ObjectAnimator animator = ObjectAnimator.ofObject(target, property, evaluator, boxed);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }
}
