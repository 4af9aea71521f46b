/*
 * Starts one-shot property animations on a View using the nineoldandroids animator classes. The
 * fades drive the "alpha" property between 0 and 1, and the slide moves "translationX" with
 * deceleration. Each method builds its animator, starts it at once, keeps no reference to it and
 * returns nothing, so these methods hand back nothing that could cancel or chain the animation.
 */
package com.valvilio.recipe.android.model.util;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class CommonAnimation {
    public static void setAnimationFadeIn(View view, int duration, long startDelay) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(duration);
        fadeIn.setStartDelay(startDelay);
        fadeIn.start();
    }

    public static void setAnimationTranslationX(View view, float startValue, float endValue, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", startValue, endValue);
        translationX.setDuration(duration);
        translationX.setInterpolator(new DecelerateInterpolator());
        // The set holds only this one animator, so it plays just as starting translationX directly
        // would.
        animatorSet.playTogether(translationX);
        animatorSet.start();
    }

    public static void animateAlphaIn(View view) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.start();
    }

    public static void animateAlphaOut(View view) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.start();
    }
}
