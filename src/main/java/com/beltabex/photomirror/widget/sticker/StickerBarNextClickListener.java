/*
 * Turns the sticker bar's pager one page forward on a tap of its next button.
 */
package com.beltabex.photomirror.widget.sticker;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/** The bar's "next" button: shows the page after the current one. */
class StickerBarNextClickListener implements View.OnClickListener {

	private final ViewStickerBar bar;

	StickerBarNextClickListener(ViewStickerBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		PagerAdapter adapter = bar.viewPager.getAdapter();
		int page = bar.viewPager.getCurrentItem();
		// With no adapter, or on the last page, nothing happens: with 3 pages, page 2 stays since
		// 3 < 3 fails.
		if (adapter != null && page + 1 < adapter.getCount())
			bar.viewPager.setCurrentItem(page + 1);
	}
}
