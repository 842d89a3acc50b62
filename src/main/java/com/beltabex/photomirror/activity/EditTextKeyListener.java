/*
 * Consumes both the down and the up event of Enter, but calls hideTextInput only on the up, so the
 * tag is placed once per key press. Other keys pass through.
 */
package com.beltabex.photomirror.activity;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the edit field places the typed tag. */
class EditTextKeyListener implements View.OnKeyListener {
	private final FragmentMirrorActivity activity;

	EditTextKeyListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.hideTextInput();
			}
			return true;
		}
		return false;
	}
}
