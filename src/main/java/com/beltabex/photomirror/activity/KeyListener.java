/*
 * Key listener for the size editor's tag field that turns Enter into ending text input and
 * resetting the panel.
 */
package com.beltabex.photomirror.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter on the size editor's tag field places the tag.
 */
class KeyListener implements View.OnKeyListener {
	private final SizeActivity activity;

	KeyListener(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter is consumed on both key down and key up, so the field never receives it, but the
		// tag is placed only once, on key up; other keys pass through.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.endTextInput();
				activity.resetPanel();
			}
			return true;
		}
		return false;
	}
}
