/*
 * Runs the main screen: four tabs (promotions, directory, services, airport) plus a side drawer,
 * with pages built from data read through dbHelper. Every page change goes through switchFragment,
 * which swaps in a new FragmentBase and, 50 ms later, fills it based on the activity's navigation
 * fields. Those fields are the tab index, one content position per tab, and the selected ItemEntry
 * for detail pages. The back key and the on-screen back button both walk these fields backward,
 * then call switchFragment again. The static header helpers drive the shared title, refresh and
 * back buttons through the static AQuery, and remember their last values so reloadHeader can
 * replay them. A repeating 5-second timer advances the detail view's slideshow while a detail page
 * is shown.
 */
package com.tw.dorvitor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.tw.dorvitor.adapter.PromoAdapter;
import com.tw.dorvitor.fragments.FragmentBase;
import com.tw.dorvitor.holder.SessionHolder;
import com.tw.calnovan.ConstantFunction;
import com.tw.calnovan.ContentsHolder;
import com.tw.calnovan.FlurryReport;
import com.tw.calnovan.LoadContentConnection;
import com.tw.calnovan.Logger;
import com.tw.calnovan.Utils;
import com.tw.calnovan.dbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Implements AsyncTaskCompleteListener so it can be passed to LoadContentConnection's load calls.
 * onTaskComplete is the callback that redraws the promo tab.
 */
public class MainActivity extends ActionBarActivity implements AsyncTaskCompleteListener<String>{
	
	/**
	 * Set to the running instance in onCreate and cleared in onDestroy, so it is null outside that
	 * span.
	 */
	public static MainActivity act;
	/**
	 * Built on this activity in onCreate. The static header methods below use it to reach this
	 * activity's views, so they only work while an instance has been created.
	 */
	static AQuery aq;
	
	//3 columns
	static final int SERVICES_TOTAL_COLUMN = 3;
	/**
	 * Indexed by position in R.array.array_service_list, and ServiceAdapter.convertServiceToID
	 * maps the same index to a service id. The three must stay in the same order, and the string
	 * array must not be longer than this array.
	 */
	static final int[] serviceIcons = {
		R.drawable.icon_atms, 
		R.drawable.icon_beggage,
		R.drawable.icon_bureau,
		R.drawable.icon_left,
		R.drawable.icon_prayer,
		R.drawable.icon_rest,
		R.drawable.icon_restrooms,
		R.drawable.icon_transportation,
		R.drawable.icon_others
	};
	
	/**
	 * Parallel to R.array.array_directory_shop_list and to ServiceAdapter.convertOutletToID(0, i).
	 * Index i in all three refers to the same shop category.
	 */
	static final int[] shopIcons = {
		R.drawable.icon_speciality, 
		R.drawable.icon_liquor,
		R.drawable.icon_fashion_accessories,
		R.drawable.icon_tobacco,
		R.drawable.icon_chocolate_confectionaries,
		R.drawable.icon_perfume_cosmetics,
		R.drawable.icon_emporium, 
		R.drawable.icon_travelretailessentials
	};	
	
	/**
	 * Parallel to R.array.array_directory_dine_list and to ServiceAdapter.convertOutletToID(1, i).
	 */
	static final int[] dineIcons = {
		R.drawable.icon_cafe, 
		R.drawable.icon_fastfood,
		R.drawable.icon_restaurants,
		R.drawable.icon_bakeries_pastries,
		R.drawable.icon_grab_go,
		R.drawable.icon_bar_bistro,
		R.drawable.icon_foodcourt
	};
	
	/**
	 * Set only by tabClick and sent to the analytics report in switchFragment. Calls from anywhere
	 * else report whatever title was set last, or null before the first tab tap.
	 */
	static String currentTabTitle;
	/**
	 * Snapshot written by updateTitle; reloadHeader replays it together with the two toggles
	 * below.
	 */
	public static int saveTitleTag;
	/**
	 * Last value passed to changeRefreshButton.
	 */
	private static boolean saveRefreshToggle;
	/**
	 * Last value passed to changeBackButton.
	 */
	private static boolean saveBackToggle;
	
	/**
	 * Written by setupDirectorySecondary: 0 while the shop grid is shown, 1 while the dine grid is
	 * shown.
	 */
	public static int directoryType = 1;
	/**
	 * Service id picked on the services main grid. It is reset to 0 when back returns to the
	 * services main page.
	 */
	int SERVICE_SECONDARY_ID = 0;
	/**
	 * Non-null means the services tab shows this item's detail page instead of a list. Back clears
	 * it.
	 */
	ItemEntry SERVICEITEM_ENTRY = null;
	/**
	 * Category picked on the rest/relax or transport category list (services position 2).
	 * setupServicesThird reads it to choose which list to load.
	 */
	ItemEntry SERVICEITEM_CAT_ENTRY = null;
	
	/**
	 * Outlet category id picked on the shop or dine grid; the merchant list at directory positions
	 * 3 and 4 is built from it.
	 */
	int DIRECTORY_SECONDARY_ID = 0;
	/**
	 * Non-null means the directory tab shows this outlet's detail page.
	 */
	ItemEntry DIRECTORY_ENTRY = null;
	
	/**
	 * Non-null means the promo tab shows this promotion's detail page instead of the pager.
	 */
	ItemEntry PROMO_ENTRY = null;
	/**
	 * Pager page that was current when a promo was opened. setupPromo scrolls back to it when the
	 * pager has more than one page.
	 */
	int PROMO_POSITION = 0;
	
	private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Reused for every drawer page launch except the default case, which starts its own intent.
     */
    Intent sideIntent = null;
    
    /**
     * Used only before Honeycomb: the next TranslateAnimation starts from this offset so the
     * content moves on from where it was last drawn.
     */
    private float lastTranslate = 0.0f;
    
    LoadContentConnection contentConn;
	/**
	 * Holds the optional airport titles and descriptions and the VISIT counter for the menu hint.
	 */
	SharedPreferences settingPref;
	dbHelper db;
	/**
	 * Shown by refreshPressed and dismissed in onTaskComplete.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Full-screen overlay placed behind the hint popup. The popup's dismiss listener removes it
	 * again.
	 */
	View dim;
	PopupWindow menuPop;
	
	/**
	 * Starts at -1 so the first switchFragment call always sees a change and clears the selected
	 * state of all four tabs.
	 */
	int tabPosition = -1;
	/**
	 * Passed as sPos for the promo tab; nothing in this class changes it from 0.
	 */
	int tab1ContentPosition = 0;
	/**
	 * Directory depth: 0 main, 1 shop grid, 2 dine grid, 3 shop merchant list, 4 dine merchant
	 * list.
	 */
	int tab2ContentPosition = 0;
	/**
	 * Services depth: 0 main grid, 1 item list of a service, 2 subcategory list (rest/relax or
	 * transport), 3 item list of a chosen subcategory.
	 */
	int tab3ContentPosition = 0;
	/**
	 * Airport depth; only 0 has content and nothing here changes it.
	 */
	int tab4ContentPosition = 0;
	
	/**
	 * Drives the detail view slideshow; only one instance is kept, and each restart cancels the
	 * previous one first.
	 */
	CountDownTimer serviceTimer;
	/**
	 * True only between an onPause that cancelled a live timer and the next onResume, which
	 * restarts it.
	 */
	boolean timerRunning = false;
	
	//promo indicator vector
	Vector<ImageView> promoIndicator;
	//facebook sharing
	public ShareDialog shareDialog;
	/**
	 * Receives activity results in onActivityResult so the share dialog's outcome reaches the
	 * Facebook SDK.
	 */
	CallbackManager callbackManager;
	
	/**
	 * Screen width in pixels, taken once in onCreate and used to size the three-column icon grids.
	 */
	float widthPixels = 0.0f;
	
