package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;

/** Sends a picture to the Weibo app (the user is told when it is not installed). */
public class ShareToWeibo {
	static final String WEIBO_PACKAGE = "com.sina.weibo";

	/**
	 * This checks that the app is installed before writing the file.
	 */
	public static void shareImage(Activity activity, Bitmap bitmap) {
		ShareToNoTagApp.shareImage(activity, WEIBO_PACKAGE, bitmap);
	}
}
