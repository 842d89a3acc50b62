package com.beltabex.photomirror.activity;

/**
 * Runs once a template was handed to the view: lays it out if the view had no size yet, and puts
 * the chosen frame back over the new template.
 */
class TemplateReadyRunnable implements Runnable {
	private final FragmentMirrorActivity activity;

	TemplateReadyRunnable(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Nothing is done once the view is gone.
		if (activity.fragmentView == null) {
			return;
		}
		// No photo0 view means the template has not been laid out, so the puzzle is set again.
		if (activity.fragmentView.findPhotoView("photo0") == null) {
			activity.fragmentView.setPuzzle(activity.puzzle);
		}
		if (activity.border != null) {
			activity.fragmentView.setBorder(activity.border);
		}
	}
}
