package com.beltabex.photomirror.activity;

import org.obvivex.lib.SysSnap.DragSnapView;

/** A tag on the picture was tapped: its text opens in the edit field. */
class OnSnapListener implements DragSnapView.OnSnapListener {
	private final FragmentMirrorActivity activity;

	OnSnapListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSnapClicked(int index, String text) {
		activity.editText.setText(text);
		// The cursor goes to the end of the text; false opens the field to change this tag rather
		// than add one.
		activity.editText.setSelection(activity.editText.getText().length());
		activity.showTextInput(false);
	}
}
