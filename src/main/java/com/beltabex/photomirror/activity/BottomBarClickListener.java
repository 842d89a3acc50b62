/*
 * Maps each collage bottom-bar item to the activity method that opens its panel. Label starts text
 * editing instead of showing a panel.
 */
package com.beltabex.photomirror.activity;

import com.beltabex.photomirror.widget.CollageBottomBar;

/** Opens the collage panel of the tapped bottom-bar item. */
class BottomBarClickListener implements CollageBottomBar.CollageBottomItemListener {
	private final TemplateCollageActivity activity;

	BottomBarClickListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(CollageBottomBar.CollageBottomItem item) {
		switch (item) {
			case Template:
				activity.showTemplateList();
				break;
			case Edit:
				activity.showAdjustPanel();
				break;
			case Frame:
				activity.showFramePanel();
				break;
			case Background:
				activity.showBackgroundPanel();
				break;
			case Common:
				activity.showCommonBar();
				break;
			case Scale:
				activity.showScrollPanel();
				break;
			case Label:
				activity.startTextEdit();
				break;
			case Sticker:
				activity.showStickerPanel();
				break;
			// An item without a case is ignored, and the current panel stays as it is.
			default:
				break;
		}
	}
}
