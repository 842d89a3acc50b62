package collage.puzzle.layout.model;

import android.graphics.Rect;

/** A rectangle of a fragment template, in the template's own units (x, y, width, height). */
public class PieceBounds implements Cloneable {
	public float x;
	public float y;
	public float width;
	public float height;

	public PieceBounds(int x, int y, int width, int height) {
		this((float) x, (float) y, (float) width, (float) height);
	}

	public PieceBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getRight() {
		return x + width;
	}

	public float getBottom() {
		return y + height;
	}

	public Rect toRect() {
		return new Rect(Math.round(x), Math.round(y), Math.round(x + width), Math.round(y + height));
	}

	@Override
	public PieceBounds clone() {
		return new PieceBounds(x, y, width, height);
	}
}
