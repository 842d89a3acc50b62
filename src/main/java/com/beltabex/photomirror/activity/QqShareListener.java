/*
 * Share button handler that takes the picture from ShareSteps.image and sends it to QQ through
 * ShareToNoTagApp.
 */
package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;
import android.view.View;

import org.aurona.lib.bitmap.output.share.ShareToNoTagApp;
import org.aurona.lib.packages.OtherAppPackages;

/** Sends the picture to QQ. */
class QqShareListener implements View.OnClickListener {
	private final ShareActivity activity;

	QqShareListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bitmap bitmap = ShareSteps.image(activity);
		// If there is no picture, the tap does nothing; unlike the Moments share, only a package
		// is named and no class.
		if (bitmap != null) {
			ShareToNoTagApp.shareImage(activity, OtherAppPackages.qqPackage, bitmap);
		}
	}
}
