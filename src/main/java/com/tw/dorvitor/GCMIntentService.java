/*
 * Posts the device's ANDROID_ID, the stored push registration id and the given status to the
 * server's register-id action through CustomHttpClient. CustomAsyncHttpResponseHandler handles the
 * response; the anonymous subclass adds nothing to it.
 */
package com.tw.dorvitor;

import android.content.Context;
import android.provider.Settings;

import com.loopj.android.http.RequestParams;
import com.tw.calnovan.ContentsHolder;
import com.tw.calnovan.CustomAsyncHttpResponseHandler;
import com.tw.calnovan.CustomHttpClient;
import com.tw.calnovan.Logger;

public class GCMIntentService {

	/** sends the push notification status; the server's answer is kept as the notification setting */
	public static void sendRegistrationIdToServer(Context contxt, String status, boolean showProgress) {
		RequestParams params = new RequestParams();
		params.put(CustomHttpClient.DEVICE_ID_TAG, Settings.Secure.getString(contxt.getContentResolver(), Settings.Secure.ANDROID_ID));
		// An empty string is sent when no registration id has been stored yet.
		params.put("register_id", contxt.getSharedPreferences(ContentsHolder.PREFS_NAME, ContentsHolder.PREF_MODE).getString(ContentsHolder.C2DM_REGISTER_ID, ""));
		params.put("notification", status);
		Logger.debug("send notification = " + status);
		CustomHttpClient.post(ContentsHolder.ACTION_SEND_REGISTER_ID, params,
				new CustomAsyncHttpResponseHandler(contxt, contxt.getString(R.string.conn_loading), showProgress) {});
	}
}
