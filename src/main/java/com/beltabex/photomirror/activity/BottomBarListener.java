/*
 * Maps each mirror-editor bottom-bar item to the TemplateMirrorActivity method that shows its bar
 * or list. The items don't pair with methods by name: Edit shows the border list and TwoD shows
 * the frame list.
 */
package com.beltabex.photomirror.activity;

import com.beltabex.photomirror.widget.BottomBar;

/** Each item of the mirror editor's bottom bar opens its tool panel. */
class BottomBarListener implements BottomBar.BottomItemListener {
	private final TemplateMirrorActivity activity;

	BottomBarListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(BottomBar.MirrorBottomItem item) {
		switch (item) {
			case Template:
				activity.showStyleList();
				break;
			case TwoD:
				activity.showFrameList();
				break;
			case Scale:
				activity.showSizeList();
				break;
			case Edit:
				activity.showBorderList();
				break;
			case Filter:
				activity.showFilterBar();
				break;
			case Frame:
				activity.showTemplateFrame();
				break;
			case Sticker:
				activity.showStickerBar();
				break;
			case Label:
				activity.showTextEditor();
				break;
			case Snap:
				activity.showTagBar(false);
				break;
			// Any other item leaves the editor unchanged.
			default:
				break;
		}
	}
}
