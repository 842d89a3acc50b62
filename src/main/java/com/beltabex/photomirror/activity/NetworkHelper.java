package com.beltabex.photomirror.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.R;

/**
 * Picture sizes for the device's memory, the network state, and the material store's address.
 * There is no app store here: isPremium answers unpaid unless a test sets premium.
 */
public class NetworkHelper {
	/**
	 * Read by isPremium; nothing in this class sets it.
	 */
	static boolean premium = false;
	/** Replaces the store's address when set (tests only). */
	static String storeUrl = null;

	/** The longer side that a photo is loaded at, for "high", "middle" or any other (low) quality. */
	public static int getImageSize(String quality) {
		// Base size by memory tier: 640, 960 or 1280.
		int size = MirrorArtApplication.lowMemory ? 640 : (MirrorArtApplication.midMemory ? 960 : 1280);
		if ("high".equals(quality)) {
			return size;
		}
		// Integer maths on the base: 1280 gives middle 960 and low 640; 960 gives middle 720 and
		// low 480.
		return "middle".equals(quality) ? size * 3 / 4 : size / 2;
	}

	/** The longest side that an editor renders its result at. */
	public static int getMaxSize(String quality) {
		// Half again the load size: high on a 1280 device gives 1920, low on a 640 device gives
		// 480.
		return getImageSize(quality) * 3 / 2;
	}

	public static int getMaxResolution(String quality) {
		return getMaxSize(quality);
	}

	/** The size each of count photos is loaded at, so that a collage stays within maxSize. */
	public static int getOutputSize(int maxSize, int count) {
		// One or two photos keep maxSize; three or four get two thirds, five or more half. For
		// example, 1920 with 4 photos gives 1280.
		if (count <= 2) {
			return maxSize;
		}
		return count <= 4 ? maxSize * 2 / 3 : maxSize / 2;
	}

	public static int getCropSize(int maxSize, int count) {
		return getOutputSize(maxSize, count);
	}

	public static int getImageQuality(String quality) {
		return getImageSize(quality);
	}

	public static int getCollageCropSize(int maxSize, int count) {
		return getCropSize(maxSize, count);
	}

	public static int getSampleSize() {
		return getImageSize("high");
	}

	/** The material store's address: the setting store_url (the stand-in store server on this machine). */
	public static String getStoreUrl() {
		// A set storeUrl wins over the string resource.
		if (storeUrl != null) {
			return storeUrl;
		}
		return MirrorArtApplication.getAppContext().getString(R.string.store_url);
	}

	public static String getStorePackageName() {
		return "com.beltabex.photomirror";
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isPremium(Context context) {
		// context is not read; the answer is the static flag alone.
		return premium;
	}
}
