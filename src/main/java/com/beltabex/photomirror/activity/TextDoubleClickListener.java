package com.beltabex.photomirror.activity;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;

/** A double tap on a text opens text editing again. */
class TextDoubleClickListener implements InstaTextView.OnDoubleClickListener {
	private final TemplateCollageActivity activity;

	TextDoubleClickListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDoubleClicked(ShowTextView showTextView) {
		// Any double-tapped text reopens the same editor; which text was tapped is not passed on.
		activity.startTextEdit();
	}
}
