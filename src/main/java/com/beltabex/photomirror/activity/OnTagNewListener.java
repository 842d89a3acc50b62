package com.beltabex.photomirror.activity;

import org.obvivex.lib.SysSnap.TagNewBarView;

/** The Snap bar: New opens the edit field for a tag; Done places the tag and closes the bar. */
class OnTagNewListener implements TagNewBarView.OnTagNewListener {
	private final FragmentMirrorActivity activity;

	OnTagNewListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTagNew() {
		activity.showTextInput(true);
	}

	@Override
	public void onTagDone() {
		// Text input ends before the bars hide, and the bottom bar's button colours are reset
		// last.
		activity.hideTextInput();
		activity.hideBars();
		activity.bottomBar.resetButtonColors();
	}
}
