package com.beltabex.photomirror.widget.label;

/** Lays the text editor out again for its new size, after the layout pass that changed it. */
class InstaTextRefreshRunnable implements Runnable {
	private final ISInstaTextView view;

	InstaTextRefreshRunnable(ISInstaTextView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Layout comes first, then invalidate, so the redraw uses the new measured size.
		view.requestLayout();
		view.invalidate();
	}
}
