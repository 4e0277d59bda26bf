/*
 * Small static helpers for converting dp to pixels, adding a scheme to links and checking the
 * network through ConstantFunction.
 */
package com.tw.calnovan;

import android.content.Context;

public class Utils {

	public static int convertDensityPixel(int dp, Context contxt) {
		// Adding 0.5 rounds instead of truncating: 3 dp at density 1.5 gives 5 px, not 4.
		return (int) (dp * contxt.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** a link without a scheme gets http:// */
	public static String getURL(String link) {
		if (link.startsWith("http://") || link.startsWith("https://"))
			return link;
		return "http://" + link;
	}

	public static boolean isNetworkAvailable(Context contxt) {
		return ConstantFunction.isConnectingToInternet(contxt);
	}
}
