package com.beltabex.photomirror.activity;

import com.beltabex.photomirror.callback.SaveCallback;

/**
 * The save step of an editor's SaveCallback is done (FragmentMirrorActivity's Done hands it over
 * when it holds such a callback; nothing in the program gives it one).
 */
class ShareSaveFinishListener implements SaveCallback.SaveCallbackTrigger {
	private final FragmentMirrorActivity.ApplyClickListener applyListener;

	ShareSaveFinishListener(FragmentMirrorActivity.ApplyClickListener applyListener) {
		this.applyListener = applyListener;
	}

	/**
	 * Does nothing, so handing it to a SaveCallback neither saves again nor opens a second share
	 * screen.
	 */
	@Override
	public void onTrigger() {
		// the apply listener already saved the picture and opens the share screen itself
	}
}
