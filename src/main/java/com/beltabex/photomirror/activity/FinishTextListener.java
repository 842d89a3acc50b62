package com.beltabex.photomirror.activity;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;

/** A plain text was placed on the mirror picture: the editor leaves text mode for its main bar. */
class FinishTextListener implements InstaTextView.FinishEditTextCall {
	private final TemplateMirrorActivity activity;

	FinishTextListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finishEdit(ShowTextView view) {
		activity.resetBottomPanel();
		// bottomBar is used unchecked, so it must be set before a text can finish.
		activity.bottomBar.resetButtonColors();
	}
}
