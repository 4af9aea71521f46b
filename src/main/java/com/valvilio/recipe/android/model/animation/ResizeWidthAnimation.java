/*
 * Keeps the view and both widths. The animation framework calls applyTransformation on each frame,
 * and willChangeBounds tells it that the layout changes.
 */
package com.valvilio.recipe.android.model.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout width from one pixel value to another. Each step writes the
 * interpolated width into the view's LayoutParams and asks for a new layout, so the final width
 * stays once the animation ends.
 */
public class ResizeWidthAnimation extends Animation {

    private final View view;
    private final int fromWidth;
    private final int toWidth;

    public ResizeWidthAnimation(View view, int fromWidth, int toWidth) {
        this.view = view;
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: from 200 to 50 at 0.5 gives 125. The cast drops fractions,
        // and an overshooting interpolator gives values beyond toWidth.
        view.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // True because each step changes the view's size and so its bounds.
        return true;
    }
}
