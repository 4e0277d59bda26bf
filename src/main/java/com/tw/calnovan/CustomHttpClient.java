/*
 * Sends every API request as a POST to ContentsHolder.URL through one shared static
 * AsyncHttpClient, adding version, screen width, action code and device fields to the caller's
 * parameters.
 */
package com.tw.calnovan;

import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tw.dorvitor.holder.SessionHolder;

public class CustomHttpClient {
	
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	public static final String DEVICE_ID_TAG = "deviceid";
	
	public static final String GET_TERMINAL = "get_terminal_info";
	
	public static final String RESPONSE_TAG = "response_id";
	
	public static int STATUS_SUCCESS = 1000;
	
	public static final int MAX_LIMIT = 99;

	public static void post(String actionCode, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		
		// A null params becomes a fresh set; otherwise the caller's own object is changed in place
		// by the puts below.
		if(params == null)
			params = new RequestParams();
	    
		params.put("ver", ""+ContentsHolder.API_VERSION);
		params.put("width", SessionHolder.WIDTH);
		params.put("c", actionCode);
		
		params.put("device_name", Build.MODEL);
		params.put("device_version", "android " + Build.VERSION.RELEASE);
		
		client.post(ContentsHolder.URL, params, responseHandler);
		
	}
}
