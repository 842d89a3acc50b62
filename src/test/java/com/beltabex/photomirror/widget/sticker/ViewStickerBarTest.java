/*
 * Drives the mirror editor's sticker bar under Robolectric with native graphics. Each test writes
 * a grey PNG to a temp file, starts TemplateMirrorActivity on its file URI and taps the bottom-bar
 * sticker button. It then works the bar's ViewPager of sticker grids and the StickerCanvasView the
 * grids feed. The helpers advance the main looper, find the grid page now shown, send one-pointer
 * touches and map sticker-local points through a sticker's matrix, so that positions are checked
 * in canvas pixels. The first test follows one sticker from its tap to the final bitmap. The
 * second covers the page buttons, the group strip and reopening the bar.
 */
package com.beltabex.photomirror.widget.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.activity.TemplateMirrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.canvas.core.StickerItem;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewStickerBarTest {

	/** The mirror editor's bottom-bar Sticker button (BottomBar looks it up by this number). */
	private static final int STICKER_BUTTON = 2131230818;

	/**
	 * Advances the main looper by one second of clock time in ten 100 ms steps, so tasks posted or
	 * delayed within that span run. It is called after each step that starts layout or loading.
	 */
	private static void idle() {
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The mirror editor on a grey photo, its sticker bar open. */
	private static Activity openStickerBar() throws Exception {
		// A 300x400 grey PNG on disk gives the editor a real file to decode from the "uri" extra.
		File photo = File.createTempFile("photo", ".png");
		Bitmap bmp = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GRAY);
		FileOutputStream out = new FileOutputStream(photo);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateMirrorActivity.class);
		intent.putExtra("uri", "file://" + photo.getAbsolutePath());
		// setup() takes the activity through create, start and resume, so its views exist before
		// the button lookup. The idle() after it lets posted work run before the bar is opened.
		Activity editor = Robolectric.buildActivity(TemplateMirrorActivity.class, intent).setup().get();
		idle();
		// The second idle() lets the bar's pager lay out its pages, so their widths and left
		// offsets are set before pageInFront reads them.
		editor.findViewById(STICKER_BUTTON).performClick();
		idle();
		return editor;
	}

	/**
	 * ViewPager keeps neighbouring pages as children. The page shown is the GridView whose left
	 * edge equals the current item times the pager width: item 1 on a 480 px pager sits at left
	 * 480. Children of zero width are skipped because they are not laid out yet.
	 */
	private static GridView pageInFront(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page instanceof GridView && page.getWidth() > 0 && page.getLeft() == pager.getCurrentItem() * pager.getWidth())
				return (GridView) page;
		}
		// Raised as a test failure when no laid-out grid sits at the current item's offset.
		throw new AssertionError("no page in front");
	}

	/**
	 * Builds a one-pointer event whose down time and event time are both now, with meta state 0,
	 * and dispatches it straight to the view. The event is recycled afterwards because
	 * MotionEvent.obtain takes it from a pool.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Turns a point in the sticker's own bitmap coordinates into canvas coordinates through its
	 * matrix. For the 128 px wide sticker below, (64, 64) is its middle and (128, 128) is the
	 * corner used as the scale handle.
	 */
	private static float[] map(StickerItem item, float x, float y) {
		float[] p = { x, y };
		item.matrix.mapPoints(p);
		return p;
	}

	@Test
	public void stickerTappedInMirrorEditorLandsMovesScalesAndIsDrawnIntoResult() throws Exception {
		Activity editor = openStickerBar();
		ViewPager pager = editor.findViewById(R.id.sticker_pager);
		GridView grid = pageInFront(pager);
		assertEquals(StickerFragment.PAGE_SIZE, grid.getChildCount());

		// Tapping cell 0 adds one sticker. Its bitmap stays 128 px wide, and only the matrix
		// scales it for display.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		StickerCanvasView canvas = editor.findViewById(R.id.view_mirror_sticker);
		assertEquals(1, canvas.getStickersCount());
		StickerItem sticker = canvas.getStickers().get(0);
		assertEquals(128f, sticker.getWidth(), 0);
		// a third of the canvas wide
		float size = canvas.getWidth() / 3f;
		// For a matrix of uniform scale and rotation, mapRadius(128) is the sticker's displayed
		// width, checked here to half a pixel.
		assertEquals(size, sticker.matrix.mapRadius(128f), 0.5f);

		// A drag of (30, 20) that starts on the sticker's middle must move that middle by exactly
		// the same amount.
		float[] c = map(sticker, 64, 64);
		touch(canvas, MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(canvas, MotionEvent.ACTION_MOVE, c[0] + 30, c[1] + 20);
		touch(canvas, MotionEvent.ACTION_UP, c[0] + 30, c[1] + 20);
		float[] moved = map(sticker, 64, 64);
		assertEquals(c[0] + 30, moved[0], 0.5f);
		assertEquals(c[1] + 20, moved[1], 0.5f);

		// the bottom-right handle dragged to twice its distance from the centre doubles the size
		float[] corner = map(sticker, 128, 128);
		// The target is the corner reflected away from the centre: g = corner + (corner - centre).
		// A centre at 200 and a corner at 260 give 320, which doubles the handle's distance from
		// the centre.
		float gx = 2 * corner[0] - moved[0];
		float gy = 2 * corner[1] - moved[1];
		touch(canvas, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
		touch(canvas, MotionEvent.ACTION_MOVE, gx, gy);
		touch(canvas, MotionEvent.ACTION_UP, gx, gy);
		// The scale must double within 1 px, and the centre's x must stay put, so the handle
		// scales about the sticker's middle.
		assertEquals(2 * size, sticker.matrix.mapRadius(128f), 1f);
		float[] scaled = map(sticker, 64, 64);
		assertEquals(moved[0], scaled[0], 0.5f);

		// The result must be as wide as the canvas. The pixel under the sticker's middle must hold
		// the opaque colour 0xFFFFD54F, and pixel (1, 1), away from the sticker, must be fully
		// transparent.
		Bitmap result = canvas.getResultBitmap();
		assertNotNull(result);
		assertEquals(canvas.getWidth(), result.getWidth());
		assertEquals(0xFFFFD54F, result.getPixel((int) scaled[0], (int) scaled[1]));
		assertEquals(0, Color.alpha(result.getPixel(1, 1)));
	}

	@Test
	public void groupStripSwitchesPagesButtonsTurnThemAndReopeningStartsAfresh() throws Exception {
		Activity editor = openStickerBar();
		ViewPager pager = editor.findViewById(R.id.sticker_pager);
		// 12 stickers in the first group: two pages
		assertEquals(2, pager.getAdapter().getCount());
		// With 10 cells per page, the 12 stickers leave 2 on page 1. A second Next on the last
		// page leaves the item at 1, and Prev goes back to 0.
		editor.findViewById(R.id.button_next).performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, pageInFront(pager).getChildCount());
		editor.findViewById(R.id.button_next).performClick();
		assertEquals(1, pager.getCurrentItem());
		editor.findViewById(R.id.button_prev).performClick();
		assertEquals(0, pager.getCurrentItem());

		// The group strip is the first child of the horizontal list view, and each of its three
		// children is one group button.
		ViewGroup strip = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.horizontalListView)).getChildAt(0);
		assertEquals(3, strip.getChildCount());
		strip.getChildAt(2).performClick();
		idle();
		// the third group's 4 stickers fit one page; its last one is 160 px wide
		assertEquals(1, pager.getAdapter().getCount());
		GridView grid = pageInFront(pager);
		assertEquals(4, grid.getChildCount());
		// performItemClick with position and id 3 picks the fourth and last cell.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		StickerCanvasView canvas = editor.findViewById(R.id.view_mirror_sticker);
		assertEquals(160f, canvas.getStickers().get(0).getWidth(), 0);

		// opening the bar again disposes of the old one: only the new bar's two pages stay
		editor.findViewById(STICKER_BUTTON).performClick();
		idle();
		// The view is looked up again because the reopened bar has its own pager, whose front page
		// is back at the first group's full 10-cell page.
		pager = editor.findViewById(R.id.sticker_pager);
		assertEquals(10, pageInFront(pager).getChildCount());
		// Counts the fragments the support FragmentManager still has added, skipping null entries.
		// Two are expected: the pages of the new bar.
		int added = 0;
		for (Fragment f : ((FragmentActivity) editor).getSupportFragmentManager().getFragments())
			if (f != null && f.isAdded())
				added++;
		assertEquals(2, added);
	}
}
