/*
 * Base response handler for the loopj async client that can show a modal progress dialog while a
 * request runs and, on success, stores the response body in shared preferences under the
 * notification key. The dialog is created in the constructor, shown in onStart and dismissed in
 * onFinish; subclasses keep this flow unless they override those callbacks.
 */
package com.tw.calnovan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpResponseHandler;

public abstract class CustomAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	ProgressDialog progressDialog;
	Context contxt;

	boolean showProgress;

	public CustomAsyncHttpResponseHandler(Context cxt, String msg, boolean showProgress) {

		this.showProgress = showProgress;

		contxt = cxt;
		if(cxt == null)
			return;
		if(!showProgress)
			progressDialog = null;
		else {
			progressDialog = ProgressDialog.show(cxt, "", msg);
		}
	}

	@Override
    public void onSuccess(String content) {
		if(contxt != null) {
			SharedPreferences settingPref = contxt.getSharedPreferences(ContentsHolder.PREFS_NAME, ContentsHolder.PREF_MODE); 
			SharedPreferences.Editor editor = settingPref.edit();
			editor.putString(ContentsHolder.PREF_NOTIFICATION, content);
			editor.commit();

			Logger.debug("save notification = " + content);
		}
    }

    @Override
    public void onFinish() {

    	if(progressDialog != null)
    		progressDialog.dismiss();
    }

    @Override
    public void onStart() {
    	if(progressDialog != null)
    		progressDialog.show();
    }

    @Override
    public void onFailure(Throwable error, String content) {

    	// The error view appears only for requests that showed progress, so failures of background
    	// calls pass silently.
    	if(showProgress) {
    		// show error view
    		ConstantFunction.showErrorView(contxt, null, null);
    	}
    }

}
