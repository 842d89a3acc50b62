package com.beltabex.photomirror.activity;

import android.view.View;

import com.beltabex.photomirror.widget.SizeBottomBar;

/**
 * The size editor's bottom bar: opens the panel of the tapped item, or toggles the square.
 */
class BottomBarItemClickListener implements SizeBottomBar.SizeBottomItemListener {
	private final SizeActivity activity;

	BottomBarItemClickListener(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(SizeBottomBar.SizeBottomItem item) {
		// An open text edit is cancelled before any item acts, so it never stays open behind
		// another panel.
		if (activity.textEditing && activity.textView != null) {
			activity.textView.cancelEditing();
		}
		switch (item) {
		case Edit:
			// Overlay panels hide the tool container; the tool panels need it shown again.
			activity.toolContainer.setVisibility(View.VISIBLE);
			activity.showSizeEditPanel();
			break;
		case Blur:
			activity.toolContainer.setVisibility(View.VISIBLE);
			activity.showBlurPanel();
			break;
		case Filter:
			activity.toolContainer.setVisibility(View.VISIBLE);
			activity.showFilterPanel();
			break;
		// Background, Sticker and Label leave the tool container's visibility as it is.
		case Background:
			activity.showBgPanel();
			break;
		case Square:
			// Square opens no panel; it resizes the preview.
			activity.resizePreview();
			break;
		case Sticker:
			activity.showStickerPanel();
			break;
		case Label:
			activity.showTextEditPanel();
			break;
		case Snap:
			activity.openTagNew();
			break;
		default:
			// Any item not listed here closes the open panel.
			activity.resetPanel();
			break;
		}
	}
}
