/*
 * Puts a reloaded, unfiltered photo back into the selected piece: it is turned to the piece's
 * quarter turns and passed to PhotoFilterHelper.show with the given filter type.
 */
package com.beltabex.photomirror.view;

import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.filter.gpu.GPUFilterType;

/** Puts the reloaded original (turned as the piece had it) back into the selected piece. */
class FilterRemovedLoadListener implements AsyncBitmapLoader.LoadListener {
	private final FragmentView view;
	private final FragmentView.LoadCallback callback;
	private final int rotation;
	private final GPUFilterType filter;

	FilterRemovedLoadListener(FragmentView view, FragmentView.LoadCallback callback, int rotation, GPUFilterType filter) {
		this.view = view;
		this.callback = callback;
		this.rotation = rotation;
		this.filter = filter;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// A null load passes through rotate unchanged, and show then leaves the piece as it was
		// but still calls the callback.
		PhotoFilterHelper.show(view, PhotoFilterHelper.rotate(bitmap, rotation), filter, callback);
	}
}
