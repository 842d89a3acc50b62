package com.beltabex.photomirror.view;

import android.graphics.Bitmap;

import com.beltabex.lib.border.BorderLoader;

/**
 * Puts a frame that BorderLoader rendered for the free collage view into its frame layer, stretched over
 * the layer's size, and redraws it.
 */
public class BorderLoadCallback implements BorderLoader.OnBorderLoadListener {
	private final FreeView owner;

	public BorderLoadCallback(FreeView owner) {
		this.owner = owner;
	}

	@Override
	public void onBorderLoaded(Bitmap bitmap) {
		// The view was released, so no one will show this bitmap; it is recycled here.
		if (owner.framesView == null) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return;
		}
		// The old frame is recycled unless it is the very bitmap just delivered, which is about to
		// be shown.
		if (owner.framesView.frameBitmap != null && owner.framesView.frameBitmap != bitmap
				&& !owner.framesView.frameBitmap.isRecycled()) {
			owner.framesView.frameBitmap.recycle();
		}
		owner.framesView.frameBitmap = bitmap;
		// The size is read when the frame arrives, and is 0 before layout.
		owner.framesView.viewWidth = owner.framesView.getWidth();
		owner.framesView.viewHeight = owner.framesView.getHeight();
		owner.framesView.invalidate();
	}
}
