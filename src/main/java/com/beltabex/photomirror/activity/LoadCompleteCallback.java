package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.beltabex.photomirror.R;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;

/**
 * The size editor's photo has loaded: it is shown on the square; an unreadable photo ends the
 * screen.
 */
class LoadCompleteCallback implements AsyncBitmapLoader.LoadListener {
	private final SizeActivity activity;

	LoadCompleteCallback(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// The screen was destroyed while loading: the bitmap is freed and no dialog or toast is
		// touched.
		if (activity.destroyed) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			return;
		}
		activity.dismissProcessDialog();
		// A recycled bitmap counts as unreadable too; ready stays false on every failure path.
		if (bitmap == null || bitmap.isRecycled()) {
			Toast.makeText(activity, R.string.uri_is_corrupt, Toast.LENGTH_LONG).show();
			activity.finishActivity();
			return;
		}
		activity.setPictureBitmap(bitmap);
		activity.ready = true;
	}
}
