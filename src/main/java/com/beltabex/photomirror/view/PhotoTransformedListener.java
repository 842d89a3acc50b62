package com.beltabex.photomirror.view;

import org.obvivex.lib.view.superimage.SuperImageView;

/** Redraws the fragment view after a piece's photo was moved or zoomed by touch. */
class PhotoTransformedListener implements SuperImageView.TransformedListener {
	private final FragmentView view;

	PhotoTransformedListener(FragmentView view) {
		this.view = view;
	}

	@Override
	public void onTransformed(SuperImageView photoView) {
		// The whole fragment view is redrawn, not only the moved photo view.
		view.invalidate();
	}
}
