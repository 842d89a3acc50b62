package com.beltabex.photomirror.activity;

import android.view.View;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;

/**
 * A text on the size editor's picture was tapped twice and opens for editing: the editor goes into
 * its text panel state, so Back cancels the edit.
 */
class DoubleClickListener implements InstaTextView.OnDoubleClickListener {
	private final SizeActivity activity;

	DoubleClickListener(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDoubleClicked(ShowTextView showTextView) {
		// Other panels close first; panelMode 2 is the text panel state that Back checks.
		activity.clearPanels();
		activity.textEditing = true;
		activity.panelMode = 2;
		// The tool bar hides and the title shows while the text is edited.
		activity.toolContainer.setVisibility(View.INVISIBLE);
		activity.titleText.setVisibility(View.VISIBLE);
	}
}
