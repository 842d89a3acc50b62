package com.beltabex.photomirror.activity;

import android.view.KeyEvent;
import android.view.View;

/** Enter (or Back) in the snap tag field ends the typing and places the tag. */
class EditKeyListener implements View.OnKeyListener {
	private final TemplateMirrorActivity activity;

	EditKeyListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-up acts; the matching key-down is not consumed.
		if (event.getAction() != KeyEvent.ACTION_UP) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here after the keyboard closes, so it does not leave the screen.
			activity.hideKeyboard();
			return true;
		}
		return false;
	}
}
