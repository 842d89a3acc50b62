/*
 * Carries a pick from the filter selector to the photo that the editor bar edits; only the
 * resource is used, not its name, count or index.
 */
package com.beltabex.photomirror.widget.free;

import com.beltabex.photomirror.filter.ViewSelectorFilter;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.resource.WBRes;

/** A filter of the list goes onto the photo. */
class FreeEditorFilterChangeListener implements ViewSelectorFilter.WBOnResourceChangedListener {
	private final ViewFreePhotoEditorBar bar;

	FreeEditorFilterChangeListener(ViewFreePhotoEditorBar bar) {
		this.bar = bar;
	}

	@Override
	public void resourceChanged(WBRes res, String name, int count, int index) {
		// Without a free view the pick is dropped.
		if (bar.getFreeView() != null) bar.getFreeView().setFilter((FilterRes) res);
	}
}
