package org.obvivex.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.obvivex.lib.canvas.core.StickerItem;
import org.obvivex.lib.sticker.core.BitmapSticker;
import org.obvivex.lib.sticker.util.StickerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer over an editor's picture that holds stickers (each a bitmap placed by a
 * matrix). A finger on a sticker selects it and drags it; two fingers, or the handle at the
 * selected sticker's bottom-right corner, scale and turn it; the handle at its top-left corner
 * deletes it. A touch that hits no sticker is not taken, so it reaches the views below.
 * getResultBitmap draws the stickers, without the selection frame, into a bitmap of the view's
 * size for the editors' result image.
 */
public class StickerCanvasView extends View {

	/**
	 * DRAG moves with one finger, PINCH scales and turns with two, HANDLE scales and turns about
	 * the centre from the corner handle.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_PINCH = 2;
	private static final int MODE_HANDLE = 3;

	/**
	 * Index 0 is drawn first, so later items cover earlier ones and win hit tests.
	 */
	private final List<StickerItem> stickers = new ArrayList<StickerItem>();
	/**
	 * May be null; checked against the list before use, since getStickers hands out the live list.
	 */
	private StickerItem current;
	private StickerCallback callback;

	private Paint bitmapPaint;
	private Paint borderPaint;
	private Paint framePaint;
	private Paint deletePaint;
	private Paint scalePaint;
	private Paint markPaint;
	private float handleRadius;
	private float minStickerSize;

	private boolean touchEnabled = true;
	private boolean showShadow;
	private int shadowColor = Color.BLACK;

	private int mode = MODE_NONE;
	private float lastX, lastY;
	/**
	 * Distance and angle (degrees) at the previous event; each move applies only the change since
	 * then.
	 */
	private float lastDistance, lastAngle;

	public StickerCanvasView(Context context) {
		super(context);
		initCanvas();
	}

