/*
 * Shows a searchable list of favorite items of one type and opens a detail view when a row is
 * tapped. showLayout stores the type, reloadList builds a new ServiceAdapter for it and clears the
 * search, and then the panel is shown with an opening animation. The text watcher and the clear
 * button both use favoriteAdapter, which exists only after reloadList, so showLayout must run
 * before the user can type or clear.
 */
package com.tw.dorvitor;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;

public class FavoriteListView extends LinearLayout{
	public static final int FAV_PROMO_LIST =0;
	public static final int FAV_SHOP_LIST = 1;
	public static final int FAV_DINE_LIST = 2;
	
	ServiceAdapter favoriteAdapter;
	AQuery aquery;
	int currentType;
	ListView listView;
	DetailView detailView;
	private Button buttonClear;
	private EditText searchEditText;
	
	/**
	 * Set only by showLayout and hideLayout, so a second hideLayout call does nothing.
	 */
	boolean isShown;
	View topView;
	Context contxt;
	/**
	 * This constructor does not call load, so no layout is inflated and every view field stays
	 * null; only the XML constructor builds the panel.
	 */
	public FavoriteListView(Context context) {
		super(context);
		contxt = context;
	}
	public FavoriteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		contxt = context;
		load();
	}
	private void load(){
		// In the layout editor's preview isInEditMode is true, and initView is skipped.
		if (!this.isInEditMode()) {
			initView();
		}
	}
	
	private void initView(){
		isShown = false;
		// With attachToRoot set to true, inflate returns the root, so topView is this view itself.
		topView = LayoutInflater.from(getContext()).inflate(R.layout.directory_list_view, this, true);
		aquery = new AQuery(topView);
		detailView = (DetailView) findViewById(R.id.itemDetailView);
		searchEditText = (EditText) findViewById(R.id.searhEditText);
		buttonClear = (Button) findViewById(R.id.button_clear_search);
		buttonClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearSearch();
				
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// The clear button shows only while the box holds text.
				if(s.toString().length() == 0){
					buttonClear.setVisibility(View.INVISIBLE);
				}else{
					buttonClear.setVisibility(View.VISIBLE);
				}
				// Trimming makes " cafe " filter the same way as "cafe".
				favoriteAdapter.searchItems(s.toString().trim());
				listView.invalidateViews();
				if(favoriteAdapter.getCount() == 0){
					aquery.id(R.id.no_results_list).visible();
				}else{
					aquery.id(R.id.no_results_list).gone();
				}
			}
		});
		listView = (ListView) findViewById(R.id.directory_sub_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				ServiceAdapter mAdapter =  (ServiceAdapter)parent.getAdapter();
				 ItemEntry entry = (ItemEntry)mAdapter.getItem(pos);
				// The keyboard is hidden and the detail opens only when a detail view exists and
				// is not already showing.
				if(detailView != null && !detailView.isShown){	
					InputMethodManager imm = (InputMethodManager)contxt.getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				detailView.showLayout(entry,null);
				}
			}
		});
		// The panel stays hidden until showLayout makes it visible.
		topView.setVisibility(View.INVISIBLE);
	}
	private void clearSearch(){
		// setText fires the text watcher, which already resets the filter; the lines below run the
		// same reset again.
		searchEditText.setText("");
		buttonClear.setVisibility(View.INVISIBLE);
		favoriteAdapter.searchItems("");
		listView.invalidateViews();
		if(favoriteAdapter.getCount() == 0){
			aquery.id(R.id.no_results_list).visible();
		}else{
			aquery.id(R.id.no_results_list).gone();
		}
	}
	public void reloadList(){
		// The context must be an Activity or this cast throws; a new adapter is built on each
		// reload for currentType.
		favoriteAdapter = new ServiceAdapter((Activity)contxt, ServiceAdapter.FAVORITE_LIST, currentType,listView);
		listView.setAdapter(favoriteAdapter);
		// This must follow setAdapter because clearSearch reads favoriteAdapter.
		clearSearch();
	}
	public void showLayout(int type){
		// Must be set before reloadList, which builds the adapter from it; the expected values are
		// the FAV_ constants.
		currentType = type;
		reloadList();
		topView.setVisibility(View.VISIBLE);
		topView.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.promo_open_page));
		isShown = true;
	}
	public void hideLayout(){
		if(isShown){
			isShown = false;
			topView.setVisibility(View.GONE);
			topView.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.promo_close_page));
		}
	}

}
