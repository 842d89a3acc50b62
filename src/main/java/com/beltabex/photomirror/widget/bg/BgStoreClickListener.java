package com.beltabex.photomirror.widget.bg;

import android.view.View;

/** The background bar's store button: tells the bar's listener, which opens the background store. */
public class BgStoreClickListener implements View.OnClickListener {
	private final ViewbgBar owner;

	public BgStoreClickListener(ViewbgBar owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The listener may be unset, and then the tap does nothing.
		if (owner.bgClickListener != null) {
			owner.bgClickListener.onBgStoreOpen();
		}
	}
}
