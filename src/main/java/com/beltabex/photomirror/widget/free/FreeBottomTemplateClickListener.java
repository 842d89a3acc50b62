/*
 * Reports a tap on this view to ViewFreeBottomBar.onItemTapped as item 1, the colour-backgrounds
 * item.
 */
package com.beltabex.photomirror.widget.free;

import android.view.View;

/** The colour-backgrounds item: item 1. */
class FreeBottomTemplateClickListener implements View.OnClickListener {
	private final ViewFreeBottomBar bar;

	FreeBottomTemplateClickListener(ViewFreeBottomBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.onItemTapped(v, 1);
	}
}
