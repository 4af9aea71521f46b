package com.valvilio.recipe.android.model.animation;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the recipe grids. Cells added one by one with notifyItemInserted fade in
 * with the default add animation.
 */
public class GridItemAnimator extends DefaultItemAnimator {
}
