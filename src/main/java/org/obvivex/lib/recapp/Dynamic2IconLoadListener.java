package org.obvivex.lib.recapp;

import android.graphics.Bitmap;

import org.obvivex.lib.net.onlineImag.view.NetImageView;

/** The icon of RecommendAppView_Dynamic2 came in: the card is drawn again; a failed load keeps what it shows. */
class Dynamic2IconLoadListener implements NetImageView.ImageLoadListener {

	private final RecommendAppView_Dynamic2 view;

	Dynamic2IconLoadListener(RecommendAppView_Dynamic2 view) {
		this.view = view;
	}

	@Override
	public void onImageLoadFinish(Bitmap bitmap) {
		// The bitmap argument is not kept here; only a redraw of the whole card is asked for.
		view.invalidate();
	}

	@Override
	public void onImageLoadFail() {
	}
}
