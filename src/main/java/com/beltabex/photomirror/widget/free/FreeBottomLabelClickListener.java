/*
 * Reports a tap on this view to ViewFreeBottomBar.onItemTapped as item 3, the text item.
 */
package com.beltabex.photomirror.widget.free;

import android.view.View;

/** The text item: item 3. */
class FreeBottomLabelClickListener implements View.OnClickListener {
	private final ViewFreeBottomBar bar;

	FreeBottomLabelClickListener(ViewFreeBottomBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.onItemTapped(v, 3);
	}
}
