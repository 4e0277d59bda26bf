/*
 * Stand-in for the Flurry analytics service (com.flurry.android.FlurryAgent): the Flurry SDK served
 * today has no onStartSession(Context, String). Only the members that FlurryReport calls; each logs
 * what it is told under the tag "FlurryAgent" and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	static final String TAG = "FlurryAgent";

	public static void setReportLocation(boolean reportLocation) {
		Log.i(TAG, "setReportLocation " + reportLocation);
	}

	public static void setVersionName(String versionName) {
		Log.i(TAG, "setVersionName " + versionName);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + context.getClass().getSimpleName() + " " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.i(TAG, "onError " + errorId + " " + message + " " + errorClass);
	}
}
