/*
 * Reads a font asset path from a view's styled attributes and applies it as the typeface of a
 * TextView or Button.
 */
package com.tw.customfonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tw.calnovan.Logger;

public class UiUtil {

	/** gives the TextView (or Button) the font whose asset path is the attribute at index */
	public static void setCustomFont(View textViewOrButton, Context ctx, AttributeSet attrs, int[] attributeSet, int fontId) {
		TypedArray a = ctx.obtainStyledAttributes(attrs, attributeSet);
		String customFont = a.getString(fontId);
		a.recycle();
		// Button is a TextView subclass, so it passes this check; a missing attribute reads as
		// null and the method returns.
		if (customFont == null || !(textViewOrButton instanceof TextView))
			return;
		try {
			// A missing asset throws here; the error is only logged and the view keeps its font.
			Typeface tf = Typeface.createFromAsset(ctx.getAssets(), customFont);
			((TextView) textViewOrButton).setTypeface(tf);
		} catch (Exception e) {
			Logger.error("unable to load font " + customFont);
		}
	}
}
