package com.beltabex.photomirror.activity;

import android.content.DialogInterface;

/** The colour dialog was cancelled: the background previewed while picking goes back to the last chosen colour. */
class ColorCancelListener implements DialogInterface.OnClickListener {
	private final TemplateCollageActivity activity;

	ColorCancelListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Puts back pickedColor, the last confirmed colour, over any colour previewed while the
		// dialog was open.
		if (activity.templateView != null) activity.templateView.setBackgroundColor(activity.pickedColor);
	}
}
