package com.beltabex.photomirror.activity;

import org.obvivex.lib.SysSnap.DragSnapView;

/** A snap tag on the picture was tapped: its text opens in the tag field for a change. */
class MirrorSnapListener implements DragSnapView.OnSnapListener {
	private final TemplateMirrorActivity activity;

	MirrorSnapListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSnapClicked(int index, String text) {
		// The tag bar is shown first when it does not exist yet, before the text goes into
		// editText.
		if (activity.tagNewBar == null) {
			activity.showTagBarNow();
		}
		activity.editText.setText(text);
		// false, against true for a new tag in MirrorTagNewListener.
		activity.showKeyboardEdit(false);
	}
}
