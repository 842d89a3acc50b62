package com.beltabex.photomirror.activity;

import org.obvivex.lib.SysSnap.TagNewBarView;

/**
 * The size editor's tag bar: a new tag opens the edit field; a finished tag is placed on the
 * picture and the bar closes.
 */
class TagNewListener implements TagNewBarView.OnTagNewListener {
	private final SizeActivity activity;

	TagNewListener(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTagNew() {
		// true marks a new tag; a tapped tag's edit passes false.
		activity.beginTextInput(true);
	}

	@Override
	public void onTagDone() {
		// The typed text is placed before the panel closes.
		activity.endTextInput();
		activity.resetPanel();
		if (activity.bottomBar != null) {
			activity.bottomBar.resetButtonColors();
		}
	}
}
