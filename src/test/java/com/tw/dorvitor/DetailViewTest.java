/*
 * Robolectric tests of an item's detail view and its floor-plan screen, all using one outlet
 * stored in setUp. They tap the detail buttons and check the intents handed to other apps and the
 * favourite flag in the database. They also cover the share chooser and its remembered default
 * app, the banner's timer, the map's centre across a rotation, and the dialog shown when offline.
 */
package com.tw.dorvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.tw.calnovan.dbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * NATIVE graphics give real bitmaps and drawing, which the map view and draw() rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailViewTest {

	dbHelper db;
	ItemEntry coffee;

	@Before
	public void setUp() {
		db = MainActivityTest.atKlia();
		coffee = MainActivityTest.item(ItemEntry.OUTLET, 101, "Coffee Bean", 1, 1, 1);
		coffee.contactNo = "+60387760101";
		coffee.link = "www.coffeebean.example";
		// Three images for the banner test, and location 200,150 for the map test.
		coffee.imageCount = 3;
		coffee.locationX = 200;
		coffee.locationY = 150;
		db.insert(coffee);
	}

	MainActivity openCoffeeBean() throws Exception {
		MainActivity main = MainActivityTest.start();
		MainActivityTest.tap(main, "Directory", "Dine", "Cafe", "Coffee Bean");
		return main;
	}

	/**
	 * Expects the app chooser to be showing, taps the app with that label, and runs what the click
	 * posted.
	 */
	static void choose(MainActivity main, String app) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Launch.tap(main, app);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailButtonsCallLinkAndKeepTheFavourite() throws Exception {
		MainActivity main = openCoffeeBean();
		// after a service, whose item hides them, an outlet shows its share and favourite buttons again
		DetailView detail = (DetailView) main.findViewById(R.id.itemDetailView);
		detail.showLayout(MainActivityTest.item(ItemEntry.SERVICE, 201, "Maybank ATM", 3, 0, 1), null);
		detail.showLayout(coffee, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.detailPageShareButton).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.detailPageFavoriteButton).getVisibility());
		// The dial intent carries tel: followed by the stored number, as
		// ConstantFunction.contactIntentCalled builds it.
		MainActivityTest.tap(main, "detailPageCallButton");
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+60387760101", dial.getDataString());

		MainActivityTest.tap(main, "detailPageLinkButton");
		assertEquals("http://www.coffeebean.example", shadowOf(main).getNextStartedActivity().getDataString());

		// Two taps turn the favourite on in the database and then off again.
		MainActivityTest.tap(main, "detailPageFavoriteButton");
		assertTrue(db.getItemFavorite(coffee));
		MainActivityTest.tap(main, "detailPageFavoriteButton");
		assertFalse(db.getItemFavorite(coffee));
	}

	@Test
	public void shareSendsEachAppItsTextAndRemembersTheDefault() throws Exception {
		// Installs the three sharing apps and a device id, so the chooser has entries to show.
		Launch.phone();
		MainActivity main = openCoffeeBean();

		// Each app gets its own share: a post text for the first, the item's mail subject and body
		// for the second, and an activity started for a result for the third.
		MainActivityTest.tap(main, "detailPageShareButton");
		choose(main, "Twitter");
		Intent tweet = shadowOf(main).getNextStartedActivity();
		assertEquals("com.twitter.android.composer.ComposerActivity", tweet.getComponent().getClassName());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("Find more places to eat"));

		MainActivityTest.tap(main, "detailPageShareButton");
		choose(main, "Gmail");
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(coffee.getMailTitle(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(coffee.getMailText(), mail.getStringExtra(Intent.EXTRA_TEXT));

		MainActivityTest.tap(main, "detailPageShareButton");
		choose(main, "Facebook");
		assertEquals("com.facebook.FacebookActivity", shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		MainActivityTest.tap(main, "detailPageShareButton");
		// Ticking the default option before choosing an app makes it the default. After a reset,
		// the next share opens no dialog and goes straight to the same composer with the same
		// text.
		Launch.tap(main, "Enable default share application");
		choose(main, "Twitter");
		shadowOf(main).getNextStartedActivity();
		ShadowAlertDialog.reset();
		MainActivityTest.tap(main, "detailPageShareButton");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals("com.twitter.android.composer.ComposerActivity", again.getComponent().getClassName());
		assertEquals(tweet.getStringExtra(Intent.EXTRA_TEXT), again.getStringExtra(Intent.EXTRA_TEXT));
		// Writing the two default-app preferences directly switches the target app without any
		// dialog.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("defaultSendApplicationPackageContext", "com.facebook.katana")
				.putString("defaultSendApplicationPackageClassName", "com.facebook.composer.shareintent.ImplicitShareIntentHandler").commit();
		MainActivityTest.tap(main, "detailPageShareButton");
		assertEquals("com.facebook.FacebookActivity", shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void bannerMovesThroughTheImagesOnTheTimer() throws Exception {
		MainActivity main = openCoffeeBean();
		DetailView detail = (DetailView) main.findViewById(R.id.itemDetailView);
		// The banner starts on image 1 and shows image 2 after 6 s. After 18 s in all it is back
		// on image 1, having wrapped past image 3.
		assertEquals(1, detail.currentImage);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(2, detail.currentImage);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(1, detail.currentImage);
	}

	@Test
	public void mapCentresOnTheItemAndKeepsItThroughARotation() throws Exception {
		// The item travels in the intent as the itemEntry extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMapActivity.class).putExtra("itemEntry", coffee);
		ActivityController<DetailMapActivity> controller = Robolectric.buildActivity(DetailMapActivity.class, intent).setup();
		DetailMapActivity map = controller.get();
		assertEquals(R.drawable.title_klia, shadowOf(((ImageView) map.findViewById(R.id.title_img_header)).getDrawable()).getCreatedFromResId());
		SubsamplingScaleImageView mapView = (SubsamplingScaleImageView) draw(map).findViewById(R.id.subSamplingMapView);
		assertEquals(200, mapView.getLocationX());
		PointF center = mapView.getCenter();
		// Location 200,150 doubled to floor-plan pixels is 400,300, which is where the map must be
		// centred.
		assertEquals(400f, center.x, 1f);
		assertEquals(300f, center.y, 1f);
		float scale = mapView.getScale();

		// Rebuilding from saved state, as after a rotation, must keep the same scale and centre.
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		DetailMapActivity turned = Robolectric.buildActivity(DetailMapActivity.class, intent).setup(state).get();
		SubsamplingScaleImageView rotated = (SubsamplingScaleImageView) draw(turned).findViewById(R.id.subSamplingMapView);
		assertEquals(scale, rotated.getScale(), 0.01f);
		assertEquals(400f, rotated.getCenter().x, 1f);
	}

	/**
	 * The first idle runs pending work, and drawing lets the views do what they do in onDraw. The
	 * second idle then runs what the drawing posted.
	 */
	static android.app.Activity draw(android.app.Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		Launch.draw(activity.getWindow().getDecorView());
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void offlineMapShowsTheNoConnectionDialog() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes ConstantFunction.isConnectingToInternet return false.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMapActivity.class).putExtra("itemEntry", coffee);
		Robolectric.buildActivity(DetailMapActivity.class, intent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// The title checked is no_conn_title, the text showErrorView uses when it is given no
		// title.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_conn_title), shadowOf(dialog).getTitle().toString());
	}
}
