package org.obvivex.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.obvivex.lib.filter.gpu.GPUFilterType;

/**
 * Applies a filter type to a bitmap. The filter library works on the CPU: the type's colour
 * matrix is drawn through a ColorMatrixColorFilter into a new bitmap; the source is left as it is.
 */
public class FilterProcessor {

	/** Receives the filtered bitmap of applyFilter. */
	public interface OnFilterAppliedListener {
		void onFilterApplied(Bitmap filtered);
	}

	/**
	 * Returns a new bitmap of src with the filter applied (for NOFILTER an unchanged copy), or null
	 * when src is missing.
	 */
	public static Bitmap filter(Bitmap src, GPUFilterType type) {
		if (src == null || src.isRecycled()) {
			return null;
		}
		// The output always has the source's size and is ARGB_8888, whatever the source config.
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// A null type, or a type without a matrix, draws the source as it is, which gives the
		// unchanged copy.
		ColorMatrix matrix = type == null ? null : type.getColorMatrix();
		if (matrix != null) {
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		canvas.drawBitmap(src, 0, 0, paint);
		return out;
	}

	/** Filters src and hands the result to the listener. */
	public static void applyFilter(Context context, Bitmap src, GPUFilterType type, OnFilterAppliedListener listener) {
		// The filter runs on the calling thread. The listener receives null for a missing or
		// recycled src.
		Bitmap result = filter(src, type);
		if (listener != null) {
			listener.onFilterApplied(result);
		}
	}
}
