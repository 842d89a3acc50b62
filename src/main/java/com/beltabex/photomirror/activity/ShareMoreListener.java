/*
 * Shares the share screen's picture with no target app set; ShareMoreZhListener inherits this
 * click unchanged.
 */
package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;
import android.view.View;

import org.aurona.lib.bitmap.output.share.ShareToNoTagApp;

/** More: the system chooser picks the app. */
class ShareMoreListener implements View.OnClickListener {
	private final ShareActivity activity;

	ShareMoreListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bitmap bitmap = ShareSteps.image(activity);
		// On null, ShareSteps.image has already shown the no-image message, so the click simply
		// ends.
		if (bitmap != null) {
			ShareToNoTagApp.shareImage(activity, bitmap);
		}
	}
}
