/*
 * Checks the side menu shared by MainActivity and the side screens, the favourites editor, and the
 * notification settings, under Robolectric with the database from MainActivityTest.atKlia. Screens
 * are launched with open, and the intents they start are read back with started. favourite seeds
 * favourited entries and is reused by LegacyScreensTest. The settings test talks to a TestServer
 * whose answers map sets the device_register reply and whose requests it counts.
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
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tw.calnovan.dbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

	dbHelper db;

	@Before
	public void setUp() {
		db = MainActivityTest.atKlia();
	}

	static boolean drawerOpen(Activity activity) {
		// True when the left_drawer panel of the activity's drawer layout is open.
		return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.left_drawer));
	}

	static Intent started(Activity activity) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call returns
		// the next start not yet read, or null when there is none.
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// A null intent launches with none. The one second of main-looper time afterwards lets
		// work the screen posted run before the test reads it.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	@Test
	public void mainSideMenuListsItsRowsAndOpensTheirScreens() throws Exception {
		MainActivity main = MainActivityTest.start();
		ListView menu = (ListView) main.findViewById(R.id.left_drawer);
		String[] rows = main.getResources().getStringArray(R.array.array_help_list);
		// Each of the eight rows carries its title from array_help_list and its icon from
		// ServiceAdapter.helpIcon in itemID.
		assertEquals(8, menu.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], ((ItemEntry) menu.getAdapter().getItem(i)).title);
			assertEquals(ServiceAdapter.helpIcon[i], ((ItemEntry) menu.getAdapter().getItem(i)).itemID);
		}
		// The menu key opens the drawer and back closes it; the activity keeps running.
		MainActivityTest.tap(main, "KEYCODE_MENU");
		assertTrue(drawerOpen(main));
		MainActivityTest.tap(main, "KEYCODE_BACK");
		assertFalse(drawerOpen(main));
		assertFalse(main.isFinishing());

		// Expected screen per row index. Row 0 is null and the loop starts at 1; rows 1 to 4 open
		// SideWebActivity with pos equal to the index, so row 2 sends pos 2.
		String[] screens = { null, "SideWebActivity", "SideWebActivity", "SideWebActivity", "SideWebActivity", "SideEditFavActivity", "SideHelpActivity", "SideSettingsActivity" };
		for (int i = 1; i < rows.length; i++) {
			// Each row is reached by opening the drawer with menu_button first, and the drawer is
			// expected closed once the row starts its screen.
			MainActivityTest.tap(main, "menu_button", rows[i]);
			Intent next = started(main);
			assertEquals("com.tw.dorvitor." + screens[i], next.getComponent().getClassName());
			if (i <= 4)
				assertEquals(i, next.getIntExtra("pos", 0));
			assertFalse(drawerOpen(main));
		}
		// This row returns to SelectionActivity and finishes MainActivity.
		MainActivityTest.tap(main, "menu_button", "Other Airports");
		assertEquals(SelectionActivity.class.getName(), started(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void eachSideScreenHasTheMenuAndClosesItForItself() {
		Context app = RuntimeEnvironment.getApplication();
		Activity[] screens = { open(SideWebActivity.class, new Intent(app, SideWebActivity.class).putExtra("pos", 2)),
				open(SideEditFavActivity.class, null), open(SideHelpActivity.class, null), open(SideSettingsActivity.class, null) };
		// The row each screen stands for; tapping it only closes the drawer and starts nothing, so
		// started returns null.
		String[] itself = { "Terms of Use", "Edit Favourites", "Help", "Settings" };
		assertTrue(shadowOf((WebView) screens[0].findViewById(R.id.sideWebView)).getLastLoadData().data.contains("Terms of Use"));
		for (int i = 0; i < screens.length; i++) {
			Activity screen = screens[i];
			assertEquals(8, ((ListView) screen.findViewById(R.id.left_drawer)).getAdapter().getCount());
			MainActivityTest.tap(screen, "menu_button");
			assertTrue(drawerOpen(screen));
			MainActivityTest.tap(screen, itself[i]);
			assertFalse(drawerOpen(screen));
			assertNull(started(screen));
			MainActivityTest.tap(screen, "KEYCODE_MENU");
			assertTrue(drawerOpen(screen));
			MainActivityTest.tap(screen, "KEYCODE_BACK");
			assertFalse(drawerOpen(screen));
			assertFalse(screen.isFinishing());
			// Another row, here Contact Us, opens SideWebActivity with pos 4 and finishes the
			// current screen.
			MainActivityTest.tap(screen, "menu_button", "Contact Us");
			Intent next = started(screen);
			assertEquals(SideWebActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(4, next.getIntExtra("pos", 0));
			assertTrue(screen.isFinishing());
		}
		SideWebActivity contact = open(SideWebActivity.class, new Intent(app, SideWebActivity.class).putExtra("pos", 4));
		assertTrue(shadowOf((WebView) contact.findViewById(R.id.sideWebView)).getLastLoadData().data.contains("Contact Us"));
	}

	static void favourite(dbHelper db, ItemEntry entry) {
		// Sets the flag, inserts the entry, then writes it again through update with true passed.
		entry.itemFavorite = true;
		db.insert(entry);
		db.update(entry, true);
	}

	@Test
	public void favouritesListEachKindSearchOpenAndUntick() {
		ItemEntry coffee = MainActivityTest.item(ItemEntry.OUTLET, 101, "Coffee Bean", 1, 1, 1);
		favourite(db, coffee);
		favourite(db, MainActivityTest.item(ItemEntry.OUTLET, 102, "Tea Garden", 1, 1, 1));
		favourite(db, MainActivityTest.item(ItemEntry.OUTLET, 103, "Royal Selangor", 2, 8, 1));
		favourite(db, MainActivityTest.item(ItemEntry.PROMO, 301, "Sale", 0, 0, 1));
		// Per kind that gives one promotion, one Shop outlet in category 2 and two Dine outlets in
		// category 1. Item 104 is not a favourite and must not appear in any list.
		db.insert(MainActivityTest.item(ItemEntry.OUTLET, 104, "Not kept", 1, 1, 1));

		SideEditFavActivity edit = open(SideEditFavActivity.class, null);
		String[] kinds = { "Promotions", "Shop", "Dine" };
		int[] counts = { 1, 1, 2 };
		// Kinds are tapped in the order of their type extra, 0 to 2, and each list opened from the
		// started intent holds that kind's count.
		for (int kind = 0; kind < kinds.length; kind++) {
			MainActivityTest.tap(edit, kinds[kind]);
			Intent next = started(edit);
			assertEquals(kind, next.getIntExtra("type", -1));
			SideEditFavListActivity list = open(SideEditFavListActivity.class, next);
			assertEquals(counts[kind], ((ListView) list.findViewById(R.id.directory_sub_list)).getAdapter().getCount());
		}

		// The Dine list is opened again directly with type 2 for the search, detail and untick
		// checks.
		SideEditFavListActivity dine = open(SideEditFavListActivity.class, new Intent().putExtra("type", 2));
		ListView rows = (ListView) dine.findViewById(R.id.directory_sub_list);
		assertEquals(8, ((ListView) dine.findViewById(R.id.left_drawer)).getAdapter().getCount());
		MainActivityTest.tap(dine, "KEYCODE_MENU");
		assertTrue(drawerOpen(dine));
		MainActivityTest.tap(dine, "KEYCODE_BACK");
		assertFalse(drawerOpen(dine));
		((EditText) dine.findViewById(R.id.searhEditText)).setText("tea");
		assertEquals(1, rows.getAdapter().getCount());
		((EditText) dine.findViewById(R.id.searhEditText)).setText("sushi");
		assertEquals(View.VISIBLE, dine.findViewById(R.id.no_results_list).getVisibility());
		MainActivityTest.tap(dine, "button_clear_search");
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(View.GONE, dine.findViewById(R.id.no_results_list).getVisibility());

		MainActivityTest.tap(dine, "Coffee Bean");
		assertEquals("Coffee Bean", ((TextView) dine.findViewById(R.id.detailTitle)).getText().toString());
		// Back from the detail removes it and shows the list again without finishing the activity.
		MainActivityTest.tap(dine, "back_button");
		assertNull(dine.findViewById(R.id.detailTitle));
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertFalse(dine.isFinishing());

		((CheckBox) rows.getChildAt(0).findViewById(R.id.cellBookmark)).setChecked(false);
		// Unticking row 0's bookmark clears item 101's favourite flag in the database at once.
		assertFalse(db.getItemFavorite(coffee));
		// the unticked row, reused for the next item, reports no like for it
		ShadowLog.clear();
		// Passing row 0 as the convert view makes the adapter rebind that row for position 1
		// rather than inflate a new one.
		rows.getAdapter().getView(1, rows.getChildAt(0), rows);
		assertEquals("[]", LegacyScreensTest.reported().toString());
	}

	@Test
	public void settingsSendTheSwitchAndKeepTheServersAnswer() throws Exception {
		// The finally block stops the server even if an assertion fails.
		TestServer server = new TestServer();
		try {
			// The stored registration ID is expected back in the request's register_id field.
			RuntimeEnvironment.getApplication().getSharedPreferences("dorviTorPrefs", 0).edit().putString("c2dm_registerid", "gcm-1").commit();
			server.answers.put("device_register", "1");
			SideSettingsActivity settings = open(SideSettingsActivity.class, null);
			ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.pushNotifiationToggle);
			assertFalse(toggle.isChecked());
			toggle.performClick();
			// The saved setting_notif takes the server's answer, so the test waits for it to read
			// "1".
			assertTrue(TestServer.until(() -> "1".equals(settings.getSharedPreferences("dorviTorPrefs", 0).getString("setting_notif", ""))));
			assertEquals("1", server.last("device_register").get("notification"));
			assertEquals("gcm-1", server.last("device_register").get("register_id"));

			// the saved setting shows, and the first switch off is sent
			server.answers.put("device_register", "0");
			SideSettingsActivity again = open(SideSettingsActivity.class, null);
			ToggleButton shown = (ToggleButton) again.findViewById(R.id.pushNotifiationToggle);
			assertTrue(shown.isChecked());
			shown.performClick();
			// Here the server answers "0", so the saved setting becomes "0".
			assertTrue(TestServer.until(() -> "0".equals(again.getSharedPreferences("dorviTorPrefs", 0).getString("setting_notif", ""))));
			assertEquals("0", server.last("device_register").get("notification"));

			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Without an active network, the next click is expected to leave the switch off, show
			// an alert and send nothing.
			shadowOf(cm).setActiveNetworkInfo(null);
			// The request count before the offline click; after a short real-time pause it must be
			// unchanged.
			int sent = server.requests.size();
			shown.performClick();
			assertFalse(shown.isChecked());
			assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
			Thread.sleep(300);
			assertEquals(sent, server.requests.size());
		} finally {
			server.stop();
		}
	}
}
