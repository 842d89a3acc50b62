/*
 * Opens the collage multi-photo selector from the home screen on a tap. The intent carries no
 * extras.
 */
package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.view.View;

class AlbumClickListener implements View.OnClickListener {
	private final HomeActivity activity;

	AlbumClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CollageMultiPhotoSelectorActivity.class);
		activity.startActivity(intent);
	}
}