	/**
	 * Public way for other code holding this instance to close it.
	 */
	public void destroyActivity(){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Forwarded only once onCreate has created the manager; no super call is made.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Analytics session runs between onStart and onStop through FlurryReport.
		FlurryReport.onStartSession(this);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		FlurryReport.onEndSession(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The steps below are ordered: the SDK is initialised before CallbackManager and
		// ShareDialog are made, and aq, act, db and widthPixels are ready before setupDrawer and
		// switchFragment use them.
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById or aq lookup below.
		setContentView(R.layout.activity_main);
		// The header is drawn by the layout's own title image and buttons, so the support action
		// bar is hidden.
		getSupportActionBar().hide();
		
		// The window paints no background; the backdrop comes from the image view loaded at the
		// end of onCreate.
		getWindow().setBackgroundDrawable(null);
		
		//init facebook
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
					
		// Private preferences file shared by the airport page and the promo hint counter.
		settingPref = getSharedPreferences("dorviTorPrefs", Context.MODE_PRIVATE);
		
		//prepare pixel values
		DisplayMetrics metrics = new DisplayMetrics();
		// Width is read from the default display; the grids use it as the full row width.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		widthPixels = metrics.widthPixels;
		
		aq = new AQuery(this);
		act = this;
		
		// Field used by the grid builders; setupPromo opens its own dbHelper instead.
		db = new dbHelper(this);
		contentConn = new LoadContentConnection(this);
		// Starts loading content with this activity as listener. The first promo page below is
		// drawn from whatever the database holds now, and onTaskComplete redraws it afterwards.
		contentConn.loadAllContent(this);
		
		setupDrawer();
		
		// Opens on the promo tab, before any tab has been tapped, so currentTabTitle may still be
		// null here.
		switchFragment(FragmentBase.PROMO);
		
		//load background
		ConstantFunction.loadBackgroundImage(this, aq, R.id.universalbgImageView,  R.drawable.photo_cloud, "http://media.example/images/app/background_2@2x.jpg");
		
	}
	
	@Override
	protected void onPause(){
		// Stops the slideshow while paused and sets timerRunning so onResume knows a slideshow was
		// active.
		if (serviceTimer != null) {
			serviceTimer.cancel();
			serviceTimer = null;
			timerRunning = true;
		}
		super.onPause();
	}

	@Override
	protected void onResume(){
		// Starts a fresh 5-second countdown rather than resuming the remaining time.
		if (timerRunning) {
			timerRunning = false;
			serviceTimer = new slideShowTimer(5000, 1000);
			serviceTimer.start();
		}
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the default state is saved; no navigation field is written to the bundle.
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// aq stays set, but act no longer points at a destroyed instance.
		act = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the press, not the release.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
					// The menu key toggles the drawer, while menuPressed can only open it.
					if(!mDrawerLayout.isDrawerOpen(mDrawerList)){
						mDrawerLayout.openDrawer(mDrawerList);
					}else{
						mDrawerLayout.closeDrawer(mDrawerList);
					}
					return true;
						
				case KeyEvent.KEYCODE_BACK:
					// Back closes the hint popup first, then the drawer. It moves within a tab
					// only when neither is showing.
					if (menuPop != null && menuPop.isShowing()) {
						menuPop.dismiss();
						return true;
					} else if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
						mDrawerLayout.closeDrawer(mDrawerList);
						return true;
					}
					// Same stepping as backPressed, except that at the top of a tab this path
					// finishes the activity.
					switch (tabPosition) {
						case FragmentBase.PROMO:
							if (PROMO_ENTRY != null) {
								PROMO_ENTRY = null;
								switchFragment(FragmentBase.PROMO);
								return true;
							}
							// At the top promo page the activity finishes. This branch breaks
							// instead of returning, so super.onKeyDown still runs for the same
							// key.
							finish();
							break;
						case FragmentBase.DIRECTORY:
							if (DIRECTORY_ENTRY != null) {
								DIRECTORY_ENTRY = null;
								switchFragment(FragmentBase.DIRECTORY);
								return true;
							} else {
								// Directory steps back: shop or dine grid (1, 2) to main (0), shop
								// list (3) to shop grid (1), dine list (4) to dine grid (2). Main
								// (0) finishes.
								switch (tab2ContentPosition) {
									case 1:
									case 2:
										tab2ContentPosition = 0;
										DIRECTORY_SECONDARY_ID = 0;
										switchFragment(FragmentBase.DIRECTORY);
										return true;
									case 3:
										tab2ContentPosition = 1;
										switchFragment(FragmentBase.DIRECTORY);
										return true;
									case 4:
										tab2ContentPosition = 2;
										switchFragment(FragmentBase.DIRECTORY);
										return true;
									default:
										finish();
										return true;
								}
								
							}
							
						case FragmentBase.SERVICES:
							if (SERVICEITEM_ENTRY != null) {
								SERVICEITEM_ENTRY = null;
								switchFragment(FragmentBase.SERVICES);
								return true;
							} else {
								// Services steps back: positions 1 and 2 go to main and clear the
								// chosen service. Position 3 goes to the subcategory list (2) and
								// clears the chosen subcategory.
								switch (tab3ContentPosition) {
									case 1:
									case 2:
										tab3ContentPosition = 0;
										SERVICE_SECONDARY_ID = 0;
										switchFragment(FragmentBase.SERVICES);
										return true;
									case 3:
										SERVICEITEM_CAT_ENTRY = null;
										tab3ContentPosition = 2;
										switchFragment(FragmentBase.SERVICES);
										return true;
									default:
										finish();
										return true;
								}
								
							}
						case FragmentBase.AIRPORT:
							// The airport tab has no sub pages, so back here always finishes.
							switch(tab4ContentPosition) {
								default:
									finish();
									return true;
							}
						default:
							break;
					}
				default:
					break;
			}
		}
		// Keys not consumed above get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	//tab click
	public void tabClick(View v) {
		// Ids not listed fall back to the promo tab and leave currentTabTitle unchanged. The
		// per-tab positions are not reset, so a tab reopens at the depth it was left.
		int pos = FragmentBase.PROMO;
		switch(v.getId()) {
			case R.id.tab_promo:
				pos = FragmentBase.PROMO;
				currentTabTitle = getString(R.string.title_promos);
				break;
				
			case R.id.tab_directory:
				pos = FragmentBase.DIRECTORY;
				currentTabTitle = getString(R.string.title_directory);
				break;
				
			case R.id.tab_services:
				pos = FragmentBase.SERVICES;
				currentTabTitle = getString(R.string.title_services);
				break;
				
			case R.id.tab_airport:
				pos = FragmentBase.AIRPORT;
				currentTabTitle = getString(R.string.title_airports);
				break;
				
			default:
				break;
		}
		switchFragment(pos);
	}
	
	/**
	 * Handler for the header back button. It steps back exactly like the back key, but does
	 * nothing at the top of a tab instead of finishing.
	 */
	public void backPressed(View view) {
		switch(tabPosition){
			case FragmentBase.PROMO:
				if (PROMO_ENTRY != null) {
					PROMO_ENTRY = null;
					switchFragment(FragmentBase.PROMO);
				}
				break;
			case FragmentBase.DIRECTORY:
				if (DIRECTORY_ENTRY != null) {
					DIRECTORY_ENTRY = null;
					switchFragment(FragmentBase.DIRECTORY);
				} else {
					switch (tab2ContentPosition) {
						case 1:
						case 2:
							tab2ContentPosition = 0;
							DIRECTORY_SECONDARY_ID = 0;
							switchFragment(FragmentBase.DIRECTORY);
							break;
						case 3:
							tab2ContentPosition = 1;
							switchFragment(FragmentBase.DIRECTORY);
							break;
						case 4:
							tab2ContentPosition = 2;
							switchFragment(FragmentBase.DIRECTORY);
							break;
						default:
							break;
					}
				}
				
				break;
			case FragmentBase.SERVICES:
				if (SERVICEITEM_ENTRY != null) {
					SERVICEITEM_ENTRY = null;
					switchFragment(FragmentBase.SERVICES);
				} else {
					switch (tab3ContentPosition) {
						case 1:
						case 2:
							tab3ContentPosition = 0;
							SERVICE_SECONDARY_ID = 0;
							switchFragment(FragmentBase.SERVICES);
							break;
						case 3:
							SERVICEITEM_CAT_ENTRY = null;
							tab3ContentPosition = 2;
							switchFragment(FragmentBase.SERVICES);
							break;
						default:
							break;
					}
				}
				break;
			case FragmentBase.AIRPORT:
				switch (tab4ContentPosition) {
					default:
						break;
				}
				break;
		}
	}
	
	//refresh button
	public void refreshPressed(View view){
		// Without a connection the tap does nothing. Otherwise the dialog stays up until
		// onTaskComplete dismisses it.
		if (ConstantFunction.isConnectingToInternet(this)) {
			progressDialog = ProgressDialog.show(this, "", getString(R.string.conn_loading));
			Logger.debug("Refresh pressed");
			FlurryReport.refreshPromo();
			contentConn.loadPromo(this);
		}
	}
	
	//menu button
	public void menuPressed(View v){
		// Opens the drawer but never closes it; the drawer itself or the back key closes it.
		if (!mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.openDrawer(mDrawerList);
		}

	}
	
	public void menuPopClick(View v){
		// The popup's dismiss listener also removes the dim overlay.
		if (menuPop != null)
			menuPop.dismiss();
	}
	
	//shop dine buttons
	public void dinePressed(View v) {
		// Jumps straight to the dine grid; back from there goes to the directory main page.
		tab2ContentPosition = 2;
		switchFragment(FragmentBase.DIRECTORY);
	}

	public void shopPressed(View v) {
		// Jumps straight to the shop grid.
		tab2ContentPosition = 1;
		switchFragment(FragmentBase.DIRECTORY);
	}
	
	public void eIndulgePressed(View v) {
		// Hands the link to whatever app handles ACTION_VIEW for it.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/mystore/eindulge"));
		startActivity(i);
	}
	
	public void promoItemClick(View v) {
		//slide to item entry
		Logger.debug("promo clicked");
		// The clicked view's tag is expected to hold the ItemEntry. A view without a tag is
		// ignored.
		ItemEntry entry = (ItemEntry) v.getTag();
		if (entry != null) {
			PROMO_ENTRY = entry;
			try {
				// Records the pager page so the promo pager reopens there after the detail page.
				// If the lookup or cast throws, the previous position is kept.
				PROMO_POSITION = ((CustomViewPager) aq.id(R.id.pager).visible().getView()).getCurrentItem();
			} catch(Exception e){
				
			}
			
			// With PROMO_ENTRY set, the delayed part of switchFragment hides the pager and shows
			// the detail view.
			switchFragment(FragmentBase.PROMO);
		}
	}
	
	/**
	 * Built lazily by setupPromo the first time the hint has to be shown.
	 */
	private void setupMenuPop(){
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.menu_pop, null);
		menuPop = new PopupWindow(this);
		// Focusable so the back key and outside taps go to the popup, which lets onKeyDown's
		// isShowing check dismiss it.
		menuPop.setFocusable(true);
		// Full width, with its height wrapping the menu_pop content.
		menuPop.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		menuPop.setContentView(popView);
		menuPop.setOnDismissListener (new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Removes the overlay added by setupPromo. dim keeps its reference after removal,
				// which setupPromo's isShowing check relies on.
				if (dim != null) {
					((RelativeLayout) aq.id(R.id.main_content_layout).getView()).removeView(dim);
				}
			}
		});
		// An empty drawable is set because, on older platform versions, a PopupWindow only closes
		// on outside touch or back when it has a background.
		menuPop.setBackgroundDrawable(new BitmapDrawable());
	}
	
	private void setupDrawer(){
		
	    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        
        // Drawer width is a fraction of the screen width. For example, a 1080 px screen with a
        // factor of 0.8 gives an 864 px drawer.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * ContentsHolder.SLIDE_MENU_WIDTH);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerList.getLayoutParams();
        params.width = width;
        mDrawerList.setLayoutParams(params);

    	// Rows of this list map one to one onto the positions handled in loadSideActivity.
    	mDrawerList.setAdapter(new ServiceAdapter(this, ServiceAdapter.HELP_LIST, 0, mDrawerList));
 
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				//open the selected side page
				loadSideActivity(pos);
			}});

        // Used only as the drawer listener, to get the slide callbacks below.
        mDrawerToggle =new ActionBarDrawerToggle(this, mDrawerLayout,
    			R.drawable.indicator, 
        		R.string.drawer_open, 
        		R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
            
            @SuppressLint("NewApi")
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
            	
            	// The main content follows the drawer by the visible part of its width, moving
            	// left. For example, a 600 px drawer at slideOffset 0.5 gives -300 px.
            	float moveFactor = (mDrawerList.getWidth() * slideOffset*-1);
             
				// Newer platforms move the view directly. Older ones fake it with a zero-length
				// animation that is held with fillAfter and starts from lastTranslate.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					aq.id(R.id.main_content_layout).getView().setTranslationX(moveFactor);
				}else{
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
	
	/**
	 * Central page switch. It stops page-bound state, replaces the content fragment, then builds
	 * that page's content 50 ms later from tabPosition, the tab's content position and any
	 * selected entry. Callers set those fields first.
	 */
	private void switchFragment(int pos){
		
		// Cancels the slideshow and drops the promo indicator list, so nothing from the old page
		// outlives it. setupDetailView starts a new timer when needed.
		destroyValues();
		
		// Clears the selected state only when the tab changes; the delayed block below selects the
		// current tab again.
		if(tabPosition!=pos){
			aq.id(R.id.tab_promo).getView().setSelected(false);
			aq.id(R.id.tab_directory).getView().setSelected(false);
			aq.id(R.id.tab_services).getView().setSelected(false);
			aq.id(R.id.tab_airport).getView().setSelected(false);
		}
		
		//flurry analytics
		FlurryReport.viewTab(currentTabTitle);
		
		// Set before the fragment and the delayed block read it. The key and button handlers also
		// read it to know which tab to step back in.
		tabPosition=pos;
		
		Fragment fragment = new FragmentBase();
		
		Bundle args = new Bundle();
		
        // mPos is the tab; sPos is the depth inside it. sPos is -1 when a detail entry is
        // selected, so a directory outlet gives mPos DIRECTORY and sPos -1, while the dine
        // merchant list gives sPos 4.
        args.putInt("mPos", tabPosition);
        switch(tabPosition){
        	case FragmentBase.DIRECTORY:
        		if (DIRECTORY_ENTRY != null) {
        			args.putInt("sPos", -1);
        		} else {
        			args.putInt("sPos", tab2ContentPosition);
        		}
        		break;
        	case FragmentBase.SERVICES:
        		if (SERVICEITEM_ENTRY != null) {
        			args.putInt("sPos", -1);
        		} else {
        			args.putInt("sPos", tab3ContentPosition);
        		}
        		
        		break;
        	case FragmentBase.AIRPORT:
        		args.putInt("sPos", tab4ContentPosition);
        		break;
        	// Covers the promo tab, which sends tab1ContentPosition.
        	default:
        		args.putInt("sPos", tab1ContentPosition);
        		break;
        }
		
        fragment.setArguments(args);
		
        FragmentManager fragmentManager = getSupportFragmentManager();
        
    	// commit() is asynchronous, so the new fragment's views do not exist yet when this
    	// returns.
    	fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
		
        // The 50 ms delay lets the committed fragment create its views before the lookups below
        // run. Any setup that touches the fragment's views must stay inside this block.
        final Handler h = new Handler();
        h.postDelayed(new Runnable(){
			@Override
			public void run() {
				// Reads tabPosition when the block runs, so a second switch within 50 ms makes
				// both posted blocks set up the latest tab.
				switch(tabPosition){
		    		case FragmentBase.PROMO:
		    			//set colorfilter
		    			aq.id(R.id.tab_promo).getView().setSelected(true);
		    			updateTitle(R.drawable.title_promos);
		    			// A selected promo hides the pager and shows the detail view; otherwise
		    			// the pager is rebuilt and the refresh button shown.
		    			if (PROMO_ENTRY != null) {
		    				//promo detail page
		    				changeBackButton(true);
		    				changeRefreshButton(false);
		    				setupDetailView(PROMO_ENTRY);
		    				
		    				//hide the promo pager
		    				aq.id(R.id.pager).gone();
		    			} else {
		    				//promo main page
		    				changeBackButton(false);
		    				changeRefreshButton(true);
		    				setupPromo();
		    			}
		    			
		    			break;
		    		case FragmentBase.DIRECTORY:
		    			changeRefreshButton(false);
		    			//set colorfilter
		    			aq.id(R.id.tab_directory).getView().setSelected(true);
		    			
		    			// A selected outlet takes precedence over the list position; clearing
		    			// DIRECTORY_ENTRY returns to whichever list was showing.
		    			if (DIRECTORY_ENTRY != null) {
		    				changeBackButton(true);
		    				setupDetailView(DIRECTORY_ENTRY);
		    			} else {
		    				// Positions 3 and 4 get their title from refreshDirectoryTitle inside
		    				// setupDirectoryThird.
		    				switch (tab2ContentPosition) {
		    					case 0:
		    						//directory main page
		    						changeBackButton(false);
		    						updateTitle(R.drawable.title_directory);
		    						break;
		    					case 1:
		    						//shop sub page
		    						changeBackButton(true);
		    						updateTitle(R.drawable.title_shop);
		    						setupDirectorySecondary(0);
		    						break;
		    					case 2:
		    						//dine sub page
		    						changeBackButton(true);
		    						updateTitle(R.drawable.title_dine);
		    						setupDirectorySecondary(1);
		    						break;
		    					case 3:
		    						//shop category page
		    						changeBackButton(true);
		    						//title is set in setupDirectoryThird
		    						setupDirectoryThird();
		    						break;
			    				case 4:
			    					//dine category page
			    					changeBackButton(true);
			    					//title is set in setupDirectoryThird
			    					setupDirectoryThird();
			    					break;
			    				default:
			    					break;
		    				}
		    			}
		    			
			    		break;
		    		case FragmentBase.SERVICES:
		    			changeRefreshButton(false);
		    			//set colorfilter
		    			aq.id(R.id.tab_services).getView().setSelected(true);
		    			if (SERVICEITEM_ENTRY != null) {
		    				changeBackButton(true);
		    				setupDetailView(SERVICEITEM_ENTRY);
		    			} else {
		    				// Positions 1 and 2 get their title from refreshServiceTitle inside
		    				// setupServicesSecondary. Position 3 sets the generic title first, and
		    				// setupServicesThird then replaces it when a subcategory is chosen.
		    				switch (tab3ContentPosition) {
		    					case 0:
		    						//services main page
		    						changeBackButton(false);
		    						updateTitle(R.drawable.title_services);
		    						setupServicesMain();
		    						break;
		    					case 1:
		    						//services sub page
		    						changeBackButton(true);
		    						setupServicesSecondary(0);
		    						break;
		    					case 2:
		    						//service category list
		    						changeBackButton(true);
		    						setupServicesSecondary(1);
		    						break;
		    					case 3:
		    						//service items
		    						changeBackButton(true);
		    						updateTitle(R.drawable.title_services);
		    						setupServicesThird();
		    						break;
		    				}
		    			}
			    		break;
		    		case FragmentBase.AIRPORT:
			    		//no sub pages, no back buttons
			    		changeBackButton(false);
			    		changeRefreshButton(false);
			    		
			    		//set colorfilter
			    		aq.id(R.id.tab_airport).getView().setSelected(true);
			    		// Only position 0 builds content.
			    		switch (tab4ContentPosition) {
			    			//select airport
			    			case 0:
			    				updateTitle(R.drawable.title_airports);
			    				setupAirPort();
			    				break;
			    		}
		    		break;
		    	}
			}
          }, 50);
	}
	
	/**
	 * Only releases state; it does not touch any views.
	 */
	private void destroyValues() {
		if (serviceTimer != null) {
			serviceTimer.cancel();
			serviceTimer = null;
		}
		if (promoIndicator != null) {
			promoIndicator = null;
		}
	}
	
	/**
	 * Builds a one-off ItemEntry for the current terminal and shows it in the airport detail view.
	 * A terminal value not listed below leaves the title and description unset.
	 */
	private void setupAirPort() {
		ItemEntry airportEntry = new ItemEntry(ItemEntry.TERMINAL);
		switch (SessionHolder.TERMINAL) {
			case SessionHolder.KLIA_TERMINAL:
				//klia
				airportEntry.title = settingPref.getString("KLIA_TITLE", "KLIA");
				airportEntry.description = settingPref.getString("KLIA_DESC", "<p>KL International Airport (KLIA) is one of southeast Asia's major aviation hubs. It began its operations in June 1998, and today, KLIA is capable of handling 35 million passengers and 1.2 million tonnes of cargo a year in its current phase.</p>" +
				" <p>Achievements</p>" +
				" <p>KLIA was thrice voted as the Best Airport (15-25 million passengers per annum) in the 2005 AETRA awards, 2006 ACI-ASQ awards and 2007 ACI-ASQ awards. KLIA was also voted the 2nd Best Airport Worldwide and in the Asia Pacific categories for 2007 ACI-ASQ awards. KLIA has matured into a model airport and is fast emerging as the gateway of choice in the region. It has also been awarded numerous prestigious awards. So if you find yourself arriving at/departing from KLIA, take time to unwind and enjoy its plethora of amenities and services.</p>" +
				" <p>Currently, KLIA comprises of two buildings, namely the Main Terminal Building (MTB) and the Satellite Building. All domestic and some international arrivals and departures are from the Contact Pier at the MTB. Departure and arrival formalities (immigration, customs etc.) are also processed at the MTB. The Satellite Building caters solely for international arrivals and departures.</p>" +
				" <p>Prime location, great connectivity KLIA is located at the top of the southern corridor of Peninsular Malaysia, bordering the states of Selangor and Negeri Sembilan. It is situated in the Sepang district, approximately 50 km from the capital city, Kuala Lumpur.</p>" +
				" <p>A good network of highways and expressways links KLIA to the rest of Peninsular Malaysia. From Kuala Lumpur, the primary access is through the North-South Central Link Expressway (ELITE).</p>" +
				" <p>A second access is via the North-South Highway (PLUS) eastern route, which links the southern towns like Seremban and Malacca to the airport via the Nilai Interchange. Traveling time by car from Kuala Lumpur and Petaling Jaya is approximately an hour, while from Shah Alam, it takes approximately 45 minutes. Other modes of public transportation to and from KLIA are via express buses, taxis, limousines and the Express Rail Link.</p>" +
				" <p>The Express Rail Link provides the latest means of transportation to KLIA from the city centre. The KLIA Express and the KLIA Transit links KLIA to Kuala Lumpur (KL Sentral - City Air Terminal) and vice-versa. At the City Air Terminal, departing passengers have the option of checking-in their luggage, receive their boarding passes and proceed to board the train for KLIA. Immigration clearance will be completed at the airport. Travel time between KL Sentral to KLIA is 28 minutes on the KLIA Express and 37 minutes on the KLIA Transit.</p>");
				break;
			case SessionHolder.LANGKAWI_TERMINAL:
				//langkawi
				airportEntry.title = settingPref.getString("LANGKAWI_TITLE", "Langkawi International Airport");
				airportEntry.description = settingPref.getString("LANGKAWI_DESC", "<p>Langkawi International Airport is situated on the duty-free island of Langkawi in Kedah. The airport is located about 25-minutes' drive from Kuah Town.</p>" +
				" <p>To cater to the increasing demand of tourist and business travellers, the airport has extended its terminal to accommodate a maximum of 2.5 million passengers annually and 1,000 passengers during peak hours. The airport's runway is capable of handling B747 aircraft.</p>" +
				" <p>The airport has a variety of retail and duty-free outlets, cafes and restaurants, as well as premium passenger lounges for your travelling convenience and comfort.</p>");
				break;
			case SessionHolder.PENANG_TERMINAL:
				//penang
				airportEntry.title = settingPref.getString("PENANG_TITLE", "Penang International Airport");
				airportEntry.description = settingPref.getString("PENANG_DESC", "<p>Penang International Airport is situated 16km south of Georgetown, the capital city of Penang, and connects with all major cities in Southeast Asia. The airport serves most major airlines, including two local budget airlines, namely AirAsia and Firefly. The airport has a variety of retail and duty-free outlets, cafes and restaurants, as well as premium passenger lounges for travelling convenience and comfort.</p>" +
				" <p>The airport is consistently being upgraded to accommodate with the increasing traffic of travellers, whether for business or leisure. Currently, it can handle up to 6.5 million passengers per year. Its runways are 3,353m in total length and its airport cargo centre can handle 360,000 tonnes of cargo.</p>");
				break;
			case SessionHolder.KUCHING_TERMINAL:
				//kuching
				airportEntry.title = settingPref.getString("KUCHING_TITLE", "Kuching International Airport");
				airportEntry.description = settingPref.getString("KUCHING_DESC", "<p>Built by the British Government of Sarawak in the 1940's, Kuching International Airport (KIA) has since become a gateway to the state of Sarawak as well as Brunei and Sabah. KIA is located 11km south of the city of Kuching.</p>" +
				" <p>The airport's terminal is capable of handling 5 million passengers annually, making it the fourth busiest airport in Malaysia after KLIA, Kota Kinabalu International Airport and Penang International Airport. It can also accommodate the Airbus A380 and Boeing 747 aircrafts. The airport has a variety of retail and duty-free outlets, cafes and restaurants, as well as premium passenger lounges for your travelling convenience and comfort.</p>" +
				" <p>The airport is also an airbase for the Royal Malaysian Air Force (RMAF).</p>");
				break;
			case SessionHolder.KK_TERMINAL:
				//kk
				airportEntry.title = settingPref.getString("KK_TITLE", "Kota Kinabalu International Airport");
				airportEntry.description = settingPref.getString("KK_DESC", "<p>Located 8km from the city of Kota Kinabalu, the airport acts as the main gateway into the state of Sabah and into Borneo. Formerly known as JesseltonAirfield during World-War II, the airport has gone through various phases of upgrade. Today, it is the second busiest airport in Malaysia after KL International Airport. The airport has a variety of retail and duty-free outlets, cafes and restaurants, as well as premium passenger lounges for your travelling convenience and comfort.</p>" +
				" <p>It has a single runway, offering five aerobridges plus three other parking stands and is equipped to handle large aircraft such as the Boeing 747. The airport has a capacity to handle 9 million passengers per year.</p>");
				break;
				
			case SessionHolder.KLIA_2_TERMINAL:
				//klia2
				airportEntry.title = settingPref.getString("KLIA_2_TITLE", "klia2");
				airportEntry.description = settingPref.getString("KLIA_2_DESC", "<p>Setting the benchmark in the aviation industry, Malaysia Airports is ready to redefine the travel experience for passengers in the region with its Next Generation Hub concept. The purpose-built mega terminal dedicated for low-cost carriers, klia2, is built with the initial capacity to accommodate up to 45 million passengers annually and designed to allow expansion for future air travel growth trends and airlines&amp;#39; operational models.</p>" +
				"  <p>klia2 is developed with robustness that will no doubt be able to cater the ever evolving and dynamic global aviation industry. State-of-the-art and modern infrastructure, world-class airport services, easy travelling processes and comfortable atmosphere at klia2 will ensure passengers&amp;#39; travelling needs are met. The new terminal is designed with flexibility to serve future variance of low-cost carrier models as well as capacity growth.</p>" +
				"  <p>klia2 is located less than 2 kilometres away from KLIA, and is connected to KLIA via ERL&amp;#39;s high-speed train, creating a highly touted feature of seamless connectivity between full service and low-cost airlines. A skybridge links the main terminal building and the satellite building at klia2, making it the first airport in Asia with a skybridge that will give the added advantage of greater aircraft manoeuvrability while providing a spectacular view of the airside to passengers crossing it. The terminal design meets the requirements of LEED (Leadership in Energy and Environmental Design) Green Building Certification and Environmentally Responsible Interior Design (ERID), in line with Malaysia Airports&amp;#39; objective to create a green airport.</p>" +
				"  <p>About 35,200 sq. metres of the terminal gross floor area of over 257,000 sq. metres is dedicated for retail, F&B and service spaces with multitude offerings for the benefit of both passengers and visitors. In line with the commercial strategies outlined in our 5-year Business Plan &amp;#39;Runway To Success&amp;#39;, klia2 will revolutionise the retail experience with various commercial offerings that offer travellers and visitors alike a diverse range of shopping and dining experiences. klia2 will also serve as a multi-modal transportation hub that provides facilities such as high-speed train, taxis and busses, extending the convenience to the passengers as well as the surrounding community. A new runway and air traffic control tower complements the terminal facilities for overall efficiencies of aircraft operations. In many ways, the new terminal will continue to support the low-cost travel sector&amp;#39;s phenomenal growth that was initially facilitated by the opening of LCCT-KLIA. </p>");
				break;
		}
		
		((DetailView) aq.id(R.id.airportDetailView).getView()).showLayout(airportEntry, shareDialog);
		Logger.debug("setup airport fragment");
	}
	
	/**
	 * Builds the services main grid: three icons per row inside detailScrollView, listing only
	 * services that have entries for the current terminal.
	 */
	private void setupServicesMain() {
		float tableMargin = getResources().getDimension(R.dimen.directory_list_margin);
		// Each cell gets a third of the screen width minus its left and right margins. For
		// example, 1080 px and a 10 px margin give 360 - 20 = 340 px.
		float columnWidth = (widthPixels / SERVICES_TOTAL_COLUMN) - (2 * tableMargin);
		
		TableLayout tbl = new TableLayout(this);

	    TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
	        TableLayout.LayoutParams.MATCH_PARENT,
	        TableLayout.LayoutParams.WRAP_CONTENT);

	    TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
	        TableRow.LayoutParams.MATCH_PARENT,
	        TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
	    
	    tbl.setLayoutParams(tableParams);
		
	    String[] iconNameList = getResources().getStringArray(R.array.array_service_list);
	    // Rows share rowParams, with weight 1.0.
	    TableRow tr = new TableRow(this);
	    tr.setLayoutParams(rowParams);
	    for(int i=0; i<iconNameList.length; i++){
	    	
	    	//only show services that have entries
	    	if (db.getServiceList(ServiceAdapter.convertServiceToID(i), true, SessionHolder.TERMINAL).size()>0) {
		    	// Skips a service with no entries for this terminal. The index i is passed as the
		    	// tag so a tap can be mapped back through convertServiceToID; type 0 marks a
		    	// services icon.
		    	View popupView = customServiceMainIconTextView(
		    			iconNameList[i], //text
		    			serviceIcons[i], //image resource
		    			i, //tag
		    			columnWidth,
		    			tableMargin,
		    			0);
		    	tr.addView(popupView);
	    	}
	    	
	    	// Flushes a row once it holds three cells or after the last name. With nine names and
	    	// index 4 empty, the rows are [0,1,2], [3,5,6] and [7,8].
	    	if(tr.getChildCount() == SERVICES_TOTAL_COLUMN || i == iconNameList.length - 1){
	    		tbl.addView(tr);
	    		tr = new TableRow(this);
	    		tr.setLayoutParams(rowParams);
	    	}
	    }
	    
	    ((ScrollView) aq.id(R.id.detailScrollView).getView()).addView(tbl);
	}
	
	/**
	 * Builds one grid cell: an icon button over a label. type 1 makes the tap open a directory
	 * merchant list; any other value opens a services page.
	 */
	private View customServiceMainIconTextView(String text, int icon, final int tag, float columnWidth, float tableMargin, final int type){
		LinearLayout linearLayout = new LinearLayout(this);
        // Fixed width from the caller's columnWidth, with the margin on all four sides.
        TableRow.LayoutParams layoutparams = new TableRow.LayoutParams((int)columnWidth,
                                                                       TableRow.LayoutParams.WRAP_CONTENT);
        
        layoutparams.setMargins((int)tableMargin, (int)tableMargin, (int)tableMargin, (int)tableMargin);
        linearLayout.setLayoutParams(layoutparams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        
        ImageButton imageView = new ImageButton(this);
        // The index is stored as a String and parsed back with Integer.parseInt in the click
        // handler.
        imageView.setTag(""+tag);
        imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View button) {
				int tag = Integer.parseInt((String)button.getTag());
				
				switch(type){
					// Shop or dine is decided by the grid showing at tap time: from the shop grid
					// (position 1) outlet type 0 and position 3, otherwise outlet type 1 and
					// position 4.
					case 1:
						//directory
						if (tab2ContentPosition == 1) {
							DIRECTORY_SECONDARY_ID = ServiceAdapter.convertOutletToID(0, tag);
							tab2ContentPosition = 3;
						} else {
							DIRECTORY_SECONDARY_ID = ServiceAdapter.convertOutletToID(1, tag);
							tab2ContentPosition = 4;
						}
						
						switchFragment(FragmentBase.DIRECTORY);
						break;
					default:
						//services
						int checkID = ServiceAdapter.convertServiceToID(tag);
						// Rest/relax and transport have subcategories, so they open the category
						// list (position 2). Every other service goes straight to its item list
						// (position 1).
						if (checkID == ServiceAdapter.SERVICE_ID_RESTRELAX || checkID == ServiceAdapter.SERVICE_ID_TRANSPORT) {
							SERVICE_SECONDARY_ID = checkID;
							tab3ContentPosition = 2;
							switchFragment(FragmentBase.SERVICES);
						} else {
							SERVICE_SECONDARY_ID = checkID;
							tab3ContentPosition = 1;
							switchFragment(FragmentBase.SERVICES);
						}
						break;
				}
			}
			
		});
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
        							 LinearLayout.LayoutParams.MATCH_PARENT,
                                     LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(icon);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(imageView);
        
		// The label comes from the icon_text layout, inflated with no parent.
		TextView textview = (TextView) getLayoutInflater().inflate(R.layout.icon_text, null);
		textview.setText(text);
		linearLayout.addView(textview);
		return linearLayout;
	}
	
	/**
	 * type 0 shows the searchable item list of SERVICE_SECONDARY_ID. Any other value shows its
	 * subcategory list, where a tap moves on to position 3.
	 */
	private void setupServicesSecondary(int type){
		// Unknown ids fall back to the generic services title.
		refreshServiceTitle(SERVICE_SECONDARY_ID);
    	
		//switch listAdapter
		if (type == 0) {
			// Clears the query, hides the keyboard and the clear button, and reruns the adapter's
			// search with an empty string so the full list returns.
			aq.id(R.id.button_clear_search).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aq.id(R.id.searhEditText).getEditText().getText().clear();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(aq.id(R.id.searhEditText).getEditText().getWindowToken(), 0);
					aq.id(R.id.button_clear_search).gone();
					
					//reset the adapter and list
					ServiceAdapter adapter = (ServiceAdapter) aq.id(R.id.service_sub_list).getListView().getAdapter();
					if (adapter != null) {
						adapter.searchItems("");
						// An empty adapter after the search shows the no-results view.
						if (adapter.getCount() == 0) {
							aq.id(R.id.no_results_list).visible();
						} else {
							aq.id(R.id.no_results_list).gone();
						}
					}
				}
				
			});
			
			// Filters as the user types; an empty query hides the clear button.
			aq.id(R.id.searhEditText).getEditText().addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.toString().length() == 0) {
						aq.id(R.id.button_clear_search).gone();
					} else {
						aq.id(R.id.button_clear_search).visible();
					}
					
					ServiceAdapter adapter = (ServiceAdapter) aq.id(R.id.service_sub_list).getListView().getAdapter();
					if (adapter != null) {
						// Leading and trailing spaces are trimmed before searching.
						adapter.searchItems(s.toString().trim());
						if (adapter.getCount() == 0) {
							aq.id(R.id.no_results_list).visible();
						} else {
							aq.id(R.id.no_results_list).gone();
						}
					}
					
					// Redraws the visible rows after the adapter's contents change.
					aq.id(R.id.service_sub_list).getListView().invalidateViews();
				}
				
			});
			
			// A tap stores the entry in SERVICEITEM_ENTRY, so the next switchFragment shows its
			// detail page with sPos -1. tab3ContentPosition is left alone, so back returns to this
			// list.
			aq.id(R.id.service_sub_list).adapter(new ServiceAdapter(this, ServiceAdapter.SERVICE_DETAIL_LIST, SERVICE_SECONDARY_ID, aq.id(R.id.service_sub_list).getView()))
	    	.getListView().setOnItemClickListener(new ListView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					ServiceAdapter mAdapter = (ServiceAdapter) parent.getAdapter();
					ItemEntry entry = (ItemEntry) mAdapter.getItem(pos);
					if (entry != null) {
						SERVICEITEM_ENTRY = entry;
						
						//hide virtual keyboard
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(aq.id(R.id.searhEditText).getEditText().getWindowToken(), 0);
						//show the service item
						switchFragment(FragmentBase.SERVICES);
					}
					
				}
	    	});
			
		} else {
			aq.id(R.id.service_sub_list).itemClicked(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v, final int pos, long id) {
					ServiceAdapter mAdapter = (ServiceAdapter) parent.getAdapter();
					ItemEntry entry = (ItemEntry) mAdapter.getItem(pos);
					if (entry != null) {
						// The entry is kept only when the adapter returns one, but the move to
						// position 3 happens on every tap.
						SERVICEITEM_CAT_ENTRY = entry;
					}
					
					tab3ContentPosition = 3;
					switchFragment(FragmentBase.SERVICES);
					
				}
	    	}).adapter(new ServiceAdapter(this, ServiceAdapter.SERVICE_DETAIL_LIST, SERVICE_SECONDARY_ID, aq.id(R.id.service_sub_list).getView()));
		}
		
    }
	
	/**
	 * Loads the item list for the chosen subcategory and wires the same search behaviour as
	 * setupServicesSecondary. With no SERVICEITEM_CAT_ENTRY the page stays empty.
	 */
	private void setupServicesThird() {
		if(SERVICEITEM_CAT_ENTRY!=null){
			//populate listView
			int currentID;
			int adapterType;
			
			// A positive subCategoryID selects the sub-detail list for that id; otherwise the
			// entry's categoryID is used with the plain detail list. For example, subCategoryID 0
			// and categoryID 5 give SERVICE_DETAIL_LIST for id 5.
			if (SERVICEITEM_CAT_ENTRY.subCategoryID > 0) {
				currentID = SERVICEITEM_CAT_ENTRY.subCategoryID;
				adapterType = ServiceAdapter.SERVICE_SUB_DETAIL_LIST; //service category
			} else {
				currentID = SERVICEITEM_CAT_ENTRY.categoryID;
				adapterType = ServiceAdapter.SERVICE_DETAIL_LIST;//service
			}
			
			refreshServiceTitle(currentID);
			
			aq.id(R.id.button_clear_search).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aq.id(R.id.searhEditText).getEditText().getText().clear();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(aq.id(R.id.searhEditText).getEditText().getWindowToken(), 0);
					aq.id(R.id.button_clear_search).gone();
					
					//reset the adapter and list
					ServiceAdapter adapter = (ServiceAdapter) aq.id(R.id.service_sub_list).getListView().getAdapter();
					if (adapter != null) {
						adapter.searchItems("");
						if (adapter.getCount() == 0) {
							aq.id(R.id.no_results_list).visible();
						} else {
							aq.id(R.id.no_results_list).gone();
						}
					}
				}
				
			});
			
			aq.id(R.id.searhEditText).getEditText().addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.toString().length() == 0) {
						aq.id(R.id.button_clear_search).gone();
					} else {
						aq.id(R.id.button_clear_search).visible();
					}
					
					ServiceAdapter adapter = (ServiceAdapter) aq.id(R.id.service_sub_list).getListView().getAdapter();
					if (adapter != null) {
						adapter.searchItems(s.toString().trim());
						if (adapter.getCount() == 0) {
							aq.id(R.id.no_results_list).visible();
						} else {
							aq.id(R.id.no_results_list).gone();
						}
					}
					
					aq.id(R.id.service_sub_list).getListView().invalidateViews();
				}
				
			});
			
			// As on the secondary list, a tap sets SERVICEITEM_ENTRY and keeps tab3ContentPosition
			// at 3 for the way back.
			aq.id(R.id.service_sub_list).adapter(new ServiceAdapter(this, adapterType, currentID, aq.id(R.id.service_sub_list).getView())).getListView().setOnItemClickListener(new ListView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					ServiceAdapter mAdapter = (ServiceAdapter) parent.getAdapter();
					ItemEntry entry = (ItemEntry) mAdapter.getItem(pos);
					if (entry != null) {
						SERVICEITEM_ENTRY = entry;
						
						//hide virtual keyboard
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(aq.id(R.id.searhEditText).getEditText().getWindowToken(), 0);
						//show the service item
						switchFragment(FragmentBase.SERVICES);
					}
				}
			});
		}
	}
	
	/**
	 * Starts a fresh 5-second slideshow timer and shows the item in the detail view. The timer
	 * starts even when item is null.
	 */
	private void setupDetailView(ItemEntry item) {
		
		if (serviceTimer != null) {
			serviceTimer.cancel();
			serviceTimer = null;
		}
		serviceTimer = new slideShowTimer(5000, 1000);
		serviceTimer.start();
		
		if (item != null) {
			// On the promo tab the detail layout is inflated into promo_layout before
			// itemDetailView is looked up. Other tabs look it up in the current layout directly.
			if (tabPosition == FragmentBase.PROMO) {	
				RelativeLayout rl = (RelativeLayout)findViewById(R.id.promo_layout);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				// Inflated against rl so it gets that parent's layout params, then added by hand.
				View v = inflater.inflate(R.layout.detail_view, rl, false);
				rl.addView(v);
				
				((DetailView) aq.id(R.id.itemDetailView).getView()).showLayout(item, shareDialog);
			} else {
				((DetailView) aq.id(R.id.itemDetailView).getView()).showLayout(item, shareDialog);
			}
		}
	}
	
	/**
	 * Builds the shop (type 0) or dine (type 1) category grid with the same layout and row
	 * flushing as setupServicesMain. Only categories with outlets at the current terminal are
	 * listed.
	 */
	private void setupDirectorySecondary(int type) {
		// Records which grid is shown in the public static field.
		directoryType = type;
		float tableMargin = getResources().getDimension(R.dimen.directory_list_margin);
		float columnWidth = (widthPixels / SERVICES_TOTAL_COLUMN) - (2 * tableMargin);
		
		TableLayout tbl = new TableLayout(this);

	    TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
	        TableLayout.LayoutParams.MATCH_PARENT,
	        TableLayout.LayoutParams.WRAP_CONTENT);

	    TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
	        TableRow.LayoutParams.MATCH_PARENT,
	        TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
	    
	    tbl.setLayoutParams(tableParams);
	    
	    String[] iconNameList;
	    int[] iconResourceList;
		// Any type other than 0 is treated as dine.
		if (type == 0) {
			iconNameList = getResources().getStringArray(R.array.array_directory_shop_list);
			iconResourceList = shopIcons;
		} else {
			iconNameList = getResources().getStringArray(R.array.array_directory_dine_list);
			iconResourceList = dineIcons;
		}
		
	    TableRow tr = new TableRow(this);
	    tr.setLayoutParams(rowParams);
	    for(int i=0; i<iconNameList.length; i++){
	    	
	    	//only show categories that have outlets
	    	if (db.getOutletList(type, ServiceAdapter.convertOutletToID(type, i), SessionHolder.TERMINAL).size() > 0) {
		    	// The outlet id comes from the same type and index that the cell's click handler
		    	// later passes to convertOutletToID.
		    	View popupView = customServiceMainIconTextView(
		    			iconNameList[i], //text
		    			iconResourceList[i], //image resource
		    			i, //tag
		    			columnWidth,
		    			tableMargin,
		    			1);
		    			tr.addView(popupView);
	    	}
	    	
	    	if(tr.getChildCount() == SERVICES_TOTAL_COLUMN || i == iconNameList.length - 1){
	    		tbl.addView(tr);
	    		tr = new TableRow(this);
	    		tr.setLayoutParams(rowParams);
	    	}
	    }
	    
	    ((ScrollView) aq.id(R.id.detailScrollView).getView()).addView(tbl);
	    
	}
	
	/**
	 * Shows the searchable merchant list for DIRECTORY_SECONDARY_ID, titled by
	 * refreshDirectoryTitle.
	 */
	private void setupDirectoryThird() {
		refreshDirectoryTitle(DIRECTORY_SECONDARY_ID);
		aq.id(R.id.button_clear_search).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same reset as on the services lists: clear the text, hide the keyboard and
				// button, then rerun an empty search.
				aq.id(R.id.searhEditText).getEditText().getText().clear();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(aq.id(R.id.searhEditText).getEditText().getWindowToken(), 0);
				aq.id(R.id.button_clear_search).gone();
				
				//reset the adapter and list
				ServiceAdapter adapter = (ServiceAdapter) aq.id(R.id.service_sub_list).getListView().getAdapter();
				if (adapter != null) {
					adapter.searchItems("");
					if (adapter.getCount() == 0) {
						aq.id(R.id.no_results_list).visible();
					} else {
						aq.id(R.id.no_results_list).gone();
					}
				}
			}
			
		});
		
		aq.id(R.id.searhEditText).getEditText().addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty query hides the clear button; any text shows it.
				if (s.toString().length() == 0) {
					aq.id(R.id.button_clear_search).gone();
				} else {
					aq.id(R.id.button_clear_search).visible();
				}
				
				ServiceAdapter adapter = (ServiceAdapter) aq.id(R.id.service_sub_list).getListView().getAdapter();
				if (adapter != null) {
					adapter.searchItems(s.toString().trim());
					if (adapter.getCount() == 0) {
						aq.id(R.id.no_results_list).visible();
					} else {
						aq.id(R.id.no_results_list).gone();
					}
				}
				
				aq.id(R.id.service_sub_list).getListView().invalidateViews();
			}
			
		});
		
		//outlet list adapter
		aq.id(R.id.service_sub_list).adapter(new ServiceAdapter(this, ServiceAdapter.MERCHANT_DETAIL_LIST, DIRECTORY_SECONDARY_ID, aq.id(R.id.service_sub_list).getView()))
    	.getListView().setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				ServiceAdapter mAdapter = (ServiceAdapter) parent.getAdapter();
				ItemEntry entry = (ItemEntry) mAdapter.getItem(pos);
				if (entry != null) {
					// Setting DIRECTORY_ENTRY while keeping tab2ContentPosition at 3 or 4 lets
					// back return to this list and lets the slideshow timer keep running.
					DIRECTORY_ENTRY = entry;

					//hide virtual keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(aq.id(R.id.searhEditText).getEditText().getWindowToken(), 0);
					switchFragment(FragmentBase.DIRECTORY);
				}
			}
    	});
		
	}
	
	/**
	 * Fills the promo pager for the current terminal. Offline it shows a single offline
	 * placeholder; online it shows the stored promotions, or hides the pager when there are none.
	 * While online it may also show the side-menu hint popup.
	 */
	private void setupPromo(){
		Logger.debug("load content");
		// A local helper that shadows the field of the same name.
		dbHelper db = new dbHelper(this);
		ArrayList<ItemEntry> itemList = db.getPromoList(SessionHolder.TERMINAL);
		CustomViewPager pager = (CustomViewPager) findViewById(R.id.pager);
		
		// Offline, the stored promotions are replaced by one placeholder entry and swiping is
		// turned off.
		if(!ConstantFunction.isOnline(this)){
			aq.id(R.id.pager).visible();
			itemList = new ArrayList<ItemEntry>();
			ItemEntry i = new ItemEntry();
			i.setOffline(true);
			itemList.add(i);
			PromoAdapter adapter = new PromoAdapter(this, itemList);
			((CustomViewPager)aq.id(R.id.pager).getView()).setAdapter(adapter);
			((CustomViewPager)aq.id(R.id.pager).getView()).setSwipeable(false);
		}
		else{
			// A null or empty list hides both the pager and its dot indicator.
			if(itemList==null||itemList.size()==0){
				aq.id(R.id.pager).gone();
				aq.id(R.id.pageIndicator).gone();
			}
			else{
				//add an offline pic if the list is empty
				if(itemList.size()==0){
					ItemEntry i = new ItemEntry();
					i.setOffline(true);
					itemList.add(i);
				}
				PromoAdapter adapter = new PromoAdapter(this, itemList);
				aq.id(R.id.pager).visible();
				((CustomViewPager)aq.id(R.id.pager).getView()).setAdapter(adapter);
				// A single page gets no swiping and no dots. With more pages the pager returns to
				// PROMO_POSITION and dots are built.
				if(itemList.size()<=1){
					pager.setSwipeable(false);
				}
				else{
					pager.setSwipeable(true);
					pager.setCurrentItem(PROMO_POSITION);
					initIndicator(itemList);
				}
			}
			//show first time pop up menu
			if (settingPref.getInt("VISIT", 0) < ContentsHolder.SIDE_MENU_HINT_FREQUENT) {
				// The counter grows on each online promo main view until it reaches
				// SIDE_MENU_HINT_FREQUENT. For example, with a limit of 3 the hint shows on the
				// first three visits.
				settingPref.edit().putInt("VISIT", (settingPref.getInt("VISIT", 0) + 1)).commit();
				if (menuPop == null) {
					setupMenuPop();
				}
				// If the overlay exists and the popup is up, it is closed instead of adding a
				// second overlay.
				if (dim != null && menuPop.isShowing()) {
					menuPop.dismiss();
				} else {
					//add dim view
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					// A new overlay is inflated each time; the popup's dismiss listener removes
					// it.
					dim = inflater.inflate(R.layout.menu_bg_dim, null);
					dim.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					((RelativeLayout) aq.id(R.id.main_content_layout).getView()).addView(dim);
					
					// Anchored under the header's menu button.
					menuPop.showAsDropDown(aq.id(R.id.menu_button).getView(), 0, 0);
				}
			}
		}
		
	}
	
	private void initIndicator(List<ItemEntry> list){
		// A fresh vector is made even when returning early, so updateIndicator then sees an empty
		// list and does nothing.
		promoIndicator = new Vector<ImageView>();
		if(aq.id(R.id.pageIndicator).getView()==null||list==null||list.size()<1){
			return;
		}
		((LinearLayout)aq.id(R.id.pageIndicator).getView()).removeAllViews();
		LinearLayout.LayoutParams vp =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Horizontal margin is 7 dp and vertical 10 dp, converted to pixels for this screen.
		int marginX = Utils.convertDensityPixel(7, this);
		int marginY = Utils.convertDensityPixel(10, this);
		vp.setMargins(marginX, marginY, marginX, marginY);
		ImageView imageView;
		
		for(int i = 0; i<list.size(); i++){
			imageView = new ImageView(MainActivity.this);
			imageView.setLayoutParams(vp);
			// The first dot starts selected, matching page 0.
			if(i==0){
				imageView.setImageResource(R.drawable.indicator_selected);
			}
			else{
				imageView.setImageResource(R.drawable.indicator);
			}
			// Each dot is tagged "image" plus its index.
			imageView.setTag("image"+i);
			((LinearLayout)aq.id(R.id.pageIndicator).getView()).addView(imageView);
			// Kept in page order, so a page index is a valid index into this list.
			promoIndicator.add(imageView);
		}
		//update the layout
		((LinearLayout)aq.id(R.id.pageIndicator).getView()).invalidate();
		
		((CustomViewPager)(aq.id(R.id.pager).visible().getView())).setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			// Fires during drags and settles as well as after a selection, so the dots follow the
			// page being shown as it moves.
			@Override
			public void onPageScrolled(final int pos, float positionOffset, int positionOffsetPixels) {
				//update the changed indicator
				updateIndicator(pos);
			}

			@Override
			public void onPageSelected(int position) {
				
			}
			
		});
		
	}
	
	/**
	 * Resets every dot, then marks the one at pos. pos must be below the number of dots.
	 */
	private void updateIndicator(final int pos){
		if(aq.id(R.id.pageIndicator).getView()==null||promoIndicator==null||promoIndicator.size()<1){
			return;
		}
		for(ImageView view: promoIndicator){
			view.setImageResource(R.drawable.indicator);
		}
		promoIndicator.get(pos).setImageResource(R.drawable.indicator_selected);
		
	}
	
	
	//header functions
	public static void setupAboutHeader(int type) {
		// Types outside 0 to 5 keep the settings title. The image is set directly rather than
		// through updateTitle, so reloadHeader later restores the previous main-screen header.
		int titleTag = R.drawable.title_settings;
		switch(type) {
			case 0:
				titleTag = R.drawable.title_about;
				break;
			case 1:
				titleTag = R.drawable.title_terms;
				break;
			case 2:
				titleTag = R.drawable.title_privacy;
				break;
			case 3:
				titleTag = R.drawable.title_contact;
				break;
			case 4:
				titleTag = R.drawable.title_favourites;
				break;
			case 5:
				titleTag = R.drawable.title_help;
				break;
		}
		
		aq.id(R.id.title_img_header).image(titleTag);
		aq.id(R.id.refresh_button).gone();
		aq.id(R.id.back_button).visible();
	}
	
	/**
	 * Replays the header values last saved by updateTitle, changeRefreshButton and
	 * changeBackButton. Before any updateTitle call the saved title is 0.
	 */
	public static void reloadHeader() {
		updateEditFavorite();
		updateTitle(saveTitleTag);
		changeRefreshButton(saveRefreshToggle);
		changeBackButton(saveBackToggle);
	}
	
	/**
	 * Saves the tag before applying it, so reloadHeader can redraw it.
	 */
	public static void updateTitle(int imageTag) {
		//save title state
		saveTitleTag = imageTag;
		aq.id(R.id.title_img_header).image(imageTag);
	}
	
	/**
	 * Saves the flag, then shows or hides the button with gone rather than invisible.
	 */
	public static void changeRefreshButton(boolean flag) {
		//save refresh state
		saveRefreshToggle = flag;
		if (flag) {
			aq.id(R.id.refresh_button).visible();
		} else {
			aq.id(R.id.refresh_button).gone();
		}
	}
	
	/**
	 * Saves the flag, then shows or hides the back button.
	 */
	public static void changeBackButton(boolean flag) {
		//save back state
		saveBackToggle = flag;
		if (flag) {
			aq.id(R.id.back_button).visible();
		} else {
			aq.id(R.id.back_button).gone();
		}
	}
	
	public static void updateEditFavorite() {
	}
	
	
	
	/**
	 * An id matching none of these cases leaves the current title unchanged; there is no default
	 * here, unlike refreshServiceTitle.
	 */
	public static void refreshDirectoryTitle(int checkID) {
		switch (checkID) {
			case ServiceAdapter.MERCHANT_ID_CAFE:
				updateTitle(R.drawable.title_cafe);
				break;
			case ServiceAdapter.MERCHANT_ID_FAST_FOOD:
				updateTitle(R.drawable.title_fastfood);
				break;
			case ServiceAdapter.MERCHANT_ID_RESTAURANT:
				updateTitle(R.drawable.title_restaurant);
				break;
			case ServiceAdapter.MERCHANT_ID_BAKERIES:
				updateTitle(R.drawable.title_bakeries_pastries);
				break;
			case ServiceAdapter.MERCHANT_ID_GRAB_GO:
				updateTitle(R.drawable.title_grab_go);
				break;
			case ServiceAdapter.MERCHANT_ID_BAR_BISTRO:
				updateTitle(R.drawable.title_bar_bistro);
				break;
			case ServiceAdapter.MERCHANT_ID_FOOD_COURT:
				updateTitle(R.drawable.title_food_court);
				break;
			case ServiceAdapter.MERCHANT_ID_SPECIALITY:
				updateTitle(R.drawable.title_speciality);
				break;
			case ServiceAdapter.MERCHANT_ID_LIQUOR:
				updateTitle(R.drawable.title_liquor);
				break;
			case ServiceAdapter.MERCHANT_ID_FASHION_ACCESSORIES:
				updateTitle(R.drawable.title_fashion_accessories);
				break;
			case ServiceAdapter.MERCHANT_ID_TOBACCO:
				updateTitle(R.drawable.title_tobacco);
				break;
			case ServiceAdapter.MERCHANT_ID_CHOCOLATES_CONFECTIONARIES:
				updateTitle(R.drawable.title_chocolate_confectionery);
				break;
			case ServiceAdapter.MERCHANT_ID_PERFUME_COSMETICS:
				updateTitle(R.drawable.title_perfumes_cosmetics);
				break;
			case ServiceAdapter.MERCHANT_ID_EMPORIUM:
				updateTitle(R.drawable.title_emporium);
				break;
			case ServiceAdapter.MERCHANT_ID_TRAVEL_RETAIL_ESSENTIALS:
				updateTitle(R.drawable.title_travelretailessentials);
				break;
		}
	}
	
	/**
	 * Unknown ids, including 0, fall back to the generic services title.
	 */
	public static void refreshServiceTitle(int checkID) {
		switch (checkID) {
			case ServiceAdapter.SERVICE_ID_ATM:
				updateTitle(R.drawable.title_atms);
				break;
			case ServiceAdapter.SERVICE_ID_BAGGAGE:
				updateTitle(R.drawable.title_baggage_wrap);
				break;
			case ServiceAdapter.SERVICE_ID_BUREAU:
				updateTitle(R.drawable.title_bureau_de_change);
				break;
			case ServiceAdapter.SERVICE_ID_LUGGAGE:
				updateTitle(R.drawable.title_left_luggage);
				break;
			case ServiceAdapter.SERVICE_ID_PRAYER_ROOM:
				updateTitle(R.drawable.title_prayer_room);
				break;
			case ServiceAdapter.SERVICE_ID_RESTRELAX:
				updateTitle(R.drawable.title_rest_relax);
				break;
			case ServiceAdapter.SERVICE_ID_RESTROOM:
				updateTitle(R.drawable.title_restrooms);
				break;
			case ServiceAdapter.SERVICE_ID_TRANSPORT:
				updateTitle(R.drawable.title_transportation);
				break;
			case ServiceAdapter.SERVICE_ID_OTHERS:
				updateTitle(R.drawable.title_others);
				break;
			case ServiceAdapter.SERVICE_ID_RESTRELAX_HOTEL:
				updateTitle(R.drawable.title_hotels);
				break;
			case ServiceAdapter.SERVICE_ID_RESTRELAX_AIRLINE:
				updateTitle(R.drawable.title_airline_lounge);
				break;
			case ServiceAdapter.SERVICE_ID_RESTRELAX_LOUNGES:
				updateTitle(R.drawable.title_paid_lounge);
				break;
			case ServiceAdapter.SERVICE_ID_RESTRELAX_SMOKING:
				updateTitle(R.drawable.title_smoking_lounge);
				break;
			case ServiceAdapter.SERVICE_ID_TRANSPORT_BUS:
				updateTitle(R.drawable.title_bus);
				break;
			case ServiceAdapter.SERVICE_ID_TRANSPORT_ERL:
				updateTitle(R.drawable.title_erl);
				break;
			case ServiceAdapter.SERVICE_ID_TRANSPORT_RENTAL:
				updateTitle(R.drawable.title_rental);
				break;
			case ServiceAdapter.SERVICE_ID_TRANSPORT_TAXI:
				updateTitle(R.drawable.title_taxi);
				break;
			default:
				updateTitle(R.drawable.title_services);
				break;
		}
	}
	
	/**
	 * Drawer positions 1 to 4 open the web page activity with the position as the "pos" extra; 5,
	 * 6 and 7 open favourites, help and settings. Any other position, including 0, opens
	 * SelectionActivity and finishes this activity without closing the drawer.
	 */
	private void loadSideActivity(int pos) {
		//side pages
		switch(pos) {
			case 1:
			case 2:
			case 3:
			case 4:
				sideIntent = new Intent(this, SideWebActivity.class);
			    sideIntent.putExtra("pos", pos);
			    break;
			case 5:
				sideIntent = new Intent(this, SideEditFavActivity.class);
			    break;
			case 6:
				sideIntent = new Intent(this, SideHelpActivity.class);
			    break;
			case 7:
				sideIntent = new Intent(this, SideSettingsActivity.class);
			    break;
			default:
				Intent i = new Intent(this, SelectionActivity.class);
				startActivity(i);
				finish();
				return;
		}
		
		startActivity(sideIntent);
		// Slides the new screen in from the left.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		
		Handler handler = new Handler();
		// The drawer is closed 100 ms after the launch, and only if both drawer views were set up.
		handler.postDelayed(new Runnable(){
			@Override
			public void run(){
				if(mDrawerLayout!=null&&mDrawerList!=null){
					mDrawerLayout.closeDrawer(mDrawerList);
				}
			}
		}, 100);
	}

	@Override
	public void onTaskComplete(String result) {
		// The dialog exists only after a refresh, so the null and isShowing checks cover the
		// initial load.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Logger.debug("load promo finished");
		// Moves to the promo tab whichever tab was showing, redrawing it with the freshly loaded
		// data.
		switchFragment(FragmentBase.PROMO);
	}
	
	/**
	 * Five-second countdown whose onFinish advances the detail view by calling updateTimer(0),
	 * then starts a new one only while the matching detail page is still open. Ticks are ignored,
	 * so each cycle is 5000 ms.
	 */
	class slideShowTimer extends CountDownTimer{
		public slideShowTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
			// The chain continues only for a selected promo, for an outlet opened from a merchant
			// list (position 3 or 4), or for a service item opened from an item list (position 1
			// or 3). Otherwise it ends here.
			switch(tabPosition){
				case FragmentBase.PROMO:
					
					if (PROMO_ENTRY != null) {
						((DetailView) aq.id(R.id.itemDetailView).getView()).updateTimer(0);
						if (serviceTimer != null) {
							serviceTimer.cancel();
							serviceTimer = null;
						}
						serviceTimer = new slideShowTimer(5000, 1000);
						serviceTimer.start();
					}
					break;
				case FragmentBase.DIRECTORY:
					if (DIRECTORY_ENTRY != null && (tab2ContentPosition == 3 || tab2ContentPosition == 4)) {
						((DetailView) aq.id(R.id.itemDetailView).getView()).updateTimer(0);
						if (serviceTimer != null) {
							serviceTimer.cancel();
							serviceTimer = null;
						}
						serviceTimer = new slideShowTimer(5000, 1000);
						serviceTimer.start();
					}
					break;
				case FragmentBase.SERVICES:
					if (SERVICEITEM_ENTRY != null && (tab3ContentPosition == 1 || tab3ContentPosition == 3)) {
						((DetailView) aq.id(R.id.itemDetailView).getView()).updateTimer(0);
						if (serviceTimer != null) {
							serviceTimer.cancel();
							serviceTimer = null;
						}
						serviceTimer = new slideShowTimer(5000, 1000);
						serviceTimer.start();
					}
					break;
			}
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}
	
}
