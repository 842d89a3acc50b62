package com.beltabex.photomirror.widget.sticker;

import android.view.View;

/** The bar's "more" button: asks the editor to open the sticker store (listener's onOpen). */
class StickerBarMoreClickListener implements View.OnClickListener {

	private final ViewStickerBar bar;

	StickerBarMoreClickListener(ViewStickerBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		// With no sticker listener set, the button does nothing and no store opens.
		if (bar.stickerListener != null)
			bar.stickerListener.onOpen();
	}
}
