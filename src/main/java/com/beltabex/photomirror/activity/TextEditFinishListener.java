package com.beltabex.photomirror.activity;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;

/** Text editing is over: back to the collage with no panel. */
class TextEditFinishListener implements InstaTextView.FinishEditTextCall {
	private final TemplateCollageActivity activity;

	TextEditFinishListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finishEdit(ShowTextView view) {
		// Every panel closes, whichever text was edited, so the collage shows with no bar open.
		activity.resetPanels();
	}
}
