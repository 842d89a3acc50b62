/*
 * Filter bar callback for the fragment mirror editor that records the chosen filter on the
 * activity and applies it to the photo.
 */
package com.beltabex.photomirror.activity;

import com.beltabex.photomirror.filter.FilterBarView;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.resource.WBRes;

/** The Filter bar: the chosen filter is applied to the photo. */
class OnFilterListener implements FilterBarView.OnFilterBarViewListener {
	private final FragmentMirrorActivity activity;

	OnFilterListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resourceFilterChanged(WBRes res, String name, int count, int index) {
		// Non-filter resources are ignored and leave filterItem unchanged; filterItem is set to
		// the new choice before applyFilter runs.
		if (res instanceof FilterRes) {
			activity.filterItem = (FilterRes) res;
			activity.applyFilter((FilterRes) res);
		}
	}
}
