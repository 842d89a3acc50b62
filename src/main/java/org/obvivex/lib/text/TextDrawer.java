package org.obvivex.lib.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * The model of one text on the picture: its words, font and colours, and an optional label
 * background. It draws itself into a bitmap, which the sticker canvas then shows and moves.
 */
public class TextDrawer {
	private String text = "";
	private Typeface typeface = Typeface.DEFAULT;
	private int textColor = 0xFFFFFFFF;
	/** Label background colour; 0 draws the text alone. */
	private int bgColor = 0;

	public TextDrawer() {
	}

	public TextDrawer(String text, Typeface typeface, int textColor, int bgColor) {
		setText(text);
		setTypeface(typeface);
		this.textColor = textColor;
		this.bgColor = bgColor;
	}

	public TextDrawer copy() {
		return new TextDrawer(text, typeface, textColor, bgColor);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// Null is stored as "", so isEmpty and split never see null.
		this.text = text == null ? "" : text;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	/** A label is a text with a background of its own. */
	public boolean isLabel() {
		// Any non-zero value counts, even a transparent one such as 0x00FF0000.
		return bgColor != 0;
	}

	public boolean isEmpty() {
		// A text of only spaces or line breaks counts as empty, and createBitmap returns null for
		// it.
		return text.trim().length() == 0;
	}

	/**
	 * Draws the text, one row per line, at the given size in pixels, on its label background when
	 * it has one. Returns null for an empty text.
	 */
	public Bitmap createBitmap(float textSize) {
		if (isEmpty())
			return null;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		paint.setColor(textColor);

		// split drops trailing empty strings: "a\n\n" gives one row, while "\nb" gives two.
		String[] lines = text.split("\n");
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float maxWidth = 0;
		for (String line : lines)
			maxWidth = Math.max(maxWidth, paint.measureText(line));

		// The padding scales with the size: a text size of 40 gives 16 pixels on each side.
		float pad = textSize * 0.4f;
		int w = (int) Math.ceil(maxWidth + pad * 2);
		// With a line height of 50, two lines and a padding of 16 give a height of 132.
		int h = (int) Math.ceil(lineHeight * lines.length + pad * 2);
		// The size is at least 1×1, because Bitmap.createBitmap rejects a zero width or height.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		if (bgColor != 0) {
			Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
			bg.setColor(bgColor);
			canvas.drawRoundRect(new RectF(0, 0, w, h), pad, pad, bg);
		} else {
			// A thin dark outline keeps a plain text readable on light and dark pictures alike.
			paint.setShadowLayer(textSize / 12f, 0, 0, 0xAA000000);
		}
		// ascent is negative, so the first baseline sits one ascent below the top padding.
		float y = pad - fm.ascent;
		for (String line : lines) {
			// Each line is centred on its own width.
			float x = (w - paint.measureText(line)) / 2f;
			canvas.drawText(line, x, y, paint);
			y += lineHeight;
		}
		return bmp;
	}
}
