package com.beltabex.lib.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A frame drawn at a given size from a TBorderRes. The one place where frame bitmaps are made:
 * createBorder renders the frame, bitmap holds it (transparent inside), recycle frees it.
 */
public class BorderImage {
	/** Frames are designed for a picture 612 pixels wide; pieces scale with the width asked for. */
	static final float DESIGN_WIDTH = 612f;

	public Bitmap bitmap;

	public BorderImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	/**
	 * Renders res as a width x height frame. IMAGE frames stretch their one picture over the whole
	 * size; NINE frames put the four corners at their corners and stretch the four sides between
	 * them, inside the resource's margins. The bitmap is null when the size is empty or res is
	 * null.
	 */
	public static BorderImage createBorder(Context context, int width, int height, TBorderRes res) {
		if (res == null || width <= 0 || height <= 0) {
			return new BorderImage(null);
		}
		// ARGB_8888 starts fully transparent, which keeps the inside of the frame clear.
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		// E.g. width 1224 gives scale 2, so a 30-pixel corner is drawn 60 pixels wide.
		float scale = width / DESIGN_WIDTH;
		if (res.getBorderType() == TBorderRes.BorderType.IMAGE) {
			Bitmap picture = res.loadBitmap(context, res.getImageFileName());
			// The picture is recycled inside draw.
			draw(canvas, picture, new RectF(0, 0, width, height), paint);
			return new BorderImage(out);
		}
		// Margins are in design pixels and are scaled like the pieces.
		float left = res.getLeftMargin() * scale;
		float top = res.getTopMargin() * scale;
		float right = width - res.getRightMargin() * scale;
		float bottom = height - res.getBottomMargin() * scale;

		Bitmap tl = res.getTopLeftBitmap();
		Bitmap tr = res.getTopRightBitmap();
		Bitmap bl = res.getBottomLeftBitmap();
		Bitmap br = res.getBottomRightBitmap();
		Bitmap t = res.getTopBitmap();
		Bitmap r = res.getRightBitmap();
		Bitmap b = res.getBottomBitmap();
		Bitmap l = res.getLeftBitmap();

		// A missing corner counts as 0, so the sides next to it run to the margin.
		float tlw = w(tl, scale), tlh = h(tl, scale);
		float trw = w(tr, scale), trh = h(tr, scale);
		float blw = w(bl, scale), blh = h(bl, scale);
		float brw = w(br, scale), brh = h(br, scale);

		// The sides are drawn before the corners, so the corners cover any overlap.
		draw(canvas, t, new RectF(left + tlw, top, right - trw, top + h(t, scale)), paint);
		draw(canvas, b, new RectF(left + blw, bottom - h(b, scale), right - brw, bottom), paint);
		draw(canvas, l, new RectF(left, top + tlh, left + w(l, scale), bottom - blh), paint);
		draw(canvas, r, new RectF(right - w(r, scale), top + trh, right, bottom - brh), paint);
		draw(canvas, tl, new RectF(left, top, left + tlw, top + tlh), paint);
		draw(canvas, tr, new RectF(right - trw, top, right, top + trh), paint);
		draw(canvas, bl, new RectF(left, bottom - blh, left + blw, bottom), paint);
		draw(canvas, br, new RectF(right - brw, bottom - brh, right, bottom), paint);
		return new BorderImage(out);
	}

	private static float w(Bitmap piece, float scale) {
		return piece == null ? 0 : piece.getWidth() * scale;
	}

	private static float h(Bitmap piece, float scale) {
		return piece == null ? 0 : piece.getHeight() * scale;
	}

	/** Draws the piece stretched into dst and frees it. */
	private static void draw(Canvas canvas, Bitmap piece, RectF dst, Paint paint) {
		if (piece == null) {
			return;
		}
		// Empty or inverted targets are skipped, e.g. when corners are wider than the frame. The
		// piece is still recycled.
		if (dst.width() > 0 && dst.height() > 0) {
			canvas.drawBitmap(piece, new Rect(0, 0, piece.getWidth(), piece.getHeight()), dst, paint);
		}
		// Every piece passed in is recycled, so callers must not use it afterwards.
		piece.recycle();
	}
}
