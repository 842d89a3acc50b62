/*
 * Sets up the process at startup. It installs multidex, keeps a static application context, and
 * sorts the device into low, mid or high memory flags. It then hands the loadable fonts to
 * InstaTextView, starts the GPUImage native library and app init config, and finally sets the
 * initialized flag. It also holds process-wide values that screens pass among themselves: one
 * bitmap slot, a SharedData and a share URL. The share, swap and cached bitmap setters all write
 * the same single field.
 */
package com.beltabex.photomirror.Application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import appbase.lib.res.data.SharedData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.obvivex.instatextview.resource.font.FontManager;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.util.AppInitConfig;
import org.obvivex.lib.util.PreferencesUtil;

public class MirrorArtApplication extends Application {
	/**
	 * Set in onCreate, so it is null if read before the Application has been created.
	 */
	static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	public static Context getContext() {
		return appContext;
	}

	/**
	 * Set once in onCreate from the memory class in MB: 32 or less is low, 33 to 63 is mid, and 64
	 * or more is high. For example, 48 sets only midMemory.
	 */
	public static boolean lowMemory = false;
	public static boolean highMemory = false;
	public static boolean midMemory = false;
	/**
	 * True only when no version code was stored under the app init config preferences at startup.
	 */
	public static boolean firstLaunch = false;
	int memoryClass;

	private String formatDate(Date date, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	public static boolean isLowMemory() {
		return lowMemory;
	}

	private Bitmap cachedBitmap;

	/**
	 * Replaces the single shared slot without recycling the bitmap it held before. The share and
	 * swap setters route here too.
	 */
	public void setCachedBitmap(Bitmap cachedBitmap) {
		this.cachedBitmap = cachedBitmap;
	}

	private SharedData sharedData;

	public void setSharedData(SharedData sharedData) {
		this.sharedData = sharedData;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(base);
	}
	public SharedData getSharedData() {
		return sharedData;
	}

	public Bitmap getCachedBitmap() {
		return cachedBitmap;
	}

	public void setShareBitmap(Bitmap bitmap) {
		setCachedBitmap(bitmap);
	}

	private String cachedShareBmpUrl;

	public void setCachedShareBmpUrl(String url) {
		cachedShareBmpUrl = url;
	}

	/** Ads are not rebuilt here, so none is ever shown. */
	public boolean isShowAd() {
		return false;
	}

	/** The other version's names: its shared banner view (stays null, no ad loads), ad flag, window params and swap bitmap. */
	public static android.view.View adView;

	public boolean isShowAdBannerFlag() {
		return isShowAd();
	}

	/**
	 * Returns the same LayoutParams instance on every call, so changes made by one caller are seen
	 * by all.
	 */
	public WindowManager.LayoutParams getMywmParams() {
		return layoutParams;
	}

	public Bitmap getSwapBitmap() {
		return getCachedBitmap();
	}

	public void setSwapBitmap(Bitmap bitmap) {
		setCachedBitmap(bitmap);
	}

	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	private boolean initialized = false;

	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// 获得当前应用程序所分配到的内存。
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

		memoryClass = am.getMemoryClass();
		lowMemory = am.getMemoryClass() <= 32 ? true : false;
		if (am.getMemoryClass() > 32 && am.getMemoryClass() < 64) {
			midMemory = true;
		}
		highMemory = am.getMemoryClass() >= 64 ? true : false;
		// Only fonts whose typeface loads as non-null are kept. If any font fails, positions in
		// this list no longer match FontManager indices.
		List<Typeface> typefaces = new LinkedList<Typeface>();
		FontManager fontManager = new FontManager();
		int count = fontManager.getCount();
		for (int i = 0; i < count; i++) {
			Typeface tf = fontManager.getRes(i).getTypeface(getApplicationContext());
			if (tf != null) {
				typefaces.add(tf);
			}
		}
		InstaTextView.setTfList(typefaces);

		// Catches Throwable so that an error while loading the native library, such as
		// UnsatisfiedLinkError, is logged instead of ending startup.
		try {
			GPUImageNativeLibrary.initGpuNativeLibrary(MirrorArtApplication.this);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// A null stored version code marks this launch as the first one.
			String versionCode = PreferencesUtil.get(getApplicationContext(), "app_initialize_config",
					"version_code_number");
			if (versionCode == null) {
				firstLaunch = true;
			}
			AppInitConfig.update(this);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// On API 23 and later, a VM policy built from a fresh builder is installed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}

		Date now = new Date();
		formatDate(now, "yyyy-MM-dd");

		PreferencesUtil.get(this, "temp", "firstdate");
		// Set last, so isInitialized reports true only after every startup step above has run.
		initialized = true;
	}
}
