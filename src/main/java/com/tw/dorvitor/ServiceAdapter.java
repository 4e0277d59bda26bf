/*
 * Builds and draws the rows of one of several list kinds for a ListView: the help menu,
 * favourites, service lists, service sub-categories and merchant outlets. The constructor picks
 * the data by listType, either from fixed string arrays paired with icon tables or from dbHelper
 * queries scoped to SessionHolder.TERMINAL. searchItems rebuilds itemList in place as a filtered
 * copy of a fresh query, matching the title first and the metatag second. getView inflates one of
 * two layouts, caches its views in a holder, and binds them through AQuery. In the merchant and
 * favourite lists, the bookmark check box writes changes back through db.update.
 */
package com.tw.dorvitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.tw.dorvitor.holder.SessionHolder;
import com.tw.calnovan.FlurryReport;
import com.tw.calnovan.Logger;
import com.tw.calnovan.dbHelper;

import java.util.ArrayList;
import java.util.Locale;

public class ServiceAdapter extends BaseAdapter {

	/**
	 * Values for listType; a SERVICE_DETAIL_LIST for transport or rest & relax is switched to
	 * SERVICE_SUB_CATEGORY_LIST by the constructor.
	 */
	public static final int HELP_LIST = 4;
	public static final int SERVICE_SUB_CATEGORY_LIST = 2;
	public static final int SERVICE_DETAIL_LIST = 3;
	public static final int SERVICE_SUB_DETAIL_LIST = 5;
	public static final int MERCHANT_DETAIL_LIST = 7;
	public static final int FAVORITE_LIST = 8;

	static final int MERCHANT_ID_CAFE = 1;
	static final int MERCHANT_ID_FAST_FOOD = 2;
	static final int MERCHANT_ID_RESTAURANT = 3;
	static final int MERCHANT_ID_BAKERIES = 4;
	static final int MERCHANT_ID_GRAB_GO = 5;
	static final int MERCHANT_ID_BAR_BISTRO = 6;
	static final int MERCHANT_ID_FOOD_COURT = 7;
	static final int MERCHANT_ID_SPECIALITY = 8;
	static final int MERCHANT_ID_LIQUOR = 9;
	static final int MERCHANT_ID_FASHION_ACCESSORIES = 10;
	static final int MERCHANT_ID_TOBACCO = 11;
	static final int MERCHANT_ID_CHOCOLATES_CONFECTIONARIES = 12;
	static final int MERCHANT_ID_PERFUME_COSMETICS = 13;
	static final int MERCHANT_ID_EMPORIUM = 14;
	static final int MERCHANT_ID_TRAVEL_RETAIL_ESSENTIALS = 23;

	// service category IDs
	static final int SERVICE_ID_ATM = 3;
	static final int SERVICE_ID_BAGGAGE = 4;
	static final int SERVICE_ID_BUREAU = 5;
	static final int SERVICE_ID_LUGGAGE = 6;
	static final int SERVICE_ID_PRAYER_ROOM = 7;
	static final int SERVICE_ID_RESTRELAX = 8;
	static final int SERVICE_ID_RESTROOM = 9;
	static final int SERVICE_ID_TRANSPORT = 10;
	static final int SERVICE_ID_OTHERS = 11;

	// sub category of rest & relax
	static final int SERVICE_ID_RESTRELAX_HOTEL = 15;
	static final int SERVICE_ID_RESTRELAX_AIRLINE = 16;
	static final int SERVICE_ID_RESTRELAX_LOUNGES = 17;
	static final int SERVICE_ID_RESTRELAX_SMOKING = 18;

	static final int SERVICE_ID_TRANSPORT_BUS = 19;
	static final int SERVICE_ID_TRANSPORT_ERL = 20;
	static final int SERVICE_ID_TRANSPORT_RENTAL = 21;
	static final int SERVICE_ID_TRANSPORT_TAXI = 22;

	/**
	 * Parallel with SERVICE_ID_RESTRELAX_ICON and with the rows of array_service_rest_relax_list:
	 * index i of each array describes the same sub-category, so all three need the same length.
	 */
	final static int[] SERVICE_ID_RESTRELAX_LIST = new int[] { SERVICE_ID_RESTRELAX_HOTEL, SERVICE_ID_RESTRELAX_AIRLINE, SERVICE_ID_RESTRELAX_LOUNGES,
			SERVICE_ID_RESTRELAX_SMOKING };

