/*
 * A TextView that sets a custom font from its XML font attribute through UiUtil, only on API level
 * 14 (Ice Cream Sandwich) or later.
 */
package com.tw.dorvitor;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tw.customfonts.UiUtil;

public class FontableTextView extends TextView{
	public FontableTextView(Context context) {
		// This constructor gets no AttributeSet, so the text keeps the default font.
		super(context);
	}
	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Below API 14 the font attribute has no effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			UiUtil.setCustomFont(this, context, attrs,R.styleable.com_tw_dorvitor_FontableTextView,R.styleable.com_tw_dorvitor_FontableTextView_font);
		}
	}
	public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			UiUtil.setCustomFont(this, context, attrs,R.styleable.com_tw_dorvitor_FontableTextView,R.styleable.com_tw_dorvitor_FontableTextView_font);
		}
	}
}
