package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.beltabex.photomirror.R;

/** Sends a picture with ACTION_SEND: to one app by package, or through the system chooser. */
public class ShareToNoTagApp {
	static Intent sendIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// This lets the receiving app read the provider Uri without a permission of its own.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/** To the app of that package; the user is told when it is not installed. */
	public static void shareImage(Activity activity, String packageName, Bitmap bitmap) {
		// A null className sends to the package as a whole.
		shareImage(activity, packageName, null, bitmap);
	}

	/** To one screen (className) of the app of that package, or to the app when className is null. */
	public static void shareImage(Activity activity, String packageName, String className, Bitmap bitmap) {
		if (!ShareImageFile.installed(activity, packageName)) {
			return;
		}
		Uri uri = ShareImageFile.write(activity, bitmap);
		if (uri == null) {
			Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = sendIntent(uri);
		if (className != null) {
			// An explicit screen that does not exist makes startActivity throw, which start
			// handles.
			intent.setComponent(new ComponentName(packageName, className));
		} else {
			intent.setPackage(packageName);
		}
		start(activity, intent);
	}

	/** Through the system chooser: the user picks the app. */
	public static void shareImage(Activity activity, Bitmap bitmap) {
		// There is no install check here, because the chooser lists whatever apps take image/jpeg.
		Uri uri = ShareImageFile.write(activity, bitmap);
		if (uri == null) {
			Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		start(activity, Intent.createChooser(sendIntent(uri), activity.getString(R.string.share_with)));
	}

	static void start(Activity activity, Intent intent) {
		try {
			// This also covers an app that is installed but has no screen taking this send.
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
		}
	}
}
