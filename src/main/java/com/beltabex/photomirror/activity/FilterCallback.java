package com.beltabex.photomirror.activity;

import org.obvivex.lib.filter.OnFilterFinishedListener;

/**
 * The size editor's filter is on the photo: the progress dialog closes.
 */
class FilterCallback implements OnFilterFinishedListener {
	private final SizeActivity activity;

	FilterCallback(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void postFinished() {
		// Closes the progress dialog once the filter reports it has finished.
		activity.dismissProcessDialog();
	}
}
