package com.miribex.stylephotomirror.savekit;

import android.net.Uri;

/** What ProgressSaveToSD reports: progress in percent, the saved file, or the failure. */
public interface ProgressSaveDoneListener {
	/**
	 * ProgressSaveToSD passes a single percent each time: 0, then 100.
	 */
	void onProgressUpdate(Integer... values);

	void onSaveDone(String filePath, Uri fileUri);

	void onSavingException(Exception e);
}
