/*
 * Stand-in for ViewPagerIndicator, a third-party pager-indicator library that the code imports
 * under the renamed package org.obvivex.viewpagerindicator (no registry serves it there):
 * the indicator interface, with the members the sticker and background bars call.
 */
package org.obvivex.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is in front.
 */
public interface PageIndicator {

	/** Binds the indicator to the pager; it follows the pager's page changes from now on. */
	void setViewPager(ViewPager view);

	/** Moves the pager (and the indicator) to the given page. */
	void setCurrentItem(int item);

	/** Re-reads the page count of the pager's adapter. */
	void notifyDataSetChanged();
}
