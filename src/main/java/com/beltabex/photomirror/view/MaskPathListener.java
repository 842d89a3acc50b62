package com.beltabex.photomirror.view;

import android.graphics.Path;

import com.sephiroth.android.library.imagezoom.MaskMirrorImageViewTouch;

/** Redraws the mirror view when the main photo view gets a new mask path. */
class MaskPathListener implements MaskMirrorImageViewTouch.OnPathChangedListener {
	private final MirrorView owner;

	MaskPathListener(MirrorView owner) {
		this.owner = owner;
	}

	@Override
	public void onPathChanged(MaskMirrorImageViewTouch view, Path path) {
		// Only a redraw is asked for; the path argument is not kept here.
		owner.invalidate();
	}
}
