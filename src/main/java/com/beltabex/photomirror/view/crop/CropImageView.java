package com.beltabex.photomirror.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted in the view with a crop frame over it. Dragging inside the frame moves it,
 * dragging near a corner resizes it; the frame stays on the photo. A ratio (width / height) above 0
 * keeps the frame in that shape, 0 leaves it free. getCropImage cuts the framed part out of the
 * photo at the photo's own resolution.
 */
public class CropImageView extends View {
	private BitmapDrawable drawable;
	/**
	 * Width over height; 0 or below leaves the frame free, while 1.5 gives, for example, a frame
	 * 300 wide and 200 tall.
	 */
	private float ratioWH = 0f;
	/** The photo's place in the view, and the crop frame, both in view pixels. */
	private final RectF imageRect = new RectF();
	/**
	 * drag keeps this frame inside imageRect. It is empty whenever imageRect is empty, and then
	 * touches are ignored.
	 */
	private final RectF cropRect = new RectF();
	private int initialWidth;
	private int initialHeight;
	private int dragMode = 0; // 0 none, 1 move, 2..5 corner: left-top, right-top, right-bottom, left-bottom
	private float lastX;
	private float lastY;
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context) {
		super(context);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		dimPaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3f);
	}

	/**
	 * Shows the drawable (null removes it); width and height above 0 give the frame's first size in
	 * photo pixels, else it covers 80% of the photo.
	 */
	public void setDrawable(BitmapDrawable drawable, int width, int height) {
		this.drawable = drawable;
		this.initialWidth = width;
		this.initialHeight = height;
		layoutImage();
		invalidate();
	}

	/** Keeps the frame at width / height = ratio; 0 leaves it free. */
	public void setFloatRationWH(float ratio) {
		this.ratioWH = ratio;
		layoutImage();
		invalidate();
	}

	private Bitmap bitmap() {
		// A recycled bitmap counts as no photo, because drawing or cutting it would throw.
		if (drawable == null || drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
			return null;
		}
		return drawable.getBitmap();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size, so every size change resets the frame to its first
		// size.
		layoutImage();
	}

	private void layoutImage() {
		Bitmap bmp = bitmap();
		if (bmp == null || getWidth() <= 0 || getHeight() <= 0) {
			imageRect.setEmpty();
			cropRect.setEmpty();
			return;
		}
		// Fit whole and centred: a 4000x3000 photo in a 1080x1920 view gets scale 0.27, shows
		// 1080x810 and has its top at 555.
		float scale = Math.min(getWidth() / (float) bmp.getWidth(), getHeight() / (float) bmp.getHeight());
		float w = bmp.getWidth() * scale;
		float h = bmp.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
		// The first size is capped at the shown photo. The default, 80% of 1080x810, is 864x648.
		float cw = initialWidth > 0 ? Math.min(w, initialWidth * scale) : w * 0.8f;
		float ch = initialHeight > 0 ? Math.min(h, initialHeight * scale) : h * 0.8f;
		if (ratioWH > 0f) {
			// Shrinks the side that is too long so the frame stays inside the photo; ratio 1 turns
			// 864x648 into 648x648.
			if (cw / ch > ratioWH) {
				cw = ch * ratioWH;
			} else {
				ch = cw / ratioWH;
			}
		}
		cropRect.set(imageRect.centerX() - cw / 2f, imageRect.centerY() - ch / 2f, imageRect.centerX() + cw / 2f, imageRect.centerY() + ch / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bmp = bitmap();
		if (bmp == null || imageRect.isEmpty()) {
			return;
		}
		canvas.drawBitmap(bmp, null, imageRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		// The top and bottom bands span the photo's width, the side bands only the frame's height,
		// so no area is dimmed twice.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cropRect.isEmpty()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Corners are tested before the inside, so they win; a touch outside the frame
				// starts nothing.
				dragMode = hitTest(x, y);
				lastX = x;
				lastY = y;
				// Returning false lets the rest of a missed gesture go to other views.
				return dragMode != 0;
			case MotionEvent.ACTION_MOVE:
				drag(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				invalidate();
				return true;
			default:
				// Up, cancel and every other action end the drag.
				dragMode = 0;
				return true;
		}
	}

	private int hitTest(float x, float y) {
		// A corner is grabbed inside a 24dp box around it on each axis.
		float slop = 24f * getResources().getDisplayMetrics().density;
		float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top}, {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
		for (int i = 0; i < 4; i++) {
			if (Math.abs(x - corners[i][0]) <= slop && Math.abs(y - corners[i][1]) <= slop) {
				return 2 + i;
			}
		}
		return cropRect.contains(x, y) ? 1 : 0;
	}

	private void drag(float dx, float dy) {
		// Resizing keeps the frame at least 32dp wide and tall.
		float min = 32f * getResources().getDisplayMetrics().density;
		if (dragMode == 1) {
			// Clamps the move so the frame never leaves the photo and keeps its size.
			dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
			dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
			return;
		}
		// Works on a copy so that a step refused below leaves the frame unchanged.
		RectF r = new RectF(cropRect);
		if (dragMode == 2 || dragMode == 5) {
			r.left = Math.max(imageRect.left, Math.min(r.right - min, r.left + dx));
		} else if (dragMode == 3 || dragMode == 4) {
			r.right = Math.min(imageRect.right, Math.max(r.left + min, r.right + dx));
		}
		if (dragMode == 2 || dragMode == 3) {
			r.top = Math.max(imageRect.top, Math.min(r.bottom - min, r.top + dy));
		} else if (dragMode == 4 || dragMode == 5) {
			r.bottom = Math.min(imageRect.bottom, Math.max(r.top + min, r.bottom + dy));
		}
		if (ratioWH > 0f) {
			// With a ratio the width decides and the height follows, away from the fixed edge: the
			// top corners move the top.
			float h = r.width() / ratioWH;
			if (dragMode == 2 || dragMode == 3) {
				r.top = r.bottom - h;
			} else {
				r.bottom = r.top + h;
			}
			// A step that would push the frame off the photo is dropped whole.
			if (r.top < imageRect.top || r.bottom > imageRect.bottom) {
				return;
			}
		}
		cropRect.set(r);
	}

	/** The framed part of the photo as a new bitmap; null without a photo. */
	public Bitmap getCropImage() {
		Bitmap bmp = bitmap();
		if (bmp == null) {
			return null;
		}
		if (cropRect.isEmpty() || imageRect.isEmpty()) {
			// Without a frame the whole photo comes back as a copy, so the caller always owns the
			// result.
			return bmp.copy(Bitmap.Config.ARGB_8888, false);
		}
		// One scale serves both axes because the photo is shown at a single scale. A 2000 px photo
		// shown 500 wide gives 4, so a frame edge 60 px inside the photo maps to column 240.
		float scale = bmp.getWidth() / imageRect.width();
		Rect src = new Rect(Math.round((cropRect.left - imageRect.left) * scale), Math.round((cropRect.top - imageRect.top) * scale),
				Math.round((cropRect.right - imageRect.left) * scale), Math.round((cropRect.bottom - imageRect.top) * scale));
		// Rounding can land one pixel past the bitmap; the intersect trims that.
		src.intersect(0, 0, bmp.getWidth(), bmp.getHeight());
		if (src.width() <= 0 || src.height() <= 0) {
			return bmp.copy(Bitmap.Config.ARGB_8888, false);
		}
		return Bitmap.createBitmap(bmp, src.left, src.top, src.width(), src.height());
	}
}
