package com.beltabex.photomirror.activity;

import com.beltabex.photomirror.filter.FilterBarView;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.resource.WBRes;

/** A filter chosen in the mirror editor's filter bar is applied to the photo. */
class MirrorFilterBarListener implements FilterBarView.OnFilterBarViewListener {
	private final TemplateMirrorActivity activity;

	MirrorFilterBarListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void resourceFilterChanged(WBRes res, String name, int count, int index) {
		// name, count and index are ignored; unlike OnFilterListener no field is set, and other
		// resources change nothing.
		if (res instanceof FilterRes) {
			activity.applyFilterEffect((FilterRes) res);
		}
	}
}
