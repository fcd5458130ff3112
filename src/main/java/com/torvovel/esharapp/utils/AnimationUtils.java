package com.torvovel.esharapp.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.view.View;
import android.view.animation.AnticipateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Every method builds a new AnimatorSet and starts it at once. Nothing is returned, so a running
 * animation cannot be cancelled through this class.
 */
public class AnimationUtils {

    public static void animate(View view) {
        //Define animator set
        AnimatorSet animatorSet = new AnimatorSet();

        //Animate four properties of view: X, Y, scale X and scale Y
        ObjectAnimator xTranslate = ObjectAnimator.ofFloat(view, "translationX", 0.0f, 0.0f);
        // The view drops in from 50 px above its resting place. translationX goes from 0 to 0, so
        // it only holds the X offset at zero.
        ObjectAnimator yTranslate = ObjectAnimator.ofFloat(view, "translationY", -50.0f, 0.0f);

        ObjectAnimator xScale = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.0f);
        xScale.setDuration(200);

        ObjectAnimator yScale = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f);
        yScale.setDuration(400);

        //Play all animations together
        animatorSet.playTogether(xTranslate, yTranslate, xScale, yScale);

        //Define animation interpolator and duration
        animatorSet.setInterpolator(new AnticipateInterpolator());
        // A duration set on an AnimatorSet is applied to every child, so all four animators run
        // for 200 ms, yScale included. AnticipateInterpolator pulls backwards first, so scale
        // briefly dips below 0.5.
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    //animation of recycler view item
    public static void animate2(RecyclerView.ViewHolder holder, boolean goesDown) {
        // The item shakes sideways with shrinking swings while it slides 100 px vertically and
        // grows from half size. With goesDown true it starts 100 px lower and rises; otherwise it
        // starts 100 px higher.
        AnimatorSet animatorSet = new AnimatorSet();

        //shake left and right with decreasing amplitude
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(holder.itemView,
                "translationX", -70f, 70f, -50f, 50f, -30f, 30f, -20f, 20f, -10f, 10f, -5f, 5f, 0);


        //animation for translate Y direction
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(holder.itemView,
                "translationY", goesDown ? 100 : -100, 0);

        //animation for scaleX
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(holder.itemView,
                "scaleX", 0.5f, 0.7f, 1f);
        animatorScaleX.setDuration(1500);

        //animation for scale Y
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(holder.itemView,
                "scaleY", 0.5f, 0.7f, 1f);
        animatorScaleY.setDuration(1500);


        animatorSet.playTogether(animatorTranslateX, animatorTranslateY, animatorScaleX, animatorScaleY);

        //Define animation interpolator and duration
        animatorSet.setInterpolator(new AnticipateInterpolator());
        // This 1000 ms replaces the 1500 ms on the scale animators. The 13 X keyframes share it,
        // so each of the 12 steps takes about 83 ms.
        animatorSet.setDuration(1000);
        animatorSet.start();

    }

    //rotate the view while shrinking it horizontally
    public static void rotateAnimate(View view) {
        // Given a single value, the rotation starts from the current angle, so every call adds one
        // full turn from wherever the view stopped.
        AnimatorSet animatorSet = new AnimatorSet();
        //animation of rotation
        ObjectAnimator animatorRotation = ObjectAnimator.
                ofFloat(view, "rotation", view.getRotation() + 360);
        animatorRotation.setDuration(1500);

        // scaleX ends at 0 and is not reset here, so the view stays collapsed horizontally
        // afterwards.
        ObjectAnimator animatorScaleX = ObjectAnimator.
                ofFloat(view, "scaleX", 1.0f, 0.7f, 0.5f, 0.3f, 0.0f);
        animatorScaleX.setDuration(1500);


        animatorSet.playTogether(animatorRotation, animatorScaleX);

        //Define animation interpolator and duration
        animatorSet.setInterpolator(new AnticipateInterpolator());
        // This matches the child durations, so rotation and shrinking end together.
        animatorSet.setDuration(1500);
        animatorSet.start();

    }

    /**
     * Shrinks the dialog to zero scale over 700 ms. animate4 does the reverse and grows it from
     * zero.
     */
    public static void animate3(ProgressDialog dialog) {
        //Define animator set
        AnimatorSet animatorSet = new AnimatorSet();

        //Animate four properties of view: X, Y, scale X and scale Y
        View view = dialog.getWindow().getDecorView();
        ObjectAnimator xTranslate = ObjectAnimator.ofFloat(view, "translationX", 0.0f, 0.0f);
        ObjectAnimator yTranslate = ObjectAnimator.ofFloat(view, "translationY", -50.0f, 0.0f);

        ObjectAnimator xScale = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
        xScale.setDuration(700);

        ObjectAnimator yScale = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
        yScale.setDuration(700);

        //Play all animations together
        animatorSet.playTogether(xTranslate, yTranslate, xScale, yScale);

        //Define animation interpolator and duration
        animatorSet.setInterpolator(new AnticipateInterpolator());
        animatorSet.setDuration(700);
        animatorSet.start();
    }

    public static void animate4(ProgressDialog dialog) {
        //Define animator set
        AnimatorSet animatorSet = new AnimatorSet();

        //Animate four properties of view: X, Y, scale X and scale Y
        View view = dialog.getWindow().getDecorView();
        ObjectAnimator xTranslate = ObjectAnimator.ofFloat(view, "translationX", 0.0f, 0.0f);
        ObjectAnimator yTranslate = ObjectAnimator.ofFloat(view, "translationY", -50.0f, 0.0f);

        ObjectAnimator xScale = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        xScale.setDuration(700);

        ObjectAnimator yScale = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        yScale.setDuration(700);

        //Play all animations together
        animatorSet.playTogether(xTranslate, yTranslate, xScale, yScale);

        //Define animation interpolator and duration
        animatorSet.setInterpolator(new AnticipateInterpolator());
        animatorSet.setDuration(700);
        animatorSet.start();
    }
}
