/*
 * Holds the current colour as an HSV triple plus a separate alpha. PickerView's touches write into
 * those values, and update() repaints the new swatch, the hex text and the picker, then tells the
 * listener when asked. setColor loads a colour as both old and new without notifying, and
 * onOKClick reports the current colour. PickerView splits its height into the square, then the hue
 * bar and, if alpha is shown, the alpha bar, each bar with a half-bar gap above it.
 */
package org.obvivex.lib.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * The colour picker of a colour dialog: a saturation/value square, a hue bar, an optional alpha
 * bar, the colour as hex text (optional) and a swatch of the old and the new colour. Each change
 * reaches the OnColorChangedListener.
 */
public class ColorPickerDialogView extends LinearLayout {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * Hue in degrees, then saturation and value in 0..1. Alpha is kept apart because colorToHSV
	 * drops it.
	 */
	private final float[] hsv = new float[3];
	private int alpha = 255;
	private int oldColor;
	private boolean alphaVisible = true;
	private OnColorChangedListener listener;
	private final PickerView picker;
	private final TextView hexText;
	private final View oldSwatch;
	private final View newSwatch;

	public ColorPickerDialogView(Context context, int initialColor) {
		super(context);
		setOrientation(VERTICAL);
		float dp = context.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * dp);
		setPadding(pad, pad, pad, pad);
		picker = new PickerView(context);
		addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (220 * dp)));
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		oldSwatch = new View(context);
		newSwatch = new View(context);
		hexText = new TextView(context);
		hexText.setPadding(pad, 0, 0, 0);
		row.addView(oldSwatch, new LayoutParams((int) (48 * dp), (int) (32 * dp)));
		row.addView(newSwatch, new LayoutParams((int) (48 * dp), (int) (32 * dp)));
		row.addView(hexText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.topMargin = pad;
		addView(row, rowParams);
		// Runs last because setColor writes to the swatches, the text and the picker created
		// above.
		setColor(initialColor);
	}

	/** Shows color as both the old and the new colour, without telling the listener. */
	public void setColor(int color) {
		oldColor = color;
		alpha = Color.alpha(color);
		Color.colorToHSV(color, hsv);
		oldSwatch.setBackgroundColor(color);
		update(false);
	}

	public int getColor() {
		return Color.HSVToColor(alpha, hsv);
	}

	public void setAlphaSliderVisible(boolean visible) {
		alphaVisible = visible;
		if (!visible) {
			// Hiding the slider also makes the colour opaque, so no transparency the user can no
			// longer see remains in getColor.
			alpha = 255;
		}
		update(false);
	}

	public void setHexValueEnabled(boolean enabled) {
		hexText.setVisibility(enabled ? VISIBLE : GONE);
	}

	/** The dialog's OK: tells the listener the picked colour. */
	public void onOKClick() {
		if (listener != null) {
			listener.onColorChanged(getColor());
		}
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	private void update(boolean notify) {
		int color = getColor();
		newSwatch.setBackgroundColor(color);
		// Eight digits in alpha-red-green-blue order; for example, opaque 0x336699 prints as
		// #FF336699.
		hexText.setText(String.format(Locale.US, "#%08X", color));
		picker.invalidate();
		if (notify && listener != null) {
			listener.onColorChanged(color);
		}
	}

	/** The square (saturation across, value down), the hue bar and the alpha bar below it. */
	private class PickerView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Chosen on ACTION_DOWN and kept for the whole gesture, so dragging outside a region still
		 * adjusts the one first touched.
		 */
		private int touching; // 0 none, 1 square, 2 hue, 3 alpha

		PickerView(Context context) {
			super(context);
			marker.setStyle(Paint.Style.STROKE);
			marker.setStrokeWidth(3);
			marker.setColor(Color.WHITE);
		}

		private float barHeight() {
			return getHeight() * 0.12f;
		}

		private RectF square() {
			int bars = alphaVisible ? 2 : 1;
			// Example: at height 500 the bar is 60, and with both bars the square ends at 320. The
			// hue bar then runs 350 to 410 and the alpha bar 440 to 500, filling the view exactly.
			return new RectF(0, 0, getWidth(), getHeight() - bars * barHeight() * 1.5f);
		}

		private RectF hueBar() {
			RectF s = square();
			float top = s.bottom + barHeight() * 0.5f;
			return new RectF(0, top, getWidth(), top + barHeight());
		}

		private RectF alphaBar() {
			RectF h = hueBar();
			float top = h.bottom + barHeight() * 0.5f;
			return new RectF(0, top, getWidth(), top + barHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (getWidth() == 0 || getHeight() == 0) {
				return;
			}
			RectF s = square();
			int pure = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
			// A white-to-pure-hue gradient across gives saturation, and a transparent-to-black
			// gradient down on top of it gives value.
			paint.setShader(new LinearGradient(s.left, 0, s.right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP));
			canvas.drawRect(s, paint);
			paint.setShader(new LinearGradient(0, s.top, 0, s.bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
			canvas.drawRect(s, paint);
			RectF h = hueBar();
			int[] hues = new int[7];
			for (int i = 0; i < hues.length; i++) {
				hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
			}
			// The last stop is red again, so the bar runs from hue 0 to 360 and wraps back to its
			// start.
			hues[6] = Color.RED;
			paint.setShader(new LinearGradient(h.left, 0, h.right, 0, hues, null, Shader.TileMode.CLAMP));
			canvas.drawRect(h, paint);
			paint.setShader(null);
			canvas.drawCircle(s.left + hsv[1] * s.width(), s.top + (1f - hsv[2]) * s.height(), 10, marker);
			float hx = h.left + hsv[0] / 360f * h.width();
			canvas.drawRect(hx - 3, h.top, hx + 3, h.bottom, marker);
			if (alphaVisible) {
				RectF a = alphaBar();
				int opaque = Color.HSVToColor(hsv);
				// Runs from the same colour with zero alpha to fully opaque, so the marker's x
				// matches alpha / 255.
				paint.setShader(new LinearGradient(a.left, 0, a.right, 0, opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
				canvas.drawRect(a, paint);
				paint.setShader(null);
				float ax = a.left + alpha / 255f * a.width();
				canvas.drawRect(ax - 3, a.top, ax + 3, a.bottom, marker);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (square().contains(x, y)) {
					touching = 1;
				} else if (hueBar().contains(x, y)) {
					touching = 2;
				} else if (alphaVisible && alphaBar().contains(x, y)) {
					touching = 3;
				} else {
					touching = 0;
				}
			}
			if (touching == 0) {
				// Returning false for a down outside every region means the view gets no further
				// events for that gesture.
				return false;
			}
			// All three regions span the full width, so x over width is the fraction for any of
			// them.
			float fx = clamp(x / Math.max(1, getWidth()));
			if (touching == 1) {
				RectF s = square();
				hsv[1] = fx;
				hsv[2] = 1f - clamp((y - s.top) / Math.max(1f, s.height()));
			} else if (touching == 2) {
				// Keeps the hue just below 360, so a touch at the right end stays red at 359.9 and
				// does not reach 360.
				hsv[0] = Math.min(359.9f, fx * 360f);
			} else {
				// Example: the middle of the bar gives 0.5 × 255 = 127.5, which rounds to 128.
				alpha = Math.round(fx * 255f);
			}
			update(true);
			// The value from the last event is applied first, and only then is the target cleared.
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				touching = 0;
			}
			return true;
		}

		private float clamp(float v) {
			return v < 0 ? 0 : (v > 1 ? 1 : v);
		}
	}
}
