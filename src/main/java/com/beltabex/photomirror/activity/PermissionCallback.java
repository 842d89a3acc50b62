/*
 * Permission result callback for the home screen: a granted camera request reruns the camera
 * button's handler, and any denial shows a short toast.
 */
package com.beltabex.photomirror.activity;

import android.widget.Toast;

import com.obvivex.permissionsdispatcher.PermissionHelper;

/** Goes on with the camera once it is allowed. */
class PermissionCallback implements PermissionHelper.Callback {
	private final HomeActivity activity;

	PermissionCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		if (requestCode == CameraClickListener.REQUEST_CAMERA) {
			// The click is replayed with a null view, so CameraClickListener.onClick must not rely
			// on its view argument; other granted request codes are ignored.
			new CameraClickListener(activity).onClick(null);
		}
	}

	@Override
	public void onPermissionDenied(int requestCode) {
		Toast.makeText(activity, "Permission denied", Toast.LENGTH_SHORT).show();
	}
}
