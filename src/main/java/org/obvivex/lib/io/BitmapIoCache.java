package org.obvivex.lib.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Hands bitmaps from one screen to another under a key, as PNG files in the app's swap folder, so
 * each reader gets its own copy. get answers null when nothing is stored under the key.
 */
public class BitmapIoCache {
	static File fileFor(String key) {
		// The folder is created on every call and lives on external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), ".tmpb/bitmap_cache");
		dir.mkdirs();
		// The key is the file name, so the same key overwrites, and the key must be a valid file
		// name.
		return new File(dir, key + ".png");
	}

	public static void putBitmap(String key, Bitmap bitmap) {
		// A null or recycled bitmap removes the entry, so a later get answers null rather than an
		// older picture.
		if (bitmap == null || bitmap.isRecycled()) {
			remove(key);
			return;
		}
		// Whether the write succeeded is not reported here.
		write(fileFor(key), bitmap, Bitmap.CompressFormat.PNG);
	}

	public static void putJPG(String key, Bitmap bitmap) {
		// Still written as PNG under the same file name.
		putBitmap(key, bitmap);
	}

	public static Bitmap getBitmap(String key) {
		File file = fileFor(key);
		// Decoded anew on each call, so every reader gets a separate bitmap.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void remove(String key) {
		fileFor(key).delete();
	}

	public static void putCachedBitmap(String key, Bitmap bitmap) {
		putBitmap(key, bitmap);
	}

	public static void saveBitmap(String key, Bitmap bitmap) {
		putBitmap(key, bitmap);
	}

	public static Bitmap getCachedBitmap(String key) {
		return getBitmap(key);
	}

	public static Bitmap loadBitmap(String key) {
		return getBitmap(key);
	}

	public static Bitmap load(String key) {
		return getBitmap(key);
	}

	public static Bitmap readBitmap(String key) {
		return getBitmap(key);
	}

	/** Writes the bitmap to folder/name, a relative folder being under Pictures; true when written. */
	public static Boolean saveBitmap(Context context, String folder, String name, Bitmap bitmap, Bitmap.CompressFormat format) {
		File dir = new File(folder);
		// A relative folder is placed under the public Pictures directory.
		if (!dir.isAbsolute()) {
			dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
		}
		dir.mkdirs();
		return write(new File(dir, name), bitmap, format);
	}

	public static Boolean save(Context context, String name, String folder, Bitmap bitmap, Bitmap.CompressFormat format) {
		return saveBitmap(context, folder, name, bitmap, format);
	}

	private static boolean write(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// Quality 100; PNG is lossless and ignores it.
				return bitmap.compress(format, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
