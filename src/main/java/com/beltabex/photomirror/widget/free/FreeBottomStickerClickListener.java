/*
 * Reports a tap on this view to ViewFreeBottomBar.onItemTapped as item 2, the sticker item.
 */
package com.beltabex.photomirror.widget.free;

import android.view.View;

/** The sticker item: item 2. */
class FreeBottomStickerClickListener implements View.OnClickListener {
	private final ViewFreeBottomBar bar;

	FreeBottomStickerClickListener(ViewFreeBottomBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.onItemTapped(v, 2);
	}
}
