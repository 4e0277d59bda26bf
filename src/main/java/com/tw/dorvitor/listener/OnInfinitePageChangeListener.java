/*
 * Declares a single callback that receives the new page position as an int.
 */
package com.tw.dorvitor.listener;

public interface OnInfinitePageChangeListener {
	public void onPageChanged(int position);
}
