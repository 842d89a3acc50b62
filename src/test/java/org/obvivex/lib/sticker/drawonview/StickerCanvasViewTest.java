/*
 * Robolectric tests for StickerCanvasView, laid out at 400 x 400 inside an Activity, with each
 * StickerCallback event appended by name to a list so their order can be checked. Stickers get
 * blank bitmaps of a chosen size, and their placement is read back by mapping points through each
 * item's matrix. The tests feed one- or two-pointer MotionEvents straight to onTouchEvent. They
 * check how addSticker combines scale, rotation and translation, pinch scaling, deselection on an
 * empty spot, photo-under-sticker ordering and the delete handle.
 */
package org.obvivex.lib.sticker.drawonview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.canvas.core.StickerItem;
import org.obvivex.lib.sticker.core.BitmapSticker;
import org.obvivex.lib.sticker.util.StickerCallback;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasViewTest {

	private StickerCanvasView canvas;
	/**
	 * JUnit makes a new test instance for each test, so each test starts with an empty list; tests
	 * clear it again before the part whose events they check.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		canvas = new StickerCanvasView(activity, null);
		root.addView(canvas, new FrameLayout.LayoutParams(400, 400));
		activity.setContentView(root);
		// A raw 400 is a MeasureSpec in UNSPECIFIED mode with size 400; layout then fixes the
		// bounds at 0,0 to 400,400, which the touch coordinates are reckoned against.
		canvas.measure(400, 400);
		canvas.layout(0, 0, 400, 400);
		canvas.setStickerCallBack(new StickerCallback() {
			public void onStickerTouched(StickerItem s) { events.add("touched"); }
			public void onStickerSelected(StickerItem s) { events.add("selected"); }
			public void onNoStickerSelected() { events.add("none"); }
			public void onStickerChanged() { events.add("changed"); }
			public void onStickerDeleted() { events.add("deleted"); }
			public void onStickerReleased() { events.add("released"); }
		});
	}

	private static StickerItem sticker(StickerItem item, int w, int h) {
		// A blank bitmap, since only its size matters for hit tests and for the matrix checks.
		item.setBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		return item;
	}

	private static Matrix translate(float x, float y) {
		Matrix m = new Matrix();
		m.setTranslate(x, y);
		return m;
	}

	private static float[] map(StickerItem item, float x, float y) {
		float[] p = { x, y };
		// Maps a point in the sticker's bitmap coordinates to canvas coordinates through the
		// item's current matrix.
		item.matrix.mapPoints(p);
		return p;
	}

	private boolean touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		// Calls onTouchEvent directly, skipping dispatch, so the return value is the canvas's own
		// answer to whether it takes the touch.
		boolean taken = canvas.onTouchEvent(e);
		e.recycle();
		return taken;
	}

	private void touch2(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		float[][] xy = { { x0, y0 }, { x1, y1 } };
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i][0];
			coords[i].y = xy[i][1];
		}
		long t = SystemClock.uptimeMillis();
		// Two pointers with ids 0 and 1; after the meta and button state (0, 0) come the x and y
		// precision (1, 1), then device, edge flags, source and flags, all 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		canvas.onTouchEvent(e);
		e.recycle();
	}

	@Test
	public void addStickerScalesFromCornerTurnsAboutCentreAndMovesTopLeft() {
		StickerItem item = sticker(new BitmapSticker(400), 100, 50);
		Matrix scale = new Matrix();
		scale.setScale(0.5f, 0.5f);
		Matrix rotate = new Matrix();
		rotate.setRotate(90);
		canvas.addSticker(item, rotate, translate(60, 40), scale);
		// (50, 25) is the centre of the 100 x 50 bitmap, so it must map to the placed sticker's
		// centre whatever the rotation.
		float[] c = map(item, 50, 25);
		// a 50 x 25 sticker, its top-left at (60, 40) before turning: the centre stays at (85, 52.5)
		assertEquals(85f, c[0], 0.01f);
		assertEquals(52.5f, c[1], 0.01f);
		assertSame(item, canvas.getCurrentSticker());
	}

	@Test
	public void twoFingersScaleTheStickerAndALoneTouchOutsideIsNotTaken() {
		StickerItem item = sticker(new BitmapSticker(400), 100, 100);
		// A 100 x 100 sticker whose top-left is at 100,100, so it covers 100 to 200 on both axes,
		// with identity scale and rotation.
		canvas.addSticker(item, new Matrix(), translate(100, 100), new Matrix());

		assertTrue(touch(MotionEvent.ACTION_DOWN, 150, 150));
		// The second finger goes down as pointer index 1; the two fingers are 40 apart, at x 130
		// and x 170.
		touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 150, 170, 150);
		// Spreading the fingers to 110 and 190 makes the gap 80, twice 40. The sticker should
		// therefore double, so mapRadius(100) becomes about 200, and its centre should stay at
		// (150, 150), the fingers' midpoint.
		touch2(MotionEvent.ACTION_MOVE, 110, 150, 190, 150);
		touch(MotionEvent.ACTION_UP, 110, 150);
		assertEquals(200f, item.matrix.mapRadius(100f), 0.5f);
		float[] c = map(item, 50, 50);
		assertEquals(150f, c[0], 0.5f);
		assertEquals(150f, c[1], 0.5f);
		// Expected order: touched, then selected, at least one changed during the pinch, and
		// released last.
		assertEquals("touched", events.get(0));
		assertEquals("selected", events.get(1));
		assertTrue(events.contains("changed"));
		assertEquals("released", events.get(events.size() - 1));

		events.clear();
		// After doubling about its centre the sticker spans about 50 to 250, so (390, 390) misses
		// it. The touch is not taken, the selection clears and onNoStickerSelected fires.
		assertFalse(touch(MotionEvent.ACTION_DOWN, 390, 390));
		assertNull(canvas.getCurrentSticker());
		assertEquals("none", events.get(0));
	}

	@Test
	public void deleteHandleTakesTheStickerOffAndPhotosStayUnderStickers() {
		StickerItem photo = sticker(new StickerItem(true, 0), 100, 100);
		StickerItem deco = sticker(new BitmapSticker(400), 40, 40);
		StickerItem deco2 = sticker(new BitmapSticker(400), 40, 40);
		canvas.addSticker(deco, null, translate(10, 10), null);
		// The photo is added second of three, between the two 40 x 40 stickers, so reorderStickers
		// has to move it to index 0 for the next assertion to pass.
		canvas.addSticker(photo, null, translate(0, 0), null);
		canvas.addSticker(deco2, null, translate(200, 200), null);
		canvas.reorderStickers();
		assertSame(photo, canvas.getStickers().get(0));

		// touching the photo brings it up among photos only
		touch(MotionEvent.ACTION_DOWN, 80, 80);
		touch(MotionEvent.ACTION_UP, 80, 80);
		// It is the only photo, so raising it among photos keeps it at index 0 even though it is
		// now the current sticker.
		assertSame(photo, canvas.getStickers().get(0));
		assertSame(photo, canvas.getCurrentSticker());

		// deco (top-left 10,10) is on top of the photo there: select it, then tap its delete handle
		touch(MotionEvent.ACTION_DOWN, 30, 30);
		touch(MotionEvent.ACTION_UP, 30, 30);
		assertSame(deco, canvas.getCurrentSticker());
		events.clear();
		// (10, 10) is deco's top-left corner, where its delete handle is expected. The touch must
		// be taken and remove deco, leaving photo and deco2.
		assertTrue(touch(MotionEvent.ACTION_DOWN, 10, 10));
		assertEquals(2, canvas.getStickersCount());
		assertFalse(canvas.getStickers().contains(deco));
		assertEquals("deleted", events.get(0));
	}
}
