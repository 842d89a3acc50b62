package org.obvivex.lib.recapp;

import android.view.View;

/** The cancel side of the RecommendAppView_Dynamic: tells the view's listener (onCancelClick), when one is set. */
class DynamicCancelClickListener implements View.OnClickListener {

	private final RecommendAppView_Dynamic view;

	DynamicCancelClickListener(RecommendAppView_Dynamic view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so one set after construction still gets the tap.
		if (view.listener != null)
			view.listener.onCancelClick();
	}
}
