/*
 * Robolectric tests of content sync against a local TestServer, whose answers map an action name
 * to an XML response. Each test sets the answers, runs a sync or starts an activity, and waits
 * until the app has reacted. It then checks the database, the stored timestamps and the views on
 * screen. setUp creates a server for each test and tearDown stops it.
 */
package com.tw.dorvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.tw.calnovan.LoadContentConnection;
import com.tw.calnovan.dbHelper;
import com.tw.dorvitor.holder.SessionHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {

	/**
	 * The server timestamp that the responses carry and that the app is expected to store.
	 */
	static final String NOW = "2000000000";
	static final String CURRENT = "start_date=\"2020-01-01\" end_date=\"2099-12-31\"";

	TestServer server;
	dbHelper db;
	SharedPreferences prefs;
	final List<String> completed = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		db = new dbHelper(RuntimeEnvironment.getApplication());
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dorviTorPrefs", Context.MODE_PRIVATE);
		// TERMINAL is static state shared with the app, so it is set again before each test.
		SessionHolder.TERMINAL = SessionHolder.KLIA_TERMINAL;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static String outlet(int id, String name, int sub) {
		return "<outlet outlet_id=\"" + id + "\" outlet_name=\"" + name + "\" outlet_status=\"1\" category_id=\"1\" subcategory_id=\"" + sub
				+ "\" terminal_id=\"1\" location_name=\"Level 5\" last_updated_timestamp=\"1700000000\" />";
	}

	static String promo(int id, String title, int status, int terminal) {
		return "<promo promotion_id=\"" + id + "\" promotion_title=\"" + title + "\" promotion_status=\"" + status + "\" terminal_id=\"" + terminal
				+ "\" " + CURRENT + " />";
	}

	int count(String table) {
		return db.select(table).getCount();
	}

	/**
	 * completed is cleared so that the wait ends only on this sync's callback, whose value is the
	 * first entry of completed.
	 */
	void sync() throws InterruptedException {
		completed.clear();
		new LoadContentConnection(RuntimeEnvironment.getApplication()).loadAllContent(result -> completed.add(result));
		assertTrue(TestServer.until(() -> !completed.isEmpty()));
	}

	@Test
	public void syncFillsTheTablesAndASecondSyncAsksOnlyForNewerItems() throws Exception {
		server.answers.put("get_directory", TestServer.response(NOW, outlet(1, "Coffee Bean", 1)));
		server.answers.put("get_services", TestServer.response(NOW, "<service service_id=\"7\" service_name=\"ATM\" service_status=\"1\" category_id=\"3\" terminal_id=\"1\" />"));
		server.answers.put("get_promos", TestServer.response(NOW, promo(1, "Sale", 1, 1) + promo(2, "Withdrawn", 0, 1)));
		sync();

		// "100" is the result reported for a successful load; the failure test expects "0".
		assertEquals("100", completed.get(0));
		assertEquals("Coffee Bean", db.getOutletList(1, 1, 1).get(0).title);
		assertEquals("ATM", db.getServiceList(3, true, 1).get(0).title);
		// Two promos arrive, but only the one with status 1 is stored.
		assertEquals(1, count(dbHelper.PROMO_TABLE_NAME));
		assertEquals(NOW, prefs.getString("directory_timestamp3", "0"));
		assertEquals(NOW, prefs.getString("services_timestamp3", "0"));

		// The second answer renames outlet 1 and adds outlet 2.
		server.answers.put("get_directory", TestServer.response("2000000100", outlet(1, "Coffee Bean Express", 1) + outlet(2, "Starbucks", 1)));
		sync();
		// The second request sends the stored timestamp as its date parameter. Outlet 1 is then
		// updated in place, which gives 2 rows and not 3.
		assertEquals(NOW, server.last("get_directory").get("date"));
		assertEquals(2, count(dbHelper.OUTLET_TABLE_NAME));
		assertEquals("Coffee Bean Express", db.getOutletList(1, 1, 1).get(0).title);
	}

	@Test
	public void promoReloadDropsTheOldOnesButTheFavourites() throws Exception {
		server.answers.put("get_promos", TestServer.response(NOW, promo(1, "Kept", 1, 1) + promo(2, "Dropped", 1, 1)));
		sync();
		// Picks the promo titled Kept in whatever order the list comes back.
		ItemEntry favourite = db.getPromoList(1).get(0).title.equals("Kept") ? db.getPromoList(1).get(0) : db.getPromoList(1).get(1);
		favourite.itemFavorite = true;
		db.update(favourite, true);

		server.answers.put("get_promos", TestServer.response(NOW, promo(3, "New", 1, 1)));
		sync();
		List<String> titles = new ArrayList<>();
		for (ItemEntry entry : db.getPromoList(1))
			titles.add(entry.title);
		// Sorted because the order of the list is not what is checked.
		titles.sort(null);
		assertEquals("[Kept, New]", titles.toString());
	}

	@Test
	public void promoListKeepsTheCurrentOnesOfThisAirportOrAll() {
		// Each row is terminal, start date and end date. Row 2 has terminal 0 and row 3 another
		// terminal, while rows 4 and 5 differ from row 1 only in their dates. The expected [1, 2]
		// shows that both the terminal and the date range filter the list.
		String[][] promos = { { "1", "2020-01-01", "2099-12-31" }, { "0", "2020-01-01", "2099-12-31" }, { "6", "2020-01-01", "2099-12-31" },
				{ "1", "2020-01-01", "2020-12-31" }, { "1", "2098-01-01", "2099-12-31" } };
		for (int i = 0; i < promos.length; i++) {
			ItemEntry entry = new ItemEntry(ItemEntry.PROMO);
			entry.itemID = i + 1;
			entry.itemStatus = 1;
			entry.terminalID = Integer.parseInt(promos[i][0]);
			entry.startDate = promos[i][1];
			entry.endDate = promos[i][2];
			db.insert(entry);
		}
		List<Integer> ids = new ArrayList<>();
		for (ItemEntry entry : db.getPromoList(1))
			ids.add(entry.itemID);
		ids.sort(null);
		assertEquals("[1, 2]", ids.toString());
	}

	@Test
	public void aFailedAnswerOrNoServerLeavesTheDatabaseAndTheAppRunning() throws Exception {
		server.answers.put("get_directory", TestServer.response(NOW, outlet(1, "Coffee Bean", 1)));
		sync();
		// An answer with a non-success response id must leave the rows and the timestamp from the
		// first sync untouched.
		server.answers.put("get_directory", "<mahb_response response_id=\"101\" response_msg=\"Invalid\" />");
		sync();
		assertEquals("0", completed.get(0));
		assertEquals(1, count(dbHelper.OUTLET_TABLE_NAME));
		assertEquals(NOW, prefs.getString("directory_timestamp3", "0"));

		// With the server stopped, MainActivity must still open on the promo tab, survive its
		// failed load and keep the database.
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestServer.until(() -> main.findViewById(R.id.tab_promo).isSelected()));
		// The real sleep lets the background request fail, and idling the looper then runs what
		// that failure posted.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(main.isFinishing());
		assertEquals(1, count(dbHelper.OUTLET_TABLE_NAME));
		// A new server, so that tearDown has one to stop.
		server = new TestServer();
	}

	@Test
	public void refreshReloadsPromotionsAndClosesItsDialog() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the start-up load has reached the server, so that the refresh is tapped
		// after it has begun.
		assertTrue(TestServer.until(() -> server.last("get_directory") != null));
		server.answers.put("get_promos", TestServer.response(NOW, promo(1, "Fresh", 1, 1)));
		main.findViewById(R.id.refresh_button).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The progress dialog must close by itself when the refresh finishes, and the new promo
		// must then be stored.
		assertTrue(TestServer.until(() -> !dialog.isShowing()));
		assertEquals("Fresh", db.getPromoList(1).get(0).title);
	}

	@Test
	public void airportInfoLandsInTheAirportTab() throws Exception {
		// The about text arrives entity-escaped inside the attribute and is stored as HTML markup.
		server.answers.put("get_terminal_info", TestServer.response(NOW,
				"<terminal terminal_id=\"1\" terminal_name=\"KL International\" terminal_about=\"&lt;p&gt;Sepang&lt;/p&gt;\" />"));
		SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class).setup().get();
		assertTrue(TestServer.until(() -> prefs.contains("KLIA_TITLE")));
		assertEquals("<p>Sepang</p>", prefs.getString("KLIA_DESC", ""));

		selection.findViewById(R.id.klia_btn).performClick();
		// The next activity is built from the exact intent that the button started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(selection).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.tab_airport).performClick();
		assertTrue(TestServer.until(() -> main.findViewById(R.id.detailTitle) != null));
		assertEquals("KL International", ((TextView) main.findViewById(R.id.detailTitle)).getText().toString());
		// The description shows the text without its markup.
		assertEquals("Sepang", ((TextView) main.findViewById(R.id.detailDescription)).getText().toString().trim());
	}
}
