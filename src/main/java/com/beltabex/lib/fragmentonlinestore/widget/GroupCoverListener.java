/*
 * Sets a group view's cover image when LayerData delivers the cover on the main thread; a null
 * bitmap or no image view changes nothing.
 */
package com.beltabex.lib.fragmentonlinestore.widget;

import android.graphics.Bitmap;

import appbase.lib.res.online.material.LayerData;

/** Shows a store group's cover once it is read. */
class GroupCoverListener implements LayerData.CoverListener {
	private final OnlineMaterialGroupView view;

	GroupCoverListener(OnlineMaterialGroupView view) {
		this.view = view;
	}

	@Override
	public void onCoverLoaded(Bitmap bitmap) {
		if (bitmap != null && view.cover != null) {
			view.cover.setImageBitmap(bitmap);
		}
	}
}
