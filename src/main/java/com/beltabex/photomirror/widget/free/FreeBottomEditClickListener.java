/*
 * Reports a tap on this view to ViewFreeBottomBar.onItemTapped as item 0, the common-tools item.
 */
package com.beltabex.photomirror.widget.free;

import android.view.View;

/** The common-tools item: item 0. */
class FreeBottomEditClickListener implements View.OnClickListener {
	private final ViewFreeBottomBar bar;

	FreeBottomEditClickListener(ViewFreeBottomBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.onItemTapped(v, 0);
	}
}
