package com.beltabex.photomirror.activity;

import com.beltabex.photomirror.filter.FilterBarView;

import org.obvivex.lib.resource.WBRes;

/**
 * A filter chosen in the size editor's filter bar is applied to the photo.
 */
class FilterBarListener implements FilterBarView.OnFilterBarViewListener {
	private final SizeActivity activity;

	FilterBarListener(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resourceFilterChanged(WBRes res, String name, int count, int index) {
		// Only the resource is used; the name, count and index are ignored.
		activity.applyFilter(res);
	}
}
