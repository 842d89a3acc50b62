package org.obvivex.lib.collagelib;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters that turn the hue of what is drawn.
 */
public class HueFilterUtil {

	/**
	 * A filter that turns the hue by value degrees (clamped to -180..180) about the grey axis,
	 * keeping the luminance; 0 leaves colours unchanged.
	 */
	public static ColorFilter createHueFilter(float value) {
		return new ColorMatrixColorFilter(hueMatrix(value));
	}

	public static ColorMatrix hueMatrix(float value) {
		// Values outside -180..180 are clamped, not wrapped; 200 acts as 180.
		float degrees = Math.max(-180f, Math.min(180f, value));
		ColorMatrix cm = new ColorMatrix();
		// 0 returns the identity matrix and skips the trigonometry.
		if (degrees == 0) {
			return cm;
		}
		float rad = (float) Math.toRadians(degrees);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		// The weights sum to 1, so every row of the matrix sums to 1 and greys keep their value at
		// any angle.
		float lr = 0.213f, lg = 0.715f, lb = 0.072f;
		cm.set(new float[] {
				lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
				lr + cos * (-lr) + sin * (0.143f), lg + cos * (1 - lg) + sin * (0.140f), lb + cos * (-lb) + sin * (-0.283f), 0, 0,
				lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * (lg), lb + cos * (1 - lb) + sin * (lb), 0, 0,
				0, 0, 0, 1, 0 });
		return cm;
	}
}
