package com.beltabex.photomirror.widget.bg;

import android.view.View;

/** The background bar's add button: tells the bar's listener, which opens the store to add backgrounds. */
public class BgAddClickListener implements View.OnClickListener {
	private final ViewbgBar owner;

	public BgAddClickListener(ViewbgBar owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// If the listener is unset, the tap does nothing.
		if (owner.bgClickListener != null) {
			owner.bgClickListener.onBgStoreOpen();
		}
	}
}
