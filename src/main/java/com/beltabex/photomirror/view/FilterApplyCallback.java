package com.beltabex.photomirror.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.canvas.core.StickerItem;
import org.obvivex.lib.collagelib.model.PhotoState;

/**
 * Receives a photo of the free collage freshly read from its source, puts the view's filter on it,
 * mirrors or turns it as its state says, and shows it in place of the photo's current picture.
 */
public class FilterApplyCallback implements AsyncBitmapLoader.LoadListener {
	private final FreeView owner;
	private final PhotoState state;
	private final int index;

	public FilterApplyCallback(FreeView owner, PhotoState state, int index) {
		this.owner = owner;
		this.state = state;
		this.index = index;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// Nothing changes when any of these is missing or the index is past the photo list.
		if (bitmap == null || owner.bitmaps == null || index >= owner.bitmaps.size() || owner.filter == null) return;
		Bitmap filtered = owner.filter.apply(bitmap);
		// The loaded bitmap is freed unless the filter returned it unchanged.
		if (filtered != bitmap) bitmap.recycle();
		if (filtered == null) return;
		Bitmap old = owner.bitmaps.get(index);
		Matrix m = new Matrix();
		float w = filtered.getWidth(), h = filtered.getHeight();
		// Scaled to the old picture's pixel size: old 400x300 and filtered 800x600 give 0.5 on
		// both axes.
		if (old != null && !old.isRecycled()) m.postScale(old.getWidth() / w, old.getHeight() / h);
		// Mirrored left to right when the photo's state is flipped.
		if (state.isFlipped()) m.postScale(-1, 1);
		if (state.getRotation() != 0) m.postScale(1, -1);
		Bitmap shown = Bitmap.createBitmap(filtered, 0, 0, filtered.getWidth(), filtered.getHeight(), m, true);
		// createBitmap can hand back its source unchanged, so the filtered bitmap is freed only
		// when a new one was made.
		if (shown != filtered) filtered.recycle();
		// Every photo sticker of this index takes the new bitmap before the old one is freed
		// below.
		for (StickerItem item : owner.stickerView.getStickers()) {
			if (item.isPhoto() && item.getIndex() == index) item.setBitmap(shown);
		}
		owner.bitmaps.set(index, shown);
		// Bitmaps held in bitmapList are never freed here.
		if (old != null && !old.isRecycled() && !(owner.bitmapList != null && owner.bitmapList.contains(old))) old.recycle();
		owner.stickerView.invalidate();
	}
}