	final static int[] SERVICE_ID_TRANSPORT_LIST = new int[] { SERVICE_ID_TRANSPORT_BUS, SERVICE_ID_TRANSPORT_ERL, SERVICE_ID_TRANSPORT_RENTAL,
			SERVICE_ID_TRANSPORT_TAXI };

	final static int[] SERVICE_ID_RESTRELAX_ICON = new int[] { R.drawable.photo_hotel_lounges, R.drawable.photo_airline_lounges, R.drawable.photo_paid_lounges,
			R.drawable.photo_smoking_lounges };

	final static int[] SERVICE_ID_TRANSPORT_ICON = new int[] { R.drawable.photo_bus, R.drawable.photo_erl, R.drawable.photo_rental, R.drawable.photo_taxi };

	/**
	 * Indexed by row position in array_help_list, so it needs at least as many entries as that
	 * array has strings; SideEditFavActivity dispatches drawer clicks by the same position.
	 */
	final static int[] helpIcon = new int[] { R.drawable.icon_menu_other_airport, R.drawable.icon_menu_about, R.drawable.icon_menu_terms, R.drawable.icon_menu_privacy,
			R.drawable.icon_menu_contact, R.drawable.icon_menu_edit,
			R.drawable.icon_menu_help, R.drawable.icon_menu_settings };

	private Activity activity;
	public ArrayList<ItemEntry> itemList;
	dbHelper db;
	AQuery aq;

	/**
	 * currentID is the category or filter ID given to the constructor and reused by searchItems to
	 * rerun the same query.
	 */
	int listType, currentID;
	/**
	 * Holders from the latest getView call, shared between calls; each call sets the one it uses
	 * before binding.
	 */
	ViewHolder holder;
	MenuViewHolder menuHolder;
	LayoutInflater inflater;

	// convert the clicked merchant into merchant service ID
	public static int convertOutletToID(int type, int pos) {
		// Type 0 maps positions 0 to 7 to the eight IDs from MERCHANT_ID_SPECIALITY to
		// MERCHANT_ID_TRAVEL_RETAIL_ESSENTIALS; any other type maps positions 0 to 6 to IDs 1 to
		// 7. For example, convertOutletToID(1, 2) returns MERCHANT_ID_RESTAURANT, 3. Positions
		// outside these ranges fall through to 0.
		if (type == 0) {
			switch (pos) {
			case 0:
				return MERCHANT_ID_SPECIALITY;
			case 1:
				return MERCHANT_ID_LIQUOR;
			case 2:
				return MERCHANT_ID_FASHION_ACCESSORIES;
			case 3:
				return MERCHANT_ID_TOBACCO;
			case 4:
				return MERCHANT_ID_CHOCOLATES_CONFECTIONARIES;
			case 5:
				return MERCHANT_ID_PERFUME_COSMETICS;
			case 6:
				return MERCHANT_ID_EMPORIUM;
			case 7:
				return MERCHANT_ID_TRAVEL_RETAIL_ESSENTIALS;
			}
		} else {
			switch (pos) {
			case 0:
				return MERCHANT_ID_CAFE;
			case 1:
				return MERCHANT_ID_FAST_FOOD;
			case 2:
				return MERCHANT_ID_RESTAURANT;
			case 3:
				return MERCHANT_ID_BAKERIES;
			case 4:
				return MERCHANT_ID_GRAB_GO;
			case 5:
				return MERCHANT_ID_BAR_BISTRO;
			case 6:
				return MERCHANT_ID_FOOD_COURT;
			}
		}
		return 0;
	}

	// convert the clicked service into service ID
	public static int convertServiceToID(int pos) {
		// Positions 0 to 8 map to IDs 3 to 11, which is pos + 3. For example, pos 5 gives
		// SERVICE_ID_RESTRELAX, 8. Any other position leaves id at 0.
		int id = 0;
		switch (pos) {
		case 0:
			id = SERVICE_ID_ATM;
			break;
		case 1:
			id = SERVICE_ID_BAGGAGE;
			break;
		case 2:
			id = SERVICE_ID_BUREAU;
			break;
		case 3:
			id = SERVICE_ID_LUGGAGE;
			break;
		case 4:
			id = SERVICE_ID_PRAYER_ROOM;
			break;
		case 5:
			id = SERVICE_ID_RESTRELAX;
			break;
		case 6:
			id = SERVICE_ID_RESTROOM;
			break;
		case 7:
			id = SERVICE_ID_TRANSPORT;
			break;
		case 8:
			id = SERVICE_ID_OTHERS;
			break;
		}
		return id;
	}

