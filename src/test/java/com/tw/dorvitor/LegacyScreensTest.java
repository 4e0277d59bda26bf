/*
 * Runs the older screens under Robolectric and checks what they show and start: the airports page,
 * the about view's pages with its setting switch and dial intent, a favourites list with search,
 * the fonts set on views, and which analytics events FlurryReport logs. Several tests launch
 * MainActivity through MainActivityTest.start and seed favourites with SideScreensTest.favourite.
 * The static helpers font and reported are also used by the other test classes.
 */
package com.tw.dorvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.calnovan.FlurryReport;
import com.tw.calnovan.dbHelper;
import com.tw.dorvitor.legacy.AboutView;
import com.tw.dorvitor.legacy.AirportsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

	@Test
	public void airportsActivityShowsTheKliaPage() {
		AirportsActivity airports = Robolectric.buildActivity(AirportsActivity.class).setup().get();
		assertEquals("KL International Airports", ((TextView) airports.findViewById(R.id.detailTitle)).getText().toString());
		assertTrue(((TextView) airports.findViewById(R.id.detailDescription)).getText().toString().startsWith("KL International Airport (KLIA) is one"));
	}

	@Test
	public void aboutViewShowsEachPageAndDialsTheGeneralLine() throws Exception {
		MainActivity main = MainActivityTest.start();
		AboutView about = new AboutView(main);
		((FrameLayout) main.findViewById(R.id.content_frame)).addView(about);
		// Options 0 to 3 of showLayout map, in this order, to these four pages. For each option
		// the inner loop expects exactly the chosen page to be visible; for example, option 2
		// leaves only policyWebView visible.
		int[] pages = { R.id.aboutWebView, R.id.termsWebView, R.id.policyWebView, R.id.contactusWebView };
		for (int option = 0; option < pages.length; option++) {
			about.showLayout(option);
			for (int page : pages)
				assertEquals(page == pages[option], about.findViewById(page).getVisibility() == View.VISIBLE);
		}
		// The terms text is read from the shadow's last loadData call, so it is loaded as inline
		// data rather than from a URL.
		assertTrue(shadowOf((android.webkit.WebView) about.findViewById(R.id.termsWebView)).getLastLoadData().data.contains("Terms of Use"));
		about.showLayout(5);
		assertEquals(View.VISIBLE, about.findViewById(R.id.helpScrollView).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.aboutScrollView).getVisibility());
		about.showLayout(6);
		assertEquals(View.VISIBLE, about.findViewById(R.id.settingLayout).getVisibility());

		// the setting page opened again with the switch on: the next switch off is sent
		TestServer server = new TestServer();
		// The finally block stops the test server even when an assertion inside fails.
		try {
			main.getSharedPreferences("dorviTorPrefs", Context.MODE_PRIVATE).edit().putString("setting_notif", "1").commit();
			about.showLayout(6);
			about.showLayout(6);
			about.findViewById(R.id.pushNotifiationToggle).performClick();
			// The test waits through TestServer.until for a device_register request to be recorded
			// before it reads that request's fields.
			assertTrue(TestServer.until(() -> server.last("device_register") != null));
			assertEquals("0", server.last("device_register").get("notification"));
		} finally {
			server.stop();
		}

		// Tapping the general line hands a dial intent, not a call, to the system, and the shadow
		// returns it without any dialer running.
		about.findViewById(R.id.generalLineTextView).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + main.getString(R.string.general_line), dial.getDataString());
	}

	@Test
	public void favoriteListViewListsAKindAndSearchesIt() throws Exception {
		// The favourites are written through a dbHelper on the application before MainActivity and
		// the view are built.
		dbHelper db = new dbHelper(RuntimeEnvironment.getApplication());
		SideScreensTest.favourite(db, MainActivityTest.item(ItemEntry.OUTLET, 103, "Royal Selangor", 2, 8, 1));
		SideScreensTest.favourite(db, MainActivityTest.item(ItemEntry.OUTLET, 104, "WHSmith", 2, 23, 1));
		SideScreensTest.favourite(db, MainActivityTest.item(ItemEntry.OUTLET, 101, "Coffee Bean", 1, 1, 1));
		MainActivity main = MainActivityTest.start();
		FavoriteListView favourites = new FavoriteListView(main, Robolectric.buildAttributeSet().build());
		// FAV_SHOP_LIST is expected to list the two category 2 favourites, items 103 and 104, and
		// to leave out item 101 in category 1.
		favourites.showLayout(FavoriteListView.FAV_SHOP_LIST);
		ListView list = (ListView) favourites.findViewById(R.id.directory_sub_list);
		assertEquals(2, list.getAdapter().getCount());
		((EditText) favourites.findViewById(R.id.searhEditText)).setText("smith");
		// Setting the search text refilters the same adapter at once; "smith" matches only item
		// 104's title.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("WHSmith", ((ItemEntry) list.getAdapter().getItem(0)).title);
	}

	/**
	 * Returns the family name that the legacy typeface shadow records. For a typeface created from
	 * an asset, this is the asset path, so the tests compare it with "fonts/avenir.ttf". A view
	 * that is not a TextView makes the cast fail.
	 */
	static String font(View view) {
		Typeface typeface = ((TextView) view).getTypeface();
		return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
	}

	@Test
	public void fontViewsTakeTheFontTheirLayoutNames() throws Exception {
		MainActivity main = MainActivityTest.start();
		assertEquals("fonts/avenir.ttf", font(main.findViewById(R.id.tab_promo)));
		// The drawer row is built straight from the menu adapter's getView with no recycled view,
		// so its font is the one set for a fresh row.
		ListView menu = (ListView) main.findViewById(R.id.left_drawer);
		View row = menu.getAdapter().getView(0, null, menu);
		assertEquals("fonts/avenir.ttf", font(row.findViewById(R.id.cellTitle)));
		MainActivityTest.tap(main, "Airport");
		assertEquals("fonts/avenir.ttf", font(main.findViewById(R.id.detailTitle)));
	}

	/**
	 * Turns the FlurryAgent log into short event names in log order. Only messages starting with
	 * "logEvent" count, any containing "in airport" are dropped, and everything from the first "
	 * {" on is cut, so "logEvent View Brands {...}" becomes "logEvent View Brands".
	 */
	static List<String> reported() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("FlurryAgent"))
			if (log.msg.startsWith("logEvent") && !log.msg.contains("in airport"))
				events.add(log.msg.replaceAll(" \\{.*", ""));
		return events;
	}

	@Test
	public void analyticsReportBrandsViewsSharesAndLikesOnly() {
		FlurryReport.terminalName = "KLIA";
		ItemEntry brand = MainActivityTest.item(ItemEntry.OUTLET, 101, "Coffee Bean", 1, 1, 1);
		ItemEntry promo = MainActivityTest.item(ItemEntry.PROMO, 301, "Sale", 0, 0, 1);
		// Clearing the log first keeps earlier events out of the comparison.
		ShadowLog.clear();
		FlurryReport.viewItem(brand);
		FlurryReport.shareItem(brand, "Twitter");
		FlurryReport.likeItem(brand);
		assertEquals("[logEvent View Brands, logEvent Share Brands, logEvent Like Brands]", reported().toString());
		// The share event's parameters carry the share type passed in.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.contains("Share Type=Twitter")));

		ShadowLog.clear();
		// A promotion's share and like are expected to log nothing that reported keeps.
		FlurryReport.shareItem(promo, "Twitter");
		FlurryReport.likeItem(promo);
		assertEquals("[]", reported().toString());
	}
}
