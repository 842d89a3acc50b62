/*
 * Counts the group's backgrounds once, with a temporary BgManager, and turns that into a page
 * count. Each page is a BgGridFragment for the same group. instantiateItem hands the current
 * listener to every page it returns.
 */
package com.beltabex.photomirror.widget.bg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import org.obvivex.lib.activity.BaseFragmentActivity;
import org.obvivex.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.obvivex.lib.onlinestore.res.OnlineResManager;

/**
 * The pages (BgGridFragment) of one background group; taps on a page's backgrounds go to the
 * adapter's item-click listener.
 */
public class BgPagerAdapter extends FragmentStatePagerAdapter {
	private final int group;
	private final int pageCount;
	private BgGridFragment.OnBgItemClickListener listener;

	public BgPagerAdapter(FragmentManager fm, BaseFragmentActivity activity, int group) {
		super(fm);
		this.group = group;
		// The count is fixed here, so packages saved after construction need a new adapter.
		int count = new BgManager(activity, group, OnlineResManager.getResources(OnlineBgStoreActivity.BG_RES_TYPE)).getCount();
		// Rounds up: 18 backgrounds give (18 + 11) / 12 = 2 pages, and 0 give none.
		pageCount = (count + BgGridFragment.PAGE_SIZE - 1) / BgGridFragment.PAGE_SIZE;
	}

	public void setOnBgItemClickListener(BgGridFragment.OnBgItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		return BgGridFragment.newInstance(group, position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The pager may hand back a fragment it restored rather than one from getItem, so the
		// listener is set here for both cases.
		BgGridFragment fragment = (BgGridFragment) super.instantiateItem(container, position);
		fragment.setOnBgItemClickListener(listener);
		return fragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	/** Detaches the listener so that pages still shown report nothing. */
	public void release() {
		listener = null;
	}
}