	// check if a service is a category that contain sub category
	public static boolean isServiceSubCategory(int pos) {
		// Positions 5 and 7 are the ones convertServiceToID turns into SERVICE_ID_RESTRELAX and
		// SERVICE_ID_TRANSPORT, the two IDs the constructor expands into sub-category rows.
		boolean isSubCategory = false;
		switch (pos) {
		case 5:
		case 7:
			isSubCategory = true;
			break;
		default:
			break;
		}
		return isSubCategory;
	}

	// stores and recycles views as they are scrolled off screen
	public static class ViewHolder {
		public TextView titleView, locationView;
		public ImageView thumbView, iconArrow;
		public CheckBox itemBookmark;
		public View itemView;
		public ItemEntry item;
	}

	// stores and recycles views as they are scrolled off screen
	public static class MenuViewHolder {
		public TextView titleView;
		public ImageView thumbView;
		public View itemView;
	}

	/**
	 * item becomes the root view for AQuery lookups. For SERVICE_SUB_CATEGORY_LIST passed in
	 * directly, or for an unknown listType, itemList stays null and getCount returns 0.
	 */
	public ServiceAdapter(Activity activity, int listType, int id, View item) {
		this.activity = activity;
		this.listType = listType;
		this.currentID = id;
		aq = new AQuery(item);
		db = new dbHelper(activity);
		inflater = activity.getLayoutInflater();

		switch (listType) {
		case HELP_LIST:
			itemList = new ArrayList<ItemEntry>();

			String[] helpList = activity.getResources().getStringArray(R.array.array_help_list);

			for (int i = 0; i < helpList.length; i++) {
				ItemEntry eachItem = new ItemEntry(ItemEntry.HELP);
				eachItem.title = helpList[i];
				// A help row keeps its icon drawable ID in itemID; getView shows it and getItemId
				// returns it.
				eachItem.itemID = helpIcon[i];
				itemList.add(eachItem);
			}
			break;

		case FAVORITE_LIST:
			itemList = db.getFavoriteList(currentID, SessionHolder.TERMINAL);
			break;

		case SERVICE_SUB_CATEGORY_LIST:
			break;
		case SERVICE_SUB_DETAIL_LIST:
			itemList = db.getServiceList(currentID, false, SessionHolder.TERMINAL);
			break;
		case SERVICE_DETAIL_LIST:
			switch (id) {
			case SERVICE_ID_TRANSPORT:
			case SERVICE_ID_RESTRELAX:
				// Rewriting listType makes getView bind these rows as sub-category rows with a
				// fixed icon and an arrow.
				this.listType = SERVICE_SUB_CATEGORY_LIST;
				itemList = new ArrayList<ItemEntry>();

				String[] array;
				int[] serviceIDList, iconList;

				if (id == SERVICE_ID_RESTRELAX) {
					array = activity.getResources().getStringArray(R.array.array_service_rest_relax_list);
					serviceIDList = SERVICE_ID_RESTRELAX_LIST;
					iconList = SERVICE_ID_RESTRELAX_ICON;
				} else {
					array = activity.getResources().getStringArray(R.array.array_service_transport_list);
					serviceIDList = SERVICE_ID_TRANSPORT_LIST;
					iconList = SERVICE_ID_TRANSPORT_ICON;
				}

				// A sub-category row is added only when the database holds at least one service
				// for it in the current terminal. For example, with no smoking lounges, three rows
				// remain. Because i indexes the titles, IDs and icons together, skipping a row
				// keeps the three arrays aligned.
				for (int i = 0; i < array.length; i++) {
					if (db.getServiceList(serviceIDList[i], false, SessionHolder.TERMINAL).size() > 0) {
						ItemEntry eachItem = new ItemEntry(ItemEntry.SERVICE);
						eachItem.title = array[i];
						// itemStatus holds a drawable resource ID here, which getView reads for
						// SERVICE_SUB_CATEGORY_LIST.
						eachItem.itemStatus = iconList[i];
						eachItem.categoryID = id;
						eachItem.subCategoryID = serviceIDList[i];
						itemList.add(eachItem);
					}
				}
				break;

			default:
				// Queries with the flag true, while SERVICE_SUB_DETAIL_LIST uses false;
				// searchItems rebuilds the flag as listType == SERVICE_DETAIL_LIST to repeat the
				// same query.
				itemList = db.getServiceList(id, true, SessionHolder.TERMINAL);
				break;
			}
			break;
		case MERCHANT_DETAIL_LIST:
			// MainActivity.directoryType is a static read here and again on every search.
			itemList = db.getOutletList(MainActivity.directoryType, id, SessionHolder.TERMINAL);
			break;
		}
	}

