/*
 * Routes each adjust-panel change to the collage view. Changes that arrive while the activity has
 * no template view are dropped.
 */
package com.beltabex.photomirror.activity;

import com.beltabex.photomirror.widget.ViewTemplateAdjust;

/** Applies the adjust panel's sliders to the collage; the rotation slider is offset by 15. */
class AdjustValueListener implements ViewTemplateAdjust.AdjustListener {
	private final TemplateCollageActivity activity;

	AdjustValueListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdjustChanged(int which, int value) {
		if (activity.templateView == null) return;
		switch (which) {
			case ViewTemplateAdjust.OUTER:
				// Only the outer width changes here; the current inner width is read back and
				// kept. The first argument is 0 in both frame cases.
				activity.templateView.setFrameWidths(0, activity.templateView.getInnerWidth(), value);
				break;
			case ViewTemplateAdjust.INNER:
				activity.templateView.setFrameWidths(0, value, activity.templateView.getOuterWidth());
				break;
			case ViewTemplateAdjust.CORNER:
				activity.templateView.setCornerRadius(value);
				break;
			case ViewTemplateAdjust.ROTATION:
				// For example, a value of 0 gives -15 degrees, 15 gives 0, and 30 gives 15.
				activity.templateView.setRotationDegree(value - 15);
				break;
		}
	}
}
