package com.beltabex.photomirror.widget.free;

import android.view.View;

/** Flip: mirrors the photo left to right (and back). */
class FreeEditorFlipButtonListener implements View.OnClickListener {
	private final ViewFreePhotoEditorBar bar;

	FreeEditorFlipButtonListener(ViewFreePhotoEditorBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		// Each tap mirrors again, so an even number of taps restores the photo.
		if (bar.getFreeView() != null) bar.getFreeView().flipHorizontal(180);
	}
}
