/*
 * Shows one favourites list (promo, shop or dine, picked by the "type" extra) with a live search
 * box, a detail panel that replaces the list when an item is tapped, and a left slide-out menu
 * that jumps to the other side screens. onCreate wires things in order: share dialog and callback
 * manager, then the drawer, then the list adapter. clearSearch runs only after that, because it
 * filters through favoriteAdapter. The detailView field is the shared state: it is null until the
 * first tap, and once set, its isShown decides whether back closes the panel or leaves the screen.
 * Back from the list itself opens SideEditFavActivity and finishes this activity.
 */
package com.tw.dorvitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.tw.calnovan.ConstantFunction;
import com.tw.calnovan.ContentsHolder;
import com.tw.calnovan.FlurryReport;

public class SideEditFavListActivity extends ActionBarActivity {
	
	AQuery aq;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Last x offset applied on pre-Honeycomb devices, where each slide step is replayed as an
	 * animation that must start where the previous one ended.
	 */
	private float lastTranslate = 0.0f;
	/**
	 * Inflated lazily on the first item tap; removeDirectoryListView sets it back to null, so the
	 * next tap inflates a fresh panel.
	 */
	DetailView detailView;
	ServiceAdapter favoriteAdapter;
	public ShareDialog shareDialog;
	CallbackManager callbackManager;
	/**
	 * Favourites category handed to the adapter; it stays 0 when the "type" extra matches none of
	 * the three list constants.
	 */
	int listType = 0;
	
	/**
	 * Pairs FlurryReport.onStartSession with onEndSession in onStop, so each start/stop span is
	 * bracketed.
	 */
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
		setContentView(R.layout.activity_side_edit_list);
		
		// The SDK is initialised before the ShareDialog is built, and the callback manager is kept
		// so onActivityResult can route share results to it.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(SideEditFavListActivity.this);
		
		setupDrawer();
		
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle leaves type at 0, and Bundle.getInt also gives 0 for an absent
		// key.
		int type = 0;
		if (extras != null) {
			type = extras.getInt("type");
		}
		
		aq = new AQuery(this);
		
		aq.id(R.id.directory_sub_list).getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				ServiceAdapter mAdapter = (ServiceAdapter) parent.getAdapter();
				ItemEntry mItem = (ItemEntry) mAdapter.getItem(position);
				
				// Runs before the null check below because it is what creates detailView on the
				// first tap; it also hides the search bar and the list.
				setupDirectoryListView();
				
