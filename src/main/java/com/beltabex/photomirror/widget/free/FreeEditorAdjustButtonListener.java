/*
 * Each tap calls toggleRotation(180) on the bar's free view; while the bar has no free view, the
 * tap does nothing.
 */
package com.beltabex.photomirror.widget.free;

import android.view.View;

/** Adjust: turns the photo upside down (and back). */
class FreeEditorAdjustButtonListener implements View.OnClickListener {
	private final ViewFreePhotoEditorBar bar;

	FreeEditorAdjustButtonListener(ViewFreePhotoEditorBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		if (bar.getFreeView() != null) bar.getFreeView().toggleRotation(180);
	}
}
