/*
 * Checks the share screen, which works on a picture placed in BitmapIoCache under
 * "photomirror_share_img". Saving writes the picture under Pictures/PhotoMirror and can then open
 * it. App buttons send it to one package or show a missing-app toast. The Chinese locale shows its
 * own row, and home returns to HomeActivity with CLEAR_TOP. Teardown restores the default locale
 * and removes the cache entry, so no test sees another's state.
 */
package com.beltabex.photomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.beltabex.photomirror.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.io.BitmapIoCache;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

/** The share screen on the picture an editor left in the file cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Captured when JUnit builds the instance, before any test changes the default locale.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		BitmapIoCache.remove("photomirror_share_img");
	}

	private ShareActivity shareWithPicture() {
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// A 40 by 30 red bitmap is cached before setup, so it is there when the screen starts.
		BitmapIoCache.putBitmap("photomirror_share_img", picture);
		return Robolectric.buildActivity(ShareActivity.class).setup().get();
	}

	/**
	 * Only the package name is set. Which packages are installed decides whether a button sends or
	 * toasts.
	 */
	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void saveKeepsThePictureInTheAppsPicturesFolderAndOpensIt() {
		ShareActivity share = shareWithPicture();
		share.findViewById(R.id.save_button).performClick();

		// imageUri is set by the save click. The file must be non-empty and sit in a PhotoMirror
		// folder inside a Pictures folder, and the toast must contain its path.
		File saved = new File(share.imageUri.getPath());
		assertTrue(saved.length() > 0);
		assertEquals("PhotoMirror", saved.getParentFile().getName());
		assertEquals("Pictures", saved.getParentFile().getParentFile().getName());
		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains(saved.getPath()));

		// Opening the saved picture sends ACTION_VIEW with the file's Uri as data.
		share.findViewById(R.id.share_open_it).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved), view.getData());
	}

	@Test
	public void anAppButtonSendsThePictureToItsAppOrSaysItIsMissing() {
		// Only this package is installed, so its button sends ACTION_SEND to it with the picture
		// as EXTRA_STREAM. The second button's app is absent, so nothing starts and the
		// share_app_not_installed toast shows.
		install("com.twitter.android");
		ShareActivity share = shareWithPicture();
		share.findViewById(R.id.twitter_button).performClick();
		Intent send = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.twitter.android", send.getPackage());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		share.findViewById(R.id.weibo_button).performClick();
		assertNull("Instagram is not installed", shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.share_app_not_installed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theChineseRowSendsToWeChatAndMoreOpensTheChooser() {
		// Locale.CHINA makes the screen show its Chinese row, and tearDown restores the saved
		// locale.
		Locale.setDefault(Locale.CHINA);
		install("com.tencent.mm");
		ShareActivity share = shareWithPicture();
		share.findViewById(R.id.wechat_button).performClick();
		assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getPackage());

		share.findViewById(R.id.more_button).performClick();
		// More wraps an ACTION_SEND intent in a chooser, found under EXTRA_INTENT.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void withoutAPictureNothingIsSavedAndTheUserIsTold() {
		// With the cache entry removed, saving leaves imageUri null and shows the share_no_image
		// toast.
		BitmapIoCache.remove("photomirror_share_img");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		share.findViewById(R.id.save_button).performClick();
		assertNull(share.imageUri);
		assertEquals(app.getString(R.string.share_no_image), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeButtonGoesBackHome() {
		ShareActivity share = shareWithPicture();
		share.findViewById(R.id.common_header_home_button).performClick();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Masking the flags checks CLEAR_TOP alone, whatever other flags are set, together with
		// the "backhome" extra set to true.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(home.getBooleanExtra("backhome", false));
	}
}
