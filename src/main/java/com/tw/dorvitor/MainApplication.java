/*
 * At startup, creates a WebView only to read the default user-agent string and stores it under
 * "user_agent" in the "dorviTorPrefs" preferences.
 */
package com.tw.dorvitor;

import android.app.Application;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.tw.calnovan.Logger;

public class MainApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences settingPref = getSharedPreferences("dorviTorPrefs", MODE_PRIVATE);
		WebView webView = new WebView(this);
		String ua = webView.getSettings().getUserAgentString();
		SharedPreferences.Editor editor = settingPref.edit();
		editor.putString("user_agent", ua);
		Logger.debug("User-agent = " + ua);
		// commit writes synchronously, so the value is stored before onCreate returns.
		editor.commit();
	}
}
