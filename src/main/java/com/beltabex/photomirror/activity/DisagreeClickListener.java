package com.beltabex.photomirror.activity;

import android.app.Activity;
import android.view.View;

/** Leaves the app: the dialog and every screen under it close. */
class DisagreeClickListener implements View.OnClickListener {
	private final Activity activity;

	DisagreeClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// finishAffinity also closes every activity of this task below the dialog.
		activity.finishAffinity();
	}
}
