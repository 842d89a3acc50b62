package com.beltabex.photomirror.widget.free;

import android.view.View;

/** Filter: shows the filters for the photo. */
class FreeEditorFirstButtonListener implements View.OnClickListener {
	private final ViewFreePhotoEditorBar bar;

	FreeEditorFirstButtonListener(ViewFreePhotoEditorBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.showFilters();
	}
}
