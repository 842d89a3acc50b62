/*
 * Passes a filtered bitmap to PhotoFilterHelper.show, which stores it with its filter type as the
 * selected piece's photo and then calls the load callback.
 */
package com.beltabex.photomirror.view;

import android.graphics.Bitmap;

import org.obvivex.instafilter.FilterProcessor;
import org.obvivex.lib.filter.gpu.GPUFilterType;

/** Puts the filtered photo into the selected piece. */
class FilterAppliedListener implements FilterProcessor.OnFilterAppliedListener {
	private final FragmentView view;
	private final GPUFilterType filter;
	private final FragmentView.LoadCallback callback;

	FilterAppliedListener(FragmentView view, GPUFilterType filter, FragmentView.LoadCallback callback) {
		this.view = view;
		this.filter = filter;
		this.callback = callback;
	}

	@Override
	public void onFilterApplied(Bitmap filtered) {
		// A null result still reaches show, so the callback runs even when nothing is replaced.
		PhotoFilterHelper.show(view, filtered, filter, callback);
	}
}
