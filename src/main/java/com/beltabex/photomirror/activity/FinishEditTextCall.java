package com.beltabex.photomirror.activity;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;

/**
 * A text typed in the size editor is done: the text panel closes.
 */
class FinishEditTextCall implements InstaTextView.FinishEditTextCall {
	private final SizeActivity activity;

	FinishEditTextCall(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finishEdit(ShowTextView view) {
		// Same as for a label: the panel resets, then the bottom bar's colours, when there is a
		// bar.
		activity.resetPanel();
		if (activity.bottomBar != null) {
			activity.bottomBar.resetButtonColors();
		}
	}
}
