package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;

/** Sends a picture to the Facebook app (the user is told when it is not installed). */
public class ShareToFacebook {
	static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	/**
	 * A missing app is reported by a toast, not an error.
	 */
	public static void shareImage(Activity activity, Bitmap bitmap) {
		ShareToNoTagApp.shareImage(activity, FACEBOOK_PACKAGE, bitmap);
	}
}
