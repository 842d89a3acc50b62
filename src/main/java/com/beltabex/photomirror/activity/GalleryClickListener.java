/*
 * Opens the home screen's photo picker, MySinglePhotoSelectorActivity, in mode 0.
 */
package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.view.View;

class GalleryClickListener implements View.OnClickListener {
	private final HomeActivity activity;

	GalleryClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MySinglePhotoSelectorActivity.class);
		// LibraryClickListener opens the same picker with mode 1, so this extra is the only
		// difference between the two buttons.
		intent.putExtra("mode", 0);
		activity.startActivity(intent);
	}
}
