package com.beltabex.photomirror.activity;

import com.beltabex.lib.border.TBorderRes;

import org.obvivex.lib.resource.WBRes;

/** A frame chosen in the frame bar is put around the mirror picture. */
class TemplateFrameListener implements com.beltabex.photomirror.widget.ViewTemplateFrame.TemplateSelectedListener {
	private final TemplateMirrorActivity activity;

	TemplateFrameListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTemplateSelected(WBRes templateMaterial) {
		// Other resource kinds are ignored, so the kept border and the view's frame stay as they
		// were.
		if (!(templateMaterial instanceof TBorderRes)) {
			return;
		}
		activity.borderRes = (TBorderRes) templateMaterial;
		activity.mirrorView.setBorder(activity.borderRes);
	}
}
