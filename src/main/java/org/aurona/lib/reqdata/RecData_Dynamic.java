package org.aurona.lib.reqdata;

import android.content.Context;

/**
 * Loader of the cross-promotion data that the other version asked its server for. The server
 * is not rebuilt: loadRecData loads nothing and leaves the local recommendation list as it is.
 */
public class RecData_Dynamic {
	/**
	 * The body is empty, so any arguments, including null, are ignored.
	 */
	public static void loadRecData(String appName, Context context) {
	}
}
