package com.beltabex.photomirror.activity;

import org.obvivex.lib.SysSnap.TagNewBarView;

/**
 * The snap bar: New opens the tag field for a new tag; a finished tag is placed on the picture
 * and the bar closes.
 */
class MirrorTagNewListener implements TagNewBarView.OnTagNewListener {
	private final TemplateMirrorActivity activity;

	MirrorTagNewListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTagNew() {
		// true opens the field for a new tag; MirrorSnapListener passes false to change an
		// existing one.
		activity.showKeyboardEdit(true);
	}

	@Override
	public void onTagDone() {
		// The keyboard is hidden before the panel resets.
		activity.hideKeyboard();
		activity.resetBottomPanel();
		activity.bottomBar.resetButtonColors();
	}
}
