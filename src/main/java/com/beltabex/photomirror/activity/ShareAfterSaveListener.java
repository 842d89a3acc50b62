package com.beltabex.photomirror.activity;

import com.beltabex.photomirror.callback.SaveCallback;

/** Once the save step has finished, the collage's share screen opens. */
class ShareAfterSaveListener implements SaveCallback.SaveCallbackTrigger {
	private final TemplateCollageActivity.SaveClickListener saveClick;

	ShareAfterSaveListener(TemplateCollageActivity.SaveClickListener saveClick) {
		this.saveClick = saveClick;
	}

	@Override
	public void onTrigger() {
		// Opening the share screen is left to the save click listener this trigger was built with.
		saveClick.openShare();
	}
}
