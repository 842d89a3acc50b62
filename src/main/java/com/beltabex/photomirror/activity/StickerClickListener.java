package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import org.aurona.lib.onlinestore.activity.OnlineStickerStoreActivity;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;

import com.beltabex.photomirror.widget.sticker.ViewStickerBar;

/**
 * A sticker bar's choice. In the size editor the sticker is put in the middle of the square at a
 * third of its width; in the template collage it goes to the collage.
 */
class StickerClickListener implements ViewStickerBar.StickerListener {
	/**
	 * Only one of activity and collage is set, by whichever constructor ran; a non-null collage
	 * means collage mode.
	 */
	private SizeActivity activity;
	private TemplateCollageActivity collage;

	StickerClickListener(SizeActivity activity) {
		this.activity = activity;
	}

	StickerClickListener(TemplateCollageActivity collage) {
		this.collage = collage;
	}

	@Override
	public void onStickerSelected(WBRes res, String url) {
		if (collage != null) {
			collage.onCollageStickerSelected(res);
			return;
		}
		// Only image resources can be drawn, and the size editor needs its view.
		if (!(res instanceof WBImageRes) || activity.sizeView == null) {
			return;
		}
		Bitmap bitmap = ((WBImageRes) res).getLocalImageBitmap();
		StickerCanvasView canvasView = activity.sizeView.getStickerCanvasView();
		// A canvas with no width has not been laid out yet, so the sticker is dropped rather than
		// placed.
		if (bitmap == null || canvasView == null || canvasView.getWidth() <= 0) {
			return;
		}
		canvasView.addBitmapSticker(bitmap);
	}

	/** The sticker bar's More opens the sticker store; the sticker bar comes back on return. */
	@Override
	public void onOpen() {
		if (collage != null) {
			collage.stickerOnResume = true;
			collage.startActivity(new Intent(collage, OnlineStickerStoreActivity.class));
			return;
		}
		// Marks that the sticker bar should come back when the editor resumes.
		activity.pendingStickerAdd = true;
		activity.startActivity(new Intent(activity, OnlineStickerStoreActivity.class));
	}

	@Override
	public void onClose() {
		if (collage != null) {
			collage.onCollagePanelDone();
			return;
		}
		activity.resetPanel();
		if (activity.bottomBar != null) {
			activity.bottomBar.resetButtonColors();
		}
	}
}
