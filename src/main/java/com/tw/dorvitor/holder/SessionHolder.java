/*
 * Keeps the selected terminal in the static, mutable TERMINAL field and maps it to that terminal's
 * title drawable. The other fields are fixed key strings for titles and descriptions, plus one id
 * constant per terminal. Because the state is static, every caller shares the same single value.
 */
package com.tw.dorvitor.holder;

import com.tw.dorvitor.R;

/**
 * Holds the currently selected terminal and related preference keys.
 */
public class SessionHolder {
	/**
	 * Starts at 1, which equals KLIA_TERMINAL, and getTerminalTitleImage reads it on each call.
	 */
	public static int TERMINAL = 1;
	
	// widths for Text or Image
	public static String WIDTH = "1080";
	
	// Title strings
	public static final String PREFS_KLIA_TITLE = "KLIA_TITLE";
	public static final String PREFS_LANGKAWI_TITLE = "LANGKAWI_TITLE";
	public static final String PREFS_PENANG_TITLE = "PENANG_TITLE";
	public static final String PREFS_KUCHING_TITLE = "KUCHING_TITLE";
	public static final String PREFS_KK_TITLE = "KK_TITLE";
	public static final String PREFS_KLIA_2_TITLE = "KLIA_2_TITLE";
	
	// description strings
	public static final String PREFS_KLIA_TEXT = "KLIA_DESC";
	public static final String PREFS_LANGKAWI_TEXT = "LANGKAWI_DESC";
	public static final String PREFS_PENANG_TEXT = "PENANG_DESC";
	public static final String PREFS_KUCHING_TEXT = "KUCHING_DESC";
	public static final String PREFS_KK_TEXT = "KK_DESC";
	public static final String PREFS_KLIA_2_TEXT = "KLIA_2_DESC";

	// terminal key ID
	public static final int KLIA_TERMINAL = 1;
	public static final int LANGKAWI_TERMINAL = 2;
	public static final int PENANG_TERMINAL = 3;
	public static final int KUCHING_TERMINAL = 4;
	public static final int KK_TERMINAL = 5;
	public static final int KLIA_2_TERMINAL = 6;
	
	/**
	 * Looks up the current TERMINAL, so 5 (KK_TERMINAL) gives title_kota_kinabalu. A value outside
	 * 1 to 6 matches no case, and callers get 0 instead of a drawable.
	 */
	public static int getTerminalTitleImage() {
		int resourceIcon = 0;
		switch(TERMINAL) {
		case KLIA_TERMINAL:
			resourceIcon = R.drawable.title_klia;
			break;
		case LANGKAWI_TERMINAL:
			resourceIcon = R.drawable.title_langkawi;
			break;
		case PENANG_TERMINAL:
			resourceIcon = R.drawable.title_penang;
			break;
		case KUCHING_TERMINAL:
			resourceIcon = R.drawable.title_kuching;
			break;
		case KK_TERMINAL:
			resourceIcon = R.drawable.title_kota_kinabalu;
			break;
		case KLIA_2_TERMINAL:
			resourceIcon = R.drawable.title_klia2;
			break;
		}
		
		return resourceIcon;
	}
}
