/*
 * Robolectric tests, run with native graphics so drawn pixels can be read. They cover the frame
 * picker bar, frame bitmaps built by BorderImage.createBorder at several sizes and margins, and
 * BorderLoader delivering a bitmap to its listener on the main thread. Frames come from
 * TemplateAdapter by index.
 */
package com.beltabex.lib.border;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.beltabex.photomirror.ui.adapter.TemplateAdapter;
import com.beltabex.photomirror.widget.ViewTemplateFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.resource.WBRes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderImageTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theFrameBarListsTheFramesAndATapHandsOverTheTappedFrame() {
		ViewTemplateFrame bar = new ViewTemplateFrame(context, null);
		// One-slot array so the anonymous listener can hand the tapped frame back to the test.
		final WBRes[] picked = new WBRes[1];
		bar.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.TemplateSelectedListener() {
			public void onTemplateSelected(WBRes res) {
				picked[0] = res;
			}
		});
		ViewGroup row = (ViewGroup) ((ViewGroup) bar.findViewById(com.beltabex.photomirror.R.id.fragment_container)).getChildAt(0);
		// The bar is expected to hold one child view per adapter frame.
		assertEquals(new TemplateAdapter(context).getCount(), row.getChildCount());
		// Index 2 is the third frame, expected to carry code b2.
		row.getChildAt(2).performClick();
		TBorderRes frame = (TBorderRes) picked[0];
		assertEquals("b2", frame.getBorderCode());
		assertEquals("b2", frame.getName());
		assertEquals("b2", frame.getBorderName());
		bar.dispose();
	}

	@Test
	public void aNinePieceFrameDrawsItsPiecesAtTheEdgesAndLeavesTheMiddleClear() {
		TBorderRes frame = (TBorderRes) new TemplateAdapter(context).getRes(1);
		BorderImage image = BorderImage.createBorder(context, 612, 800, frame);
		Bitmap b = image.bitmap;
		assertEquals(612, b.getWidth());
		assertEquals(800, b.getHeight());
		// The test expects white sides 5 px in from each edge: x 606 is 612 − 6 and y 794 is 800 −
		// 6.
		assertEquals(Color.WHITE, b.getPixel(300, 5));      // top side
		assertEquals(Color.WHITE, b.getPixel(5, 400));      // left side
		assertEquals(Color.WHITE, b.getPixel(606, 400));    // right side
		assertEquals(Color.WHITE, b.getPixel(300, 794));    // bottom side
		assertEquals(0xFFBDBDBD, b.getPixel(12, 12));       // top-left corner piece
		// 306, 400 is the centre of the 612 × 800 bitmap.
		assertEquals(0, Color.alpha(b.getPixel(306, 400))); // the picture shows through
		image.recycle();
		// recycle is expected to clear the bitmap field, not just free its pixels.
		assertNull(image.bitmap);
	}

	@Test
	public void piecesScaleWithTheWidthAndMarginsInsetTheFrame() {
		TBorderRes frame = (TBorderRes) new TemplateAdapter(context).getRes(2);
		Bitmap half = BorderImage.createBorder(context, 306, 306, frame).bitmap;
		// 306 is half of 612, so the test expects pieces to scale by 306 / 612 = 0.5.
		assertEquals(0xFF212121, half.getPixel(150, 10));          // 24 px side at half size: 12 px
		assertEquals(0, Color.alpha(half.getPixel(150, 14)));
		// At width 612 the test expects the top side to move down to y 100 through 124, so y 50 is
		// above it and y 110 is inside it.
		frame.setTopMargin(100);
		Bitmap inset = BorderImage.createBorder(context, 612, 612, frame).bitmap;
		assertEquals(0, Color.alpha(inset.getPixel(300, 50)));
		assertEquals(0xFF212121, inset.getPixel(300, 110));
	}

	@Test
	public void noFrameDrawsNothingAndLoadAsyncDeliversOnTheMainThread() {
		TBorderRes none = (TBorderRes) new TemplateAdapter(context).getRes(0);
		assertEquals("b0", none.getBorderCode());
		// Frame b0 gives a fully transparent bitmap, while a null frame gives no bitmap at all.
		Bitmap empty = BorderImage.createBorder(context, 50, 50, none).bitmap;
		assertEquals(0, Color.alpha(empty.getPixel(1, 1)));
		assertNull(BorderImage.createBorder(context, 50, 50, null).bitmap);

		final Bitmap[] got = new Bitmap[1];
		final Thread[] thread = new Thread[1];
		BorderLoader.loadAsync(context, (TBorderRes) new TemplateAdapter(context).getRes(3), 100, 120,
				new BorderLoader.OnBorderLoadListener() {
					public void onBorderLoaded(Bitmap bitmap) {
						got[0] = bitmap;
						thread[0] = Thread.currentThread();
					}
				});
		// Waits up to 5 s. Each pass idles the main looper so the loader's posted callback can
		// run, and yields so the worker thread can progress.
		long end = System.currentTimeMillis() + 5000;
		while (got[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		assertNotNull(got[0]);
		// The callback must run on the main looper's thread, not on the loader's worker.
		assertSame(Looper.getMainLooper().getThread(), thread[0]);
		assertEquals(120, got[0].getHeight());
		assertTrue(Color.alpha(got[0].getPixel(50, 1)) > 0);
	}
}
