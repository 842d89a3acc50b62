package org.obvivex.lib.filter.gpu;

import android.graphics.ColorMatrix;

/**
 * The filter types of the filter library. GPUImage (the GPU renderer these names come from) is not
 * rebuilt: each type is a colour matrix that FilterProcessor applies on the CPU. NOFILTER leaves
 * the picture as it is.
 */
public enum GPUFilterType {
	NOFILTER("ori"),
	GRAY("gray"),
	SEPIA("sepia"),
	WARM("warm"),
	COOL("cool"),
	VINTAGE("vintage"),
	VIVID("vivid"),
	FADE("fade"),
	BRIGHT("bright"),
	CONTRAST("contrast"),
	NEGATIVE("negative"),
	LOMO("lomo");

	private final String filterName;

	GPUFilterType(String filterName) {
		this.filterName = filterName;
	}

	/** The name shown in filter lists; "ori" is the unfiltered picture. */
	public String getFilterName() {
		return filterName;
	}

	/** The colour matrix of this type, or null for NOFILTER. */
	public ColorMatrix getColorMatrix() {
		// A new matrix per call, so callers may change what they get.
		ColorMatrix m = new ColorMatrix();
		switch (this) {
			case NOFILTER:
				// Callers must check for null and skip filtering.
				return null;
			case GRAY:
				m.setSaturation(0f);
				break;
			case SEPIA:
				m.setSaturation(0f);
				ColorMatrix tint = new ColorMatrix();
				tint.setScale(1.0f, 0.87f, 0.68f, 1f);
				// postConcat applies after what is already there: grey first, then tint, then
				// offset. Mid grey 128 becomes about 146, 119, 87.
				m.postConcat(tint);
				m.postConcat(offset(18f, 8f, 0f));
				break;
			case WARM:
				m.setScale(1.12f, 1.02f, 0.82f, 1f);
				m.postConcat(offset(12f, 4f, -6f));
				break;
			case COOL:
				m.setScale(0.85f, 1.0f, 1.15f, 1f);
				m.postConcat(offset(-6f, 2f, 14f));
				break;
			case VINTAGE:
				m.setSaturation(0.55f);
				ColorMatrix v = new ColorMatrix();
				v.setScale(0.9f, 0.85f, 0.7f, 1f);
				m.postConcat(v);
				m.postConcat(offset(35f, 25f, 20f));
				break;
			case VIVID:
				m.setSaturation(1.8f);
				break;
			case FADE:
				// Compresses the range: 0 becomes 50 and 255 about 241.
				m.set(new float[]{
						0.75f, 0, 0, 0, 50f,
						0, 0.75f, 0, 0, 50f,
						0, 0, 0.75f, 0, 50f,
						0, 0, 0, 1, 0});
				break;
			case BRIGHT:
				m.setScale(1.15f, 1.15f, 1.15f, 1f);
				m.postConcat(offset(25f, 25f, 25f));
				break;
			case CONTRAST:
				float c = 1.5f;
				// Stretches about 128: t is -64, so 128 stays 128 and 200 becomes 236.
				float t = 128f * (1f - c);
				m.set(new float[]{
						c, 0, 0, 0, t,
						0, c, 0, 0, t,
						0, 0, c, 0, t,
						0, 0, 0, 1, 0});
				break;
			case NEGATIVE:
				// 0 becomes 255 and 255 becomes 0; alpha is kept.
				m.set(new float[]{
						-1, 0, 0, 0, 255f,
						0, -1, 0, 0, 255f,
						0, 0, -1, 0, 255f,
						0, 0, 0, 1, 0});
				break;
			case LOMO:
				m.setSaturation(1.3f);
				float l = 1.3f;
				// lt is -38.4; red is lifted by 10 and blue lowered by 20 on top of the contrast.
				float lt = 128f * (1f - l);
				ColorMatrix k = new ColorMatrix(new float[]{
						l, 0, 0, 0, lt + 10f,
						0, l, 0, 0, lt,
						0, 0, l, 0, lt - 20f,
						0, 0, 0, 1, 0});
				m.postConcat(k);
				break;
		}
		return m;
	}

	/**
	 * Adds the offsets to the channels, in 0..255 units.
	 */
	private static ColorMatrix offset(float r, float g, float b) {
		return new ColorMatrix(new float[]{
				1, 0, 0, 0, r,
				0, 1, 0, 0, g,
				0, 0, 1, 0, b,
				0, 0, 0, 1, 0});
	}
}
