package com.beltabex.photomirror.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.obvivex.lib.filter.gpu.GPUFilterType;

/** Puts a reloaded or filtered photo into FragmentView's selected piece. */
final class PhotoFilterHelper {
	private PhotoFilterHelper() {
	}

	/** The photo turned by quarter turns (0..3), as the selected piece had it. */
	static Bitmap rotate(Bitmap bitmap, int quarterTurns) {
		// Null and any multiple of 4 (0, 4, 8) come back as they are, with no copy.
		if (bitmap == null || quarterTurns % 4 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(90f * quarterTurns);
		// Odd turns swap the sides: 400x300 turned once gives 300x400. The input is freed only
		// when a new bitmap was made.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/** Replaces the selected piece's photo and filter record, then tells the callback. */
	static void show(FragmentView view, Bitmap bitmap, GPUFilterType filter, FragmentView.LoadCallback callback) {
		// The piece changes only with a bitmap, a selected piece and an index inside the photo
		// list; the callback is told in every case.
		if (bitmap != null && view.selectedView != null && view.selectedIndex < view.photos.size()) {
			view.photos.set(view.selectedIndex, bitmap);
			// filterTypes must be at least as long as photos, since the same index is used.
			view.filterTypes[view.selectedIndex] = filter;
			view.selectedView.setImageBitmap(bitmap);
		}
		if (callback != null) {
			callback.onLoaded();
		}
	}
}
