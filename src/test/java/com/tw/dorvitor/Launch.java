package com.tw.dorvitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does, through the manifest's launcher intent, and shows what it shows:
 * mvn -q test -Dtest=Launch  (prints the texts on screen, writes target/launch.png)
 * -Dclick=KLIA,tab_directory,Shop taps those views (by id or by the text they show) one after the other, as a user would.
 * An intent for another app (share, dial, a link) is printed, as the phone hands it on, and not followed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/**
	 * Follows the launcher intent, then the taps listed in the "click" system property.
	 */
	@Test
	public void launch() throws Exception {
		phone();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tw.dorvitor");
		// The launcher activity is the one the manifest names, not a fixed class.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		settle(activity);
		// An empty or missing property means no taps.
		for (String id : System.getProperty("click", "").split(",")) {
			if (id.isEmpty())
				continue;
			System.out.println("== tap " + id);
			tap(activity, id);
			settle(activity);
			// A tap that starts an activity of this app continues on it. One for another app is
			// only printed.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null)
				continue;
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				settle(activity);
			} else
				System.out.println("== to another app: " + next.getAction() + " " + next.getData() + " " + next.getComponent()
						+ " subject=" + next.getStringExtra(Intent.EXTRA_SUBJECT) + " text=" + next.getStringExtra(Intent.EXTRA_TEXT));
		}
		System.out.println(texts(activity.getWindow().getDecorView(), new StringBuilder()));
		screenshot(activity, "target/launch.png");
	}

	/** the phone as it is once the app is installed: INTERNET granted, no Google Play services, the three share apps that DetailView names, a device id */
	static void phone() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
		// Binding to that action fails, as on a phone without Google Play services.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		sharingApp("Twitter", "com.twitter.android", "com.twitter.android.composer.ComposerActivity");
		sharingApp("Gmail", "com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		sharingApp("Facebook", "com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
		// A fixed ANDROID_ID, so requests carry a device id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e71b04d86");
	}

	/** an installed app that takes a share of an image */
	static void sharingApp(String label, String packageName, String activityName) throws Exception {
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = packageName;
		activity.name = activityName;
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = new ApplicationInfo();
		activity.applicationInfo.packageName = packageName;
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = activity.applicationInfo;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
		// ACTION_SEND with image/jpeg and the default category, or an implicit share intent would
		// not resolve to this app.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/jpeg");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, activityName), filter);
	}

	/** lets the network answer, the main looper run what it posted and the screen draw its animations */
	static void settle(Activity activity) throws InterruptedException {
		View root = activity.getWindow().getDecorView();
		// 30 rounds of 100 ms give 3 seconds of real time and 3 of looper time. Drawing waits
		// until layout has given the root a width.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (root.getWidth() > 0)
				draw(root);
		}
	}

	/** taps the view with that id name, or the shown view with that text: a list row, or the button beside a label */
	static void tap(Activity activity, String label) {
		// Names like KEYCODE_BACK are sent as a key-down to the activity.
		if (label.startsWith("KEYCODE_")) {
			int key = KeyEvent.keyCodeFromString(label);
			activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
			return;
		}
		// An id name is tried first; otherwise the text is searched in the activity, then in other
		// windows such as dialogs.
		int id = activity.getResources().getIdentifier(label, "id", activity.getPackageName());
		View view = id != 0 ? activity.findViewById(id) : find(activity.getWindow().getDecorView(), label);
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames())
			if (view == null)
				view = find(windows.getRootView(name), label);
		// A view inside a list is clicked as its row with performItemClick, since the row's own
		// click does not reach onItemClick.
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// A label that is not clickable stands for the clickable first child of its parent, such
		// as the box beside "Enable default share application".
		if (!view.isClickable() && ((ViewGroup) view.getParent()).getChildAt(0).isClickable())
			view = ((ViewGroup) view.getParent()).getChildAt(0);
		view.performClick();
	}

	static View find(View view, String text) {
		// Only visible views match. The whole text must match, ignoring case, and the first match
		// depth first wins.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** the texts of the shown views, one a line */
	static StringBuilder texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return out;
		// Views with empty text are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	static void screenshot(Activity activity, String file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** draws the view as the screen would: views that animate (the drawer, the map) move on as they are drawn */
	static Bitmap draw(View root) {
		// createBitmap rejects a size of 0, so this only works after layout.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}
}
