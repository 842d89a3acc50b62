package com.beltabex.photomirror.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import org.obvivex.lib.io.BitmapIoCache;

/**
 * Done in the crop screen: the framed part of the photo goes back under "SWAP_CROP_FILE" and the
 * editor that asked gets RESULT_OK.
 */
class CropDoneClickListener implements View.OnClickListener {
	private final CropActivity activity;

	CropDoneClickListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bitmap cropped = activity.cropView.getCropImage();
		if (cropped == null) {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
			return;
		}
		BitmapIoCache.putBitmap("SWAP_CROP_FILE", cropped);
		cropped.recycle();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
