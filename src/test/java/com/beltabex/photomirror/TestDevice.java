package com.beltabex.photomirror;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests share: a two-colour photo file, waiting on the main looper, a read-only gallery. */
public final class TestDevice {
	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private TestDevice() {
	}

	/** A 200x200 PNG in the cache named {@code name}: the left half {@code left}, the right half {@code right}. */
	public static Uri halvesPhoto(Context context, String name, int left, int right) throws IOException {
		Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setColor(left);
		// The right edge of drawRect is exclusive. Columns 0 to 99 take the left colour and 100 to
		// 199 the right, so no column mixes the two.
		canvas.drawRect(0, 0, 100, 200, paint);
		paint.setColor(right);
		canvas.drawRect(100, 0, 200, 200, paint);
		File file = new File(context.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so both halves keep their exact colours. The quality value 100 has no
		// effect on PNG.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** Runs the main looper, moving its clock on by {@code step} each round, until {@code done} holds. */
	public static void idleUntil(Duration step, Callable<Boolean> done) throws Exception {
		// At most 300 rounds with a 10 ms sleep each, about 3 s of wall time. With a non-zero step
		// the looper clock also moves on 300 steps.
		for (int i = 0; i < 300; i++) {
			// A zero step runs only the tasks that are already due and leaves the looper clock
			// where it is.
			if (step.isZero()) {
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(step);
			}
			if (done.call()) {
				return;
			}
			// Real time passes here, so work on other threads can finish and post to the main
			// looper before the next round.
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** A MediaStore provider that only answers reads; a subclass gives query and getType. */
	public abstract static class ReadOnlyProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are refused: insert gives no uri, and delete and update report zero rows
			// changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
