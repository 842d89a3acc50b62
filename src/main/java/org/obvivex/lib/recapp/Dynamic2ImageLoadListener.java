package org.obvivex.lib.recapp;

import android.graphics.Bitmap;

import org.obvivex.lib.net.onlineImag.view.NetImageView;

/** The main picture of RecommendAppView_Dynamic2 came in: the card is drawn again; a failed load keeps what it shows. */
class Dynamic2ImageLoadListener implements NetImageView.ImageLoadListener {

	private final RecommendAppView_Dynamic2 view;

	Dynamic2ImageLoadListener(RecommendAppView_Dynamic2 view) {
		this.view = view;
	}

	@Override
	public void onImageLoadFinish(Bitmap bitmap) {
		// The bitmap argument is not kept; the card only asks to be drawn again.
		view.invalidate();
	}

	@Override
	public void onImageLoadFail() {
	}
}
