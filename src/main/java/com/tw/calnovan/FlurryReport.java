/*
 * Static wrappers that send analytics events to Flurry: starting and ending a session, and logging
 * section views, calls, shares, map and website views, likes, item views, promo refreshes and
 * errors. Item events build a map of item ID and title plus the shared static terminalName, so the
 * terminal reported is whatever that field holds at call time. onStartSession pairs with
 * onEndSession for the same context.
 */
package com.tw.calnovan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;
import com.tw.dorvitor.ItemEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * @see	: Report analytic information with Flurry service
 */
public class FlurryReport {

	public static final String FLURRY_API = "YOUR_FLURRY_API_KEY";
	/**
	 * Public mutable state read by every event that reports a terminal; until it is assigned,
	 * events carry an empty terminal value.
	 */
	public static String terminalName = "";
	public static String terminalShortName = "";

	public static final String ERROR_ID = "101";

	public static final String TERMINAL_TAG = "Terminal";
	public static final String MERCHANT_ID_TAG = "Merchant ID";
	public static final String MERCHANT_NAME_TAG = "Merchant Name";

	/** start session */
	public static void onStartSession(Context cxt) {
		// Fallback version name, kept only if the package lookup throws NameNotFoundException;
		// otherwise replaced by the installed versionName.
		String version = "1.2";
		try {
			PackageInfo pInfo = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
			version = pInfo.versionName;
			Logger.debug("Version name = " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		FlurryAgent.setReportLocation(false);	// disable report location
		FlurryAgent.setVersionName(version);
		FlurryAgent.onStartSession(cxt, FLURRY_API);
	}

	/** report for view section */
	public static void viewTab(String section) {
		Map<String, String> itemMap = new HashMap<String, String>();
		itemMap.put("Section Title", section);
		// Logs an extra event without parameters whose name embeds the terminal, besides the "View
		// Sections" event below, so each call produces two events.
		FlurryAgent.logEvent("view section in airport = " + terminalName);
		itemMap.put(TERMINAL_TAG, terminalName);
		FlurryAgent.logEvent("View Sections", itemMap);

		Logger.debug("Report View Section = " + section);
	}

	public static void calledGeneralLine() {

		FlurryAgent.logEvent("Contact Us");

		Logger.debug("Report Called general line");
	}

	/** report for sharing item; only brand items (type 0) are reported */
	public static void shareItem(ItemEntry item, String action) {
		// Items of other types are ignored without logging; the "" prefix turns a null title into
		// the text "null" rather than failing, though a null item throws.
		if(item.itemType == ItemEntry.OUTLET) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put(MERCHANT_ID_TAG, "" + item.itemID);
			itemMap.put(MERCHANT_NAME_TAG, "" + item.title);
			itemMap.put("Share Type", "" + action);
			itemMap.put(TERMINAL_TAG, terminalName);

			FlurryAgent.logEvent("Share Brands", itemMap);

			Logger.debug("Report Share Brands = " + item.title);
		}
	}

	/** report for viewing map item */
	public static void viewItemMap(ItemEntry item) {
		if(item.itemType == ItemEntry.OUTLET) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put(MERCHANT_ID_TAG, "" + item.itemID);
			itemMap.put(MERCHANT_NAME_TAG, "" + item.title);
			itemMap.put(TERMINAL_TAG, terminalName);

			FlurryAgent.logEvent("View Map", itemMap);

			Logger.debug("View Map = " + item.title);
		}
	}

	public static void viewItemWebsite(ItemEntry item) {
		if(item.itemType == ItemEntry.OUTLET) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put(MERCHANT_ID_TAG, "" + item.itemID);
			itemMap.put(MERCHANT_NAME_TAG, "" + item.title);
			itemMap.put(TERMINAL_TAG, terminalName);

			FlurryAgent.logEvent("View Brand Website", itemMap);

			Logger.debug("Report View Brand Website = " + item.title);
		}
	}

	/** report like item */
	public static void likeItem(ItemEntry item) {
		if(item.itemType == ItemEntry.OUTLET) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put(MERCHANT_ID_TAG, "" + item.itemID);
			itemMap.put(MERCHANT_NAME_TAG, "" + item.title);
			itemMap.put(TERMINAL_TAG, terminalName);

			FlurryAgent.logEvent("Like Brands", itemMap);

			Logger.debug("Like Brands = " + item.title);
		}
	}

	/**
	 * report item view section
	 */
	public static void viewItem(ItemEntry item) {

		String eventName = "";
		Map<String, String> itemMap = new HashMap<String, String>();

		// Picks the event name and parameter keys by item type; any other type leaves eventName
		// empty and the map holding only the terminal.
		switch (item.itemType) {

		case ItemEntry.OUTLET:
			eventName = "View Brands";

			itemMap.put(MERCHANT_ID_TAG, "" + item.itemID);
			itemMap.put(MERCHANT_NAME_TAG, "" + item.title);

			break;

		case ItemEntry.PROMO:
			eventName = "View Promos";

			itemMap.put("Promo ID", "" + item.itemID);
			itemMap.put("Promo title", "" + item.title);

			break;

		case ItemEntry.SERVICE:
			eventName = "View Services";

			itemMap.put("Service ID", "" + item.itemID);
			itemMap.put("Service Name", "" + item.title);

			break;

		default:
			break;
		}

		// Logged for every item, whatever its type, before the typed event.
		FlurryAgent.logEvent("view item in airport = " + terminalName);

		itemMap.put(TERMINAL_TAG, terminalName);

		// Skips the typed event when no case matched, so unknown types produce only the airport
		// event above.
		if(eventName.length() > 0)
			FlurryAgent.logEvent(eventName, itemMap);
	}

	public static void refreshPromo() {

		FlurryAgent.logEvent("Refresh Promos");

	}

	/**
	 * Closes the session that onStartSession opened for this context.
	 */
	public static void onEndSession(Context cxt) {

		FlurryAgent.onEndSession(cxt);
	}

	/**
	 * Forwards the ID, message and class name to FlurryAgent.onError unchanged.
	 */
	public static void errorLog(String errorId, String message, String errorClass) {

		FlurryAgent.onError(errorId, message, errorClass);
	}

}
