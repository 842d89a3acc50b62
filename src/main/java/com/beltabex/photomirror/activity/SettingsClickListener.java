/*
 * Opens the settings screen from the home screen's settings icon, using the held HomeActivity as
 * the context that starts it.
 */
package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.view.View;

/** The home screen's settings icon opens the settings. */
class SettingsClickListener implements View.OnClickListener {
	private final HomeActivity activity;

	SettingsClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, HomeSettingsActivity.class));
	}
}
