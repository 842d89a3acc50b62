/*
 * Applies the gradient dialog's resulting colour to the collage's template view when the dialog is
 * confirmed.
 */
package com.beltabex.photomirror.activity;

import android.content.DialogInterface;

/** The colour picked on the gradient becomes the collage's background. */
class GradientConfirmListener implements DialogInterface.OnClickListener {
	private final TemplateCollageActivity activity;

	GradientConfirmListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no template view, confirming does nothing and the picked colour is dropped.
		if (activity.templateView != null)
			activity.templateView.setBackgroundColor(activity.gradientDialogView.getResultColor());
	}
}
