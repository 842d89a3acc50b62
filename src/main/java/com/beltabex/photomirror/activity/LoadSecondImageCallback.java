package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.io.BitmapIoCache;

/**
 * The crop hand-off: the source photo goes under "SWAP_CROP_FILE" and CropActivity opens on it
 * (request 2; the editor takes the cropped photo back in onActivityResult).
 */
class LoadSecondImageCallback implements AsyncBitmapLoader.LoadListener {
	private final TemplateMirrorActivity activity;

	LoadSecondImageCallback(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// Cleared first, so a failed (null) load also lets a new template be applied.
		activity.templateApplying = false;
		activity.hideLoading();
		if (bitmap == null) {
			return;
		}
		BitmapIoCache.putBitmap("SWAP_CROP_FILE", bitmap);
		// Recycled only after putBitmap; moving this line above it would cache a freed bitmap.
		bitmap.recycle();
		// Request code 2 is the one the editor expects back with the cropped photo.
		activity.startActivityForResult(new Intent(activity, CropActivity.class), 2);
	}
}
