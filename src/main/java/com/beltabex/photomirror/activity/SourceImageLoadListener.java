package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;
import android.widget.Toast;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;

/** The photo the editor was started on is loaded: it is cut into the template. */
class SourceImageLoadListener implements AsyncBitmapLoader.LoadListener {
	private final FragmentMirrorActivity activity;

	SourceImageLoadListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// The progress dialog goes away first, even when the activity is gone or the load failed.
		activity.dismissProcessDialog();
		if (activity.destroyed) {
			return;
		}
		// With no photo there is nothing to edit, so the editor closes.
		if (bitmap == null) {
			Toast.makeText(activity, "The image does not exist!", Toast.LENGTH_LONG).show();
			activity.finishActivity();
			return;
		}
		activity.imageLoaded = true;
		FragmentPhotos.show(activity, bitmap);
	}
}
