/*
 * Offers four system font families by index: getCount bounds the index, getRes wraps one family,
 * and its getTypeface builds that family's normal-style typeface.
 */
package org.obvivex.instatextview.resource.font;

import android.content.Context;
import android.graphics.Typeface;

/** The fonts that text labels offer: the system's own families. */
public class FontManager {
	private static final String[] FAMILIES = { "sans-serif", "serif", "monospace", "sans-serif-condensed" };

	public static class FontRes {
		private final String family;

		FontRes(String family) {
			this.family = family;
		}

		public Typeface getTypeface(Context context) {
			return Typeface.create(family, Typeface.NORMAL);
		}
	}

	public int getCount() {
		return FAMILIES.length;
	}

	public FontRes getRes(int index) {
		// The index must lie in 0 to getCount() - 1, or the array access throws; each call builds
		// a new FontRes.
		return new FontRes(FAMILIES[index]);
	}
}
