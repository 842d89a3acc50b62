package com.beltabex.photomirror.widget.label;

import android.view.View;

/** The first tab: selects it and turns the pager to its page. */
class LabelTabOneClickListener implements View.OnClickListener {
	private final ISListLabelView owner;

	LabelTabOneClickListener(ISListLabelView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Deselect all tabs first so only one stays lit; page 0 belongs to this tab.
		owner.deselectTabs();
		owner.firstTab.setSelected(true);
		owner.pager.setCurrentItem(0);
	}
}
