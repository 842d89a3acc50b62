package org.obvivex.lib.recapp;

import android.view.View;

/** The download button of the RecommendAppView: tells the view's listener (onDownloadClick), when one is set. */
class RecommendAppDownloadClickListener implements View.OnClickListener {

	private final RecommendAppView view;

	RecommendAppDownloadClickListener(RecommendAppView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so one set later still receives onDownloadClick.
		if (view.listener != null)
			view.listener.onDownloadClick();
	}
}
