/*
 * Adds nothing to ViewPager beyond two constructors, so it pages exactly like the library class.
 */
package com.valvilio.recipe.android.io.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used for the editors' picks pages and their title strip.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
