package com.beltabex.photomirror.view;

import android.graphics.Bitmap;

import com.sephiroth.android.library.imagezoom.MaskMirrorImageViewTouch;

/**
 * When the main photo view is moved or zoomed, its new picture becomes the mirror copies
 * (MirrorView.setMirrorImageBitmap, which takes the bitmap over).
 */
class MaskScaleListener implements MaskMirrorImageViewTouch.OnImageChangedListener {
	private final MirrorView owner;

	MaskScaleListener(MirrorView owner) {
		this.owner = owner;
	}

	@Override
	public void onImageChanged(MaskMirrorImageViewTouch view, Bitmap shown) {
		// The mirror view takes the bitmap over; nothing here may keep or free it.
		owner.setMirrorImageBitmap(shown);
	}
}
