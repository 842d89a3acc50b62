package com.beltabex.photomirror.activity;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;

/** A text on the picture was tapped twice: the editor enters label mode, so Back cancels it. */
class LabelDoubleClickListener implements InstaTextView.OnDoubleClickListener {
	private final FragmentMirrorActivity activity;

	LabelDoubleClickListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDoubleClicked(ShowTextView showTextView) {
		activity.hideBars();
		// The bars are hidden first, then labelMode is set; the flag is what makes Back cancel the
		// edit.
		activity.labelMode = true;
	}
}
