package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.provider.MediaStore;

import com.beltabex.photomirror.widget.ViewSelectorBlur;

/**
 * The size editor's blur bar: the strength bar blurs the background (a percentage), reset goes
 * back to the photo itself as the blur source at the default strength, and the picture item picks
 * another photo as the source (request 9).
 */
class BlurClickListener implements ViewSelectorBlur.BlurClickListener {
	/**
	 * Request code sent with the photo pick; the result comes back with the same code.
	 */
	static final int REQ_CODE_PICK_PHOTOS = 9;
	private final SizeActivity activity;

	BlurClickListener(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBlurChanged(int blurValue) {
		activity.blurValue = blurValue;
		// The bar gives a percentage, so 25 becomes 0.25.
		activity.applyBlur(blurValue / 100f);
	}

	@Override
	public void onItemClicked(int pos) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQ_CODE_PICK_PHOTOS);
	}

	@Override
	public void onResetClicked() {
		// Clearing the source makes the blur fall back to the photo itself.
		activity.blurSourceBitmap = null;
		// The default strength of 10 is applied as 0.1.
		activity.blurValue = 10;
		if (activity.blurBar != null) {
			activity.blurBar.setBlurValue(activity.blurValue);
		}
		activity.applyBlur(activity.blurValue / 100f);
		// A picture is shown only if applyBlur set a new source, because the source was cleared
		// above.
		if (activity.blurBar != null && activity.blurSourceBitmap != null) {
			activity.blurBar.setBlurImage(activity.blurSourceBitmap);
		}
	}
}
