package org.obvivex.lib.view.superimage;

/** Told when a SuperImageView is touched, so its host can keep one view selected. */
public interface ViewTouchedListener {
	/**
	 * SuperImageView passes notify as true on each touch down.
	 */
	void onSelected(boolean notify, SuperImageView touchedView);
}
