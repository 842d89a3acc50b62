/*
 * Opens the other-apps list from the home screen's more button and checks where each row sends the
 * user. The list holds four rows. A click launches an app's own screen when its package is
 * installed and otherwise opens a market details link. When activity checking is on and only an
 * http handler exists, the click opens the store web page instead.
 */
package com.beltabex.photomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.photomirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other-apps list, from the home screen's more button. */
@RunWith(RobolectricTestRunner.class)
public class RecommendScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Saves the privacy agreement, clicks more on a new HomeActivity and builds RecommendActivity
	 * from the recorded intent, so each test reaches the list the way a user would.
	 */
	private RecommendActivity openFromHome() {
		PreferencesUtil.save(app, "sys", "privacy", "agree");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.more_button).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(RecommendActivity.class, open).setup().get();
	}

	/**
	 * Each call builds a new view for row n without a recycled view, so the test clicks a view
	 * that is not attached to the list.
	 */
	private static android.view.View row(RecommendActivity screen, int n) {
		ListView list = (ListView) screen.findViewById(R.id.recycle);
		return list.getAdapter().getView(n, null, list);
	}

	@Test
	public void theListFromTheDataFileOpensTheStorePageOfAnAppNotInstalled() {
		RecommendActivity screen = openFromHome();
		ListView list = (ListView) screen.findViewById(R.id.recycle);
		// Four rows are listed, and row 1 is named "Blend Pic". Its package is not installed, so
		// its click opens the market link.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Blend Pic", ((TextView) row(screen, 1).findViewById(R.id.theme_name)).getText().toString());

		row(screen, 1).performClick();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.beltabex.blendpic"), market.getData());

		// Back finishes the list screen.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anInstalledAppIsOpenedAtItsScreen() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.beltabex.instabox";
		// The package is registered with the shadow package manager before the screen opens.
		// Because of this, row 2 starts that package's HomeActivity component instead of a store
		// link.
		shadowOf(app.getPackageManager()).installPackage(info);
		RecommendActivity screen = openFromHome();
		row(screen, 2).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.beltabex.instabox", "com.beltabex.instabox.activity.HomeActivity"),
				open.getComponent());
	}

	@Test
	public void withNoAppForMarketLinksTheStoreWebPageOpens() {
		RecommendActivity screen = openFromHome();
		// With checkActivities on, starting an intent that no activity handles fails. The only
		// handler added takes ACTION_VIEW with the default category and the http scheme, so row 0
		// must open its http page.
		shadowOf(app).checkActivities(true);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

		row(screen, 0).performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.beltabex.instasquare"), page.getData());
	}
}
