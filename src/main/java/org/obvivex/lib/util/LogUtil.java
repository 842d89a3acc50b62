package org.obvivex.lib.util;

import android.util.Log;

/** Debug log of the libraries. */
public class LogUtil {
	public static void log(String tag, String msg) {
		// The message is logged at debug level, with tag and message passed straight to
		// android.util.Log.
		Log.d(tag, msg);
	}
}
