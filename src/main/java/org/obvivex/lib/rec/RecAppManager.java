/*
 * Stand-in for the recommended-apps feed, which came from a cross-promotion server that is not
 * rebuilt: it loads nothing and never holds the screen up.
 */
package org.obvivex.lib.rec;

import android.app.Activity;

public class RecAppManager {
	/**
	 * Does nothing with either argument and returns at once.
	 */
	public static void init(String appName, Activity activity) {
	}
}
