package com.beltabex.photomirror.activity;

import android.content.DialogInterface;

/** The gradient dialog was cancelled: nothing changes. */
class GradientCancelListener implements DialogInterface.OnClickListener {
	GradientCancelListener(TemplateCollageActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog; the collage is not touched.
		dialog.dismiss();
	}
}
