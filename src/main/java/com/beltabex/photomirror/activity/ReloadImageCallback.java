package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;

/**
 * The photo reloaded for a new filter: the filter chosen last (none for "ori") is applied and the
 * mirror view shows the result, keeping the user's move and zoom.
 */
class ReloadImageCallback implements AsyncBitmapLoader.LoadListener {
	private final TemplateMirrorActivity activity;

	ReloadImageCallback(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// Cleared first, so a failed or late load still ends the filter step and hides the loading
		// view.
		activity.filterApplying = false;
		activity.hideLoading();
		if (bitmap == null || activity.destroyed || activity.mirrorView == null) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			return;
		}
		Bitmap old = activity.originalBitmap;
		activity.originalBitmap = bitmap;
		Bitmap shown = bitmap;
		if (activity.currentFilter != null && !"".equals(activity.filterName)) {
			activity.filteredBitmap = activity.currentFilter.apply(bitmap);
			shown = activity.filteredBitmap;
		} else {
			// Cleared so no earlier filtered bitmap stays in place when no filter applies.
			activity.filteredBitmap = null;
		}
		// lastFilter records the filter now shown, even when that is none.
		activity.lastFilter = activity.filterName;
		// Keeps the user's move and zoom, where LoadImageCallback lays the view out anew.
		activity.mirrorView.setPictrueImageBitmapWithStatKeep(shown);
		if (old != null && old != bitmap && !old.isRecycled()) {
			old.recycle();
		}
	}
}
