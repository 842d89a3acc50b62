package com.beltabex.photomirror.widget.bg;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.obvivex.lib.resource.WBImageRes;

/**
 * A background of the background bars: a plain colour (drawn as a solid picture, scaled) or a
 * picture (a pattern, tiled). As a WBImageRes its picture is getLocalImageBitmap, drawn as
 * getFitType says.
 */
public class BackgroundItem extends WBImageRes {
	/**
	 * Side in pixels of a colour item's picture. GradientRes draws at four times this size.
	 */
	static final int SIZE = 64;
	private boolean isColor;
	private int colorValue;

	/** Makes this item the plain colour color. */
	public void setColor(int color) {
		isColor = true;
		colorValue = color;
		setFitType(FitType.SCALE);
	}

	public boolean isColor() {
		return isColor;
	}

	public int getColorValue() {
		return colorValue;
	}

	@Override
	public Bitmap getLocalImageBitmap() {
		if (isColor) {
			// Makes a new bitmap on every call, owned by the caller.
			Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colorValue);
			return bitmap;
		}
		return super.getLocalImageBitmap();
	}

	/** The item's own picture serves as its icon when it has no icon file. */
	@Override
	public Bitmap getPreviewBitmap() {
		if (getIconFileName() == null) {
			return getLocalImageBitmap();
		}
		return super.getPreviewBitmap();
	}

	static int color(String hex) {
		// Throws IllegalArgumentException for a string it cannot parse.
		return Color.parseColor(hex);
	}
}
