/*
 * Robolectric tests, with native graphics so pixels are really drawn, that run
 * FilterProcessor.filter over a small strip of four colours. The first test runs every
 * GPUFilterType and checks three things: the source is left alone, NOFILTER keeps every pixel, and
 * each other type changes at least one. GRAY and NEGATIVE are also checked channel by channel. A
 * third test builds a FilterBarView over a solid thumbnail and taps its second entry. It checks
 * that the listener gets a FilterRes whose preview matches filtering the thumbnail directly.
 */
package org.obvivex.instafilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.beltabex.photomirror.filter.FilterBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.resource.WBRes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterProcessorTest {

	/** Four colours side by side: red, green, blue, a mid grey. */
	private static Bitmap picture() {
		// Four distinct colours give each filter something to change, so a type that leaves all
		// four pixels as they were fails the loop test.
		Bitmap b = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
		b.setPixel(0, 0, Color.rgb(200, 40, 40));
		b.setPixel(1, 0, Color.rgb(40, 180, 60));
		b.setPixel(2, 0, Color.rgb(30, 60, 190));
		b.setPixel(3, 0, Color.rgb(120, 120, 120));
		return b;
	}

	/**
	 * Compares only row 0 up to a's width, which covers the whole 4 x 1 strip, so b must be at
	 * least as wide.
	 */
	private static boolean same(Bitmap a, Bitmap b) {
		for (int x = 0; x < a.getWidth(); x++) {
			if (a.getPixel(x, 0) != b.getPixel(x, 0)) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void everyFilterTypeChangesThePictureAndNoFilterKeepsIt() {
		Bitmap src = picture();
		// An immutable copy taken before any filtering, so the check at the end of each pass also
		// catches a filter that wrote into src.
		Bitmap original = src.copy(Bitmap.Config.ARGB_8888, false);
		for (GPUFilterType type : GPUFilterType.values()) {
			Bitmap out = FilterProcessor.filter(src, type);
			assertNotNull(type.name(), out);
			if (type == GPUFilterType.NOFILTER) {
				assertTrue("NOFILTER must keep the picture", same(original, out));
			} else {
				assertFalse(type + " must change the picture", same(original, out));
			}
			// Checked inside the loop so the test fails on the first type that alters src, before
			// that change skews the comparisons for later types.
			assertTrue("the source stays as it was", same(original, src));
		}
	}

	@Test
	public void grayFilterRemovesColourAndNegativeInverts() {
		Bitmap gray = FilterProcessor.filter(picture(), GPUFilterType.GRAY);
		int p = gray.getPixel(0, 0);
		// Grey means equal channels, and the delta of 2 leaves room for rounding in the filter.
		assertEquals(Color.red(p), Color.green(p), 2);
		assertEquals(Color.green(p), Color.blue(p), 2);
		int n = FilterProcessor.filter(picture(), GPUFilterType.NEGATIVE).getPixel(0, 0);
		// For the first pixel, red 200 must become 55 and blue 40 must become 215; green is not
		// checked.
		assertEquals(255 - 200, Color.red(n), 2);
		assertEquals(255 - 40, Color.blue(n), 2);
	}

	@Test
	public void filterBarShowsTheThumbnailInEachFilterAndReportsTheTappedOne() {
		Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		thumb.eraseColor(Color.rgb(200, 40, 40));
		FilterBarView bar = new FilterBarView(RuntimeEnvironment.getApplication(), thumb);
		final WBRes[] picked = new WBRes[1];
		bar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
			public void resourceFilterChanged(WBRes res, String name, int count, int index) {
				picked[0] = res;
			}
		});
		// Relies on FilterBarView nesting its row of entries three ViewGroups deep, each as the
		// first child; if that layout changes, this walk must change with it.
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertEquals(GPUFilterType.values().length, row.getChildCount());
		// Index 1 is tapped, so the FilterRes reported must carry the second value of
		// GPUFilterType.
		row.getChildAt(1).performClick();
		FilterRes res = (FilterRes) picked[0];
		assertEquals(GPUFilterType.values()[1], res.getFilterType());
		Bitmap icon = res.getPreviewBitmap();
		assertEquals(FilterProcessor.filter(thumb, res.getFilterType()).getPixel(4, 4), icon.getPixel(4, 4));
		// The solid red thumbnail makes this meaningful: the second filter type must change the
		// centre pixel, while a NOFILTER preview must keep it.
		assertFalse(thumb.getPixel(4, 4) == icon.getPixel(4, 4));
		assertTrue(thumb.getPixel(4, 4) == new FilterRes(GPUFilterType.NOFILTER, thumb).getPreviewBitmap().getPixel(4, 4));
		assertEquals("ori", GPUFilterType.NOFILTER.getFilterName());
	}
}
