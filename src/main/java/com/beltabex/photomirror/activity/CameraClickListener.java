/*
 * On a tap, asks the activity's permission helper about the camera with request code 1. Only when
 * it answers true does this open the single-photo selector in mode 0 with the camera extra set;
 * otherwise nothing starts here.
 */
package com.beltabex.photomirror.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;

/** Takes a photo for the mirror editor once the camera may be used. */
class CameraClickListener implements View.OnClickListener {
	static final int REQUEST_CAMERA = 1;
	private final HomeActivity activity;

	CameraClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.permissionHelper.check(REQUEST_CAMERA, Manifest.permission.CAMERA)) {
			Intent intent = new Intent(activity, MySinglePhotoSelectorActivity.class);
			intent.putExtra("mode", 0);
			intent.putExtra("camera", true);
			activity.startActivity(intent);
		}
	}
}
