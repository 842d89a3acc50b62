package collage.puzzle.layout.model;

import android.graphics.Rect;

/** A rectangle of a fragment template, in the template's own units (x, y, width, height). */
public class PieceBounds implements Cloneable {
	public int x;
	public int y;
	public int width;
	public int height;

	public PieceBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getRight() {
		// Exclusive edge, e.g. x 10 and width 100 give 110.
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}

	public Rect toRect() {
		return new Rect(x, y, x + width, y + height);
	}

	@Override
	public PieceBounds clone() {
		// A field-by-field copy, so scaling the copy leaves this one untouched.
		return new PieceBounds(x, y, width, height);
	}
}
