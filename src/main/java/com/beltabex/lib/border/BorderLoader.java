package com.beltabex.lib.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Renders a frame for a view (through BorderImage.createBorder) and hands the bitmap to a
 * callback: load at once on the calling thread, loadAsync on a worker thread with the result
 * delivered on the main thread.
 */
public class BorderLoader {

	/** Receives the rendered frame; the bitmap is null when nothing could be drawn. */
	public interface OnBorderLoadListener {
		void onBorderLoaded(Bitmap bitmap);
	}

	public static void load(Context context, TBorderRes res, int width, int height, OnBorderLoadListener listener) {
		// Decodes and draws on the calling thread.
		Bitmap bitmap = BorderImage.createBorder(context, width, height, res).bitmap;
		if (listener != null) {
			listener.onBorderLoaded(bitmap);
		}
	}

	public static void loadAsync(final Context context, final TBorderRes res, final int width, final int height,
			final OnBorderLoadListener listener) {
		// Results always arrive on the main thread, whichever thread calls.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				// The rendering runs off the main thread; only the callback is posted back.
				final Bitmap bitmap = BorderImage.createBorder(context, width, height, res).bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onBorderLoaded(bitmap);
						}
					}
				});
			}
		}).start();
	}
}
