/*
 * On Done or an unspecified editor action, ends text input first and then resets the panel,
 * consuming the event. Any other action returns false, so the field handles it.
 */
package com.beltabex.photomirror.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Done on the size editor's tag field places the tag.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
	private final SizeActivity activity;

	EditorActionListener(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
			activity.endTextInput();
			activity.resetPanel();
			return true;
		}
		return false;
	}
}
