package org.aurona.lib.onlinestore.resource.manager;

import android.content.Context;

import java.io.File;

/**
 * Deletes the materials that older versions downloaded to external storage (the app's external
 * "material" folder); the home screen calls it once per install.
 */
public class ClearSDMaterialFile {
	public static void clearFile(Context context) {
		File dir = context.getExternalFilesDir("material");
		// This is null when external storage is unavailable. The folder itself is kept.
		if (dir != null) {
			ClearCacheMaterial.deleteContents(dir);
		}
	}
}
