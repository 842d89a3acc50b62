package com.beltabex.photomirror.activity;

import android.view.View;

/** Done: the picture is finished; back to the home screen. */
class DoneClickListener implements View.OnClickListener {
	private final ShareActivity activity;

	DoneClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Reuses the share screen's Home button handling instead of repeating it.
		activity.new HomeClickListener().onClick(v);
	}
}
