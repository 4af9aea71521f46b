/*
 * Keeps the view and both heights. The animation framework calls applyTransformation on each
 * frame, and willChangeBounds tells it that the layout changes.
 */
package com.valvilio.recipe.android.model.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height from one pixel value to another. Each step writes the
 * interpolated height into the view's LayoutParams and asks for a new layout, so the final
 * height stays once the animation ends.
 */
public class ResizeHeightAnimation extends Animation {

    private final View view;
    private final int fromHeight;
    private final int toHeight;

    public ResizeHeightAnimation(View view, int fromHeight, int toHeight) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: from 100 to 300 at 0.25 gives 150. The cast drops fractions,
        // and an overshooting interpolator gives values beyond toHeight.
        view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // True because each step changes the view's size and so its bounds.
        return true;
    }
}
