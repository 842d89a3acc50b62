package org.obvivex.lib.sticker.util;

import org.obvivex.lib.canvas.core.StickerItem;

/**
 * Events of a StickerCanvasView, given to the object set with setStickerCallBack.
 */
public interface StickerCallback {

	/** A finger went down on this sticker. */
	void onStickerTouched(StickerItem sticker);

	/** This sticker became the selected one. */
	void onStickerSelected(StickerItem sticker);

	/** A tap on the canvas hit no sticker; nothing is selected now. */
	void onNoStickerSelected();

	/** The selected sticker was moved, scaled or rotated, or the set of stickers changed. */
	void onStickerChanged();

	/** The user tapped the delete handle; the sticker has already been taken off the canvas. */
	void onStickerDeleted();

	/** The finger that held a sticker was lifted. */
	void onStickerReleased();
}
