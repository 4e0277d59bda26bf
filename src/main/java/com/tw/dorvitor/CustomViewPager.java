/*
 * A ViewPager that ignores touch while swipeable is false: it neither takes touches from its pages
 * nor pages by itself, so its children still get their touches. Page changes made from code are
 * not affected.
 */
package com.tw.dorvitor;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** a ViewPager whose swiping can be turned off */
public class CustomViewPager extends ViewPager {

	private boolean swipeable = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeable(boolean swipeable) {
		this.swipeable = swipeable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return swipeable && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipeable && super.onTouchEvent(event);
	}
}
