/*
 * Makes a frame-bar choice the border of the template collage's view.
 */
package com.beltabex.photomirror.activity;

import com.beltabex.lib.border.TBorderRes;
import com.beltabex.photomirror.widget.ViewTemplateFrame;

import org.obvivex.lib.resource.WBRes;

/** The chosen frame becomes the collage's border (kept for later template changes). */
class TemplateFrameSelectListener implements ViewTemplateFrame.TemplateSelectedListener {
	private final TemplateCollageActivity activity;

	TemplateFrameSelectListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTemplateSelected(WBRes res) {
		// The choice is stored before the null check, so it is kept even while the collage has no
		// template view to show it on.
		activity.borderRes = (TBorderRes) res;
		if (activity.templateView != null) activity.templateView.setBorder(activity.borderRes);
	}
}
