package com.beltabex.photomirror.res.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;

/**
 * One collage layout: a cell per photo, each given as left, top, right, bottom in percent of the
 * canvas. Its preview is drawn from the cells themselves.
 */
public class CollageStyle extends WBRes {
	private final List<RectF> cells = new ArrayList<RectF>();
	private int frameWidth = 0;

	public CollageStyle(String name, List<RectF> percentCells) {
		setName(name);
		// Keeps the caller's RectF objects. getCell and getPercentCell hand out new ones, so
		// changes to those leave the layout as it is.
		cells.addAll(percentCells);
	}

	public int getCellCount() {
		return cells.size();
	}

	/** Cell i at a canvas of width by height, before any border is applied. */
	public RectF getCell(int i, float width, float height) {
		RectF c = cells.get(i);
		// Percent to pixels. A cell of 0,0,50,100 at 800 by 600 becomes 0,0,400,600.
		return new RectF(c.left * width / 100f, c.top * height / 100f, c.right * width / 100f, c.bottom * height / 100f);
	}

	/** Cell i in percent of the canvas. */
	public RectF getPercentCell(int i) {
		return new RectF(cells.get(i));
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	@Override
	public Bitmap getPreviewBitmap() {
		// Each cell is inset 3 px on every side, so neighbouring cells in the 96 px preview show a
		// 6 px white gap.
		int size = 96;
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(120, 144, 156));
		for (int i = 0; i < cells.size(); i++) {
			RectF r = getCell(i, size, size);
			r.inset(3, 3);
			canvas.drawRect(r, paint);
		}
		return bmp;
	}
}
