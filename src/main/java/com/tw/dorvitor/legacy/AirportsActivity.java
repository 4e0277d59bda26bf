/*
 * Shows a fixed airport detail page. onCreate builds an ItemEntry of type TERMINAL with a set
 * title and a description read from airport_klia_desc.txt, then passes it to the layout's
 * DetailView. onStart and onStop open and close a Flurry session around the activity's visible
 * lifetime.
 */
package com.tw.dorvitor.legacy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.androidquery.AQuery;
import com.tw.dorvitor.DetailView;
import com.tw.dorvitor.ItemEntry;
import com.tw.dorvitor.R;
import com.tw.calnovan.FlurryReport;
import com.tw.calnovan.ReadContent;

/**
 * Activity showing the airport detail page.
 */

public class AirportsActivity extends Activity {
	SharedPreferences settingPref;
	
	// start and end the Flurry session with the activity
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
		
	AQuery aquery;
	DetailView detailView;
	ItemEntry airportEntry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airport);
		aquery = new AQuery( this );
		settingPref = getSharedPreferences("dorviTorPrefs", MODE_PRIVATE);
		
		detailView = (DetailView)aquery.id(R.id.airportDetailView).getView();
		// The entry is built here rather than received, so the page shows the same airport text
		// each time, and null is passed as showLayout's second argument.
		airportEntry = new ItemEntry( ItemEntry.TERMINAL );
		airportEntry.title = "KL International Airports";
		airportEntry.description = ReadContent.getTextFile( "airport_klia_desc.txt", this);
		detailView.showLayout( airportEntry, null );
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void backFromTabPressed() {

    }

}
