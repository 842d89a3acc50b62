package org.obvivex.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * Fast CPU blur: three passes of a separable box blur (close to a gaussian) of the given radius.
 */
public class FastBlurFilter {

	/**
	 * Blurs bitmap with radius (pixels). When canReuseInBitmap is true and the bitmap is mutable it
	 * is blurred in place and returned; otherwise a blurred copy is returned. A radius below 1
	 * gives the bitmap (or its copy) unchanged.
	 */
	public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		Bitmap out;
		// Blurs in place only for a mutable ARGB_8888 bitmap. Any other bitmap is copied to a
		// mutable ARGB_8888 one first.
		if (canReuseInBitmap && bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			out = bitmap;
		} else {
			out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		// Even with no blur, a copy is returned unless the bitmap could be reused.
		if (radius < 1) {
			return out;
		}
		int w = out.getWidth();
		int h = out.getHeight();
		// Two w*h int buffers, about 8 bytes a pixel on top of the bitmap.
		int[] pix = new int[w * h];
		out.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Each pass goes rows into tmp, then columns back into pix, so the final result is in pix.
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	/** One box pass along rows (horizontal) or columns, from src into dst, edges clamped. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		// Window size; radius 2 averages 5 pixels.
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			// Long sums keep a wide window of 255s from overflowing.
			long sa = 0, sr = 0, sg = 0, sb = 0;
			// Edge pixels are repeated for positions outside the line.
			for (int i = -r; i <= r; i++) {
				int c = src[start + clamp(i, len) * step];
				// Unsigned shift, because alpha sits in the sign bit.
				sa += c >>> 24;
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[start + i * step] = ((int) (sa / div) << 24) | ((int) (sr / div) << 16)
						| ((int) (sg / div) << 8) | (int) (sb / div);
				// Slides the window: drops the pixel at i-r and adds the one at i+r+1.
				int out = src[start + clamp(i - r, len) * step];
				int in = src[start + clamp(i + r + 1, len) * step];
				sa += (in >>> 24) - (out >>> 24);
				sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sb += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
