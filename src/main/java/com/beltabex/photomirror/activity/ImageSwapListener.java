package com.beltabex.photomirror.activity;

import com.beltabex.photomirror.view.collage.TemplateView;

/** Swaps two photos in the activity's lists as well, so a later re-layout keeps the new order. */
class ImageSwapListener implements TemplateView.ImageSwappedListener {
	private final TemplateCollageActivity activity;

	ImageSwapListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImagesSwapped(int first, int second) {
		// first and second are collage positions; the activity swaps the same positions in its
		// lists.
		activity.onCollageImagesSwapped(first, second);
	}
}
