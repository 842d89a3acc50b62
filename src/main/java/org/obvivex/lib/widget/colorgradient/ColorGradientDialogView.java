package org.obvivex.lib.widget.colorgradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * The colour dialog's gradient bar: the given colours from left to right with a pointer; a touch
 * moves the pointer, and getResultColor is the colour under it. reset() puts the pointer back
 * at the start.
 */
public class ColorGradientDialogView extends View {
	private final int[] colors;
	private float position;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointer = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * colors must hold at least one colour, since colors[0] is read when there is only one.
	 */
	public ColorGradientDialogView(Context context, int[] colors) {
		super(context);
		this.colors = colors;
		pointer.setStyle(Paint.Style.STROKE);
		pointer.setStrokeWidth(4);
		pointer.setColor(Color.DKGRAY);
		setMinimumHeight((int) (96 * context.getResources().getDisplayMetrics().density));
	}

	/** Resets the pointer to the first colour. */
	public void reset() {
		position = 0f;
		invalidate();
	}

	/** The colour at the pointer, blended between the neighbouring colours. */
	public int getResultColor() {
		if (colors.length == 1) {
			return colors[0];
		}
		// For three colours at position 0.75: scaled is 1.5, so colours 1 and 2 are mixed half and
		// half. At 1.0, i is capped at 1 and f becomes 1, giving the last colour and not an index
		// past the end.
		float scaled = position * (colors.length - 1);
		int i = Math.min((int) scaled, colors.length - 2);
		float f = scaled - i;
		int c0 = colors[i];
		int c1 = colors[i + 1];
		return Color.argb(mix(Color.alpha(c0), Color.alpha(c1), f), mix(Color.red(c0), Color.red(c1), f),
				mix(Color.green(c0), Color.green(c1), f), mix(Color.blue(c0), Color.blue(c1), f));
	}

	private static int mix(int a, int b, float f) {
		return Math.round(a + (b - a) * f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		// The padding is 20% of the height on every side. onTouchEvent uses the same padding, so
		// the pointer lands where the finger is.
		float pad = h * 0.2f;
		if (colors.length > 1) {
			// LinearGradient needs two or more colours, so a single colour is painted flat.
			paint.setShader(new LinearGradient(pad, 0, w - pad, 0, colors, null, Shader.TileMode.CLAMP));
		} else {
			paint.setColor(colors[0]);
		}
		canvas.drawRect(pad, pad, w - pad, h - pad, paint);
		float x = pad + position * (w - 2 * pad);
		canvas.drawRect(x - 4, pad / 2, x + 4, h - pad / 2, pointer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float pad = getHeight() * 0.2f;
		// At least 1, so a view no wider than its padding does not divide by zero.
		float width = Math.max(1f, getWidth() - 2 * pad);
		position = Math.max(0f, Math.min(1f, (event.getX() - pad) / width));
		invalidate();
		return true;
	}
}
