package com.beltabex.photomirror.activity;

import android.view.View;

/** Save (English row): keeps a copy of the picture in the app's Pictures folder. */
class CopyShareListener implements View.OnClickListener {
	private final ShareActivity activity;

	CopyShareListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// All the saving work is in ShareSteps; this only forwards the tap.
		ShareSteps.save(activity);
	}
}
