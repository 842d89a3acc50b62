package com.beltabex.photomirror.activity;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;

/** Text editing is over: back to the editor with no panel. */
class LabelTextFinishListener implements InstaTextView.FinishEditTextCall {
	private final FragmentMirrorActivity activity;

	LabelTextFinishListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finishEdit(ShowTextView view) {
		// The same steps the fragment editor takes after a label edit: panel closed, bottom bar
		// colours reset.
		activity.resetPanel();
		activity.bottomBar.resetButtonColors();
	}
}
