package org.aurona.lib.onlinestore.resource.manager;

import android.content.Context;

import org.obvivex.lib.util.PreferencesUtil;

import java.io.File;

/**
 * Clears the cached copies of downloaded materials (the app's cache folder) at most once every
 * CLEAR_INTERVAL_MS: isFitTimeConditon tells whether that time has come since the last clearing
 * (the first call only starts the clock), clearCache clears and restarts the clock.
 */
public class ClearCacheMaterial {
	/**
	 * This is seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
	 */
	static final long CLEAR_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;
	static final String PREFS = "online_store_cache";
	static final String KEY = "last_clear_time";

	public static boolean isFitTimeConditon(Context context) {
		String last = PreferencesUtil.get(context, PREFS, KEY);
		long now = System.currentTimeMillis();
		// The first call answers false, so the first clearing comes a full interval after the
		// first check.
		if (last == null) {
			PreferencesUtil.save(context, PREFS, KEY, String.valueOf(now));
			return false;
		}
		try {
			return now - Long.parseLong(last) >= CLEAR_INTERVAL_MS;
		} catch (NumberFormatException e) {
			// An unreadable stored time counts as due, and clearCache then writes a valid one.
			return true;
		}
	}

	public static void clearCache(Context context) {
		deleteContents(context.getCacheDir());
		PreferencesUtil.save(context, PREFS, KEY, String.valueOf(System.currentTimeMillis()));
	}

	static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Contents go first, because File.delete fails on a directory that is not empty.
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}
}
