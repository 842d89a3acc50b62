package com.beltabex.photomirror.activity;

/** Shows the share screen's picture again once it is there. */
class ShareRefreshTask implements Runnable {
	private final ShareActivity activity;

	ShareRefreshTask(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A recycled bitmap must not be drawn, so the preview only takes a live one.
		if (activity.previewImage != null && activity.shareBitmap != null && !activity.shareBitmap.isRecycled()) {
			activity.previewImage.setImageBitmap(activity.shareBitmap);
		}
	}
}
