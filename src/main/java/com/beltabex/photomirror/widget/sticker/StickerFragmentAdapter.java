package com.beltabex.photomirror.widget.sticker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import org.obvivex.lib.onlinestore.res.OnlineResManager;
import org.obvivex.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one sticker group: StickerFragment grids of PAGE_SIZE stickers each. The group
 * index counts as in StickerGroupSource (built-in groups, then the loaded "sticker" packages).
 */
public class StickerFragmentAdapter extends FragmentStatePagerAdapter {

	private final FragmentManager fragmentManager;
	private final List<WBRes> stickers;
	private final List<StickerFragment> fragments = new ArrayList<StickerFragment>();
	private StickerFragment.OnStickerClickListener listener;

	public StickerFragmentAdapter(FragmentManager fm, Context context, int groupIndex) {
		super(fm);
		fragmentManager = fm;
		// A new source is built for each adapter. A bad groupIndex gives no stickers and so zero
		// pages.
		stickers = new StickerGroupSource(context, 0, OnlineResManager.getResources("sticker")).getStickers(groupIndex);
	}

	@Override
	public int getCount() {
		// Ceiling division: 23 stickers give (23 + 9) / 10 = 3 pages; 0 stickers give 0.
		return (stickers.size() + StickerFragment.PAGE_SIZE - 1) / StickerFragment.PAGE_SIZE;
	}

	@Override
	public Fragment getItem(int position) {
		int first = position * StickerFragment.PAGE_SIZE;
		// The last page may be short: with 23 stickers, page 2 holds indexes 20 to 22.
		int end = Math.min(first + StickerFragment.PAGE_SIZE, stickers.size());
		StickerFragment fragment = new StickerFragment();
		// The page gets its own copy of its slice, not a view into the group list.
		fragment.setStickers(new ArrayList<WBRes>(stickers.subList(first, end)), first);
		fragment.setOnStickerClickListener(listener);
		// Every page made stays listed until release, even after the state adapter drops it, so
		// release and the listener setter reach it.
		fragments.add(fragment);
		return fragment;
	}

	/** The listener of all pages, those made already and those to come; null stops the reports. */
	public void setOnStickerClickListener(StickerFragment.OnStickerClickListener listener) {
		this.listener = listener;
		for (StickerFragment fragment : fragments)
			fragment.setOnStickerClickListener(listener);
	}

	/** Frees the pages' icons and takes the pages out of the fragment manager. */
	public void release() {
		FragmentTransaction transaction = null;
		for (StickerFragment fragment : fragments) {
			fragment.clearBitmaps();
			// Once the manager is destroyed, removal is skipped; the icons are freed either way.
			if (fragment.isAdded() && !fragmentManager.isDestroyed()) {
				if (transaction == null)
					transaction = fragmentManager.beginTransaction();
				transaction.remove(fragment);
			}
		}
		fragments.clear();
		if (transaction != null)
			transaction.commitNowAllowingStateLoss();
	}
}
