/*
 * Supplies the sticker picker's pages. Each page is a new StickerSelectGridFragment given its page
 * index, the category mode and the click listener, while page count and titles come from a
 * StickerSelectOperation created lazily from the stored context and mode. The listener is handed
 * over only when a page is created, so it must be set before pages are built.
 */
package com.miribex.stylephotomirror.widget.sticker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    protected int mMode = 0;
    protected Context mContext;

    public StickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    public StickerPagerAdapter(FragmentManager fm, Context context, int mode) {
        super(fm);
        mContext = context;
        mMode = mode;
    }

    public StickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Refers only to the most recently created page, so clearAll frees that one page's bitmaps and
     * not those of earlier pages.
     */
    StickerSelectGridFragment currentFragment;
    StickerSelectGridFragment.OnStickerIconItemClickListener listener;

    public void setOnStickerItemClickListener(StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int i) {
        // Whichever of getItem, getCount or getPageTitle runs first creates the operation, and
        // later calls reuse it, so count and titles stay tied to the mode in effect at that first
        // call.
        if (stickerOperation == null)
            stickerOperation = new StickerSelectOperation(mContext, mMode);

        currentFragment = new StickerSelectGridFragment();
        currentFragment.initData(i, mMode);
        currentFragment.setOnTemplateIconItemClickListener(listener);
        return currentFragment;
    }

    StickerSelectOperation stickerOperation;

    @Override
    public int getCount() {
        if (stickerOperation == null)
            stickerOperation = new StickerSelectOperation(mContext, mMode);
        return stickerOperation.getPageCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (stickerOperation == null)
            stickerOperation = new StickerSelectOperation(mContext, mMode);
        return stickerOperation.getPageTitleByIndex(position);
    }

    public void clearAll() {
        if (currentFragment != null)
            currentFragment.clearBitmapMemory();
    }

}
