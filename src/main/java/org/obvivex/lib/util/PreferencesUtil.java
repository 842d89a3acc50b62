package org.obvivex.lib.util;

import android.content.Context;

/**
 * String values kept in the named SharedPreferences file; get answers null while nothing is stored.
 */
public class PreferencesUtil {
	public static String get(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void save(Context context, String name, String key, String value) {
		// commit writes to disk before returning, so the calling thread waits. Its success result
		// is ignored.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
