package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;
import android.widget.Toast;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;

/**
 * The photo (re)loaded for the mirror editor: it becomes the editor's original; the current filter,
 * if any, is applied again, and the mirror view is laid out anew with the picture.
 */
class LoadImageCallback implements AsyncBitmapLoader.LoadListener {
	private final TemplateMirrorActivity activity;

	LoadImageCallback(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		activity.hideLoading();
		// Null is reported before the destroyed check, with the loading view already hidden.
		if (bitmap == null) {
			Toast.makeText(activity, "The image does not exist!", Toast.LENGTH_LONG).show();
			return;
		}
		// A late result for a closed editor: the new bitmap is freed and the old original kept.
		if (activity.destroyed || activity.mirrorView == null) {
			bitmap.recycle();
			return;
		}
		Bitmap old = activity.originalBitmap;
		activity.originalBitmap = bitmap;
		Bitmap shown = bitmap;
		// An empty filterName means no filter, even when currentFilter is set.
		if (activity.currentFilter != null && !"".equals(activity.filterName)) {
			activity.filteredBitmap = activity.currentFilter.apply(bitmap);
			shown = activity.filteredBitmap;
		}
		activity.mirrorView.setPictureImageBitmap(shown);
		activity.mirrorView.setMirrorStyle(null, activity.imageHeight, activity.imageWidth);
		// The old original is freed only after the view holds the new picture, and never when it
		// is that same bitmap.
		if (old != null && old != bitmap && !old.isRecycled()) {
			old.recycle();
		}
	}
}
