package com.beltabex.photomirror.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Opens the picker in fragment mode for the effect that was tapped. */
class EffectItemClickListener implements AdapterView.OnItemClickListener {
	private final HomeActivity activity;

	EffectItemClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClassName(activity, "com.beltabex.photomirror.activity.MySinglePhotoSelectorActivity");
		intent.putExtra("mode", 1);
		activity.startActivity(intent);
	}
}
