package com.beltabex.photomirror.widget.label;

import android.view.View;

/** The third tab: selects it and turns the pager to its page. */
class LabelTabThreeClickListener implements View.OnClickListener {
	private final ISListLabelView owner;

	LabelTabThreeClickListener(ISListLabelView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Page 2 must match the third tab in LabelPageChangeListener, or swipes and taps would
		// disagree.
		owner.deselectTabs();
		owner.thirdTab.setSelected(true);
		owner.pager.setCurrentItem(2);
	}
}
