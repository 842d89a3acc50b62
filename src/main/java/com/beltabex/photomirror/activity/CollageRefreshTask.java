package com.beltabex.photomirror.activity;

/** After a canvas-size change, lays the photos out again at the new size. */
class CollageRefreshTask implements Runnable {
	private final TemplateCollageActivity activity;

	CollageRefreshTask(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Posted task; it does nothing if the activity is destroyed or has no collage view by the
		// time it runs. Height is passed before width.
		if (activity.templateView != null && !activity.destroyed)
			activity.templateView.setCollageStyle(null, activity.canvasHeight, activity.canvasWidth);
	}
}
