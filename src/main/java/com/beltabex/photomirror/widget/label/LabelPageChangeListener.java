/*
 * Keeps the label list's tabs in step with its pager: each page selection clears every tab and
 * then marks the one for that page.
 */
package com.beltabex.photomirror.widget.label;

import android.support.v4.view.ViewPager;

/** A page turned by a swipe selects its tab. */
class LabelPageChangeListener implements ViewPager.OnPageChangeListener {
	private final ISListLabelView owner;

	LabelPageChangeListener(ISListLabelView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int position) {
		owner.deselectTabs();
		// Positions 0 and 1 pick the first and second tabs; every other position picks the third.
		if (position == 0)
			owner.firstTab.setSelected(true);
		else if (position == 1)
			owner.secondTab.setSelected(true);
		else
			owner.thirdTab.setSelected(true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
