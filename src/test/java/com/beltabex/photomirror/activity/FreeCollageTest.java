/*
 * Drives the free collage screen on three solid 300x200 photos, red, green and blue, written to
 * temp PNG files and passed as URI strings in the "uris" extra. Helpers list the photo stickers,
 * map a sticker's bitmap through its matrix to find it on screen, and tap the view there.
 * deleteTopPhoto chains these helpers to select the last photo and delete it from the photo editor
 * bar.
 */
package com.beltabex.photomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.save.ImageSaver;
import com.beltabex.photomirror.view.FreeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.canvas.core.StickerItem;
import org.obvivex.lib.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageTest {
	/**
	 * Photo order follows this array: the tests take the last photo sticker as the topmost, and
	 * after it is deleted they take index 0 as the red photo.
	 */
	static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
	private final Application app = RuntimeEnvironment.getApplication();

	private FreeCollageActivity start() throws Exception {
		ArrayList<String> uris = new ArrayList<String>();
		for (int i = 0; i < COLORS.length; i++) {
			Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
			b.eraseColor(COLORS[i]);
			File f = File.createTempFile("free" + i, ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			uris.add(Uri.fromFile(f).toString());
		}
		Intent intent = new Intent(app, FreeCollageActivity.class).putStringArrayListExtra("uris", uris);
		FreeCollageActivity a = Robolectric.buildActivity(FreeCollageActivity.class, intent).setup().get();
		// Runs up to 100 rounds of a 20 ms sleep and a looper idle, and ends once three photos
		// exist. It does not fail when time runs out; the tests' photo counts show that instead.
		for (int i = 0; i < 100 && photos(a).size() < 3; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	private static List<StickerItem> photos(FreeCollageActivity a) {
		List<StickerItem> list = new ArrayList<StickerItem>();
		for (StickerItem s : a.freeView.getCanvasView().getStickers()) if (s.isPhoto()) list.add(s);
		return list;
	}

	/**
	 * mapRect gives the axis-aligned box around the mapped corners, so a turned sticker yields a
	 * box larger than its picture.
	 */
	private static RectF bounds(StickerItem s) {
		RectF r = new RectF(0, 0, s.getBitmap().getWidth(), s.getBitmap().getHeight());
		s.matrix.mapRect(r);
		return r;
	}

	/**
	 * Sends a down and an up at the same point 50 ms apart, in the view's own coordinates.
	 */
	private static void tap(FreeView view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the top photo and deletes it with the photo editor bar; returns its centre. */
	private static RectF deleteTopPhoto(FreeCollageActivity a) {
		// The bounds are taken before the delete, since the sticker is gone afterwards.
		RectF top = bounds(photos(a).get(photos(a).size() - 1));
		tap(a.freeView, top.centerX(), top.centerY());
		ViewGroup editor = a.findViewById(R.id.photoEditoFrameLayout);
		// One child means the tap selected the photo and opened its editor bar.
		assertEquals(1, editor.getChildCount());
		a.findViewById(R.id.btnDelete).performClick();
		return top;
	}

	@Test
	public void photosArePlacedInsideTheCanvas() throws Exception {
		FreeCollageActivity a = start();
		assertEquals(3, photos(a).size());
		for (StickerItem s : photos(a)) {
			RectF r = bounds(s);
			assertTrue(r.centerX() > 0 && r.centerX() < a.canvasWidth && r.centerY() > 0 && r.centerY() < a.canvasHeight);
		}
	}

	@Test
	public void barItemsChangeTheBackgroundAndThePhotoBarDeletesAPhoto() throws Exception {
		FreeCollageActivity a = start();
		a.findViewById(R.id.item_template).performClick();
		ViewGroup colours = a.findViewById(R.id.scroll_image_layout);
		// Child 5 of the colour strip opened by item_template is the #FFEB3B yellow; the export's
		// corner pixel shows it.
		colours.getChildAt(5).performClick();
		Bitmap out = a.freeView.exportBitmap(200);
		assertEquals(Color.parseColor("#FFEB3B"), out.getPixel(2, 2));

		deleteTopPhoto(a);
		assertEquals(2, photos(a).size());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.photoEditoFrameLayout)).getChildCount());
	}

	@Test
	public void doneSavesThePhotosLeftOnTheBackground() throws Exception {
		FreeCollageActivity a = start();
		a.findViewById(R.id.item_template).performClick();
		((ViewGroup) a.findViewById(R.id.scroll_image_layout)).getChildAt(5).performClick();
		RectF deleted = deleteTopPhoto(a);
		// The blue top photo is already deleted here, so index 0 is the red one.
		RectF red = bounds(photos(a).get(0));
		File folder = ImageSaver.folder(a, SaveDIR.PICTURESAPPDIR);

		a.findViewById(R.id.done).performClick();

		assertEquals(ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		File[] saved = folder.listFiles();
		// Sorting by path takes the last file as the newest, which holds while saved names sort in
		// save order.
		Arrays.sort(saved);
		Bitmap jpeg;
		try (FileInputStream in = new FileInputStream(saved[saved.length - 1])) {
			jpeg = BitmapFactory.decodeStream(in);
		}
		assertNotNull(jpeg);
		// k maps view coordinates to the JPEG: a 1080-wide file from a 540-wide view gives k = 2,
		// so a centre at (100, 80) is read at (200, 160).
		float k = jpeg.getWidth() / (float) a.freeView.getWidth();
		assertNear(Color.RED, jpeg.getPixel((int) (red.centerX() * k), (int) (red.centerY() * k)));
		// Yellow where the deleted photo stood shows that the photo is not in the saved picture.
		assertNear(Color.parseColor("#FFEB3B"), jpeg.getPixel((int) (deleted.centerX() * k), (int) (deleted.centerY() * k)));
	}

	@Test
	public void commonUseIsCountedUpToTen() throws Exception {
		FreeCollageActivity a = start();
		// Starting from 8, item 0 counts up to 9 and item 4 is not counted. Two more item 0
		// selections reach 10, and the count then stays there.
		PreferencesUtil.save(app, "Setting", "CommonUseCount", "8");
		a.onCommonItemSelected(0);
		a.onCommonItemSelected(4);
		assertEquals("the shadow switch is not counted", "9", PreferencesUtil.get(app, "Setting", "CommonUseCount"));
		a.onCommonItemSelected(0);
		a.onCommonItemSelected(0);
		assertEquals("10", PreferencesUtil.get(app, "Setting", "CommonUseCount"));
	}

	@Test
	public void relayoutMovesThePhotosAndKeepsDeletedOnesOut() throws Exception {
		FreeCollageActivity a = start();
		RectF before = bounds(photos(a).get(0));
		// Item 5 lays the photos out again; it must keep all three and move the first.
		a.onCommonItemSelected(5);
		assertEquals(3, photos(a).size());
		assertTrue("the next arrangement", !before.equals(bounds(photos(a).get(0))));

		deleteTopPhoto(a);
		a.onCommonItemSelected(5);
		assertEquals(2, photos(a).size());
	}

	/**
	 * Each channel must be within 20 of the expected value, allowing for JPEG loss.
	 */
	private static void assertNear(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 20
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 20 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 20);
	}

	@Test
	public void aRegisteredStickerCallbackHearsOfTheSelection() throws Exception {
		FreeCollageActivity a = start();
		final List<StickerItem> selected = new ArrayList<StickerItem>();
		// Only onStickerSelected records anything; the tapped top photo must be among the stickers
		// it heard of.
		a.freeView.addListener(new org.obvivex.lib.sticker.util.StickerCallback() {
			public void onStickerTouched(StickerItem s) {
			}

			public void onStickerReleased() {
			}

			public void onStickerSelected(StickerItem s) {
				selected.add(s);
			}

			public void onStickerDeleted() {
			}

			public void onNoStickerSelected() {
			}

			public void onStickerChanged() {
			}
		});
		StickerItem top = photos(a).get(photos(a).size() - 1);
		RectF r = bounds(top);
		tap(a.freeView, r.centerX(), r.centerY());
		assertTrue(selected.contains(top));
	}

	@Test
	public void aPatternAfterABlurredBackgroundExports() throws Exception {
		FreeCollageActivity a = start();
		Bitmap blur = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// A blank 40x40 blurred background is set first, so the pattern that follows has one to
		// replace. Exact green at the corner shows the pattern won.
		a.freeView.setBackgroundBitmapDrawable(new android.graphics.drawable.BitmapDrawable(a.getResources(), blur), blur);
		Bitmap pattern = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		pattern.eraseColor(Color.GREEN);
		a.freeView.setBackgroundImageBitmap(pattern);

		Bitmap out = a.freeView.exportBitmap(200);
		assertEquals(Color.GREEN, out.getPixel(2, 2));
	}
}
