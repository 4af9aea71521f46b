/*
 * Overrides only onMeasure, replacing the height spec so the grid takes the height of all its rows
 * while the width follows the parent.
 */
package com.valvilio.recipe.android.io.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures to the full height of all its rows, so that it can sit inside the
 * scrolling top screen and show every cell without scrolling itself.
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size the spec can carry makes GridView measure every row.
        int expandedHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // A spec keeps its mode in the top two bits, which is why the size is shifted right by
        // two. The width spec passes through unchanged, so columns still fit the real width.
        super.onMeasure(widthMeasureSpec, expandedHeightSpec);
    }
}
