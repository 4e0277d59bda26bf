/*
 * A Button that sets a custom font from its XML font attribute through UiUtil, only on API level
 * 14 (Ice Cream Sandwich) or later.
 */
package com.tw.dorvitor;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.tw.customfonts.UiUtil;

public class FontableButton extends Button {
	public FontableButton(Context context) {
		// This constructor has no attributes, so the button keeps the default font.
		super(context);
	}
	public FontableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// On older API levels the attribute is ignored and the default font stays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			UiUtil.setCustomFont(this, context, attrs,R.styleable.com_tw_dorvitor_FontableButton,R.styleable.com_tw_dorvitor_FontableButton_font);
		}
	}
	public FontableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			UiUtil.setCustomFont(this, context, attrs,R.styleable.com_tw_dorvitor_FontableButton,R.styleable.com_tw_dorvitor_FontableButton_font);
		}
	}
}
