package org.obvivex.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, sampling, scaling and recycling of bitmaps. Loads from a Uri are sampled so that the
 * longer side comes out at most the given size. Decoders answer null when the source is unreadable.
 */
public class BitmapUtil {
	/**
	 * Opened once per decode, so loadFromUri can read the source twice (bounds, then pixels)
	 * without rewinding a stream.
	 */
	private interface Source {
		InputStream open() throws IOException;
	}

	/**
	 * Closes the stream it opened. An IOException or OutOfMemoryError gives null. With
	 * inJustDecodeBounds the answer is null in any case, and only options is filled.
	 */
	private static Bitmap decode(Source source, BitmapFactory.Options options) {
		try {
			InputStream in = source.open();
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static BitmapFactory.Options sampled(int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample of 0 or below becomes 1, a full-size decode.
		options.inSampleSize = Math.max(1, sampleSize);
		return options;
	}

	/** The largest power-of-two sample that keeps the longer side at or above maxSize. */
	static int sampleFor(int width, int height, int maxSize) {
		int sample = 1;
		// Example: 4000x3000 with maxSize 1000 gives 2 (2000), then 4 (1000), and stops before 8
		// (500), so sample 4. maxSize 0 or below always gives 1.
		while (maxSize > 0 && Math.max(width, height) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		return sample;
	}

	public static Bitmap loadFromUri(final Context context, final Uri uri, int maxSize) {
		if (uri == null) {
			return null;
		}
		Source source = new Source() {
			public InputStream open() throws IOException {
				// A Uri without a scheme is taken as a plain file path.
				if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
					return new FileInputStream(uri.getPath());
				}
				InputStream in = context.getContentResolver().openInputStream(uri);
				// The resolver can answer null; this turns it into a failed decode (null) instead
				// of a crash in decodeStream.
				if (in == null) {
					throw new IOException("no stream for " + uri);
				}
				return in;
			}
		};
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Reads only the size; outWidth and outHeight stay at or below 0 when the source cannot be
		// read.
		decode(source, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		Bitmap bitmap = decode(source, sampled(sampleFor(bounds.outWidth, bounds.outHeight, maxSize)));
		// Power-of-two sampling can leave the longer side above maxSize, e.g. 1500 with maxSize
		// 1000 keeps sample 1, so the last step scales it down.
		if (bitmap != null && maxSize > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize) {
			Bitmap scaled = scale(bitmap, maxSize, maxSize);
			// scale answers the same bitmap when no resize was needed; recycling it then would
			// hand back a dead bitmap.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	public static Bitmap loadSampled(Context context, Uri uri, int maxSize) {
		return loadFromUri(context, uri, maxSize);
	}

	public static Bitmap loadScaled(Context context, Uri uri, int maxSize) {
		return loadFromUri(context, uri, maxSize);
	}

	public static Bitmap decodeSampled(Context context, Uri uri, int maxSize) {
		return loadFromUri(context, uri, maxSize);
	}

	public static Bitmap loadBitmap(Context context, Uri uri, int maxSize) {
		return loadFromUri(context, uri, maxSize);
	}

	public static Bitmap load(Context context, Uri uri, int maxSize) {
		return loadFromUri(context, uri, maxSize);
	}

	/** Scales to fit inside width x height, keeping the aspect ratio; the same bitmap when it fits exactly. */
	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}
		// The ratio may exceed 1, so this also enlarges. Example: 200x100 into 100x100 gives ratio
		// 0.5, 100x50.
		float ratio = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		// At least 1 pixel each way, since createScaledBitmap needs positive sizes.
		int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return scale(bitmap, width, height);
	}

	/** Scales to the given width, keeping the aspect ratio. */
	public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		// A width of 0 or below leaves the bitmap as it is.
		if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
			return bitmap;
		}
		// Example: 400x300 to width 200 gives height 150.
		int height = Math.max(1, Math.round(bitmap.getHeight() * width / (float) bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Stretches the bitmap to exactly width x height, or, with keepRatio, fits it inside on a
	 * background of the given colour. The same bitmap when it has that size already.
	 */
	public static Bitmap fitBitmap(Bitmap bitmap, int width, int height, boolean keepRatio, int backgroundColor) {
		if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
			return bitmap;
		}
		if (!keepRatio) {
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		// With keepRatio the bitmap is letterboxed: scaled to fit, then centred on the background
		// colour.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(result);
		canvas.drawColor(backgroundColor);
		Bitmap inner = scale(bitmap, width, height);
		canvas.drawBitmap(inner, (width - inner.getWidth()) / 2f, (height - inner.getHeight()) / 2f, null);
		// Only the scaled temporary is recycled; the caller's bitmap is left alive.
		if (inner != bitmap) {
			inner.recycle();
		}
		return result;
	}

	public static Bitmap decodeResource(Resources resources, int id) {
		return BitmapFactory.decodeResource(resources, id);
	}

	public static Bitmap getImageFromAsset(Resources resources, String path) {
		// Sample 1 is a full-size decode.
		return decodeSampledAsset(resources, path, 1);
	}

	public static Bitmap decodeAsset(Resources resources, String path) {
		return decodeSampledAsset(resources, path, 1);
	}

	public static Bitmap decodeSampledAsset(final Resources resources, final String path, int sampleSize) {
		return decode(new Source() {
			public InputStream open() throws IOException {
				return resources.getAssets().open(path);
			}
		}, sampled(sampleSize));
	}

	public static Bitmap decodeFile(Context context, String path) {
		return decodeSampledFile(context, path, 1);
	}

	public static Bitmap decodeSampledFile(Context context, final String path, int sampleSize) {
		return decode(new Source() {
			public InputStream open() throws IOException {
				return new FileInputStream(path);
			}
		}, sampled(sampleSize));
	}

	/** Recycles a bitmap that is still live; with gc, also asks for a collection. */
	public static void recycle(Bitmap bitmap, boolean gc) {
		// Guarded, so calling this twice on the same bitmap is harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (gc) {
			System.gc();
		}
	}

	public static void recycleBitmap(Bitmap bitmap, boolean gc) {
		recycle(bitmap, gc);
	}

	public static void ourBitmapRecycle(Bitmap bitmap, boolean gc) {
		recycle(bitmap, gc);
	}

	/** The centre of bitmap at width:height, scaled to width x height; null when bitmap is gone. */
	public static Bitmap cropCenterScaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		// The larger factor makes the target fully covered. Example: 400x200 to 100x100 gives
		// scale 0.5, and a 200x200 crop from x 100 is scaled to 100x100.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int w = Math.min(bitmap.getWidth(), Math.round(width / scale));
		int h = Math.min(bitmap.getHeight(), Math.round(height / scale));
		Bitmap part = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
		Bitmap out = Bitmap.createScaledBitmap(part, width, height, true);
		// The crop may be bitmap itself, or the scaled result may be the crop. Only a separate
		// intermediate is recycled.
		if (part != out && part != bitmap) {
			part.recycle();
		}
		return out;
	}

	/** The photo at uri cropped to its centre square, size x size; null when unreadable. */
	public static Bitmap CropSquareImage(Context context, Uri uri, int size) {
		// The longer side is loaded up to twice size, so a picture of up to 2:1 keeps its shorter
		// side at size. A null load gives null.
		return cropCenterScaleBitmap(loadFromUri(context, uri, size * 2), size, size);
	}
}
