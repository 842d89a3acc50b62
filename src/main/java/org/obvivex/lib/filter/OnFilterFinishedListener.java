package org.obvivex.lib.filter;

/**
 * Called when a filter (or another effect) has been applied and the view shows the result.
 */
public interface OnFilterFinishedListener {
	/**
	 * Takes no result; it only signals that applying has finished.
	 */
	void postFinished();
}
