package collage.puzzle.layout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo cell of a fragment template: its bounds (a second entry is the cell with the inner
 * border fully applied), an optional picture behind it with its own bounds, a tint colour or a
 * saturation (negative: not set), a shape (mask file, or path data containing ':', with an
 * optional target shape for the inner border) and mirror flags.
 */
public class PuzzlePiece {
	/**
	 * Index 0 is the cell; an index 1 entry is the cell with the inner border fully applied.
	 */
	private final List<PieceBounds> bounds = new ArrayList<PieceBounds>();
	/**
	 * Zero-size until the template gives bounds for the picture.
	 */
	private PieceBounds backgroundBounds = new PieceBounds(0, 0, 0, 0);
	private String backgroundName = "";
	private String shape = "";
	private String targetShape = "";
	private int color;
	/**
	 * Negative means no saturation was set, so -1 is the default.
	 */
	private float saturation = -1f;
	private boolean mirrorHorizontal;
	private boolean mirrorVertical;

	public List<PieceBounds> getBounds() {
		return bounds;
	}

	/** A fresh copy on each call, since the renderer scales what it gets in place. */
	public PieceBounds getBackgroundBounds() {
		return backgroundBounds.clone();
	}

	public void setBackgroundBounds(PieceBounds backgroundBounds) {
		// Stored as given; only the getter copies.
		this.backgroundBounds = backgroundBounds;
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

	public String getTargetShape() {
		return targetShape;
	}

	public void setTargetShape(String targetShape) {
		this.targetShape = targetShape;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getSaturation() {
		return saturation;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	public boolean isMirrorHorizontal() {
		return mirrorHorizontal;
	}

	public boolean isMirrorVertical() {
		return mirrorVertical;
	}

	/**
	 * Both flags are set together; passing false clears a flip.
	 */
	public void setMirror(boolean horizontal, boolean vertical) {
		this.mirrorHorizontal = horizontal;
		this.mirrorVertical = vertical;
	}
}
