package com.beltabex.photomirror.activity;

import android.view.View;

import org.obvivex.lib.SysSnap.KeyboardLayout;

/** The keyboard went away while a tag was typed: the tag is placed. */
class KeyboardSizeListener implements KeyboardLayout.OnSizeChangedListener {
	private final FragmentMirrorActivity activity;

	KeyboardSizeListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged(boolean keyboardShown, int height) {
		// Only a keyboard hide counts, and only while the tag field exists and is visible; a
		// keyboard showing changes nothing.
		if (!keyboardShown && activity.editText != null && activity.editText.getVisibility() == View.VISIBLE) {
			activity.hideTextInput();
		}
	}
}
