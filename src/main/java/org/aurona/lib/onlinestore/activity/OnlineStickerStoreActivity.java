package org.aurona.lib.onlinestore.activity;

import com.beltabex.photomirror.R;

import org.obvivex.lib.onlinestore.activity.OnlineBgStoreActivity;

/** The sticker store: the background store's screen for sticker packages (type "sticker"). */
public class OnlineStickerStoreActivity extends OnlineBgStoreActivity {
	public static final String STICKER_RES_TYPE = "sticker";

	/**
	 * This overrides the background store's type, so the same screen lists sticker packages.
	 */
	@Override
	protected String getResType() {
		return STICKER_RES_TYPE;
	}

	@Override
	protected int getTitleId() {
		return R.string.store_sticker_title;
	}
}
