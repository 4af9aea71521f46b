/*
 * Keeps the view and both margins. The animation framework calls applyTransformation on each frame
 * with the interpolated time, which becomes the top margin.
 */
package com.valvilio.recipe.android.model.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's top margin from one pixel value to another. The view's parent must give it
 * MarginLayoutParams. Each step writes the interpolated margin and asks for a new layout, so the
 * final margin stays once the animation ends.
 */
public class MarginAnimation extends Animation {

    private final View view;
    private final int fromMargin;
    private final int toMargin;

    public MarginAnimation(View view, int fromMargin, int toMargin) {
        this.view = view;
        this.fromMargin = fromMargin;
        this.toMargin = toMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The cast throws ClassCastException when the parent gives plain LayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Linear in interpolatedTime: from 0 to 40 at time 0.5 gives 20. The cast drops the
        // fraction, so 0 to 5 at 0.5 gives 2.
        params.topMargin = (int) (fromMargin + (toMargin - fromMargin) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the view's bounds change while the animation runs.
        return true;
    }
}
