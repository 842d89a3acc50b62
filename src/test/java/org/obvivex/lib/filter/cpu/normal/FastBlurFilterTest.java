/*
 * Tests FastBlurFilter.blur on a 40 x 10 bitmap split black and white at x 20. A pixel three
 * columns into the black side must lighten, and more with radius 6 than with radius 2, while the
 * far ends stay pure. A second test checks the outputs: a mutable input is blurred in place and
 * returned, an immutable one is copied and left untouched, and radius 0 changes nothing.
 */
package org.obvivex.lib.filter.cpu.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastBlurFilterTest {

	/** 40x10: black left half, white right half. */
	private static Bitmap edge(boolean mutable) {
		Bitmap b = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 10; y++) {
				b.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
			}
		}
		// The immutable variant is a copy of the same pattern, used to check that blur does not
		// write into it.
		return mutable ? b : b.copy(Bitmap.Config.ARGB_8888, false);
	}

	@Test
	public void blurSpreadsAnEdgeMoreForALargerRadiusAndKeepsFlatAreas() {
		Bitmap small = FastBlurFilter.blur(edge(true), 2, true);
		Bitmap large = FastBlurFilter.blur(edge(true), 6, true);
		int nearSmall = Color.red(small.getPixel(17, 5));
		int nearLarge = Color.red(large.getPixel(17, 5));
		assertTrue("a pixel beside the edge gets lighter: " + nearSmall, nearSmall > 0);
		assertTrue("a larger radius spreads further: " + nearLarge + " > " + nearSmall, nearLarge > nearSmall);
		assertTrue(Color.red(large.getPixel(20, 5)) < 255);
		// Columns 0 and 39 are at least 19 pixels from the edge, out of reach of radius 2, so they
		// must keep their exact colours.
		assertEquals(Color.BLACK, small.getPixel(0, 5));
		assertEquals(Color.WHITE, small.getPixel(39, 5));
	}

	@Test
	public void reusesAMutableBitmapCopiesAnImmutableOneAndRadiusZeroKeepsThePicture() {
		Bitmap mutable = edge(true);
		assertSame(mutable, FastBlurFilter.blur(mutable, 3, true));
		Bitmap fixed = edge(false);
		Bitmap out = FastBlurFilter.blur(fixed, 3, true);
		assertNotSame(fixed, out);
		// Column 19 is the last black column; it would have lightened if blur had written into the
		// immutable source.
		assertEquals(Color.BLACK, fixed.getPixel(19, 5));
		Bitmap none = FastBlurFilter.blur(edge(true), 0, false);
		assertEquals(Color.BLACK, none.getPixel(19, 5));
		assertEquals(Color.WHITE, none.getPixel(20, 5));
	}
}
