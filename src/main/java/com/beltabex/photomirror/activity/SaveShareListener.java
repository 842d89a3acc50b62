package com.beltabex.photomirror.activity;

import android.view.View;

/** Save (Chinese row): keeps the picture in the app's Pictures folder. */
class SaveShareListener implements View.OnClickListener {
	private final ShareActivity activity;

	SaveShareListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// ShareSteps.save writes the file only once; later taps just repeat where it went.
		ShareSteps.save(activity);
	}
}
