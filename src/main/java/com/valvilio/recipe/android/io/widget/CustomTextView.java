/*
 * Text label that can draw its text in a custom font from the app's assets, and that adds bottom
 * padding for one particular font. When XML attributes are given, each constructor reads the
 * fontName attribute. It then tries to load fonts/<fontName> as the typeface and applies the
 * padding. The padding depends on fontName, so it must come after loadAttributes.
 */
package com.valvilio.recipe.android.io.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvilio.recipe.android.R;

/**
 * This class is used to load correct font.
 * 
 */
public class CustomTextView extends TextView {

	/**
	 * Empty when the view is built from code alone, so neither the font nor the padding is
	 * applied.
	 */
	private String fontName = "";

	public CustomTextView(final Context context) {
		super(context);
		this.applyFont();
		this.applyBottomPadding();
	}

	public CustomTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.loadAttributes(context, attrs);
		this.applyFont();
		this.applyBottomPadding();
	}

	public CustomTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.loadAttributes(context, attrs);
		this.applyFont();
		this.applyBottomPadding();
	}

	private void loadAttributes(final Context context, final AttributeSet attrs) {
		// Uses the same styleable as CustomEditText, whose fontName holds the font file name.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
		this.fontName = array.getString(R.styleable.CustomTextView_fontName);
		array.recycle();
	}

	private void applyFont() {
		// Only on API 14 and later. On older devices, or with a null or empty name, the default
		// typeface stays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (fontName != null && !fontName.equals("")) {
				try {
					Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + this.fontName);
					this.setTypeface(typeFace);
				}
				catch (Exception ex) {
					// Keep the default typeface if the font can't be loaded.
				}
			}
		}
	}

	private void applyBottomPadding() {
		// Matches the exact file name, and a null fontName simply fails the check. setPadding
		// replaces all four paddings: left, top and right become zero and the bottom takes the
		// dimension.
		if ("Museo300-Regular.otf".equals(this.fontName)) {
			this.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.custom_text));
		}
	}
}
