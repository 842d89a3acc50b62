/*
 * Home screen's More button, which starts RecommendActivity.
 */
package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.view.View;

class MoreClickListener implements View.OnClickListener {
	private final HomeActivity activity;

	MoreClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The intent carries no extras, unlike the picker buttons' mode value.
		Intent intent = new Intent(activity, RecommendActivity.class);
		activity.startActivity(intent);
	}
}
