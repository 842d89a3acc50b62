package com.beltabex.photomirror.manager.resource.collage;

import android.graphics.Point;

/** Where one photo of a free collage goes: its centre on a 306-wide canvas, its turn in radians, its size factor. */
public class ComposePoint {
	public Point point;
	public double angle;
	public float scale;

	/**
	 * x and y are whole canvas pixels, so a layout string with decimals there fails to parse.
	 */
	public ComposePoint(int x, int y, double angle, float scale) {
		this.point = new Point(x, y);
		this.angle = angle;
		this.scale = scale;
	}
}
