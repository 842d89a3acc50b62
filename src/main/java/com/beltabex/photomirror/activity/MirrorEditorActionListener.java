package com.beltabex.photomirror.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's Done in the snap tag field ends the typing and places the tag. */
class MirrorEditorActionListener implements TextView.OnEditorActionListener {
	private final TemplateMirrorActivity activity;

	MirrorEditorActionListener(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done, IME_NULL (sent with the Enter key) or any Enter key event ends the typing; event
		// is null for plain IME actions.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			activity.hideKeyboard();
			return true;
		}
		return false;
	}
}
