package com.beltabex.photomirror.widget.free;

import android.view.View;

/** Adjust: turns the photo upside down (and back). */
class FreeEditorSecondButtonListener implements View.OnClickListener {
	private final ViewFreePhotoEditorBar bar;

	FreeEditorSecondButtonListener(ViewFreePhotoEditorBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		if (bar.getFreeView() != null) bar.getFreeView().toggleRotation(180);
	}
}
