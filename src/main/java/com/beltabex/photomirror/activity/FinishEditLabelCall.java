package com.beltabex.photomirror.activity;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;

/**
 * A label typed in the size editor is done: the text panel closes.
 */
class FinishEditLabelCall implements InstaTextView.FinishEditLabelCall {
	private final SizeActivity activity;

	FinishEditLabelCall(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finishEdit(ShowTextView view) {
		// Closes the text panel and resets the bottom bar's button colours, but only when there is
		// a bar.
		activity.resetPanel();
		if (activity.bottomBar != null) {
			activity.bottomBar.resetButtonColors();
		}
	}
}
