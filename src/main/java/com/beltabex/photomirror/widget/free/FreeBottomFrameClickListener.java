/*
 * Reports a tap on this view to ViewFreeBottomBar.onItemTapped as item 5, the frame item.
 */
package com.beltabex.photomirror.widget.free;

import android.view.View;

/** The frame item: item 5. */
class FreeBottomFrameClickListener implements View.OnClickListener {
	private final ViewFreeBottomBar bar;

	FreeBottomFrameClickListener(ViewFreeBottomBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.onItemTapped(v, 5);
	}
}
