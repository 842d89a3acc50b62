/*
 * Drives the photo editor's background and sticker bars through the online stores, and checks what
 * the stores do when no server answers or a downloaded archive is corrupt. A store test starts the
 * editor on a temporary PNG and taps a bar's store button. It then builds the store activity from
 * the intent the editor recorded, clicks the first row and polls until OnlineResManager reports
 * the pack as installed. Pausing and resuming the editor makes it rebuild its bars, and the new
 * item and its marker must show after that. The main looper is idled after each click, so work
 * posted to it has run before the asserts.
 */
package com.beltabex.photomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.lib.fragmentonlinestore.activity.OnlineGroupActivity;
import com.beltabex.photomirror.R;

import org.aurona.lib.onlinestore.activity.OnlineStickerStoreActivity;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.obvivex.lib.onlinestore.res.OnlineResManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineStoresTest {
	/**
	 * The one application shared by the editor, the store activities and OnlineResManager, so a
	 * pack installed by a store is visible to the later isInstalled checks.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Polls for at most 250 rounds, each idling the main looper and then sleeping 20 ms, which is
	 * about five seconds. This lets background downloads post their results. A last idle and
	 * assert fails the test if the condition is still false after the limit.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, done.getAsBoolean());
	}

	/** Opens the store that the editor started and downloads its first pack. */
	private void downloadFirst(SizeActivity editor, Class<? extends OnlineBgStoreActivity> storeClass, String type, String name) throws Exception {
		// Reads the intent the editor recorded when its store button was clicked; if nothing was
		// started it is null, and the next line throws.
		Intent opened = shadowOf(editor).getNextStartedActivity();
		assertEquals(storeClass.getName(), opened.getComponent().getClassName());
		// The store is built from that same intent, so it receives whatever extras the editor put
		// on it.
		OnlineBgStoreActivity store = Robolectric.buildActivity(storeClass, opened).setup().get();
		ListView list = store.findViewById(R.id.store_list);
		// The list fills asynchronously. The wait ends only when the adapter holds exactly one
		// pack; any other count keeps polling until the limit fails the test.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Clicking row 0 with a freshly inflated row view starts the download. Completion is seen
		// only through isInstalled, not through the store's own views.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor(() -> OnlineResManager.isInstalled(app, type, name));
	}

	/**
	 * Returns the child count of the first child inside the given bar, which is the number of
	 * items in its strip. It assumes both levels are ViewGroups and throws ClassCastException
	 * otherwise.
	 */
	private static int strip(SizeActivity bar, int listId) {
		return ((ViewGroup) ((ViewGroup) bar.findViewById(listId)).getChildAt(0)).getChildCount();
	}

	@Test
	public void aBackgroundAndAStickerFromTheStoreShowInTheirBarsMarkedNew() throws Exception {
		StoreServerCheck.assume();
		// The editor needs a real image file. A 60 by 40 solid red PNG is written to a temp file
		// and passed as a file Uri under "PicturePath".
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ActivityController<SizeActivity> controller = Robolectric.buildActivity(SizeActivity.class,
				new Intent(app, SizeActivity.class).putExtra("PicturePath", Uri.fromFile(file))).setup();
		SizeActivity editor = controller.get();
		shadowOf(Looper.getMainLooper()).idle();

		editor.findViewById(2131230829).performClick(); // Background
		shadowOf(Looper.getMainLooper()).idle();
		// Before any download the background strip holds 3 items and the new-item dot is hidden.
		assertEquals(3, strip(editor, R.id.bg_listview));
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.reddot).getVisibility());
		editor.findViewById(R.id.btnStore).performClick();
		downloadFirst(editor, OnlineBgStoreActivity.class, OnlineBgStoreActivity.BG_RES_TYPE, "store_plain");
		// Pausing and resuming makes the editor reload its bars after "store_plain" is installed.
		// The strip then grows from 3 to 4 and the dot turns visible.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, strip(editor, R.id.bg_listview));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.reddot).getVisibility());

		editor.findViewById(2131230823).performClick(); // Sticker
		shadowOf(Looper.getMainLooper()).idle();
		// The sticker count is read, not fixed, so only the increase by one is checked.
		int shipped = strip(editor, R.id.horizontalListView);
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.iv_bot_hot).getVisibility());
		editor.findViewById(R.id.bot_layoutMore).performClick();
		downloadFirst(editor, OnlineStickerStoreActivity.class, "sticker", "store_dots");
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shipped + 1, strip(editor, R.id.horizontalListView));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_bot_hot).getVisibility());
	}

	@Test
	public void withNoServerTheStoresSaySoAndABadZipSavesNothing() throws Exception {
		// Points the store at a local address where no server is expected, so every store request
		// fails. The finally block sets the static field back to null so it does not carry into
		// other tests.
		NetworkHelper.storeUrl = "http://127.0.0.1:9/";
		try {
			OnlineGroupActivity groups = Robolectric.buildActivity(OnlineGroupActivity.class).setup().get();
			// The group list reports the failure as a toast with the store_unavailable text and
			// shows its empty tip.
			waitFor(() -> app.getString(R.string.store_unavailable).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.VISIBLE, groups.findViewById(R.id.id_empty_tip).getVisibility());
			OnlineBgStoreActivity store = Robolectric.buildActivity(OnlineBgStoreActivity.class).setup().get();
			TextView tip = store.findViewById(R.id.store_tip);
			// The background store reports the same text in its tip view rather than in a toast.
			waitFor(() -> app.getString(R.string.store_unavailable).equals(tip.getText().toString()));
		} finally {
			NetworkHelper.storeUrl = null;
		}
		// A file named .zip that holds plain text must make install throw ZipException and leave
		// nothing marked as installed. Any other exception type escapes and fails the test.
		File zip = File.createTempFile("bad", ".zip");
		FileOutputStream out = new FileOutputStream(zip);
		out.write("not a zip".getBytes("UTF-8"));
		out.close();
		try {
			OnlineResManager.install(app, "sticker", "broken", zip);
			fail("a bad zip is refused");
		} catch (ZipException e) {
			assertFalse(OnlineResManager.isInstalled(app, "sticker", "broken"));
		}
	}

	/** The tests that need the store server (stubs/storeserver, started by .ci/run) skip without it. */
	static class StoreServerCheck {
		static void assume() {
			boolean up;
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress("127.0.0.1", 8765), 300);
				up = true;
			} catch (Exception e) {
				up = false;
			}
			Assume.assumeTrue("the store server is not running", up || System.getenv("STORE_SERVER") != null);
		}
	}
}
