/*
 * Treats both the Done action and an unspecified action as the end of tag entry: it calls
 * hideTextInput and consumes the event. Any other action returns false and is left to default
 * handling.
 */
package com.beltabex.photomirror.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Done on the keyboard places the typed tag. */
class EditTextActionListener implements TextView.OnEditorActionListener {
	private final FragmentMirrorActivity activity;

	EditTextActionListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
			activity.hideTextInput();
			return true;
		}
		return false;
	}
}
