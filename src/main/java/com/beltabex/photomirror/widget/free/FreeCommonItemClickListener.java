package com.beltabex.photomirror.widget.free;

import android.view.View;

/** An item of the free collage's common bar: reports the item's fixed position. */
class FreeCommonItemClickListener implements View.OnClickListener {
	private final ViewFreeCommonBar bar;
	private final int position;

	FreeCommonItemClickListener(ViewFreeCommonBar bar, int position) {
		this.bar = bar;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at tap time, so it may be set after the items are built.
		if (bar.commonItemListener != null)
			bar.commonItemListener.onCommonItemSelected(position);
	}
}
