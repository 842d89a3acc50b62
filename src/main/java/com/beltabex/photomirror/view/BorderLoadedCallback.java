package com.beltabex.photomirror.view;

import android.graphics.Bitmap;

import com.beltabex.lib.border.BorderLoader;

/** Shows the frame that FragmentView.setBorder asked for over the whole view. */
class BorderLoadedCallback implements BorderLoader.OnBorderLoadListener {
	private final FragmentView view;

	BorderLoadedCallback(FragmentView view) {
		this.view = view;
	}

	@Override
	public void onBorderLoaded(Bitmap bitmap) {
		// released meanwhile
		if (view.framesView == null) {
			return;
		}
		// Size is read when the frame arrives; before layout both values are 0.
		view.framesView.frameBitmap = bitmap;
		view.framesView.viewWidth = view.framesView.getWidth();
		view.framesView.viewHeight = view.framesView.getHeight();
		view.framesView.invalidate();
	}
}
