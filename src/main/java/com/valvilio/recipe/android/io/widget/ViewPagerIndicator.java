/*
 * Row of radio buttons, one per pager page. CarouselView fills it from its adapter count and moves
 * it on each page change. setCount rebuilds the row and checks the first button.
 * setCurrentPosition checks the given page, clamped into range, and the RadioGroup unchecks the
 * previous one. The buttons cannot be focused or clicked, so taps never change the selection.
 */
package com.valvilio.recipe.android.io.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.model.util.CommonUtility;

/**
 * Radio-button page indicator for a view pager.
 * 
 * 
 */
public class ViewPagerIndicator extends RadioGroup {
    /**
     * Number of buttons last built by setCount; setCurrentPosition clamps against it.
     */
    private int count;

    public ViewPagerIndicator(final Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    // Set value for count.
    public void setCount(final int value) {
        // A new value discards all existing buttons, so the row holds exactly count buttons, or
        // none for 0 or less.
        this.count = value;

        // reset the view
        removeAllViews();

        for (int i = 0; i < this.count; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setFocusable(false);
            button.setClickable(false);
            // Below API 17 the button size comes from the drawable's intrinsic width and height;
            // newer versions keep the default params. Both use a 9.333 dp right margin between
            // dots, converted to pixels for this screen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Drawable drawable = getResources().getDrawable(R.drawable.indicator);
                button.setButtonDrawable(drawable);
                LinearLayout.LayoutParams params = this.generateDefaultLayoutParams();
                params.width = drawable.getIntrinsicWidth();
                params.height = drawable.getIntrinsicHeight();
                params.leftMargin = 0;
                params.rightMargin = CommonUtility.convertDpToPx(9.333f, this.getContext());
                button.setLayoutParams(params);
            }
            else {
                button.setButtonDrawable(R.drawable.indicator);
                LinearLayout.LayoutParams params = this.generateDefaultLayoutParams();
                params.leftMargin = 0;
                params.rightMargin = CommonUtility.convertDpToPx(9.333f, this.getContext());
                button.setLayoutParams(params);
            }
            this.addView(button);
        }

        // check the first button
        this.setCurrentPosition(-1);
    }

    // Set current position.
    public void setCurrentPosition(final int requestedPosition) {
        // The parameter is final, so it is copied into a local that can be clamped.
        int position = requestedPosition;
        // Clamp to the last position
        if (position >= this.count) {
            position = this.count - 1;
        }

        // Negative input, including the -1 that setCount passes, selects the first button. With no
        // buttons the value stays -1 and the check below skips.
        if (position < 0) {
            if (this.count > 0) {
                position = 0;
            }
            else {
                position = -1;
            }
        }

        // e.g. count 4 with requestedPosition 7 becomes 3, so the fourth button is checked.
        if (position >= 0 && position < this.count) {
            RadioButton button = (RadioButton) getChildAt(position);
            button.setChecked(true);
        }
    }
}
