/*
 * Share button handler that takes the picture from ShareSteps.image and sends it through
 * ShareToNoTagApp to WeChat Moments.
 */
package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;
import android.view.View;

import org.aurona.lib.bitmap.output.share.ShareToNoTagApp;
import org.aurona.lib.packages.OtherAppPackages;

/** Posts the picture to WeChat Moments. */
class MomentsShareListener implements View.OnClickListener {
	private final ShareActivity activity;

	MomentsShareListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bitmap bitmap = ShareSteps.image(activity);
		// If there is no picture, the tap does nothing; the package and class constants name the
		// target app and its screen.
		if (bitmap != null) {
			ShareToNoTagApp.shareImage(activity, OtherAppPackages.wechatPackage, OtherAppPackages.wechatMomentsClass, bitmap);
		}
	}
}
