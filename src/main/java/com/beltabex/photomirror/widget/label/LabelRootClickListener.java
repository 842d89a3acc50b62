package com.beltabex.photomirror.widget.label;

import android.view.View;

/** A tap above the style panel closes the list; the edit panel below stays open. */
class LabelRootClickListener implements View.OnClickListener {
	private final ISListLabelView owner;

	LabelRootClickListener(ISListLabelView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// INVISIBLE, not GONE: the list keeps its place in the layout.
		owner.setVisibility(View.INVISIBLE);
	}
}
