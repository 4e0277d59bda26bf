/*
 * Checks that clicking klia_btn finishes SelectionActivity, starts MainActivity, and sets
 * SessionHolder's static terminal and title image. It then checks that a MainActivity built from
 * that same intent opens on the promotions tab, with its pager and promotions header image.
 */
package com.tw.dorvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.tw.dorvitor.holder.SessionHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {

	@Test
	public void tapOnKliaOpensItsPromotions() {
		SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class).setup().get();
		selection.findViewById(R.id.klia_btn).performClick();

		Intent next = shadowOf(selection).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(selection.isFinishing());
		assertEquals(SessionHolder.KLIA_TERMINAL, SessionHolder.TERMINAL);
		assertEquals(R.drawable.title_klia, SessionHolder.getTerminalTitleImage());

		// The started intent is replayed into a new MainActivity, and 100 ms of main-looper time
		// lets its posted work run before the tab is checked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(main.findViewById(R.id.tab_promo).isSelected());
		assertNotNull(main.findViewById(R.id.pager));
		assertEquals(R.drawable.title_promos, shadowOf(((ImageView) main.findViewById(R.id.title_img_header)).getDrawable()).getCreatedFromResId());
	}
}
