/*
 * Label-edit finish callback shared by the collage and mirror editors; each constructor sets just
 * one of the two activity fields, and finishEdit resets whichever one is set.
 */
package com.beltabex.photomirror.activity;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;

/** Label editing is over: back to the editor with no panel. */
class LabelEditFinishListener implements InstaTextView.FinishEditLabelCall {
	private TemplateCollageActivity collage;
	private FragmentMirrorActivity fragment;

	LabelEditFinishListener(TemplateCollageActivity activity) {
		this.collage = activity;
	}

	LabelEditFinishListener(FragmentMirrorActivity activity) {
		this.fragment = activity;
	}

	@Override
	public void finishEdit(ShowTextView view) {
		// A null collage means the other constructor was used, so fragment is set; that editor
		// also needs its bottom bar's button colours reset.
		if (collage != null) {
			collage.resetPanels();
		} else {
			fragment.resetPanel();
			fragment.bottomBar.resetButtonColors();
		}
	}
}
