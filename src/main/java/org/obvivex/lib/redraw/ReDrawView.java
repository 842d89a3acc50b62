/*
 * Abstract base for custom-drawn views: onDraw refreshes the cached size and bounds rectangle on
 * each pass, then hands the canvas to the subclass's drawContent. Subclasses get a shared
 * anti-aliased paint and six preset Porter-Duff transfer modes for combining layers.
 */
package org.obvivex.lib.redraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public abstract class ReDrawView extends View {

	/**
	 * One paint is shared by all drawing, so a transfer mode set on it stays until a subclass
	 * changes it.
	 */
	protected Paint paint = new Paint();
	protected PorterDuffXfermode clearMode = new PorterDuffXfermode(
			PorterDuff.Mode.CLEAR);
	protected PorterDuffXfermode dstInMode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);
	protected PorterDuffXfermode xorMode = new PorterDuffXfermode(
			PorterDuff.Mode.XOR);
	protected PorterDuffXfermode srcInMode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_IN);
	protected PorterDuffXfermode dstOutMode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OUT);
	protected PorterDuffXfermode srcOutMode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_OUT);

	protected int viewWidth = 0;
	protected int viewHeight = 0;

	protected Rect bounds = new Rect();

	public ReDrawView(Context context) {
		super(context);
		initPaint();
	}

	public ReDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public ReDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint.setDither(true);

		paint.setAntiAlias(true);

		paint.setFilterBitmap(true);

		// Clears the will-not-draw flag so onDraw is called.
		setWillNotDraw(false);
	}

	public abstract void drawContent(Canvas canvas);

	@Override
	protected void onDraw(Canvas canvas) {
		// Size is read on every pass, so drawContent always sees the current dimensions.
		viewWidth = getWidth();
		viewHeight = getHeight();
		bounds.set(0, 0, viewWidth, viewHeight);
		drawContent(canvas);
	}

}
