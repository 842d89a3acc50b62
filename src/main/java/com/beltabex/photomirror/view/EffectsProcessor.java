package com.beltabex.photomirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;

import org.obvivex.instafilter.FilterProcessor;
import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;

/**
 * Applies the picture's effects in order -- filter, vignette, border -- to a copy of the picture
 * off the main thread and hands the result to the listener on the main thread. A null resource
 * skips its step; the source picture is never changed.
 */
public class EffectsProcessor {

	/** Receives the processed copy (null when the picture was missing or could not be copied). */
	public interface EffectsListener {
		void onEffectsDone(Bitmap result);
	}

	public static void process(final Context context, final Bitmap picture, final WBRes filterRes, final WBRes vignetteRes,
			final WBRes borderRes, final EffectsListener listener) {
		// Bound to the main looper, so the listener runs on the main thread whichever thread
		// called process.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap result = null;
				try {
					result = apply(picture, filterRes, vignetteRes, borderRes);
				} catch (OutOfMemoryError e) {
					result = null;
				}
				final Bitmap done = result;
				// Posted even when the result is null, so the listener always hears that
				// processing ended.
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onEffectsDone(done);
						}
					}
				});
			}
		}).start();
	}

	/** The effects applied to a new copy of picture; null when there is no usable picture. */
	public static Bitmap apply(Bitmap picture, WBRes filterRes, WBRes vignetteRes, WBRes borderRes) {
		if (picture == null || picture.isRecycled()) {
			return null;
		}
		Bitmap result;
		// Any resource that is not a FilterRes is treated like null: no filter, just a copy.
		if (filterRes instanceof FilterRes) {
			result = FilterProcessor.filter(picture, ((FilterRes) filterRes).getFilterType());
		} else {
			// A mutable copy, so the Canvas below can draw on it and the source picture stays
			// unchanged.
			result = picture.copy(Bitmap.Config.ARGB_8888, true);
		}
		if (result == null) {
			return null;
		}
		Canvas canvas = new Canvas(result);
		int w = result.getWidth(), h = result.getHeight();
		if (vignetteRes != null) {
			// Darkens towards the corners: clear in the middle, half black at the corners.
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Half the diagonal, so the gradient ends exactly at the corners: 600x800 gives a
			// diagonal of 1000 and a radius of 500.
			float radius = (float) Math.sqrt(w * w + h * h) / 2f;
			// Clear out to half the radius (250 in that example), then fading to black at alpha
			// 0x88 (136 of 255).
			paint.setShader(new RadialGradient(w / 2f, h / 2f, radius, new int[] { Color.TRANSPARENT, Color.TRANSPARENT, 0x88000000 },
					new float[] { 0f, 0.5f, 1f }, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, w, h, paint);
		}
		if (borderRes instanceof WBImageRes) {
			Bitmap border = ((WBImageRes) borderRes).getLocalImageBitmap();
			if (border != null && !border.isRecycled()) {
				// Stretched over the whole picture, whatever the border's own aspect.
				canvas.drawBitmap(border, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
				// Recycled once drawn, so the bitmap handed over here must not be kept for later
				// use.
				border.recycle();
			}
		}
		return result;
	}
}
