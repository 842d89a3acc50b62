/*
 * Turns a reloaded photo back to the piece's quarter turns, filters that copy and hands the result
 * to PhotoFilterHelper.show for the selected piece.
 */
package com.beltabex.photomirror.view;

import android.graphics.Bitmap;

import org.obvivex.instafilter.FilterProcessor;
import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.filter.gpu.GPUFilterType;

/** Filters the freshly reloaded original (turned as the piece had it), so filters never stack. */
class FilterReloadListener implements AsyncBitmapLoader.LoadListener {
	private final FragmentView view;
	private final FragmentView.LoadCallback callback;
	private final int rotation;
	private final GPUFilterType filter;

	FilterReloadListener(FragmentView view, FragmentView.LoadCallback callback, int rotation, GPUFilterType filter) {
		this.view = view;
		this.callback = callback;
		this.rotation = rotation;
		this.filter = filter;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// A failed load still goes through show, which changes nothing for a null bitmap but calls
		// the callback.
		if (bitmap == null) {
			PhotoFilterHelper.show(view, null, filter, callback);
			return;
		}
		Bitmap original = PhotoFilterHelper.rotate(bitmap, rotation);
		Bitmap filtered = FilterProcessor.filter(original, filter);
		// When rotate made a turned copy it already freed the loaded bitmap, so original is the
		// only one left to free here.
		original.recycle();
		PhotoFilterHelper.show(view, filtered, filter, callback);
	}
}
