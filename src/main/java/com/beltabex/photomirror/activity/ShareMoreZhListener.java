package com.beltabex.photomirror.activity;

/** More (Chinese row) does what More does: the system chooser picks the app. */
class ShareMoreZhListener extends ShareMoreListener {
	/**
	 * Adds nothing: the Chinese row gets the same chooser share as More.
	 */
	ShareMoreZhListener(ShareActivity activity) {
		super(activity);
	}
}
