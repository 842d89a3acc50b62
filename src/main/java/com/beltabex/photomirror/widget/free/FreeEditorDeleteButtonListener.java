package com.beltabex.photomirror.widget.free;

import android.view.View;

/** Delete: takes the photo off the collage and closes the bar. */
class FreeEditorDeleteButtonListener implements View.OnClickListener {
	private final ViewFreePhotoEditorBar bar;

	FreeEditorDeleteButtonListener(ViewFreePhotoEditorBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		// The two calls are independent: with no free view, onConfirm still closes the bar.
		if (bar.getFreeView() != null) bar.getFreeView().onStickerDeleted();
		if (bar.editorListener != null) bar.editorListener.onConfirm();
	}
}
