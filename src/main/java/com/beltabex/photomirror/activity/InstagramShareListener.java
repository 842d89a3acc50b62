/*
 * Share button handler that takes the picture from ShareSteps.image and hands it to
 * ShareToInstagram.
 */
package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;
import android.view.View;

import org.aurona.lib.bitmap.output.share.ShareToInstagram;

/** Sends the picture to Instagram, on a square. */
class InstagramShareListener implements View.OnClickListener {
	private final ShareActivity activity;

	InstagramShareListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bitmap bitmap = ShareSteps.image(activity);
		// If there is no picture (null), the tap does nothing.
		if (bitmap != null) {
			ShareToInstagram.shareImage(activity, bitmap, true);
		}
	}
}
