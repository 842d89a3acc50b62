package org.obvivex.lib.canvas.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One item on a StickerCanvasView: a bitmap placed by a matrix. Photo items (free collage) carry
 * the index of their photo, a border drawn around them (borderColor, paddings in screen pixels)
 * and an optional drop shadow; plain stickers have none of these.
 */
public class StickerItem {

	/** Colour of the border drawn around the bitmap; 0 draws none. */
	public int borderColor = 0;
	/** Border widths around the bitmap, in canvas pixels. */
	public float paddingLeft, paddingTop, paddingRight, paddingBottom;
	/** Size of the touchable content in bitmap pixels; 0 means the bitmap's size. */
	public float displayWidth, displayHeight;

	/** Places the bitmap on the canvas; the canvas changes it when the user moves or scales it. */
	public final Matrix matrix = new Matrix();

	/**
	 * setBitmap only replaces the reference and never recycles the previous bitmap.
	 */
	private Bitmap bitmap;
	private final boolean photo;
	private final int index;
	/**
	 * 0 for items made with the photo/index constructor.
	 */
	private final int canvasWidth;
	private boolean shadow;
	private int shadowColor;

	/** A photo (or other) item with the index of its source, e.g. the photo slot of a collage. */
	public StickerItem(boolean isPhoto, int index) {
		// canvasWidth is left at 0 for these items.
		this.photo = isPhoto;
		this.index = index;
		this.canvasWidth = 0;
	}

	/** A plain sticker for a canvas of the given width. */
	public StickerItem(int canvasWidth) {
		this.photo = false;
		// -1 marks an item with no source photo.
		this.index = -1;
		this.canvasWidth = canvasWidth;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Width of the bitmap in pixels (0 without a bitmap). */
	public float getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	/** Height of the bitmap in pixels (0 without a bitmap). */
	public float getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	/** Width of the content rectangle used for touches and the frame. */
	public float getContentWidth() {
		// A displayWidth of 0 or below falls back to the bitmap width, and 0 when there is no
		// bitmap.
		return displayWidth > 0 ? displayWidth : getWidth();
	}

	public float getContentHeight() {
		return displayHeight > 0 ? displayHeight : getHeight();
	}

	public int getCanvasWidth() {
		return canvasWidth;
	}

	public int getIndex() {
		return index;
	}

	public boolean isPhoto() {
		return photo;
	}

	public void setShadow(boolean show, int color) {
		// The colour is kept even when show is false.
		this.shadow = show;
		this.shadowColor = color;
	}

	public boolean isShadow() {
		return shadow;
	}

	public int getShadowColor() {
		return shadowColor;
	}
}
