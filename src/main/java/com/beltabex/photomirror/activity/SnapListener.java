package com.beltabex.photomirror.activity;

import org.obvivex.lib.SysSnap.DragSnapView;

/**
 * A tag on the size editor's picture was tapped: its text opens in the edit field.
 */
class SnapListener implements DragSnapView.OnSnapListener {
	private final SizeActivity activity;

	SnapListener(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSnapClicked(int index, String text) {
		activity.inputEditText.setText(text);
		// The cursor goes to the end of the tag's text; false marks an existing tag, where a new
		// tag passes true.
		activity.inputEditText.setSelection(activity.inputEditText.getText().length());
		activity.beginTextInput(false);
	}
}
