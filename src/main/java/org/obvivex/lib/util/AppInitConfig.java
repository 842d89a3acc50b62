package org.obvivex.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Records the installed version code, so that a later start no longer counts as the first launch.
 */
public class AppInitConfig {
	/**
	 * The version code is stored as a string. This throws when the package's own info cannot be
	 * found.
	 */
	public static void update(Context context) throws PackageManager.NameNotFoundException {
		int code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		PreferencesUtil.save(context, "app_initialize_config", "version_code_number", String.valueOf(code));
	}
}
