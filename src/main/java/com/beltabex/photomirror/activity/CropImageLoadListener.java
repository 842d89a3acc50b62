/*
 * Clears the cropping flag and the progress dialog before checking the result, so a failed or late
 * load still ends the busy state. A null bitmap or a destroyed activity stops there.
 */
package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.io.BitmapIoCache;

/** The photo to crop is loaded: it goes to CropActivity through the swap file (request 2). */
class CropImageLoadListener implements AsyncBitmapLoader.LoadListener {
	private final FragmentMirrorActivity activity;

	CropImageLoadListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		activity.cropping = false;
		activity.dismissProcessDialog();
		if (bitmap == null || activity.destroyed) {
			return;
		}
		BitmapIoCache.putBitmap("SWAP_CROP_FILE", bitmap);
		// Recycled once it is cached; the bitmap must not be used after this line.
		bitmap.recycle();
		activity.startActivityForResult(new Intent(activity, CropActivity.class), 2);
	}
}
