/*
 * Sets a decoded cover bitmap on the cover image of the OnlineMaterialView it was built with.
 */
package com.beltabex.lib.fragmentonlinestore.widget;

import android.graphics.Bitmap;

import appbase.lib.res.online.material.LayerData;

/** Shows a pack's cover once it is read. */
class MaterialCoverListener implements LayerData.CoverListener {
	private final OnlineMaterialView view;

	MaterialCoverListener(OnlineMaterialView view) {
		this.view = view;
	}

	@Override
	public void onCoverLoaded(Bitmap bitmap) {
		// A null bitmap, or a view with no cover image, is ignored, so the image keeps what it
		// showed.
		if (bitmap != null && view.cover != null) {
			view.cover.setImageBitmap(bitmap);
		}
	}
}
