package com.beltabex.photomirror.activity;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;

/**
 * A text on the mirror picture was tapped twice and opens for editing: the other tool panels close
 * and the editor is in text mode, so Back ends the edit.
 */
class MirrorDoubleClickListener implements InstaTextView.OnDoubleClickListener {
	private final TemplateMirrorActivity activity;

	MirrorDoubleClickListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDoubleClicked(ShowTextView showTextView) {
		// Panels close before textMode is set, and onSubPanelOpened runs last with the flag
		// already true.
		activity.hideAllBars();
		activity.textMode = true;
		activity.onSubPanelOpened();
	}
}
