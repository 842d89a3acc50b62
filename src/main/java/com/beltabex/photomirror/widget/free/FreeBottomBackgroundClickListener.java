/*
 * Reports a tap on this view to ViewFreeBottomBar.onItemTapped as item 4, the background item.
 */
package com.beltabex.photomirror.widget.free;

import android.view.View;

/** The background-bar item: item 4. */
class FreeBottomBackgroundClickListener implements View.OnClickListener {
	private final ViewFreeBottomBar bar;

	FreeBottomBackgroundClickListener(ViewFreeBottomBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.onItemTapped(v, 4);
	}
}
