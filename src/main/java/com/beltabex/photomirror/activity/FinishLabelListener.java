package com.beltabex.photomirror.activity;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;

/** A label was placed on the mirror picture: the editor leaves text mode for its main bar. */
class FinishLabelListener implements InstaTextView.FinishEditLabelCall {
	private final TemplateMirrorActivity activity;

	FinishLabelListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finishEdit(ShowTextView view) {
		activity.resetBottomPanel();
		// bottomBar is used unchecked, so it must be set before a label can finish.
		activity.bottomBar.resetButtonColors();
	}
}
