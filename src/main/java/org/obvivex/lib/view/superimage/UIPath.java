package org.obvivex.lib.view.superimage;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece outline from a template's path data: "poly:x,y;x,y;..." with each point a fraction of
 * the piece's width and height (0..1). A target shape, with as many points, is the outline of the
 * piece with the inner border fully applied (its own width and height); interpolate() moves the
 * outline between the two. scale() turns template units into pixels, and getPath() places the
 * outline at a rectangle's top-left corner.
 */
public class UIPath {
	private final List<PointF> points;
	private final List<PointF> targetPoints;
	private float ratio;
	private float scaleX = 1f;
	private float scaleY = 1f;

	public UIPath(String shape, float width, float height) {
		this.points = parse(shape, width, height);
		this.targetPoints = null;
	}

	public UIPath(String shape, String targetShape, float width, float height, float targetWidth, float targetHeight) {
		this.points = parse(shape, width, height);
		List<PointF> target = parse(targetShape, targetWidth, targetHeight);
		// The target is kept only with as many points as the shape. Otherwise interpolate has no
		// effect. A point that fails to parse on one side is enough to drop the target.
		this.targetPoints = target.size() == points.size() ? target : null;
	}

	static List<PointF> parse(String shape, float width, float height) {
		List<PointF> list = new ArrayList<PointF>();
		if (shape == null) {
			return list;
		}
		int colon = shape.indexOf(':');
		// The prefix up to the first colon is ignored; without a colon, the whole string is
		// points. For example, "poly:0,0;1,0;1,1" at 300x200 gives (0,0), (300,0), (300,200).
		String body = colon >= 0 ? shape.substring(colon + 1) : shape;
		for (String pair : body.split(";")) {
			String[] xy = pair.trim().split(",");
			if (xy.length != 2) {
				continue;
			}
			try {
				list.add(new PointF(Float.parseFloat(xy[0].trim()) * width, Float.parseFloat(xy[1].trim()) * height));
			} catch (NumberFormatException e) {
				// a point that does not parse is left out
			}
		}
		return list;
	}

	public void scale(float sx, float sy) {
		this.scaleX = sx;
		this.scaleY = sy;
	}

	/** 0 gives the shape, 1 the target shape (when there is one). */
	public void interpolate(float ratio) {
		this.ratio = ratio;
	}

	public Path getPath(Rect rect) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			PointF p = points.get(i);
			float x = p.x;
			float y = p.y;
			if (targetPoints != null) {
				PointF t = targetPoints.get(i);
				// For example, x 0 with a target of 6 gives 3 at ratio 0.5.
				x += (t.x - p.x) * ratio;
				y += (t.y - p.y) * ratio;
			}
			// The rectangle only moves the outline; its size is not used.
			x = rect.left + x * scaleX;
			y = rect.top + y * scaleY;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}
}
