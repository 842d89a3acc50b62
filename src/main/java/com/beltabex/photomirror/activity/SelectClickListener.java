package com.beltabex.photomirror.activity;

import android.view.View;

/** The picker's select button: picks a photo with the system's own picker. */
class SelectClickListener implements View.OnClickListener {
	private final MySinglePhotoSelectorActivity activity;

	SelectClickListener(MySinglePhotoSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// All picking is left to the activity; the button keeps no state.
		activity.pickPhoto();
	}
}
