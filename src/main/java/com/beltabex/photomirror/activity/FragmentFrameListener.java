/*
 * Takes the frame bar's selection and, only when it is a TBorderRes, stores it on the activity and
 * sets it on the fragment view. Any other resource type is ignored, and the current border stays.
 */
package com.beltabex.photomirror.activity;

import com.beltabex.lib.border.TBorderRes;
import com.beltabex.photomirror.widget.ViewTemplateFrame;

import org.obvivex.lib.resource.WBRes;

/** The Frame bar: the chosen frame goes over the template. */
class FragmentFrameListener implements ViewTemplateFrame.TemplateSelectedListener {
	private final FragmentMirrorActivity activity;

	FragmentFrameListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTemplateSelected(WBRes templateMaterial) {
		if (templateMaterial instanceof TBorderRes) {
			activity.border = (TBorderRes) templateMaterial;
			activity.fragmentView.setBorder(activity.border);
		}
	}
}
