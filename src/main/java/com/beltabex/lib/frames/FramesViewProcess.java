/*
 * Draws frameBitmap stretched to fill the rectangle from (0, 0) to viewWidth x viewHeight. Callers
 * set the three public fields directly and then invalidate the view.
 */
package com.beltabex.lib.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FramesViewProcess extends View {
	public Bitmap frameBitmap;
	public int viewWidth;
	public int viewHeight;

	public FramesViewProcess(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FramesViewProcess(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips drawing when there is no bitmap or it has been recycled, because drawing a
		// recycled bitmap on a Canvas throws.
		if (frameBitmap == null || frameBitmap.isRecycled()) {
			return;
		}
		super.onDraw(canvas);
		// With viewWidth or viewHeight left at 0 the rectangle is empty, so nothing shows.
		Rect desRect = new Rect(0, 0, viewWidth, viewHeight);
		canvas.drawBitmap(frameBitmap, null, desRect, null);
	}
}
