/*
 * Stand-in for the recommend button, whose pictures came from a cross-promotion server that is not
 * rebuilt: it keeps the folder it is given and loads nothing.
 */
package org.obvivex.lib.rec;

import android.app.Activity;

public class RecButtonManager {
	/**
	 * Null until setSavePath is called; a later call replaces it.
	 */
	static String savePath;

	public static void setSavePath(String path) {
		savePath = path;
	}

	public static void init(String appName, Activity activity) {
	}
}
