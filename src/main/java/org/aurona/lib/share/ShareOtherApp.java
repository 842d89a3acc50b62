package org.aurona.lib.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Helpers for other apps: is one installed, send them a text. */
public class ShareOtherApp {
	public static boolean isAppInstall(Context context, String packageName) {
		try {
			// Flags 0 asks only whether the package is present.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Sends subject and text with ACTION_SEND: to that package, or through the chooser when it is null. */
	public static void toOtherApp(Activity activity, String packageName, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (packageName != null) {
			intent.setPackage(packageName);
		}
		try {
			// The subject doubles as the chooser title. When no app takes the send, it is dropped
			// without telling the user.
			activity.startActivity(packageName == null ? Intent.createChooser(intent, subject) : intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
