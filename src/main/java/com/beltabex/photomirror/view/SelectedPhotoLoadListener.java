/*
 * Puts a newly loaded photo into the selected piece: it records the photo's uri, calls
 * resetSelectedPhoto, and stores the bitmap with NOFILTER through PhotoFilterHelper.show.
 */
package com.beltabex.photomirror.view;

import android.graphics.Bitmap;
import android.net.Uri;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.filter.gpu.GPUFilterType;

/** Puts a newly picked photo into the selected piece, unfiltered and unturned. */
class SelectedPhotoLoadListener implements AsyncBitmapLoader.LoadListener {
	private final FragmentView view;
	private final FragmentView.LoadCallback callback;
	private final Uri uri;

	SelectedPhotoLoadListener(FragmentView view, FragmentView.LoadCallback callback, Uri uri) {
		this.view = view;
		this.callback = callback;
		this.uri = uri;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// The uri is recorded only when the load worked and the index fits photoUris; show checks
		// the photos list on its own.
		if (bitmap != null && view.selectedView != null && view.selectedIndex < view.photoUris.size()) {
			view.photoUris.set(view.selectedIndex, uri);
			view.resetSelectedPhoto();
		}
		// Show calls the callback even when the load failed.
		PhotoFilterHelper.show(view, bitmap, GPUFilterType.NOFILTER, callback);
	}
}
