/*
 * Settings screen with one push-notification toggle and the shared slide-out menu. The toggle's
 * starting state comes from the "setting_notif" string in the "dorviTorPrefs" preferences. When
 * the network is up, each later user change goes to GCMIntentService.sendRegistrationIdToServer
 * with the on or off value. Without a network, the toggle is put back and an error view is shown.
 * The firstTime flag lets onCreate restore the saved state without that programmatic change
 * reaching the server.
 */
package com.tw.dorvitor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.tw.calnovan.ConstantFunction;
import com.tw.calnovan.ContentsHolder;
import com.tw.calnovan.FlurryReport;
import com.tw.calnovan.Logger;
import com.tw.calnovan.Utils;

public class SideSettingsActivity extends ActionBarActivity {

	AQuery aq;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private float lastTranslate = 0.0f;
	ToggleButton pushNotificationButton;
	SharedPreferences settingPref;

	/**
	 * True only between onCreate's programmatic setChecked(true) and the listener call it
	 * triggers, where it is reset.
	 */
	boolean firstTime = false;
	

	public void onStart() {
		super.onStart();
		FlurryReport.onStartSession(this);
	}
	  
	@Override
	public void onStop() {
		  super.onStop();
		  FlurryReport.onEndSession(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_side_settings);
		
		setupDrawer();
		
		aq = new AQuery(this);
		
		aq.id(R.id.title_img_header).image(R.drawable.title_settings);
		
		pushNotificationButton = (ToggleButton) findViewById(R.id.pushNotifiationToggle);
		settingPref = getSharedPreferences("dorviTorPrefs", MODE_PRIVATE);
		
		// Registered before the saved state is restored below, so the restore itself reaches this
		// listener.
		pushNotificationButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {
				
				// The firstTime check comes first so a restore is never sent; the network check
				// comes next so no request is attempted offline.
				if(firstTime)
				{
					Logger.debug("first time");
					firstTime = false;
				}else if(!Utils.isNetworkAvailable(SideSettingsActivity.this))
				{
					ConstantFunction.showErrorView(SideSettingsActivity.this, null, getString(R.string.conn_no_internet_description));
					// Reverts the user's change. CompoundButton does not call its listener again
					// for a setChecked made inside that listener, so this does not re-enter.
					pushNotificationButton.setChecked(!isOn);
				}else if(isOn)
				{
					GCMIntentService.sendRegistrationIdToServer(SideSettingsActivity.this,ContentsHolder.NOTIFICATION_ON,true);
				}else
				{
					GCMIntentService.sendRegistrationIdToServer(SideSettingsActivity.this,ContentsHolder.NOTIFICATION_OFF,true);
				}
			}
		});
		
		// A missing value, or any value other than NOTIFICATION_ON, leaves the toggle in its
		// layout state and firstTime false. Only the ON case calls setChecked, and firstTime is
		// set just before so the listener swallows that call.
		if(settingPref.getString("setting_notif", ContentsHolder.NOTIFICATION_OFF).equals(ContentsHolder.NOTIFICATION_ON))
		{
			firstTime = true;
			pushNotificationButton.setChecked(true);
		}
		
	}
	
	private void setupDrawer(){
		
		getSupportActionBar().hide();
		 
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		 
		// Screen width times SLIDE_MENU_WIDTH, truncated to whole pixels, sizes the drawer list.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * ContentsHolder.SLIDE_MENU_WIDTH);
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerList.getLayoutParams();
		params.width = width;
		 
		mDrawerList.setLayoutParams(params);
		 
		// Row positions of this menu adapter are what loadSideActivity switches on.
		ServiceAdapter menuAdapter = new ServiceAdapter(this, ServiceAdapter.HELP_LIST, 0, mDrawerList);
		mDrawerList.setAdapter(menuAdapter);
		mDrawerList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				loadSideActivity(pos);
			}
		});
		
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.indicator, R.string.drawer_open, R.string.drawer_close) {
			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The content moves opposite to the drawer: a 300-pixel drawer fully open (1.0)
				// gives -300.
				float moveFactor = (mDrawerList.getWidth() * (slideOffset*-1));
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					aq.id(R.id.main_content_layout).getView().setTranslationX(moveFactor);
				} else {
					// Pre-Honeycomb path: a zero-duration animation from the last offset, with
					// fillAfter keeping the content at moveFactor.
					TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
					anim.setDuration(0);
					anim.setFillAfter(true);
					
					aq.id(R.id.main_content_layout).getView().startAnimation(anim);
					lastTranslate = moveFactor;
				}
			}

		};
	    mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	/**
	 * Same row mapping as the other side screens, except that row 7, this screen, only closes the
	 * drawer and keeps the activity open.
	 */
	private void loadSideActivity(int pos)
	{
		Intent i;
		
		switch (pos) {
			case 1:
			case 2:
			case 3:
			case 4:
					i = new Intent(this, SideWebActivity.class);
					i.putExtra("pos", pos);
				break;
			case 5:
					i = new Intent(this, SideEditFavActivity.class);
				break;
			case 6:
					i = new Intent(this, SideHelpActivity.class);
				break;
			case 7:
					mDrawerLayout.closeDrawer(mDrawerList);
					return;
			// Rows outside 1 to 7 destroy MainActivity when its static reference is set, then open
			// SelectionActivity and finish without the slide transition.
			default:
				if (MainActivity.act != null)
					MainActivity.act.destroyActivity();
				
				i = new Intent(this, SelectionActivity.class);
					
				startActivity(i);
				finish();
				return;
		}
		
		startActivity(i);
		finish();
		
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	public void backPressed(View view)
	{
		close();
	}
	
	/**
	 * Returns to the screen below by finishing; the override swaps in the promo page animations.
	 */
	private void close(){
		finish();
		overridePendingTransition(R.anim.promo_open_page, R.anim.promo_close_page);
	}
	
	public void menuPressed(View view)
	{
		if (!mDrawerLayout.isDrawerOpen(mDrawerList))
    	{
        	mDrawerLayout.openDrawer(mDrawerList);
    	}
	}
	
	/**
	 * Only key-down events are handled. MENU toggles the drawer and consumes the key. BACK closes
	 * an open drawer first; otherwise close() finishes the activity, and the break lets
	 * super.onKeyDown process the same event too.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{ 
	    if (event.getAction() == KeyEvent.ACTION_DOWN)
	    {
		    switch (keyCode)
		    {
		        case KeyEvent.KEYCODE_MENU:
		            if (!mDrawerLayout.isDrawerOpen(mDrawerList))
		        	{
		            	
		            	mDrawerLayout.openDrawer(mDrawerList);
		            	return true;
		        	}
		            else
		        	{
		            	mDrawerLayout.closeDrawer(mDrawerList);
		        		return true;
		        	}
		        case KeyEvent.KEYCODE_BACK:
		            if (mDrawerLayout.isDrawerOpen(mDrawerList))
		        	{
		            	mDrawerLayout.closeDrawer(mDrawerList);
		        		return true;
		        	}
		            else
		            {
		            	close();
		            }
		            break;
		    }
	    }
    
	    return super.onKeyDown(keyCode, event);
	}
	
}
