/*
 * Drives MainActivity through its tabs under Robolectric, against the app database seeded in each
 * test. It covers the promotions pager and its first-visit menu hint, the offline single page, the
 * directory and services drill-downs with search and back steps, and the airport tab. Each test
 * starts from atKlia, which sets the static terminal and the visit count. It then seeds entries
 * made by item and launches through start. tap, shown and listCount are the shared ways to act on
 * and read the screen, and the other test classes call them too.
 */
package com.tw.dorvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.calnovan.dbHelper;
import com.tw.dorvitor.holder.SessionHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Made fresh by setUp for each test.
	 */
	dbHelper db;

	@Before
	public void setUp() {
		db = atKlia();
	}

	/** KLIA chosen, not the first visit (no menu hint): the app's database */
	static dbHelper atKlia() {
		// SessionHolder.TERMINAL is static and outlives a test, so it is set again before each
		// one.
		SessionHolder.TERMINAL = SessionHolder.KLIA_TERMINAL;
		// A VISIT of 1 marks an earlier visit; tests that want the first-visit hint remove this
		// key before starting.
		RuntimeEnvironment.getApplication().getSharedPreferences("dorviTorPrefs", Context.MODE_PRIVATE).edit().putInt("VISIT", 1).commit();
		return new dbHelper(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds an active entry whose location name is "Level " plus the ID, so item 101 lists as
	 * "Level 101". Its wide date window keeps it current. The tests expect terminal 0 entries at
	 * this airport as well, and terminal 6 entries nowhere here.
	 */
	static ItemEntry item(int type, int id, String title, int category, int subcategory, int terminal) {
		ItemEntry entry = new ItemEntry(type);
		entry.itemID = id;
		entry.title = title;
		entry.categoryID = category;
		entry.subCategoryID = subcategory;
		entry.terminalID = terminal;
		entry.itemStatus = 1;
		entry.locationName = "Level " + id;
		entry.startDate = "2020-01-01";
		entry.endDate = "2099-12-31";
		return entry;
	}

	/** MainActivity once its first sync (no server here) has ended and it shows promotions again */
	static MainActivity start() throws Exception {
		// Clearing the log first means the "load promo finished" line found below comes from this
		// activity, not from one started earlier in the same test.
		ShadowLog.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestServer.until(() -> ShadowLog.getLogsForTag("DorviTor").stream().anyMatch(log -> log.msg.contains("load promo finished"))));
		assertTrue(TestServer.until(() -> main.findViewById(R.id.tab_promo).isSelected()));
		return main;
	}

	/** taps, then lets the screen run what it posted and its animations (the drawer slides as it is drawn) */
	static void tap(Activity activity, String... labels) {
		// Labels passed in this document are visible texts, view ID names such as "back_button",
		// or key names such as "KEYCODE_BACK". After each tap, 30 frames of 50 ms advance the main
		// looper by 1.5 seconds of simulated time, drawing the decor view every frame.
		for (String label : labels) {
			Launch.tap(activity, label);
			for (int frame = 0; frame < 30; frame++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Launch.draw(activity.getWindow().getDecorView());
			}
		}
	}

	static String shown(MainActivity main) {
		// Gathers every text under content_frame, each followed by a newline, as the expected
		// values show; for example, a single category reads "Cafe\n".
		return Launch.texts(main.findViewById(R.id.content_frame), new StringBuilder()).toString();
	}

	static int listCount(MainActivity main) {
		// Counts the rows of the result list that search filters in place.
		return ((ListView) main.findViewById(R.id.service_sub_list)).getAdapter().getCount();
	}

	@Test
	public void promotionsPagerShowsThisAirportsPromotionsAndTheirDetail() throws Exception {
		// The three promotions sit at terminals 1, 0 and 6; the pager is expected to hold two
		// pages, leaving out the terminal 6 one.
		db.insert(item(ItemEntry.PROMO, 1, "Sale", 0, 0, 1));
		db.insert(item(ItemEntry.PROMO, 2, "Everywhere", 0, 0, 0));
		db.insert(item(ItemEntry.PROMO, 3, "Elsewhere", 0, 0, 6));
		// Removing VISIT makes this a first visit, so the menu hint pops up and VISIT is written
		// back as 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("dorviTorPrefs", Context.MODE_PRIVATE).edit().remove("VISIT").commit();
		MainActivity main = start();
		CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.pageIndicator)).getChildCount());
		assertTrue(main.menuPop.isShowing());
		assertEquals(1, main.getSharedPreferences("dorviTorPrefs", Context.MODE_PRIVATE).getInt("VISIT", 0));
		tap(main, "Tap Menu for the other airports and more");
		assertFalse(main.menuPop.isShowing());

		// The image's tag holds the promotion it shows, so the detail title is compared with that
		// entry rather than with a fixed title.
		ItemEntry shownPromo = (ItemEntry) main.findViewById(R.id.image).getTag();
		tap(main, "image");
		assertEquals(shownPromo.title, ((TextView) main.findViewById(R.id.detailTitle)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.pager).getVisibility());
		tap(main, "back_button");
		assertNull(main.findViewById(R.id.itemDetailView));
		assertEquals(View.VISIBLE, main.findViewById(R.id.pager).getVisibility());
		// Opening the detail again and pressing back closes only the detail; the activity keeps
		// running.
		tap(main, "image", "KEYCODE_BACK");
		assertNull(main.findViewById(R.id.itemDetailView));
		assertFalse(main.isFinishing());

		// A second start reads VISIT as 1, so no hint is created and menuPop stays null.
		MainActivity again = start();
		assertNull(again.menuPop);
	}

	@Test
	public void offlinePromotionsShowTheSingleNoInternetPage() throws Exception {
		db.insert(item(ItemEntry.PROMO, 1, "Sale", 0, 0, 1));
		db.insert(item(ItemEntry.PROMO, 2, "Everywhere", 0, 0, 0));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the pager is expected to hold one page whose image cannot be
		// tapped and which refuses touches, and no hint is made even though VISIT was removed.
		shadowOf(cm).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().getSharedPreferences("dorviTorPrefs", Context.MODE_PRIVATE).edit().remove("VISIT").commit();
		MainActivity main = start();
		CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertFalse(main.findViewById(R.id.image).isClickable());
		long now = SystemClock.uptimeMillis();
		assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		assertNull(main.menuPop);
	}

	@Test
	public void directoryListsThisAirportsOutletsSearchesThemAndStepsBack() throws Exception {
		ItemEntry coffee = item(ItemEntry.OUTLET, 101, "Coffee Bean", 1, 1, 1);
		// The metatag is searched below in upper case, so search is expected to match tags
		// regardless of case.
		coffee.metatag = "latte";
		db.insert(coffee);
		db.insert(item(ItemEntry.OUTLET, 102, "Tea Garden", 1, 1, 1));
		db.insert(item(ItemEntry.OUTLET, 103, "Royal Selangor", 2, 8, 1));
		db.insert(item(ItemEntry.OUTLET, 104, "Bistro Elsewhere", 1, 6, 6));
		MainActivity main = start();
		// Item 104 is at terminal 6, so only its fellow Dine subcategory 1 is expected as a row.
		tap(main, "Directory", "Dine");
		assertEquals("Cafe\n", shown(main));
		tap(main, "Cafe");
		// The screen's "Search" text is dropped so that only the rows are compared, each giving
		// its title and then its location.
		assertEquals("Coffee Bean\nLevel 101\nTea Garden\nLevel 102\n", shown(main).replace("Search\n", ""));

		EditText search = (EditText) main.findViewById(R.id.searhEditText);
		search.setText("tea");
		assertEquals(1, listCount(main));
		search.setText("LATTE");
		assertEquals(1, listCount(main));
		assertEquals("Coffee Bean", ((ItemEntry) ((ListView) main.findViewById(R.id.service_sub_list)).getAdapter().getItem(0)).title);
		// A query with no match shows the no-results view; clearing the search restores both rows
		// and hides it again.
		search.setText("sushi");
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_results_list).getVisibility());
		tap(main, "button_clear_search");
		assertEquals(2, listCount(main));
		assertEquals(View.GONE, main.findViewById(R.id.no_results_list).getVisibility());

		tap(main, "Tea Garden");
		assertEquals("Tea Garden", ((TextView) main.findViewById(R.id.detailTitle)).getText().toString());
		// back_button from the detail returns to the same list; KEYCODE_BACK from the list returns
		// to the subcategories; another back_button reaches the directory page with eIndulge.
		tap(main, "back_button");
		assertEquals(2, listCount(main));
		tap(main, "KEYCODE_BACK");
		assertEquals("Cafe\n", shown(main));
		tap(main, "back_button");
		assertTrue(shown(main).contains("eIndulge"));
		tap(main, "Shop");
		assertEquals("Speciality\n", shown(main));
		// eIndulge starts an outside view intent for its store address instead of an app screen.
		tap(main, "back_button", "eIndulge");
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://store.example/mystore/eindulge", browser.getDataString());
	}

	@Test
	public void servicesListTheirEntriesAndSubCategoriesAndStepBack() throws Exception {
		// Categories 3, 8 and 10 at terminal 1 give the three category rows; item 205 at terminal
		// 6 adds none.
		db.insert(item(ItemEntry.SERVICE, 201, "Maybank ATM", 3, 0, 1));
		db.insert(item(ItemEntry.SERVICE, 202, "CIMB ATM", 3, 0, 1));
		db.insert(item(ItemEntry.SERVICE, 203, "Sama-Sama Hotel", 8, 15, 1));
		db.insert(item(ItemEntry.SERVICE, 204, "Airport Limo", 10, 22, 1));
		db.insert(item(ItemEntry.SERVICE, 205, "Surau", 7, 0, 6));
		MainActivity main = start();
		tap(main, "Services");
		assertEquals("ATMs\nRest & Relax\nTransportation\n", shown(main));
		tap(main, "ATMs");
		assertEquals(2, listCount(main));
		((EditText) main.findViewById(R.id.searhEditText)).setText("cimb");
		// The lower-case query matches one of the two upper-case ATM titles.
		assertEquals(1, listCount(main));
		tap(main, "CIMB ATM");
		assertEquals("CIMB ATM", ((TextView) main.findViewById(R.id.detailTitle)).getText().toString());
		// The two back taps leave the detail and then the ATM list, returning to the category
		// rows.
		tap(main, "back_button", "back_button");
		tap(main, "Rest & Relax");
		assertEquals("Hotels\n", shown(main));
		tap(main, "Hotels");
		assertEquals("Sama-Sama Hotel\n", shown(main).replace("Search\n", ""));
		tap(main, "Sama-Sama Hotel");
		assertNotNull(main.findViewById(R.id.detailTitle));
		tap(main, "back_button");
		assertEquals(1, listCount(main));
		// Back from the one-row hotel list returns to its subcategory row, and KEYCODE_BACK from
		// there returns to the three categories.
		tap(main, "back_button");
		assertEquals("Hotels\n", shown(main));
		tap(main, "KEYCODE_BACK");
		assertEquals("ATMs\nRest & Relax\nTransportation\n", shown(main));
		tap(main, "Transportation");
		// Item 204's subcategory under Transportation is expected to show as Taxi.
		assertEquals("Taxi\n", shown(main));
	}

	@Test
	public void airportTabShowsTheServersTextElseTheBuiltInOneAndOpensTheMap() throws Exception {
		MainActivity main = start();
		// With no saved text, the airport tab shows its built-in title and description.
		tap(main, "Airport");
		assertEquals("KLIA", ((TextView) main.findViewById(R.id.detailTitle)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.detailDescription)).getText().toString().startsWith("KL International Airport (KLIA) is one"));

		main.getSharedPreferences("dorviTorPrefs", Context.MODE_PRIVATE).edit().putString("KLIA_TITLE", "KL International").putString("KLIA_DESC", "From the server").commit();
		// Switching to Promotions and back rebuilds the airport page, which then reads the
		// KLIA_TITLE and KLIA_DESC values saved just above.
		tap(main, "Promotions", "Airport");
		assertEquals("KL International", ((TextView) main.findViewById(R.id.detailTitle)).getText().toString());
		assertEquals("From the server", ((TextView) main.findViewById(R.id.detailDescription)).getText().toString().trim());
		tap(main, "detailPageMapButton");
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailMapActivity.class.getName(), map.getComponent().getClassName());
		// The map intent carries the shown entry as a serializable extra whose type is TERMINAL.
		assertEquals(ItemEntry.TERMINAL, ((ItemEntry) map.getSerializableExtra("itemEntry")).itemType);
	}
}
