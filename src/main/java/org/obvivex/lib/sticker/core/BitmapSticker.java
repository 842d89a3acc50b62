package org.obvivex.lib.sticker.core;

import org.obvivex.lib.canvas.core.StickerItem;

/**
 * A plain bitmap sticker (an image from the sticker bar, or a rendered text) for a
 * StickerCanvasView of the given width.
 */
public class BitmapSticker extends StickerItem {

	/**
	 * canvasWidth is passed through to StickerItem unchanged.
	 */
	public BitmapSticker(int canvasWidth) {
		super(canvasWidth);
	}
}
