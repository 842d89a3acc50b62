package com.beltabex.photomirror.activity;

import android.app.Activity;
import android.view.View;

/** Cancel in the crop screen: back to the editor without a change. */
class CancelClickListener implements View.OnClickListener {
	private final CropActivity activity;

	CancelClickListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// RESULT_CANCELED keeps the editor's picture; nothing is written to the swap file.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
