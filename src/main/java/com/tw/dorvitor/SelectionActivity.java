/*
 * Lets the user pick an airport terminal and then hands over to MainActivity. onCreate posts a
 * GET_TERMINAL request, parses the XML reply and passes its root element to
 * ReadContent.parseDevice along with the shared preferences. A terminal tap sets the global
 * FlurryReport names and SessionHolder.TERMINAL from the button ID, using titles from those
 * preferences or built-in defaults. onStart and onStop open and close a FlurryReport session
 * around each visible period.
 */
package com.tw.dorvitor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.tw.dorvitor.holder.SessionHolder;
import com.tw.calnovan.CustomAsyncHttpResponseHandler;
import com.tw.calnovan.CustomHttpClient;
import com.tw.calnovan.FlurryReport;
import com.tw.calnovan.Logger;
import com.tw.calnovan.ReadContent;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class SelectionActivity extends ActionBarActivity{
	
	SharedPreferences settingPref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		getWindow().setBackgroundDrawableResource(R.drawable.bg_airport_selection);
		setContentView(R.layout.activity_selection);
		settingPref = getSharedPreferences("dorviTorPrefs", MODE_PRIVATE);
		// The request is asynchronous, so a tap before the reply arrives uses whatever titles the
		// preferences already hold, or the defaults.
		CustomHttpClient.post(CustomHttpClient.GET_TERMINAL, null, new CustomAsyncHttpResponseHandler(null, null, false) {
			@Override
			public void onSuccess(String content) {
				try {
					// The reply text is parsed into a DOM tree and only its root element is passed
					// on.
					ReadContent.parseDevice(DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new StringReader(content))).getDocumentElement(), settingPref);
				} catch (Exception e) {
					// Any failure, such as malformed XML, is only logged, and stored titles stay
					// as they were.
					Logger.error("fail to read terminal info = " + e.getLocalizedMessage());
				}
			}
		});
	}
	/**
	 * Public with a single View parameter, the signature Android needs for an XML onClick handler.
	 */
	public void airportClick(View v){
		
		switch (v.getId()) {
		case R.id.klia_btn:
			// The long name comes from preferences with a built-in fallback, while the short name
			// is fixed.
			FlurryReport.terminalName = settingPref.getString("KLIA_TITLE", "KLIA");
			FlurryReport.terminalShortName = "KLIA";
			SessionHolder.TERMINAL = SessionHolder.KLIA_TERMINAL;
			break;
		case R.id.klia_2_btn:
			FlurryReport.terminalName = settingPref.getString("KLIA_2_TITLE", "klia2");
			FlurryReport.terminalShortName = "klia2";
			SessionHolder.TERMINAL = SessionHolder.KLIA_2_TERMINAL;
			break;
		case R.id.penang_btn:
			FlurryReport.terminalName = settingPref.getString("PENANG_TITLE", "Penang International Airport");
			FlurryReport.terminalShortName = "PIA";
			SessionHolder.TERMINAL = SessionHolder.PENANG_TERMINAL;
			break;
		case R.id.langkawi_btn:
			FlurryReport.terminalName = settingPref.getString("LANGKAWI_TITLE", "Langkawi International Airport");
			FlurryReport.terminalShortName = "LIA";
			SessionHolder.TERMINAL = SessionHolder.LANGKAWI_TERMINAL;
			break;
		case R.id.kk_btn:
			FlurryReport.terminalName = settingPref.getString("KK_TITLE", "Kota Kinabalu International Airport");
			FlurryReport.terminalShortName = "KKIA";
			SessionHolder.TERMINAL = SessionHolder.KK_TERMINAL;
			break;
		case R.id.kuching_btn:
			FlurryReport.terminalName = settingPref.getString("KUCHING_TITLE", "Kuching International Airport");
			FlurryReport.terminalShortName = "KIA";
			SessionHolder.TERMINAL = SessionHolder.KUCHING_TERMINAL;
			break;
		default:
			// An unknown button ID leaves the globals unchanged but still starts the main screen.
			break;
		}
		Logger.debug("terminal track = " + FlurryReport.terminalName);
		
		startMain();
	}
	public void startMain() {
		Intent mainIntent = new Intent(this, MainActivity.class);
		startActivity(mainIntent);
		// finish removes this screen from the back stack, so Back from MainActivity does not
		// return here.
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryReport.onStartSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryReport.onEndSession(this);
	}
}
