package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import com.beltabex.photomirror.widget.sticker.ViewStickerBar;

import org.aurona.lib.onlinestore.activity.OnlineStickerStoreActivity;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;

/** The Sticker bar: a chosen sticker lands in the middle of the picture at a third of its width. */
class OverlayOnClickListener implements ViewStickerBar.StickerListener {
	private final FragmentMirrorActivity activity;

	OverlayOnClickListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStickerSelected(WBRes res, String url) {
		// Only image resources are taken, and nothing happens before the fragment view exists.
		if (!(res instanceof WBImageRes) || activity.fragmentView == null) {
			return;
		}
		Bitmap bitmap = ((WBImageRes) res).getLocalImageBitmap();
		StickerCanvasView canvasView = activity.fragmentView.getStickerCanvasView();
		// A canvas not laid out yet (width 0) gets no sticker, nor does a resource with no local
		// bitmap; neither case shows a message.
		if (bitmap == null || canvasView.getWidth() <= 0) {
			return;
		}
		canvasView.addBitmapSticker(bitmap);
	}

	/** The sticker bar's More opens the sticker store; the sticker bar comes back on return. */
	@Override
	public void onOpen() {
		// Set before the store starts so the sticker bar reopens when this activity resumes.
		activity.showStickerOnResume = true;
		activity.startActivity(new Intent(activity, OnlineStickerStoreActivity.class));
	}

	@Override
	public void onClose() {
		// Closing the bar resets the panel and then the bottom bar's button colours.
		activity.resetPanel();
		activity.bottomBar.resetButtonColors();
	}
}
