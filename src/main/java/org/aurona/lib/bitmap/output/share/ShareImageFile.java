package org.aurona.lib.bitmap.output.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.beltabex.photomirror.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes the picture to share into the app's cache and gives the Uri other apps may read. */
class ShareImageFile {
	static Uri write(Context context, Bitmap bitmap) {
		// Every share writes over the same file, so only the latest picture is kept.
		File dir = new File(context.getCacheDir(), "share");
		dir.mkdirs();
		File file = new File(dir, "share_image.jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// A false return means no usable JPEG was written, and then no Uri is given.
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
					return null;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return null;
		}
		try {
			// The authority is the package name plus ".fileprovider". When no provider matches,
			// getUriForFile throws IllegalArgumentException and a file Uri is returned instead.
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		} catch (IllegalArgumentException e) {
			return Uri.fromFile(file);
		}
	}

	/** True when the app is on the device; otherwise the user is told so. */
	static boolean installed(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// The toast is shown here, so callers only need to return on false.
			Toast.makeText(context, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
