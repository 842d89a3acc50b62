package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import com.beltabex.photomirror.widget.label.ISShowTextStickerView;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar;

import org.aurona.lib.onlinestore.activity.OnlineStickerStoreActivity;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;

/**
 * A sticker chosen in the sticker bar lands on the mirror picture (the sticker canvas that the
 * text view shares with the mirror view); closing the bar returns to the main bar.
 */
class MirrorStickerListener implements ViewStickerBar.StickerListener {
	private final TemplateMirrorActivity activity;

	MirrorStickerListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStickerSelected(WBRes res, String url) {
		// An image resource gives its local bitmap; any other resource falls back to its preview
		// bitmap.
		Bitmap bmp = res instanceof WBImageRes ? ((WBImageRes) res).getLocalImageBitmap() : res.getPreviewBitmap();
		// No bitmap or no text view: the choice is dropped with no message.
		if (bmp == null || activity.textView == null) {
			return;
		}
		((ISShowTextStickerView) activity.textView.getShowTextView()).showBitmapSticker(bmp);
	}

	/** The sticker bar's More opens the sticker store. */
	@Override
	public void onOpen() {
		// No flag is set before the store opens, unlike OverlayOnClickListener, so the sticker bar
		// is not asked back.
		activity.startActivity(new Intent(activity, OnlineStickerStoreActivity.class));
	}

	@Override
	public void onClose() {
		// Closing resets the bottom panel first, then the bar's button colours.
		activity.resetBottomPanel();
		activity.bottomBar.resetButtonColors();
	}
}