	// search for service list or outlet list respectively
	@SuppressLint("DefaultLocale")
	public void searchItems(String searchkey) {
		// searchkey must not be null. This method does not call notifyDataSetChanged, so the
		// caller has to refresh the view.
		String title = "";
		int textlength = searchkey.length();
		Logger.debug("search = " + searchkey);
		ArrayList<ItemEntry> list = null;

		switch (listType) {
		case SERVICE_DETAIL_LIST:
		case SERVICE_SUB_DETAIL_LIST:
			// An empty key replaces itemList with the full unfiltered query and returns before any
			// matching.
			if (textlength == 0) {
				itemList = db.getServiceList(currentID, listType == SERVICE_DETAIL_LIST, SessionHolder.TERMINAL);
				return;
			} else
				list = db.getServiceList(currentID, listType == SERVICE_DETAIL_LIST, SessionHolder.TERMINAL);
			break;
		case MERCHANT_DETAIL_LIST:
			if (textlength == 0) {
				itemList = db.getOutletList(MainActivity.directoryType, currentID, SessionHolder.TERMINAL);
				return;
			} else
				list = db.getOutletList(MainActivity.directoryType, currentID, SessionHolder.TERMINAL);
			break;
		case FAVORITE_LIST:
			if (textlength == 0) {
				itemList = db.getFavoriteList(currentID, SessionHolder.TERMINAL);
				return;
			} else
				list = db.getFavoriteList(currentID, SessionHolder.TERMINAL);
			break;
		}
		// Cleared in place and refilled from the fresh list, so any other holder of this ArrayList
		// reference sees the filtered rows.
		itemList.clear();

		if (list != null && list.size() > 0) {
			ItemEntry eachItem = null;
			// Lowercasing with a fixed locale keeps the matching the same whatever the device's
			// language rules are.
			Locale defloc = Locale.US;
			for (int i = 0; i < list.size(); i++) {
				boolean hasTitle = false;
				eachItem = list.get(i);

				// Titles shorter than the key cannot contain it and are skipped. For example, key
				// "atm" against the title "ATM Machine" becomes "atm machine", which contains
				// "atm", so the entry is added and hasTitle is set.
				if (eachItem.title != null && textlength <= eachItem.title.length()) {
					Logger.debug("title search = " + eachItem.title);
					title = eachItem.title.toLowerCase(defloc);
					if (title.contains(searchkey.toLowerCase(defloc))) {
						itemList.add(eachItem);
						hasTitle = true;
					}
				}

				// Metatags are checked only when the title did not match, so each entry is added
				// at most once.
				if (!hasTitle) {
					Logger.debug("meta tag search = " + eachItem.metatag);
					if (eachItem.metatag != null && textlength <= eachItem.metatag.length()) {
						String metatag = eachItem.metatag.toLowerCase(defloc);
						if (metatag.contains(searchkey.toLowerCase(defloc)))
							itemList.add(eachItem);
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		return itemList == null || itemList.size() == 0 ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		return itemList == null || position >= itemList.size() ? null : itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// For help rows, this returns the icon drawable ID stored in itemID.
		return itemList == null || position >= itemList.size() ? 0 : itemList.get(position).itemID;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends on the adapter's listType, not on the position. With two view types,
		// the ListView keeps menu rows and app rows in separate recycle pools, so a recycled
		// view's tag matches the holder cast below.
		return listType == HELP_LIST ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (itemList != null && itemList.size() != 0) {

			int type = getItemViewType(position);
			ItemEntry item = itemList.get(position);

			if (convertView == null) {
				switch (type) {
				case 1:
					vi = inflater.inflate(R.layout.item_menu, null);
					menuHolder = new MenuViewHolder();
					menuHolder.itemView = vi.findViewById(R.id.cellView);
					menuHolder.titleView = (TextView) vi.findViewById(R.id.cellTitle);
					menuHolder.thumbView = (ImageView) vi.findViewById(R.id.cellThumb);
					vi.setTag(menuHolder);
					break;
				default:
					vi = inflater.inflate(R.layout.item_app, null);
					holder = new ViewHolder();
					holder.itemView = vi.findViewById(R.id.cellView);
					holder.titleView = (TextView) vi.findViewById(R.id.cellTitle);
					holder.locationView = (TextView) vi.findViewById(R.id.cellLocation);
					holder.thumbView = (ImageView) vi.findViewById(R.id.cellThumb);
					holder.iconArrow = (ImageView) vi.findViewById(R.id.cellArrow);
					holder.itemBookmark = (CheckBox) vi.findViewById(R.id.cellBookmark);
					// Keeping the check box unfocusable lets a tap on the row still reach the
					// ListView's item click listener.
					holder.itemBookmark.setFocusable(false);
					holder.itemView.setBackgroundResource(R.drawable.shop_bar_selector);
					holder.item = item;
					vi.setTag(holder);
				}
			} else {
				try {
					switch (type) {
					case 1:
						menuHolder = (MenuViewHolder) vi.getTag();
						break;
					default:
						holder = (ViewHolder) vi.getTag();
						break;
					}
				} catch (Exception e) {

				}
			}

			// Points the shared AQuery at this row, so id(...) lookups resolve inside vi.
			AQuery aquery = aq.recycle(vi);

			switch (listType) {
			case HELP_LIST:
				aquery.id(menuHolder.titleView).text(item.title);
				aquery.id(menuHolder.thumbView).image(item.itemID);
				break;
			case MERCHANT_DETAIL_LIST:
			case FAVORITE_LIST:
				aquery.id(holder.titleView).text(item.title);
				// Hidden first and shown only when there is a location name, so a recycled row
				// does not keep the previous row's location.
				aquery.id(holder.locationView).gone();
				if (item.hasLocationName())
					aquery.id(holder.locationView).visible().text(item.getLocationText());

				if (item.hasIcon) {
					Bitmap bitmap = item.getDefaultThumbImage(activity.getApplicationContext());
					if (bitmap == null) {
						// With no bundled default bitmap, the entry's icon image is loaded through
						// AQuery with memory caching off and file caching on, and photo_no_image
						// as the fallback.
						aquery.id(holder.thumbView).image(item.getItemIconImage(), false, true, 0, R.drawable.photo_no_image);
					} else
						aquery.id(holder.thumbView).image(bitmap).animate(android.R.anim.fade_in);
				} else
					aquery.id(holder.thumbView).image(R.drawable.photo_no_image);

				aquery.id(holder.iconArrow).gone();

				// Removing the old listener before checked(...) stops a recycled box from firing
				// the previous row's listener and writing the wrong favourite state.
				aquery.id(holder.itemBookmark).getCheckBox().setOnCheckedChangeListener(null);
				aquery.id(holder.itemBookmark).tag(item).visible().checked(item.itemFavorite).getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The entry comes from the tag set on the check box just above, which is
						// the entry this row currently shows.
						ItemEntry item = (ItemEntry) buttonView.getTag();
						Logger.debug("bookmark = " + item.title + " , isChecked = " + isChecked);

						if (item != null) {
							item.itemFavorite = isChecked;
							if (item.itemFavorite)
								FlurryReport.likeItem(item);
							// The new favourite state is saved on every toggle;
							// FlurryReport.likeItem runs only when the box is checked.
							db.update(item, true);
						}
					}
				});
				break;
			case SERVICE_SUB_DETAIL_LIST:
			case SERVICE_DETAIL_LIST:
				aquery.id(holder.titleView).text(item.title);
				aquery.id(holder.locationView).gone();
				if (item.hasIcon) {
					Bitmap bitmap = item.getDefaultThumbImage(activity.getApplicationContext());
					if (bitmap == null) {
						aquery.id(holder.thumbView).image(item.getItemIconImage(), false, true, 0, R.drawable.photo_no_image);
					} else
						aquery.id(holder.thumbView).image(bitmap).animate(android.R.anim.fade_in);
				} else {
					aquery.id(holder.thumbView).image(R.drawable.photo_no_image);
				}
				// Service rows show the navigation arrow and hide the bookmark.
				aquery.id(holder.iconArrow).visible();
				aquery.id(holder.itemBookmark).gone();
				break;
			case SERVICE_SUB_CATEGORY_LIST:
				aquery.id(holder.titleView).text(item.title);
				aquery.id(holder.locationView).gone();
				// itemStatus holds the drawable resource ID set by the constructor's sub-category
				// loop.
				aquery.id(holder.thumbView).image(item.itemStatus);
				aquery.id(holder.iconArrow).visible();
				aquery.id(holder.itemBookmark).gone();
				break;
			}
		}
		return vi;
	}
}
