package com.beltabex.photomirror.activity;

/** Puts the photos' rotation back once a template change has been laid out. */
class RotationRestoreTask implements Runnable {
	private final TemplateCollageActivity activity;
	private final int degree;

	RotationRestoreTask(TemplateCollageActivity activity, int degree) {
		this.activity = activity;
		this.degree = degree;
	}

	@Override
	public void run() {
		// Runs later, so the screen may be gone by then; the rotation is then not restored.
		if (activity.templateView != null && !activity.destroyed)
			activity.templateView.setRotationDegree(degree);
	}
}
