package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.view.View;

/** The home screen's Square control: pick a photo for the size editor (picker mode 2). */
class SquareClickListener implements View.OnClickListener {
	private final HomeActivity activity;

	SquareClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MySinglePhotoSelectorActivity.class);
		// The key "mode" and the value 2 must match what MySinglePhotoSelectorActivity reads.
		intent.putExtra("mode", 2);
		activity.startActivity(intent);
	}
}
