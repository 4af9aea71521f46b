/*
 * Text-entry field that can draw its text in a custom font from the app's assets. The constructors
 * that receive XML attributes read a fontName attribute, and every constructor then tries to load
 * fonts/<fontName> as the typeface.
 */
package com.valvilio.recipe.android.io.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valvilio.recipe.android.R;

/**
 * This class is used to load correct font.
 * 
 */
public class CustomEditText extends EditText {

	/**
	 * Stays empty when the view is built from code alone, so applyFont then does nothing.
	 */
	private String fontName = "";

	public CustomEditText(final Context context) {
		super(context);
		this.applyFont();
	}

	public CustomEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.loadAttributes(context, attrs);
		this.applyFont();
	}

	public CustomEditText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.loadAttributes(context, attrs);
		this.applyFont();
	}

	private void loadAttributes(final Context context, final AttributeSet attrs) {
		// getString returns null when the attribute is absent, and applyFont skips a null name;
		// the TypedArray is recycled right after the read.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
		this.fontName = array.getString(R.styleable.CustomTextView_fontName);
		array.recycle();
	}

	private void applyFont() {
		// Runs only on API 14 and later; on older devices the default typeface stays.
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
}
