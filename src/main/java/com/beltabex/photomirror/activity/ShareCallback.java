package com.beltabex.photomirror.activity;

import com.beltabex.photomirror.callback.SaveCallback;

/**
 * The step after saving when the editor has a save callback. The save itself already ran
 * (saveSharedImage); nothing in the program assigns the editor's saveCallback, so this step only
 * closes the chain.
 */
class ShareCallback implements SaveCallback.SaveCallbackTrigger {
	private final TemplateMirrorActivity.SaveClickListener listener;

	ShareCallback(TemplateMirrorActivity.SaveClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Running this trigger changes nothing, so it can be posted any number of times.
	 */
	@Override
	public void onTrigger() {
	}
}
