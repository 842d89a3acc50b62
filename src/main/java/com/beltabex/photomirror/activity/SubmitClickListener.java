package com.beltabex.photomirror.activity;

import android.view.View;
import android.widget.Toast;

import com.beltabex.photomirror.R;

/** "Next" of the collage picker: hands the picked photos on, or asks for at least one. */
class SubmitClickListener implements View.OnClickListener {
	private final CollageMultiPhotoSelectorActivity activity;

	SubmitClickListener(CollageMultiPhotoSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With nothing picked the user is asked for one photo and nothing is handed on.
		if (activity.getSelectedUris().isEmpty()) {
			Toast.makeText(activity, R.string.select_one_photo, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.onPhotosSelected(activity.getSelectedUris());
	}
}