				// A tap that arrives while the panel is already shown is ignored. The keyboard is
				// dismissed before showing the panel so it does not cover it.
				if(detailView!=null && !detailView.isShown) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(aq.id(R.id.searhEditText).getEditText().getWindowToken(), 0);
					detailView.showLayout(mItem, shareDialog);
				}
			}
		});
		
		int title = R.drawable.title_promos;
		
		switch (type) {
		
		  case FavoriteListView.FAV_PROMO_LIST: {
			  title = R.drawable.title_promos;
			  listType = FavoriteListView.FAV_PROMO_LIST;
			  break;
		  }
		  case FavoriteListView.FAV_SHOP_LIST: {
			  title = R.drawable.title_shop;
			  listType = FavoriteListView.FAV_SHOP_LIST;
			  break;
		  }
		  case FavoriteListView.FAV_DINE_LIST: {
			  title = R.drawable.title_dine;
			  listType = FavoriteListView.FAV_DINE_LIST;
			  break;
		  }
		}
		
		// Must exist before clearSearch below, which calls searchItems and getCount on it.
		favoriteAdapter = new ServiceAdapter(this, ServiceAdapter.FAVORITE_LIST, listType, aq.id(R.id.directory_sub_list).getListView());
		aq.id(R.id.directory_sub_list).getListView().setAdapter(favoriteAdapter);
		
		// Called before the TextWatcher is attached, so this first fill of the list does not also
		// run the watcher.
		clearSearch();

		aq.id(R.id.title_img_header).image(title);
		ConstantFunction.loadBackgroundImage(this,aq,R.id.universalbgImageView,R.drawable.photo_cloud,"http://cdn.example/images/app/background_2@2x.jpg");
		
		aq.id(R.id.button_clear_search).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				clearSearch();
			}
		});
		
		aq.id(R.id.searhEditText).getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The clear button follows the raw length, while the filter uses trimmed text:
				// typing two spaces shows the button but searches for an empty string.
				if (s.toString().length() == 0)
				{
					aq.id(R.id.button_clear_search).gone();
				}
				else
				{
					aq.id(R.id.button_clear_search).visible();
				}
				
				favoriteAdapter.searchItems(s.toString().trim());
				aq.id(R.id.directory_sub_list).getListView().invalidateViews();
				
				// An empty result, whether from the filter or from having no favourites, shows the
				// no-results view instead of a blank list.
				if(favoriteAdapter.getCount() == 0)
				{
					aq.id(R.id.no_results_list).visible();
				}else
				{
					aq.id(R.id.no_results_list).gone();
				}
			}
			
		});
		
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 
		// Forwards every result to the callback manager so the share dialog learns its outcome.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
	    }
	}
	
	private void setupDrawer(){
		
		getSupportActionBar().hide();
		 
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// Drawer width is a fraction of the screen width, truncated to whole pixels; with a
		// fraction of 0.8, a 1080-pixel screen gives 864.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * ContentsHolder.SLIDE_MENU_WIDTH);
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerList.getLayoutParams();
		params.width = width;
		mDrawerList.setLayoutParams(params);
		
		// Built in HELP_LIST mode; the row positions of this adapter are what loadSideActivity
		// switches on.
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
				// Pixel offset opposite to the slide: a 300-pixel drawer half open (0.5) gives
				// -150, shifting the main content 150 pixels left.
				float moveFactor = (mDrawerList.getWidth() * (slideOffset*-1));
				
				// From Honeycomb on, translationX moves the view directly. Older versions use a
				// zero-duration animation with fillAfter, so the content stays at the new offset.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					aq.id(R.id.main_content_layout).getView().setTranslationX(moveFactor);
				} else {
					TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
					anim.setDuration(0);
					anim.setFillAfter(true);
					
					aq.id(R.id.main_content_layout).getView().startAnimation(anim);
					// Saved so the next slide event animates from this offset instead of from 0.
					lastTranslate = moveFactor;
				}
			}

		};
	    mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	/**
	 * Maps a drawer row to the next screen and always finishes this activity. Rows 1 to 4 share
	 * SideWebActivity and pass the row as "pos". Rows 5, 6 and 7 open the fav-edit, help and
	 * settings screens. Any other row, including 0, destroys MainActivity when its static
	 * reference is set and opens SelectionActivity without the slide transition.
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
					i = new Intent(this, SideSettingsActivity.class);
				break;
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

	/**
	 * Handles only key-down events and returns true for every MENU and BACK press, so super never
	 * sees them. BACK closes an open drawer first, then a shown detail panel, and only then leaves
	 * via close().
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
		        	if(mDrawerLayout.isDrawerOpen(mDrawerList))
		        	{
		        		mDrawerLayout.closeDrawer(mDrawerList); 
		        		return true;
		        	}else if(detailView!=null && detailView.isShown)
		        	{
		        		removeDirectoryListView();
		        		return true;
		        	}else
		            {
		            	close();
		            	return true;
		            }
		            
		    }
	    }
    
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Leaves by explicitly starting SideEditFavActivity instead of relying on the back stack, then
	 * finishes.
	 */
	private void close(){
		
		Intent i = new Intent(SideEditFavListActivity.this,SideEditFavActivity.class);
		
		startActivity(i);
		finish();
		
		overridePendingTransition(R.anim.promo_open_page, R.anim.promo_close_page);
	}
	
	/**
	 * Only opens the drawer; unlike the MENU key, it never closes it.
	 */
	public void menuPressed(View view)
	{
		if (!mDrawerLayout.isDrawerOpen(mDrawerList))
    	{
        	mDrawerLayout.openDrawer(mDrawerList);
    	}
	}
	/**
	 * Same order as the BACK key, except that an open drawer is not checked first.
	 */
	public void backPressed(View view)
	{
    	if(detailView!=null && detailView.isShown)
    	{
    		removeDirectoryListView();
    	}else
        {
        	close();
        }
	}
	
	/**
	 * Inflates fragment_detail_view into directory_layout only once, looks the DetailView up by id
	 * and hands it the shared share dialog.
	 */
	private void setupDirectoryListView()
	{
		
		if(detailView==null)
		{
			RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.directory_layout);
			LayoutInflater inflater =(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View parentView = inflater.inflate(R.layout.fragment_detail_view, null);
		    rl.addView(parentView);
		    detailView = (DetailView)aq.id(R.id.itemDetailView).getView();
		    detailView.shareDialog = shareDialog;
		}
	    
	    aq.id(R.id.searhLayout).gone();
	    aq.id(R.id.directory_sub_list).gone();
	    
	}
	
	private void removeDirectoryListView()
	{
		if(detailView!=null)
		{
			RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.directory_layout);
			// removeViewInLayout detaches the panel without requesting a new layout pass.
			rl.removeViewInLayout(detailView);
			detailView = null;
		}
		
		aq.id(R.id.searhLayout).visible();
	    aq.id(R.id.directory_sub_list).visible();
	    
	    if(favoriteAdapter != null)
	    	favoriteAdapter.notifyDataSetChanged();
			
	}
	
	/**
	 * Resets the search to empty and re-runs the filter, so the full list and the no-results view
	 * agree. Once the TextWatcher is attached, clearing non-empty text also triggers it, so a
	 * clear-button tap filters twice.
	 */
	private void clearSearch()
	{
		aq.id(R.id.searhEditText).getEditText().getText().clear();
		aq.id(R.id.button_clear_search).gone();
		
		favoriteAdapter.searchItems("");
		aq.id(R.id.directory_sub_list).getListView().invalidateViews();
		
		if(favoriteAdapter.getCount() == 0)
		{
			aq.id(R.id.no_results_list).visible();
		}else
		{
			aq.id(R.id.no_results_list).gone();
		}
	}
}
