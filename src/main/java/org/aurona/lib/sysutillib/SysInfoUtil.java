package org.aurona.lib.sysutillib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Checks before loading web content: is a network connected, may a WebView fail to open. */
public class SysInfoUtil {
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager is treated as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one still connecting, counts as not connected.
		return info != null && info.isConnected();
	}

	/** True when the device has no WebView to show web content with. */
	public static boolean isWebViewMayNotOpen(Context context) {
		return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
	}
}
