package com.beltabex.photomirror.view;

import android.graphics.Bitmap;

import com.sephiroth.android.library.imagezoom.MaskMirrorImageViewTouch;

/**
 * When the hidden heart source view is moved or zoomed, its picture becomes the two tilted halves
 * of the 3D heart (MirrorView.setTitlMirrorImageBitmap, which takes the bitmap over).
 */
class MaskMoveListener implements MaskMirrorImageViewTouch.OnImageChangedListener {
	private final MirrorView owner;

	MaskMoveListener(MirrorView owner) {
		this.owner = owner;
	}

	@Override
	public void onImageChanged(MaskMirrorImageViewTouch view, Bitmap shown) {
		// The mirror view takes the bitmap over; this listener must not keep, reuse or free it.
		owner.setTitlMirrorImageBitmap(shown);
	}
}