	public StickerCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCanvas();
	}

	public StickerCanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCanvas();
	}

	/** Prepares the paints and the handle sizes for this screen's density. */
	public void initCanvas() {
		float density = getResources().getDisplayMetrics().density;
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.FILL);
		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		framePaint.setColor(0xFF33B5E5);
		deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		deletePaint.setColor(0xFFE53935);
		scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scalePaint.setColor(0xFF33B5E5);
		markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markPaint.setColor(Color.WHITE);
		markPaint.setStrokeWidth(2 * density);
		markPaint.setStrokeCap(Paint.Cap.ROUND);
		// At density 2 the handle radius is 24 px and no sticker's longer side is pinched below 32
		// px.
		handleRadius = 12 * density;
		minStickerSize = 16 * density;
	}

	/** Same as initCanvas. */
	public void setup() {
		initCanvas();
	}

	/** Same as initCanvas. */
	public void initRender() {
		initCanvas();
	}

	/** Shows the canvas and lets it take touches on its stickers. */
	public void startCanvas() {
		touchEnabled = true;
		setVisibility(VISIBLE);
		invalidate();
	}

	/** Same as startCanvas. */
	public void start() {
		startCanvas();
	}

	/** Same as startCanvas. */
	public void show() {
		startCanvas();
	}

	/** Same as startCanvas. */
	public void initTouch() {
		startCanvas();
	}

	public void setStickerCallBack(StickerCallback callback) {
		this.callback = callback;
	}

	/**
	 * Puts a sticker on the canvas. Its bitmap is scaled by scaleMatrix from its top-left corner,
	 * turned by rotateMatrix about its centre, and its top-left corner then moved by
	 * translateMatrix. A new sticker that is not a photo becomes the selected one.
	 */
	public void addSticker(StickerItem item, Matrix rotateMatrix, Matrix translateMatrix, Matrix scaleMatrix) {
		if (item == null)
			return;
		Matrix m = item.matrix;
		// Rebuilt from scratch, so any earlier placement of the item is discarded.
		m.reset();
		if (scaleMatrix != null)
			m.postConcat(scaleMatrix);
		if (rotateMatrix != null && !rotateMatrix.isIdentity()) {
			// The rotation turns about the scaled sticker's centre: e.g. a 100x50 bitmap scaled by
			// 2 has its centre at (100, 50).
			float[] c = { item.getContentWidth() / 2f, item.getContentHeight() / 2f };
			m.mapPoints(c);
			Matrix r = new Matrix();
			r.postTranslate(-c[0], -c[1]);
			r.postConcat(rotateMatrix);
			// Subtracting where rotateMatrix maps the origin cancels any translation in it, so it
			// only turns.
			float[] o = { 0, 0 };
			rotateMatrix.mapPoints(o);
			r.postTranslate(c[0] - o[0], c[1] - o[1]);
			m.postConcat(r);
		}
		if (translateMatrix != null)
			m.postConcat(translateMatrix);
		// A new photo takes the shadow setting already in force.
		if (item.isPhoto() && showShadow)
			item.setShadow(true, shadowColor);
		stickers.add(item);
		// Photos are added without taking the selection.
		if (!item.isPhoto())
			current = item;
		invalidate();
	}

	/** Puts a bitmap sticker in the middle of the canvas, a third of the canvas wide. */
	public void addBitmapSticker(Bitmap bitmap) {
		// Call after layout: with width 0 the scale is 0 and the sticker can neither be seen nor
		// hit.
		int width = getWidth();
		BitmapSticker sticker = new BitmapSticker(width);
		sticker.setBitmap(bitmap);
		// E.g. a 300 px canvas and a 200 px bitmap give scale 0.5, a 100 px sticker placed (300 -
		// 100) / 2 = 100 px from the left.
		float scale = width / 3f / bitmap.getWidth();
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(scale, scale);
		Matrix translateMatrix = new Matrix();
		translateMatrix.setTranslate((width - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
		addSticker(sticker, new Matrix(), translateMatrix, scaleMatrix);
	}

	public int getStickersCount() {
		return stickers.size();
	}

	/** The stickers, bottom first. */
	public List<StickerItem> getStickers() {
		// The live list: changes through it affect drawing and hit tests directly.
		return stickers;
	}

	public StickerItem getCurrentSticker() {
		return current;
	}

	/** Takes the selected sticker off the canvas; its bitmap is left to the owner. */
	public void removeCurrentSticker() {
		if (current != null) {
			stickers.remove(current);
			current = null;
			invalidate();
		}
	}

	/** Takes all stickers off the canvas; their bitmaps are left to their owners. */
	public void clearStickers() {
		stickers.clear();
		current = null;
		// Ends any gesture in progress, so later moves of the same touch do nothing.
		mode = MODE_NONE;
		invalidate();
	}

	/** Leaves no sticker selected (the frame and handles disappear). */
	public void clearSelection() {
		current = null;
		mode = MODE_NONE;
		invalidate();
	}

	/** Keeps photos under the other stickers; the order within each kind is kept. */
	public void reorderStickers() {
		List<StickerItem> photos = new ArrayList<StickerItem>();
		List<StickerItem> others = new ArrayList<StickerItem>();
		for (StickerItem item : stickers) {
			if (item.isPhoto())
				photos.add(item);
			else
				others.add(item);
		}
		stickers.clear();
		stickers.addAll(photos);
		stickers.addAll(others);
		invalidate();
	}

	/** Turns the drop shadow of the photo items on or off, in the given colour. */
	public void setIsShowShadow(boolean show, int color) {
		showShadow = show;
		shadowColor = color;
		for (StickerItem item : stickers) {
			if (item.isPhoto())
				item.setShadow(show, color);
		}
		invalidate();
	}

	public void setIsShowShadow(boolean show) {
		setIsShowShadow(show, shadowColor);
	}

	/** Tells the callback that the stickers changed (e.g. after a caller added one). */
	public void onStickerChanged() {
		if (callback != null)
			callback.onStickerChanged();
	}

	/**
	 * The stickers drawn on a transparent bitmap of the view's size, without the selection frame;
	 * null when there is no sticker or the view has no size yet.
	 */
	public Bitmap getResultBitmap() {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0 || stickers.isEmpty())
			return null;
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The same drawing as onDraw without drawSelection, so shadows and borders are included.
		drawStickers(new Canvas(result));
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawStickers(canvas);
		if (current != null && stickers.contains(current))
			drawSelection(canvas, current);
	}

	private void drawStickers(Canvas canvas) {
		for (StickerItem item : stickers) {
			Bitmap bmp = item.getBitmap();
			// A recycled bitmap cannot be drawn, so it is skipped.
			if (bmp == null || bmp.isRecycled())
				continue;
			if (item.isShadow() || item.borderColor != 0) {
				// Padding is in screen pixels, so it is divided by the matrix scale before concat;
				// e.g. scale 2 and paddingLeft 10 give 5 bitmap pixels.
				float s = item.matrix.mapRadius(1f);
				if (s <= 0)
					s = 1f;
				RectF rect = new RectF(-item.paddingLeft / s, -item.paddingTop / s,
						item.getWidth() + item.paddingRight / s, item.getHeight() + item.paddingBottom / s);
				if (item.isShadow()) {
					// Translated before concat, so the 3 dp offset stays in screen space and does
					// not scale or turn with the sticker.
					float offset = 3 * getResources().getDisplayMetrics().density;
					// Keeps the shadow colour's RGB and sets alpha to 0x66, about 40%.
					borderPaint.setColor((item.getShadowColor() & 0x00FFFFFF) | 0x66000000);
					canvas.save();
					canvas.translate(offset, offset);
					canvas.concat(item.matrix);
					canvas.drawRect(rect, borderPaint);
					canvas.restore();
				}
				if (item.borderColor != 0) {
					borderPaint.setColor(item.borderColor);
					canvas.save();
					canvas.concat(item.matrix);
					canvas.drawRect(rect, borderPaint);
					canvas.restore();
				}
			}
			// Drawn last, so shadow and border lie underneath the bitmap.
			canvas.drawBitmap(bmp, item.matrix, bitmapPaint);
		}
	}

	private float[] corners(StickerItem item) {
		float w = item.getContentWidth();
		float h = item.getContentHeight();
		// Corner order: top-left, top-right, bottom-right, bottom-left; indexes 0-1 hold the
		// delete handle, 4-5 the scale handle.
		float[] pts = { 0, 0, w, 0, w, h, 0, h };
		item.matrix.mapPoints(pts);
		return pts;
	}

	private float[] center(StickerItem item) {
		float[] c = { item.getContentWidth() / 2f, item.getContentHeight() / 2f };
		item.matrix.mapPoints(c);
		return c;
	}

	private void drawSelection(Canvas canvas, StickerItem item) {
		float[] p = corners(item);
		for (int i = 0; i < 4; i++) {
			int j = (i + 1) % 4;
			canvas.drawLine(p[2 * i], p[2 * i + 1], p[2 * j], p[2 * j + 1], framePaint);
		}
		float r = handleRadius;
		// Mark half-length is 45% of the radius, about 5.4 dp for a 12 dp handle.
		float k = r * 0.45f;
		canvas.drawCircle(p[0], p[1], r, deletePaint);
		canvas.drawLine(p[0] - k, p[1] - k, p[0] + k, p[1] + k, markPaint);
		canvas.drawLine(p[0] - k, p[1] + k, p[0] + k, p[1] - k, markPaint);
		canvas.drawCircle(p[4], p[5], r, scalePaint);
		canvas.drawLine(p[4] - k, p[5] - k, p[4] + k, p[5] + k, markPaint);
	}

	private boolean hitHandle(float hx, float hy, float x, float y) {
		float dx = x - hx;
		float dy = y - hy;
		// The touch area is 1.5 times the drawn radius, 18 dp for a 12 dp handle.
		float reach = handleRadius * 1.5f;
		return dx * dx + dy * dy <= reach * reach;
	}

	/** The topmost sticker under the point, or null. */
	private StickerItem findSticker(float x, float y) {
		Matrix inverse = new Matrix();
		// Top first, so the sticker drawn last wins where stickers overlap.
		for (int i = stickers.size() - 1; i >= 0; i--) {
			StickerItem item = stickers.get(i);
			// A matrix that cannot be inverted, such as one scaled to zero, leaves nothing to hit.
			if (item.getBitmap() == null || !item.matrix.invert(inverse))
				continue;
			float[] pt = { x, y };
			inverse.mapPoints(pt);
			// Tested in the sticker's own coordinates, so rotated and scaled stickers are hit
			// exactly within their outline.
			if (pt[0] >= 0 && pt[1] >= 0 && pt[0] <= item.getContentWidth() && pt[1] <= item.getContentHeight())
				return item;
		}
		return null;
	}

	private static float distance(float x0, float y0, float x1, float y1) {
		return (float) Math.hypot(x1 - x0, y1 - y0);
	}

	private static float angle(float x0, float y0, float x1, float y1) {
		// In [-180, 180]; a change across that edge comes out near 360, which postRotate applies
		// as the same small turn.
		return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
	}

	/** Scales the sticker by factor about (px, py), unless it would get smaller than a fingertip. */
	private void scaleSticker(StickerItem item, float factor, float px, float py) {
		// A factor of zero or less would collapse or flip the sticker.
		if (factor <= 0)
			return;
		// On-screen length of the longer side; only shrinking is checked, and growing always
		// passes.
		float size = item.matrix.mapRadius(1f) * Math.max(item.getContentWidth(), item.getContentHeight());
		if (factor < 1 && size * factor < minStickerSize)
			return;
		item.matrix.postScale(factor, factor, px, py);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch reach the views below.
		if (!touchEnabled)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			float x = event.getX();
			float y = event.getY();
			// Handles are tested before the stickers, so they work even outside the selected
			// sticker's outline.
			if (current != null && stickers.contains(current)) {
				float[] p = corners(current);
				// Tested before the scale handle, so where both overlap on a small sticker the tap
				// deletes.
				if (hitHandle(p[0], p[1], x, y)) {
					removeCurrentSticker();
					mode = MODE_NONE;
					if (callback != null)
						callback.onStickerDeleted();
					return true;
				}
				if (hitHandle(p[4], p[5], x, y)) {
					float[] c = center(current);
					mode = MODE_HANDLE;
					lastDistance = distance(c[0], c[1], x, y);
					lastAngle = angle(c[0], c[1], x, y);
					return true;
				}
			}
			StickerItem hit = findSticker(x, y);
			if (hit == null) {
				current = null;
				mode = MODE_NONE;
				invalidate();
				if (callback != null)
					callback.onNoStickerSelected();
				// Not taken, so the rest of this gesture goes to the views below.
				return false;
			}
			// Brings the touched sticker to the top; reorderStickers then puts photos back under
			// the others.
			stickers.remove(hit);
			stickers.add(hit);
			reorderStickers();
			current = hit;
			mode = MODE_DRAG;
			lastX = x;
			lastY = y;
			invalidate();
			if (callback != null) {
				callback.onStickerTouched(hit);
				callback.onStickerSelected(hit);
			}
			return true;
		}
		case MotionEvent.ACTION_POINTER_DOWN:
			if (current != null && event.getPointerCount() >= 2) {
				mode = MODE_PINCH;
				// Only pointers 0 and 1 count; further fingers are ignored.
				lastDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			}
			return true;
		case MotionEvent.ACTION_MOVE: {
			if (current == null || mode == MODE_NONE)
				return true;
			if (mode == MODE_DRAG) {
				float x = event.getX();
				float y = event.getY();
				current.matrix.postTranslate(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			} else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
				float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
				float d = distance(x0, y0, x1, y1);
				float a = angle(x0, y0, x1, y1);
				float mx = (x0 + x1) / 2f;
				float my = (y0 + y1) / 2f;
				// Skips scaling when the fingers started on one point, which would divide by zero.
				if (lastDistance > 0)
					scaleSticker(current, d / lastDistance, mx, my);
				current.matrix.postRotate(a - lastAngle, mx, my);
				lastDistance = d;
				lastAngle = a;
			} else if (mode == MODE_HANDLE) {
				float[] c = center(current);
				// E.g. moving from 100 px to 150 px from the centre scales by 1.5.
				float d = distance(c[0], c[1], event.getX(), event.getY());
				float a = angle(c[0], c[1], event.getX(), event.getY());
				if (lastDistance > 0)
					scaleSticker(current, d / lastDistance, c[0], c[1]);
				current.matrix.postRotate(a - lastAngle, c[0], c[1]);
				lastDistance = d;
				lastAngle = a;
			}
			invalidate();
			if (callback != null)
				callback.onStickerChanged();
			return true;
		}
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == MODE_PINCH) {
				// The finger that stays down goes on dragging.
				int up = event.getActionIndex();
				// The drag then goes on from the other finger's position, so the sticker does not
				// jump.
				int stay = up == 0 ? 1 : 0;
				lastX = event.getX(stay);
				lastY = event.getY(stay);
				mode = MODE_DRAG;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A delete has already set the mode to none, so it reports no release.
			if (mode != MODE_NONE) {
				mode = MODE_NONE;
				if (callback != null)
					callback.onStickerReleased();
			}
			return true;
		default:
			return true;
		}
	}
}
