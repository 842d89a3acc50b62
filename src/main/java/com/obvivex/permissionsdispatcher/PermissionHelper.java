package com.obvivex.permissionsdispatcher;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions and tells its callback, per request code, whether all were granted.
 */
public class PermissionHelper {
	public interface Callback {
		void onPermissionGranted(int requestCode);

		void onPermissionDenied(int requestCode);
	}

	private final Activity activity;
	private Callback callback;

	public PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** Answers true when all are granted already; otherwise asks for them and answers false. */
	public boolean check(int requestCode, String... permissions) {
		// With no permissions given, the loop is skipped and true is returned.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				// As soon as one is missing, the whole list is asked for, granted ones included;
				// the answer arrives in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(activity, permissions, requestCode);
				return false;
			}
		}
		return true;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (callback == null) {
			return;
		}
		// An empty result, as when the request is cancelled, counts as denied.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			callback.onPermissionGranted(requestCode);
		} else {
			callback.onPermissionDenied(requestCode);
		}
	}
}
