/*
 * Static, stateless helpers called by the screens. isConnectingToInternet is the one connectivity
 * check, and isOnline and Utils.isNetworkAvailable only delegate to it. The other helpers each
 * wrap one platform or AQuery call: loading an image, showing an alert whose missing texts fall
 * back to the no-connection strings, turning a Drawable into a Bitmap, and opening the dialer.
 */
package com.tw.calnovan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.androidquery.AQuery;
import com.tw.dorvitor.R;

/**
 * @see	: Functions shared by the screens: network checks, image loading, error dialog and dialing
 */
public class ConstantFunction {

	public static boolean isConnectingToInternet(Context contxt) {
		ConnectivityManager cm = (ConnectivityManager) contxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No ConnectivityManager or no active network gives false, and so does a network that
		// exists but is still connecting.
		return info != null && info.isConnected();
	}

	public static boolean isOnline(Context contxt) {
		return isConnectingToInternet(contxt);
	}

	/** load the url into the view, the placeholder shown when it fails (0 = none) */
	public static void loadBackgroundImage(Context contxt, AQuery aq, int viewId, int placeholderResId, String url) {
		Logger.debug("load image = " + url);
		aq.id(viewId).image(url, true, true, 0, placeholderResId);
	}

	public static void showErrorView(Context contxt, String title, String message) {
		if (contxt == null)
			return;
		new AlertDialog.Builder(contxt)
			.setTitle(title == null ? contxt.getString(R.string.no_conn_title) : title)
			.setMessage(message == null ? contxt.getString(R.string.no_conn_content) : message)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		// A Drawable with no intrinsic size, such as a plain colour, reports -1, and createBitmap
		// would fail on that; clamping to 1 gives a 1x1 bitmap instead.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static void contactIntentCalled(Context contxt, String number) {
		// ACTION_DIAL only fills the number into the dialer, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		contxt.startActivity(intent);
	}
}
