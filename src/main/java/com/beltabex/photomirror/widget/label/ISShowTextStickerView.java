/*
 * Extends the text sticker view so that a plain bitmap can be added as a sticker, placed at one
 * sixth of the canvas size from the top-left and scaled to one third of the canvas width. dispose
 * also recycles the held bitmap sticker's image and clears the canvas. getStickerCount counts only
 * the canvas's stickers.
 */
package com.beltabex.photomirror.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import org.obvivex.instatextview.textview.ShowTextStickerView;
import org.obvivex.lib.sticker.core.BitmapSticker;

public class ISShowTextStickerView extends ShowTextStickerView {

	public ISShowTextStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSticker(Bitmap bmp) {
		showBitmapSticker(bmp);
	}

	public void showBitmapSticker(Bitmap bmp) {
		// The sticker is constructed with this view's width, read at call time, so calling this
		// before layout passes 0.
		BitmapSticker info = new BitmapSticker(getWidth());

		info.setBitmap(bmp);
		// The scale makes the sticker one third of the canvas width; for example, a 900 px canvas
		// and a 600 px bitmap give 300/600 = 0.5.
		float widthScale = (stickerCanvasView.getWidth() / (float) 3) / (float) info.getWidth();
		Matrix rotateMatrix = new Matrix();
		Matrix translationMatrix = new Matrix();
		Matrix zoomMatrix = new Matrix();
		zoomMatrix.postScale(widthScale, widthScale);
		// The offset is one sixth of each canvas side; for example, a 900 by 1200 canvas places
		// the sticker at (150, 200). The rotation matrix stays identity.
		translationMatrix.postTranslate(stickerCanvasView.getWidth() / (float) 6, stickerCanvasView.getHeight() / (float) 6);

		stickerCanvasView.addSticker(info, rotateMatrix, translationMatrix, zoomMatrix);
		if (stickerCanvasView.getVisibility() != VISIBLE)
			stickerCanvasView.setVisibility(VISIBLE);
		stickerCanvasView.onStickerChanged();
		stickerCanvasView.invalidate();
	}

	@Override
	public void dispose() {
		Bitmap bitmap = null;

		// The parent's dispose runs first, and then the extra bitmap sticker's image is recycled
		// only if it exists and is not already recycled.
		super.dispose();
		if (bitmapSticker != null) {
			bitmap = bitmapSticker.getBitmap();

			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
			stickerCanvasView.clearStickers();
			bitmapSticker = null;
		}
		System.gc();
	}

	@Override
	public int getStickerCount() {
		// Returns 0 when there is no canvas view.
		int count = 0;
		if (stickerCanvasView != null)
			count += stickerCanvasView.getStickersCount();

		return count;
	}
}
