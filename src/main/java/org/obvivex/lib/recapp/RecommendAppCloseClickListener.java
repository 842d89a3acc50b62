package org.obvivex.lib.recapp;

import android.view.View;

/** The close button of the RecommendAppView: tells the view's listener (onCloseClick), when one is set. */
class RecommendAppCloseClickListener implements View.OnClickListener {

	private final RecommendAppView view;

	RecommendAppCloseClickListener(RecommendAppView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so one set later still gets the tap.
		if (view.listener != null)
			view.listener.onCloseClick();
	}
}
