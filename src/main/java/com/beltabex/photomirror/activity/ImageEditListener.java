package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;

import com.beltabex.photomirror.view.collage.TemplateView;

/** Keeps the activity's photo list in step when a photo of the collage is replaced by its edit. */
class ImageEditListener implements TemplateView.ImageEditedListener {
	private final TemplateCollageActivity activity;

	ImageEditListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageEdited(int index, Bitmap bitmap) {
		// index is the photo's place in the collage; the activity updates its own entry for it.
		activity.onCollageImageEdited(index, bitmap);
	}
}
