package com.beltabex.photomirror.widget.label;

import android.view.View;

/** The list's text button: back to typing, with the style chosen so far. */
class LabelAddClickListener implements View.OnClickListener {
	private final ISListLabelView owner;

	LabelAddClickListener(ISListLabelView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// With no edit view there is no text to go back to, so the list only hides.
		if (owner.getEditLabelView() != null)
			owner.editText(owner.getEditLabelView().getTextDrawer());
		else
			owner.setVisibility(View.INVISIBLE);
	}
}
