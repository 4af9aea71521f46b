/*
 * Row of radio buttons, one per page, that marks the current page of a guide. setCount rebuilds
 * the buttons and checks the first one; setCurrentPosition checks another. Because they sit in a
 * RadioGroup, checking one button unchecks the rest. The buttons cannot be focused or clicked, so
 * only code changes the selection.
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

public class GuidePagerIndicator extends RadioGroup {
	private int count;

	public GuidePagerIndicator(Context context) {
		this(context, null);
	}
	
	public GuidePagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Clears and recreates every button, so it can be called again when the page count changes. A
	 * count of 0 or less leaves the row empty.
	 */
	public void setCount(int value) {
		count = value;
		
		// reset the view
		removeAllViews();
		
		for (int i = 0; i < count ; i++) {
			RadioButton button = new RadioButton(getContext());
			button.setFocusable(false);
			button.setClickable(false);

			// Below API 17 each button is sized from the drawable's intrinsic width and height;
			// newer versions keep the default size. Either way the buttons are spaced by an 11.5
			// dp right margin.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Drawable drawable = getResources().getDrawable(R.drawable.guide_indicator);
				button.setButtonDrawable(drawable);
				LinearLayout.LayoutParams params = generateDefaultLayoutParams();

				params.width = drawable.getIntrinsicWidth();
				params.height = drawable.getIntrinsicHeight();	
				params.leftMargin = 0;
				params.rightMargin = CommonUtility.convertDpToPx(11.5f, this.getContext());
				
				button.setLayoutParams(params);
			} 
			else {
				button.setButtonDrawable(R.drawable.guide_indicator);
				
				LinearLayout.LayoutParams params = generateDefaultLayoutParams();	
				params.leftMargin = 0;
				params.rightMargin = CommonUtility.convertDpToPx(11.5f, this.getContext());
				button.setLayoutParams(params);
			} 
			
			addView(button);
		}
		
		// check the first button
		setCurrentPosition(-1);
	}

	/**
	 * Out-of-range values are clamped: past the end checks the last button and negative checks the
	 * first, e.g. count 5 and position 9 checks index 4. With no buttons nothing is checked.
	 */
	public void setCurrentPosition(int position) {
		if (position >= this.count) {
			position = this.count - 1;
		}
		
		if (position < 0) {
			if (count > 0) {
				position = 0;
			}
			else {
				position = -1;
			}
		}
		
		if (position >= 0 && position < this.count) {
			RadioButton button = (RadioButton) getChildAt(position);
			button.setChecked(true);
		}
	}
}
