/*
 * Shows the favourites screen, with buttons for the promo, shop and dine lists and a left
 * slide-out drawer menu. onCreate sets the layout, initialises the Facebook SDK and share dialog,
 * builds the drawer from a HELP_LIST ServiceAdapter, and loads the header and background images.
 * Sliding the drawer shifts the main content by the drawer's visible width. Drawer clicks route by
 * row position to other screens, and each category button opens SideEditFavListActivity with a
 * "type" extra and then closes this screen.
 */
package com.tw.dorvitor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.tw.calnovan.ConstantFunction;
import com.tw.calnovan.ContentsHolder;
import com.tw.calnovan.FlurryReport;

public class SideEditFavActivity extends ActionBarActivity{

	AQuery aq;
    CallbackManager callbackManager;
	public ShareDialog shareDialog;

	// app drawer properties
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;

	/**
	 * Offset where the last pre-Honeycomb translate animation ended, used as the start of the next
	 * one.
	 */
	private float lastTranslate = 0.0f;

	@Override
	public void onStart(){
		super.onStart();
		FlurryReport.onStartSession(this);
	}

	@Override
	public void onStop(){
		super.onStop();
		FlurryReport.onEndSession(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_side_edit);


		// Facebook SDK initialization
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);


		setupDrawer();
		aq = new AQuery(this);


		aq.id(R.id.title_img_header).image(R.drawable.title_favourites);

		ConstantFunction.loadBackgroundImage(SideEditFavActivity.this, aq, R.id.universalbgImageView, R.drawable.photo_cloud,
                "http://www.airport-app.example/images/app/background_2@2x.jpg");

	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Forwards results to the Facebook callback manager so the share dialog's results are
        // delivered.
        if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
    }

	private void setupDrawer(){
		// The action bar is hidden, so the drawer opens from menuPressed or the menu key instead.
		getSupportActionBar().hide();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// The drawer width is a fraction of the screen width. For example, a factor of 0.8 on a
		// 1080-pixel-wide screen gives 864 pixels.
		int drawerWidth = (int)(getResources().getDisplayMetrics().widthPixels * ContentsHolder.SLIDE_MENU_WIDTH);
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerList.getLayoutParams();
		params.width = drawerWidth;
		mDrawerList.setLayoutParams(params);

		// The drawer lists the help menu rows, with this ListView as the AQuery root.
		mDrawerList.setAdapter(new ServiceAdapter(SideEditFavActivity.this, ServiceAdapter.HELP_LIST, 0, mDrawerList));

		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				loadSideActivity(pos);
			}
		});


		mDrawerToggle = new ActionBarDrawerToggle(
				this,             					/* host Activity */
				mDrawerLayout,         				/* DrawerLayout object */
				R.drawable.indicator,  				/* nav drawer image to replace 'Up' caret */
				R.string.drawer_open,  				/* "open drawer" description for accessibility */
				R.string.drawer_close  				/* "close drawer" description for accessibility */
				){
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@SuppressLint("NewApi")
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The content moves by the drawer width times the slide offset, negated. For
				// example, a width of 600 at offset 0.5 gives -300 pixels.
				float moveFactor = (mDrawerList.getWidth() * (-slideOffset));

				// API 11 and later translate the view directly. Older versions run a zero-length
				// TranslateAnimation from lastTranslate, with fillAfter so the view stays at the
				// new offset.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					aq.id(R.id.main_content_layout).getView().setTranslationX(moveFactor);
				}
				else {
					TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
					anim.setDuration(0);
					anim.setFillAfter(true);
					aq.id(R.id.main_content_layout).getView().startAnimation(anim);

					lastTranslate = moveFactor;
				}
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	private void loadSideActivity(int pos){
		Intent i = null;

		// Positions follow the help menu rows. Rows 1 to 4 open SideWebActivity with "pos", row 5
		// only closes the drawer, 6 opens help and 7 opens settings. Row 0 and any other position
		// finish MainActivity if it exists and start SelectionActivity.
		switch(pos){

		case 1:
		case 2:
		case 3:
		case 4:
			i = new Intent(SideEditFavActivity.this, SideWebActivity.class);
			i.putExtra("pos", pos);
			break;
		case 5:
			mDrawerLayout.closeDrawer(mDrawerList);
			return;
		case 6:
			i = new Intent(SideEditFavActivity.this, SideHelpActivity.class);
			break;//help
		case 7:
			i = new Intent(SideEditFavActivity.this, SideSettingsActivity.class);
			break;//setting
		case 0: default:
			if (MainActivity.act!=null) MainActivity.act.destroyActivity();

			Intent selectionIntent = new Intent(SideEditFavActivity.this, SelectionActivity.class);
			startActivity(selectionIntent);
			finish();
			return;
		}

		// This screen finishes after starting the target, so it is not left on the back stack.
		startActivity(i);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void backPressed(View v) {
		close();
	}

	private void close(){
		finish();
		overridePendingTransition(R.anim.promo_open_page, R.anim.promo_close_page);
	}


	public void menuPressed(View v) {
		if(!mDrawerLayout.isDrawerOpen(mDrawerList))
			mDrawerLayout.openDrawer(mDrawerList);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Menu toggles the drawer. Back closes an open drawer and consumes the event; otherwise
		// close() runs and the event still goes on to super.onKeyDown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if(!mDrawerLayout.isDrawerOpen(mDrawerList))
					mDrawerLayout.openDrawer(mDrawerList);
				else mDrawerLayout.closeDrawer(mDrawerList);
				return true;
			case KeyEvent.KEYCODE_BACK:
				if(mDrawerLayout.isDrawerOpen(mDrawerList)){
					mDrawerLayout.closeDrawer(mDrawerList);
					return true;
				}
				else close();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public void promoPressed(View v) {
		// Each category button passes its FavoriteListView type constant as "type" and then closes
		// this screen with its page transition.
		Intent i = new Intent(SideEditFavActivity.this, SideEditFavListActivity.class);
		i.putExtra("type", FavoriteListView.FAV_PROMO_LIST);
		startActivity(i);
		close();
	}

	public void shopPressed(View v) {
		Intent i = new Intent(SideEditFavActivity.this, SideEditFavListActivity.class);
		i.putExtra("type", FavoriteListView.FAV_SHOP_LIST);
		startActivity(i);
		close();
	}


	public void dinePressed(View v) {
		Intent i = new Intent(SideEditFavActivity.this, SideEditFavListActivity.class);
		i.putExtra("type", FavoriteListView.FAV_DINE_LIST);
		startActivity(i);
		close();
	}
}
