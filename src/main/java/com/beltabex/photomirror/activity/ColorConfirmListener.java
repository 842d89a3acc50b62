package com.beltabex.photomirror.activity;

import android.content.DialogInterface;

/** The colour dialog's colour becomes the collage's background and the dialog's next start colour. */
class ColorConfirmListener implements DialogInterface.OnClickListener {
	private final TemplateCollageActivity activity;

	ColorConfirmListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stored first, so a later cancel restores this colour and the dialog reopens with it.
		activity.pickedColor = activity.colorPickerView.getColor();
		if (activity.templateView != null) activity.templateView.setBackgroundColor(activity.pickedColor);
	}
}
