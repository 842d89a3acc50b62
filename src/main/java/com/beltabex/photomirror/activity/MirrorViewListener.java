package com.beltabex.photomirror.activity;

import android.view.View;

import com.beltabex.photomirror.view.MirrorView;

/** A touch on the mirror picture hides the editor's hint. */
class MirrorViewListener implements MirrorView.TouchStateListener {
	private final TemplateMirrorActivity activity;

	MirrorViewListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchActive(boolean isActive) {
		// Only the start of a touch hides the hint; nothing here shows it again.
		if (isActive && activity.hintText != null) {
			activity.hintText.setVisibility(View.INVISIBLE);
		}
	}
}
