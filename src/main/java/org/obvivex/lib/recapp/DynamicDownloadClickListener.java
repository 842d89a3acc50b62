package org.obvivex.lib.recapp;

import android.view.View;

/** The download (OK) side of the RecommendAppView_Dynamic: tells the view's listener (onOkClick), when one is set. */
class DynamicDownloadClickListener implements View.OnClickListener {

	private final RecommendAppView_Dynamic view;

	DynamicDownloadClickListener(RecommendAppView_Dynamic view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so one set later still receives onOkClick.
		if (view.listener != null)
			view.listener.onOkClick();
	}
}
