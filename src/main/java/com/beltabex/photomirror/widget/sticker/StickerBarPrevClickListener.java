package com.beltabex.photomirror.widget.sticker;

import android.view.View;

/** The bar's "previous" button: shows the page before the current one. */
class StickerBarPrevClickListener implements View.OnClickListener {

	private final ViewStickerBar bar;

	StickerBarPrevClickListener(ViewStickerBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		int page = bar.viewPager.getCurrentItem();
		// Page 0 is the first, so a tap there does nothing; there is no wrap to the end.
		if (page > 0)
			bar.viewPager.setCurrentItem(page - 1);
	}
}
