package com.beltabex.photomirror.widget.bg;

import android.view.View;

/** The background bar's OK button: tells the bar's listener, which closes the bar with the chosen background kept. */
public class BgOkClickListener implements View.OnClickListener {
	private final ViewbgBar owner;

	public BgOkClickListener(ViewbgBar owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// If no listener is set, the tap does nothing.
		if (owner.bgClickListener != null) {
			owner.bgClickListener.onBgCancel();
		}
	}
}
