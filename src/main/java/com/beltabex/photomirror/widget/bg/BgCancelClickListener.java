package com.beltabex.photomirror.widget.bg;

import android.view.View;

/** The background bar's cancel button: tells the bar's listener, which closes the bar. */
public class BgCancelClickListener implements View.OnClickListener {
	private final ViewbgBar owner;

	public BgCancelClickListener(ViewbgBar owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Without a listener set, the tap does nothing.
		if (owner.bgClickListener != null) {
			owner.bgClickListener.onBgCancel();
		}
	}
}
