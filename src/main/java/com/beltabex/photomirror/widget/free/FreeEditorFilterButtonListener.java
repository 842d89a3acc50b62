/*
 * Forwards a tap on the photo editor bar's filter button to the bar's showFilters, and does
 * nothing else.
 */
package com.beltabex.photomirror.widget.free;

import android.view.View;

/** Filter: shows the filters for the photo. */
class FreeEditorFilterButtonListener implements View.OnClickListener {
	private final ViewFreePhotoEditorBar bar;

	FreeEditorFilterButtonListener(ViewFreePhotoEditorBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.showFilters();
	}
}
