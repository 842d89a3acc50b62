package com.beltabex.photomirror.view;

import android.graphics.Bitmap;

import com.beltabex.lib.border.BorderLoader;

/** Shows a loaded border in the mirror view's frame view, stretched over the whole view. */
class MirrorBorderCallback implements BorderLoader.OnBorderLoadListener {
	private final MirrorView owner;

	MirrorBorderCallback(MirrorView owner) {
		this.owner = owner;
	}

	@Override
	public void onBorderLoaded(Bitmap bitmap) {
		// No frame view to show it in, so the bitmap is freed.
		if (owner.framesView == null) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return;
		}
		owner.framesView.frameBitmap = bitmap;
		// The view size goes with the bitmap, so the frame view stretches it over the whole mirror
		// view.
		owner.framesView.viewWidth = owner.getWidth();
		owner.framesView.viewHeight = owner.getHeight();
		owner.framesView.invalidate();
	}
}
