package image.loader.async.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the photos of a collage off the main thread, each no larger than size on its longer side,
 * and reports on the main thread: onPreviewRefresh when it starts, onImagesLoaded with the bitmaps
 * in the order of the uris (photos that cannot be read are left out), onRefreshRequested when none
 * could be read.
 */
public class CollageLoader {

	public interface CollageListener {
		void onPreviewRefresh();

		void onImagesLoaded(List<Bitmap> bitmaps);

		void onRefreshRequested();
	}

	public static void load(Context context, final List<Uri> uris, final int size, final CollageListener listener) {
		// The application context is kept, so the worker thread does not hold on to an activity
		// while decoding.
		final Context appContext = context.getApplicationContext();
		final Handler handler = new Handler(Looper.getMainLooper());
		// This runs on the caller's thread, before any decoding starts. The later callbacks are
		// posted to the main thread.
		listener.onPreviewRefresh();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
				for (Uri uri : uris) {
					Bitmap bmp = decode(appContext, uri, size);
					// Unreadable photos are skipped, so a position in bitmaps need not match the
					// same position in uris.
					if (bmp != null) bitmaps.add(bmp);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// An empty uris list also ends here.
						if (bitmaps.isEmpty()) listener.onRefreshRequested();
						else listener.onImagesLoaded(bitmaps);
					}
				});
			}
		}).start();
	}

	/** The photo at uri, scaled down so its longer side is at most size; null if unreadable. */
	public static Bitmap decode(Context context, Uri uri, int size) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// This is a bounds-only pass that allocates no pixels. A width or height of zero or
			// less means the stream held no image.
			o.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			if (o.outWidth <= 0 || o.outHeight <= 0) return null;
			// The power-of-two sample doubles while halving again still leaves the longer side at
			// least size. For example, 4000 px with size 1000 gives 4 (4000 / 8 = 500 < 1000),
			// which decodes at 1000 px.
			int sample = 1;
			while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= size) sample *= 2;
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = sample;
			o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
			in = context.getContentResolver().openInputStream(uri);
			// The stream is opened again because the bounds pass has already read the first one.
			Bitmap bmp = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			if (bmp == null) return null;
			int longer = Math.max(bmp.getWidth(), bmp.getHeight());
			// Sampling only halves, so a matrix makes the exact cut. For example, 1500 px with
			// size 1000 keeps sample 1 and scales by 0.667.
			if (longer > size) {
				float s = (float) size / longer;
				Matrix m = new Matrix();
				m.setScale(s, s);
				Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
				// createBitmap may hand back the same bitmap, and recycling it then would destroy
				// the result.
				if (scaled != bmp) bmp.recycle();
				bmp = scaled;
			}
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}
}
