package com.beltabex.photomirror.widget.label;

import android.view.View;

/** The second tab: selects it and turns the pager to its page. */
class LabelTabTwoClickListener implements View.OnClickListener {
	private final ISListLabelView owner;

	LabelTabTwoClickListener(ISListLabelView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Page 1 pairs with the second tab, as position 1 does in LabelPageChangeListener.
		owner.deselectTabs();
		owner.secondTab.setSelected(true);
		owner.pager.setCurrentItem(1);
	}
}
