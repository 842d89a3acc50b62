package com.beltabex.photomirror.activity;

import android.view.View;

import org.obvivex.lib.SysSnap.KeyboardLayout;

/**
 * The keyboard went down while a tag was typed in the size editor: the tag is placed.
 */
class SizeChangedListener implements KeyboardLayout.OnSizeChangedListener {
	private final SizeActivity activity;

	SizeChangedListener(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged(boolean keyboardShown, int height) {
		// Only a keyboard hide while the edit field shows ends typing; a keyboard coming up, or no
		// typing in progress, leaves everything as is.
		if (!keyboardShown && activity.inputEditText != null && activity.inputEditText.getVisibility() == View.VISIBLE) {
			activity.endTextInput();
		}
	}
}
