package org.obvivex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads a bitmap from a Uri (see BitmapUtil.loadFromUri) on a worker thread and hands it to the
 * listener on the main thread; null when it could not be read.
 */
public class AsyncBitmapLoader {
	public interface LoadListener {
		void onBitmapLoaded(Bitmap bitmap);
	}

	public static void load(final Context context, final Uri uri, final int maxSize, final LoadListener listener) {
		// The handler is bound to the main looper, so the listener runs on the main thread
		// whichever thread calls load.
		final Handler main = new Handler(Looper.getMainLooper());
		// Each call starts its own thread. listener must not be null, and it gets null when the
		// bitmap could not be read.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = BitmapUtil.loadFromUri(context, uri, maxSize);
				main.post(new Runnable() {
					public void run() {
						listener.onBitmapLoaded(bitmap);
					}
				});
			}
		}).start();
	}

	public static void loadAsync(Context context, Uri uri, int maxSize, LoadListener listener) {
		load(context, uri, maxSize, listener);
	}

	public static void asyncLoad(Context context, Uri uri, int maxSize, LoadListener listener) {
		load(context, uri, maxSize, listener);
	}

	public static void loadBitmap(Context context, Uri uri, int maxSize, LoadListener listener) {
		load(context, uri, maxSize, listener);
	}

	public static void loadImage(Context context, Uri uri, int maxSize, LoadListener listener) {
		load(context, uri, maxSize, listener);
	}
}
