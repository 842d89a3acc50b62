package collage.puzzle.layout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An image slot of a fragment template: a rectangle with an optional picture (background name), a
 * shape (mask file or path data) and a colour. The photo placed for this slot is the mirrored copy
 * when isMirror() is true.
 */
public class PuzzleImage {
	/**
	 * Returned live; the template reader adds to it directly.
	 */
	private final List<PieceBounds> bounds = new ArrayList<PieceBounds>();
	private String backgroundName = "";
	private String shape = "";
	/**
	 * 0 until setColor is called.
	 */
	private int color;
	/**
	 * False unless the template asks for the mirrored photo.
	 */
	private boolean mirror;

	public List<PieceBounds> getBounds() {
		return bounds;
	}

	public String getBackgroundName() {
		return backgroundName;
	}

	public void setBackgroundName(String backgroundName) {
		this.backgroundName = backgroundName;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isMirror() {
		return mirror;
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}
}
