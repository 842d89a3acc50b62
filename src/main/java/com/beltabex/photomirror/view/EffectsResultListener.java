package com.beltabex.photomirror.view;

import android.graphics.Bitmap;

import org.obvivex.lib.filter.OnFilterFinishedListener;

/**
 * Shows the processed picture in the SizeView (keeping the user's zoom and position) as its effect
 * bitmap, frees the previous one, and then tells the caller that the effects are done.
 */
public class EffectsResultListener implements EffectsProcessor.EffectsListener {
	private final SizeView sizeView;
	private final OnFilterFinishedListener callback;

	public EffectsResultListener(SizeView sizeView, OnFilterFinishedListener callback) {
		this.sizeView = sizeView;
		this.callback = callback;
	}

	@Override
	public void onEffectsDone(Bitmap result) {
		if (result != null) {
			// Nothing will show this result any more, so it is freed here.
			if (sizeView.pictureBitmap == null || sizeView.pictureBitmap.isRecycled()) {
				// The picture was dropped while the effects ran.
				result.recycle();
			} else {
				Bitmap old = sizeView.shadowBitmap;
				sizeView.shadowBitmap = result;
				sizeView.touchImageView.setImageBitmapWithStatKeep(result);
				// The old effect bitmap is freed only when it is not the new result, not the
				// source picture and not already freed.
				if (old != null && old != result && old != sizeView.pictureBitmap && !old.isRecycled()) {
					old.recycle();
				}
			}
		}
		// Called on every outcome, including a null or dropped result.
		if (callback != null) {
			callback.postFinished();
		}
	}
}
