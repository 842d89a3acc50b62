/*
 * Starts the home, photo picker, collage picker, about and share activities directly under
 * Robolectric. Through the shadows' started-intent queues, it checks which screen each tap opens
 * and which extras that screen is given. Camera and gallery requests are answered with
 * receiveResult, so each flow runs from a tile's click to the editor intent it leads to. A shadow
 * makes the feedback helper fail, and an application subclass turns ads on. The static state these
 * touch (the failure flag and the application's shared banner) is set inside each test, and the
 * banner field is cleared in a finally block.
 */
package com.miribex.mirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.activity.RecommendActivity;
import com.miribex.mirror.activity.templateMirror.FragmentMirrorActivity;
import com.miribex.mirror.activity.templateMirror.FreeCollageActivity;
import com.miribex.mirror.activity.templateMirror.TemplateCollageActivity;
import com.miribex.mirror.activity.templateMirror.TemplateMirrorActivity;
import com.miribex.stylephotomirror.R;
import com.miribex.stylephotomirror.activity.ShareActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.aurona.lib.feedback.Feedback;
import org.aurona.lib.rate.RateAgent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** The other version's home, pickers, about and share screens, started directly. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiribexScreensTest {
	/**
	 * Intents started by the activities are read back from this application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Takes the oldest started intent off the queue, or returns null when none is left, as the
	 * free-collage check relies on.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Builds the data a gallery pick returns: a bare intent whose data is the chosen URI.
	 */
	private static Intent picked(Uri uri) {
		return new Intent().setData(uri);
	}

	@Test
	public void homeTilesOpenTheirNextScreens() {
		// External storage is reported as mounted for the camera flow below.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		home.findViewById(R.id.f_camera).performClick();
		// The camera tile asks for a capture whose EXTRA_OUTPUT file is named capture.jpg.
		// Answering RESULT_OK with an empty intent makes home start the mirror editor, passing
		// that same URI string as "uri".
		Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("capture.jpg", new File(out.getPath()).getName());
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Intent mirror = next();
		assertEquals(TemplateMirrorActivity.class.getName(), mirror.getComponent().getClassName());
		assertEquals(out.toString(), mirror.getStringExtra("uri"));

		// The gallery tiles are answered with this content URI. The fragment tile forwards it to
		// the fragment editor, and the prettify tile forwards it to SizeActivity, each under
		// "uri".
		Uri photo = Uri.parse("content://media/external/images/media/7");
		home.findViewById(R.id.f_fragment).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, picked(photo));
		Intent fragment = next();
		assertEquals(FragmentMirrorActivity.class.getName(), fragment.getComponent().getClassName());
		assertEquals(photo.toString(), fragment.getStringExtra("uri"));

		home.findViewById(R.id.f_prettify).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(photo));
		Intent size = next();
		assertEquals("com.beltabex.photomirror.activity.SizeActivity", size.getComponent().getClassName());
		assertEquals(photo.toString(), size.getStringExtra("uri"));

		// The collage tile and the gift icon start their screens directly, not for a result.
		home.findViewById(R.id.f_collage).performClick();
		assertEquals(CollageMultiPhotoSelectorActivity.class.getName(), next().getComponent().getClassName());

		home.findViewById(R.id.f_share).performClick();
		Intent share = next();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the text intent, which is read back from EXTRA_INTENT.
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("PhotoMirror:"));

		home.findViewById(R.id.imgGift_temp).performClick();
		assertEquals(RecommendActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void settingsMenuItemsOpenFeedbackAboutAndRate() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.img_setting).performClick();
		// The settings icon shows a PopupWindow, found as the application's latest popup. Tapping
		// About dismisses it before AboutActivity starts.
		android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.menu_about).performClick();
		assertFalse(menu.isShowing());
		assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());

		menu.getContentView().findViewById(R.id.menu_rate).performClick();
		assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());

		menu.getContentView().findViewById(R.id.menu_feedback).performClick();
		assertEquals(Intent.ACTION_SENDTO, next().getAction());
		// Feedback opened once: the settings badge stays away on the next start.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertFalse(again.findViewById(R.id.imgSetting_warn).isShown());
	}

	/** The feedback helper failing: on being made, or on asking its server for messages. */
	@Implements(Feedback.class)
	public static class ShadowFailingFeedback {
		/**
		 * Static, so every Feedback object made while it is true fails on creation. It is set
		 * before each activity is built.
		 */
		static boolean failOnMake;

		/**
		 * Replaces Feedback's constructor. Throwing here makes creating the helper fail inside the
		 * activity that creates it.
		 */
		@Implementation
		protected void __constructor__(Activity activity) {
			if (failOnMake) throw new IllegalStateException("no feedback");
		}

		/**
		 * Each request for messages fails, whatever the flag is.
		 */
		@Implementation
		protected void getMessage() {
			throw new IllegalStateException("feedback server unreachable");
		}
	}

	@Test
	@Config(shadows = ShadowFailingFeedback.class)
	public void bothHomeScreensStartAndResumeWhenFeedbackFails() {
		// Each failure point is tried on both home screens. Setup, pause and resume must all
		// finish, with the photo tile shown.
		for (boolean failOnMake : new boolean[] {true, false}) {
			ShadowFailingFeedback.failOnMake = failOnMake;
			for (Class<? extends Activity> home : Arrays.asList(HomeActivity.class, HomeActivity_new.class)) {
				Activity screen = Robolectric.buildActivity(home).setup().pause().resume().get();
				assertTrue(screen.findViewById(R.id.f_photo).isShown());
			}
		}
	}

	/** The application with its shared ad banner on. */
	public static class BannerApplication extends MirrorArtApplication {
		/**
		 * Turning the ad switch on makes the home screens fill the application's static adView
		 * field, as the assertions below show.
		 */
		@Override
		public boolean isShowAd() {
			return true;
		}
	}

	@Test
	@Config(application = BannerApplication.class)
	public void homeKeepsOneBannerWindowAndTakesOffOneThatFailsToLoad() {
		// WebView is declared as a system feature before any banner is made.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
		try {
			ActivityController<HomeActivity_new> controller = Robolectric.buildActivity(HomeActivity_new.class).setup();
			// The banner is held in a static field of the application class, shared by every
			// activity. The finally block clears it so other tests start without one.
			View banner = MirrorArtApplication.adView;
			assertNotNull(banner);
			// Turned: the new home keeps the banner it finds.
			controller.recreate();
			assertSame(banner, MirrorArtApplication.adView);

			// The request fails (the stand-in answers no fill): the banner leaves the window, and the
			// next resume places one.
			((AdView) banner).loadAd(new AdRequest.Builder().build());
			ShadowLooper.idleMainLooper();
			assertNull(MirrorArtApplication.adView);
			assertNull(banner.getParent());
			controller.pause().resume();
			assertNotNull(MirrorArtApplication.adView.getParent());

			// The older home's banner, which it places only when asked, goes the same way.
			HomeActivity old = Robolectric.buildActivity(HomeActivity.class).setup().get();
			// loadCommonAdView places the banner only when called, and a failed load detaches it
			// the same way.
			old.loadCommonAdView();
			View oldBanner = MirrorArtApplication.adView;
			((AdView) oldBanner).loadAd(new AdRequest.Builder().build());
			ShadowLooper.idleMainLooper();
			assertNull(oldBanner.getParent());
		} finally {
			MirrorArtApplication.adView = null;
		}
	}

	@Test
	public void everyFifthPickTapShowsTheRatePromptInsteadOfTheGallery() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Taps 1 to 4 each open the gallery. Tap 5 starts nothing and shows a dialog instead, and
		// tap 6 opens the gallery again, so the prompt takes the place of one pick only.
		for (int i = 1; i < 5; i++) {
			home.findViewById(R.id.f_photo).performClick();
			assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
		}
		home.findViewById(R.id.f_photo).performClick();
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		home.findViewById(R.id.f_photo).performClick();
		assertNotNull(shadowOf(home).getNextStartedActivityForResult());
	}

	@Test
	public void singlePickerHandsThePhotoToTheEditorOfItsMode() {
		// With no "mode" extra, a picked photo goes to the mirror editor. With "mode" 1, a
		// captured photo goes to the fragment editor. Both pass the URI string as "uri".
		Uri photo = Uri.parse("content://media/external/images/media/3");
		MySinglePhotoSelectorActivity mirror = Robolectric.buildActivity(MySinglePhotoSelectorActivity.class).setup().get();
		mirror.onPhotoPicked(photo);
		Intent editor = next();
		assertEquals(TemplateMirrorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(photo.toString(), editor.getStringExtra("uri"));

		Intent fragmentMode = new Intent(app, MySinglePhotoSelectorActivity.class).putExtra("mode", 1);
		MySinglePhotoSelectorActivity fragment = Robolectric.buildActivity(MySinglePhotoSelectorActivity.class, fragmentMode).setup().get();
		fragment.onPhotoCaptured(photo);
		editor = next();
		assertEquals(FragmentMirrorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(photo.toString(), editor.getStringExtra("uri"));
	}

	@Test
	public void collagePickerChooseOpensTemplateAndFreeOpensFreeCollage() {
		CollageMultiPhotoSelectorActivity picker = Robolectric.buildActivity(CollageMultiPhotoSelectorActivity.class).setup().get();
		Uri photo = Uri.parse("content://media/external/images/media/5");
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(photo);
		// The selected URIs reach the template collage as the string list extra "uris".
		picker.onPhotosSelected(uris);
		Intent template = next();
		assertEquals(TemplateCollageActivity.class.getName(), template.getComponent().getClassName());
		assertEquals(photo.toString(), template.getStringArrayListExtra("uris").get(0));

		// Nothing picked: free does nothing.
		picker.findViewById(R.id.btfree).performClick();
		assertNull(next());
	}

	@Test
	public void aboutShowsAndGoesBack() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Back must finish the screen.
		assertTrue(about.findViewById(R.id.vBack).isShown());
		about.findViewById(R.id.vBack).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void shareSavesTheEditorsPictureOnceAndShowsWhere() {
		// The default locale is JVM-wide, so it is set to English here and restored in finally.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.ENGLISH);
		try {
			Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.BLUE);
			((MirrorArtApplication) app).setSwapBitmap(picture);
			ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class).setup();
			ShareActivity share = controller.get();
			assertNotNull(share.findViewById(R.id.img_facebook));

			share.findViewById(R.id.btn_save_layout).performClick();
			ShadowLooper.idleMainLooper();
			// After a save, the success text holds the saved file's path. The file must be
			// non-empty and its grandparent folder named Pictures, and the save button becomes
			// selected.
			String path = ((TextView) share.findViewById(R.id.txtSaveSuccess)).getText().toString();
			File saved = new File(path);
			assertTrue(saved.length() > 0);
			assertEquals("Pictures", saved.getParentFile().getParentFile().getName());
			assertTrue(share.findViewById(R.id.btn_save_layout).isSelected());
			// A second tap leaves one file in that folder, so the picture is written once.
			share.findViewById(R.id.btn_save_layout).performClick();
			assertEquals(1, saved.getParentFile().list().length);

			// Share-home starts HomeActivity with "backhome" true. Back sets RESULT_OK and
			// finishes.
			share.findViewById(R.id.vshare).performClick();
			Intent home = next();
			assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
			assertTrue(home.getBooleanExtra("backhome", false));

			share.findViewById(R.id.vBack).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
			assertTrue(share.isFinishing());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
