package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.beltabex.photomirror.widget.sticker.ViewStickerBar;

import org.aurona.lib.onlinestore.activity.OnlineStickerStoreActivity;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.sticker.core.BitmapSticker;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;

/** The Sticker bar: a chosen sticker lands in the middle of the picture at a third of its width. */
class OverlayOnClickListener implements ViewStickerBar.StickerListener {
	private final FragmentMirrorActivity activity;

	OverlayOnClickListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStickerSelected(WBRes res, String url) {
		if (!(res instanceof WBImageRes) || activity.fragmentView == null) {
			return;
		}
		Bitmap bitmap = ((WBImageRes) res).getLocalImageBitmap();
		StickerCanvasView canvasView = activity.fragmentView.getStickerCanvasView();
		if (bitmap == null || canvasView.getWidth() <= 0) {
			return;
		}
		int width = canvasView.getWidth();
		BitmapSticker sticker = new BitmapSticker(width);
		sticker.setBitmap(bitmap);
		float scale = width / 3f / bitmap.getWidth();
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(scale, scale);
		Matrix translateMatrix = new Matrix();
		translateMatrix.setTranslate((width - bitmap.getWidth() * scale) / 2f, (canvasView.getHeight() - bitmap.getHeight() * scale) / 2f);
		canvasView.addSticker(sticker, new Matrix(), translateMatrix, scaleMatrix);
		canvasView.invalidate();
	}

	/** The sticker bar's More opens the sticker store; the sticker bar comes back on return. */
	@Override
	public void onOpen() {
		activity.showStickerOnResume = true;
		activity.startActivity(new Intent(activity, OnlineStickerStoreActivity.class));
	}

	@Override
	public void onClose() {
		activity.resetPanel();
		activity.bottomBar.resetButtonColors();
	}
}
