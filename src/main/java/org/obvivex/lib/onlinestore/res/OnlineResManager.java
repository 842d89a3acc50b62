package org.obvivex.lib.onlinestore.res;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import store.lib.online.res.download.Downloader;

/**
 * The material packages that the online store has saved on the device, by type ("sticker", ...):
 * each package is a folder under files/online/TYPE/ holding its pictures. loadResources reads the
 * folders of a type (or of all types); getResources / getAllResources hand out the package folders
 * read; hasNewResources tells whether a package arrived after the last release, which marks all
 * loaded packages as seen. The store saves a downloaded package with install. load, getResList and
 * hasNewRes(type) are the same for one type.
 */
public class OnlineResManager {

	private static final String ROOT = "online";
	private static final String PREFS = "online_res";
	private static final String KEY_SEEN = "seen_time";

	/**
	 * Keeps types in the order they were loaded, so getAllResources lists them that way.
	 */
	private static final Map<String, List<File>> loaded = new LinkedHashMap<String, List<File>>();
	private static Context appContext;

	private static File rootDir(Context context) {
		return new File(context.getFilesDir(), ROOT);
	}

	/** Reads the saved packages of one type. */
	public static void loadResources(Context context, String type) {
		// The app context is kept so hasNewResources and release can read the preferences later
		// without holding an activity.
		appContext = context.getApplicationContext();
		List<File> packages = new ArrayList<File>();
		File[] dirs = new File(rootDir(context), type).listFiles();
		if (dirs != null) {
			// Sorted by path, so packages come in a stable order.
			Arrays.sort(dirs);
			for (File dir : dirs) {
				if (dir.isDirectory())
					packages.add(dir);
			}
		}
		// Replaces any list read earlier for the type.
		loaded.put(type, packages);
	}

	public static void load(Context context, String type) {
		loadResources(context, type);
	}

	/** Unpacks a downloaded package zip into files/online/TYPE/NAME; a bad zip leaves nothing. */
	public static void install(Context context, String type, String name, File zip) throws IOException {
		File dir = new File(new File(rootDir(context), type), name);
		try {
			Downloader.unzip(zip, dir);
		} catch (IOException e) {
			// A half-unpacked folder is removed, so isInstalled never reports it.
			delete(dir);
			throw e;
		} finally {
			// The zip is deleted whether or not unpacking worked.
			zip.delete();
		}
		// Stamped with now, so hasNewResources sees it as newer than the seen time.
		dir.setLastModified(System.currentTimeMillis());
	}

	/** Whether a package of that type was saved on the device. */
	public static boolean isInstalled(Context context, String type, String name) {
		return new File(new File(rootDir(context), type), name).isDirectory();
	}

	/**
	 * Children go first, because File.delete does not remove a non-empty folder.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}

	/** Reads the saved packages of every type. */
	public static void loadResources(Context context) {
		File[] types = rootDir(context).listFiles();
		if (types == null) {
			// The context is still kept when nothing was ever saved, so release and the
			// new-package checks work.
			appContext = context.getApplicationContext();
			return;
		}
		Arrays.sort(types);
		for (File type : types) {
			if (type.isDirectory())
				loadResources(context, type.getName());
		}
	}

	/** The package folders of one type read by loadResources; empty when none. */
	public static List<File> getResources(String type) {
		List<File> packages = loaded.get(type);
		return packages == null ? new ArrayList<File>() : new ArrayList<File>(packages);
	}

	public static List<File> getResList(String type) {
		return getResources(type);
	}

	/** The package folders of all types read so far. */
	public static List<File> getAllResources() {
		List<File> all = new ArrayList<File>();
		for (List<File> packages : loaded.values())
			all.addAll(packages);
		return all;
	}

	/** True when a loaded package was saved after the packages were last seen (released). */
	public static boolean hasNewResources() {
		if (appContext == null)
			return false;
		// Defaults to 0, so every loaded package counts as new before the first release.
		long seen = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_SEEN, 0);
		for (File dir : getAllResources()) {
			if (dir.lastModified() > seen)
				return true;
		}
		return false;
	}

	/** True when a loaded package of that type was saved after the packages were last seen. */
	public static boolean hasNewRes(String type) {
		if (appContext == null)
			return false;
		long seen = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_SEEN, 0);
		for (File dir : getResources(type)) {
			if (dir.lastModified() > seen)
				return true;
		}
		return false;
	}

	/** Marks the loaded packages as seen and forgets them. */
	public static void release() {
		// Only loaded packages count. The stored time only moves forward, so it never goes back to
		// an earlier one.
		if (appContext != null && !loaded.isEmpty()) {
			long newest = 0;
			for (File dir : getAllResources())
				newest = Math.max(newest, dir.lastModified());
			SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			if (newest > prefs.getLong(KEY_SEEN, 0))
				prefs.edit().putLong(KEY_SEEN, newest).apply();
		}
		// Forgotten even when nothing could be marked.
		loaded.clear();
	}
}
