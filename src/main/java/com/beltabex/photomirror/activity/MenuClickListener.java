package com.beltabex.photomirror.activity;

import android.view.View;

/** Close: leaves the share screen, back to the editor. */
class MenuClickListener implements View.OnClickListener {
	private final ShareActivity activity;

	MenuClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only finishes this screen; nothing is saved or shared here.
		activity.finish();
	}
}
