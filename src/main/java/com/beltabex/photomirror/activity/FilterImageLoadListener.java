package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;

/** The unfiltered photo is loaded again: the chosen filter is applied and the template redrawn. */
class FilterImageLoadListener implements AsyncBitmapLoader.LoadListener {
	private final FragmentMirrorActivity activity;

	FilterImageLoadListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// The flag and the dialog are cleared first, even when loading failed.
		activity.filtering = false;
		activity.dismissProcessDialog();
		if (bitmap == null || activity.destroyed) {
			return;
		}
		Bitmap filtered = activity.filterItem != null ? activity.filterItem.apply(bitmap) : bitmap;
		// The source is recycled only when the filter made a new bitmap; otherwise it is the
		// picture shown.
		if (filtered != bitmap) {
			bitmap.recycle();
		}
		FragmentPhotos.show(activity, filtered);
	}
}
