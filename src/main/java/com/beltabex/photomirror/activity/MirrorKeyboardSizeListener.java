package com.beltabex.photomirror.activity;

import android.view.View;

import org.obvivex.lib.SysSnap.KeyboardLayout;

/** The keyboard closed while a snap tag was typed: the typing ends and the tag is placed. */
class MirrorKeyboardSizeListener implements KeyboardLayout.OnSizeChangedListener {
	private final TemplateMirrorActivity activity;

	MirrorKeyboardSizeListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged(boolean keyboardShown, int height) {
		// Reacts only to the keyboard closing while the tag field exists and is visible; anything
		// else does nothing.
		if (!keyboardShown && activity.editText != null && activity.editText.getVisibility() == View.VISIBLE) {
			activity.hideKeyboard();
		}
	}
}
