package com.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The zoomable photo view of the mirror editor. It shows its bitmap filling the view (centre crop),
 * moved and zoomed by the user (d = move by dx/dy, c = zoom by a factor), optionally flipped
 * horizontally, and clipped to a mask path. a(w, h) renders what the view shows at another size.
 * After every change of the picture the listener aa receives a capture of the view (see
 * OnImageChangedListener); U hears of a new mask path. A custom touch listener, when set, takes the
 * touches; otherwise a drag moves the photo and a pinch zooms it.
 */
public class MaskMirrorImageViewTouch extends ImageView {

	/** Takes the touches of the view instead of its own drag and pinch. */
	public interface c {
		boolean a(View view, MotionEvent event);
	}

	/** Hears of a new mask path (null when the mask was removed). */
	public interface OnPathChangedListener {
		void onPathChanged(MaskMirrorImageViewTouch view, Path path);
	}

	/**
	 * Receives, after each change of the picture, a new bitmap of the view's size holding what it
	 * shows; the receiver owns that bitmap.
	 */
	public interface OnImageChangedListener {
		void onImageChanged(MaskMirrorImageViewTouch view, Bitmap shown);
	}

	public OnPathChangedListener U;
	public OnImageChangedListener aa;

	private Bitmap bitmap;
	private final Matrix userMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private float userScale = 1f;
	/**
	 * The upper bound of userScale; 0.2 is the lower one in c(float).
	 */
	private float maxZoom = 7.5f;
	private boolean fitToScreen = true;
	private boolean horizontalMirror = false;
	private boolean doubleTapToZoom = true;
	private Path path;
	private PointF[] pointFs;
	private c customTouchListener;
	private final PointF lastTouch = new PointF();
	/**
	 * Zero means no pinch is under way; the first two-finger move then only records the distance.
	 */
	private float lastDistance = 0f;

	public MaskMirrorImageViewTouch(Context context) {
		super(context);
		// MATRIX makes the view draw with setImageMatrix; other scale types ignore it.
		setScaleType(ScaleType.MATRIX);
	}

	public MaskMirrorImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Resets the user's move and zoom. */
	public void a() {
		userMatrix.reset();
		userScale = 1f;
		updateMatrix(true);
	}

	/** Removes the mask path and its corner points. */
	public void b() {
		setPath(null);
		pointFs = null;
	}

	/** Zooms by the given factor about the view's centre, within 0.2 and the maximum zoom. */
	public void c(float scale) {
		// A factor of zero or less would collapse or flip the picture, so it is ignored.
		if (scale <= 0f) {
			return;
		}
		// The total zoom is clamped: userScale 5 with factor 2 wants 10, so the factor becomes 7.5
		// / 5 = 1.5.
		float target = userScale * scale;
		if (target > maxZoom) {
			scale = maxZoom / userScale;
		} else if (target < 0.2f) {
			scale = 0.2f / userScale;
		}
		userScale *= scale;
		userMatrix.postScale(scale, scale, viewWidth() / 2f, viewHeight() / 2f);
		updateMatrix(true);
	}

	/** Moves the photo by dx, dy pixels. */
	public void d(float dx, float dy) {
		userMatrix.postTranslate(dx, dy);
		updateMatrix(true);
	}

	/** Starts the view anew after a change of its layout: no flip; the fit follows the new size. */
	public void e() {
		// The flip is cleared without a capture; only a later change notifies aa.
		horizontalMirror = false;
		updateMatrix(false);
	}

	/** A capture of what the view shows, at width x height; null without a bitmap or a size. */
	public Bitmap a(int width, int height) {
		int vw = viewWidth();
		int vh = viewHeight();
		// This is null before layout too, unless the layout params give a fixed size.
		if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0 || vw <= 0 || vh <= 0) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Scaling by the size ratio draws the view's picture at the new size: a 540-wide view
		// captured at 1080 is doubled. The mask path does not clip the capture.
		canvas.scale(width / (float) vw, height / (float) vh);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(bitmap, computeMatrix(), paint);
		return out;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
		if (U != null) {
			U.onPathChanged(this, path);
		}
		invalidate();
	}

	public void setPointFs(PointF[] points) {
		this.pointFs = points;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		this.doubleTapToZoom = enabled;
	}

	public void setFitToScreen(boolean fit) {
		this.fitToScreen = fit;
		updateMatrix(false);
	}

	public void setIsHorizontalMirror(boolean mirror) {
		this.horizontalMirror = mirror;
		updateMatrix(true);
	}

	public void setOnCustomTouchListener(c listener) {
		this.customTouchListener = listener;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setImageBitmap(bm, true, null, maxZoom);
	}

	/** Shows bm; with reset the user's move and zoom start anew, else they are kept. */
	public void setImageBitmap(Bitmap bm, boolean reset) {
		setImageBitmap(bm, reset, null, maxZoom);
	}

	/** Shows bm; with reset the user's move and zoom start anew, else they are kept. */
	public void setImageBitmap(Bitmap bm, boolean reset, Matrix matrix, float maxZoom) {
		this.bitmap = bm;
		// A maxZoom of zero or less keeps the current one.
		if (maxZoom > 0f) {
			this.maxZoom = maxZoom;
		}
		if (reset) {
			userMatrix.reset();
			userScale = 1f;
		}
		// A given matrix replaces the user's move and zoom even without reset. userScale is left
		// as it was, so the zoom limits count from that value.
		if (matrix != null) {
			userMatrix.set(matrix);
		}
		super.setImageBitmap(bm);
		// A null bitmap only clears the picture; aa hears nothing.
		updateMatrix(bm != null);
	}

	/** Shows bm keeping the user's move and zoom. */
	public void setImageBitmapWithStatKeep(Bitmap bm) {
		setImageBitmap(bm, false, null, maxZoom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix(bitmap != null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing a recycled bitmap throws, so the frame is left blank instead.
		if (bitmap != null && bitmap.isRecycled()) {
			return;
		}
		if (path != null) {
			canvas.save();
			canvas.clipPath(path);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (customTouchListener != null) {
			return customTouchListener.a(this, event);
		}
		if (bitmap == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastTouch.set(event.getX(), event.getY());
				lastDistance = 0f;
				return true;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastDistance = distance(event);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					float distance = distance(event);
					// Zoom follows the ratio of distances: fingers going from 100 to 150 pixels
					// apart zoom by 1.5.
					if (lastDistance > 0f && distance > 0f) {
						c(distance / lastDistance);
					}
					lastDistance = distance;
				} else {
					d(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
				}
				// Updated in both branches, so a drag after a pinch moves from the latest point.
				lastTouch.set(event.getX(), event.getY());
				return true;
			case MotionEvent.ACTION_POINTER_UP:
				// The next two-finger move starts a fresh distance instead of zooming against an
				// old one.
				lastDistance = 0f;
				return true;
			default:
				return true;
		}
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private int viewWidth() {
		if (getWidth() > 0) {
			return getWidth();
		}
		// Before layout, a fixed width in the layout params stands in. MATCH_PARENT and
		// WRAP_CONTENT are negative and give 0.
		return getLayoutParams() != null ? Math.max(0, getLayoutParams().width) : 0;
	}

	private int viewHeight() {
		if (getHeight() > 0) {
			return getHeight();
		}
		return getLayoutParams() != null ? Math.max(0, getLayoutParams().height) : 0;
	}

	/** Base fit (centre crop when fitting to screen, else centred), then the user's move and zoom, then the flip. */
	private Matrix computeMatrix() {
		drawMatrix.reset();
		int vw = viewWidth();
		int vh = viewHeight();
		if (bitmap == null || vw <= 0 || vh <= 0) {
			return drawMatrix;
		}
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		// Max fills the view and crops: a 1000x500 bitmap in a 500x500 view scales by 1. Min shows
		// it whole at 0.5.
		float scale = fitToScreen ? Math.max(vw / bw, vh / bh) : Math.min(vw / bw, vh / bh);
		drawMatrix.postScale(scale, scale);
		// Centres the scaled bitmap: at scale 1 above, x moves by (500 - 1000) / 2 = -250.
		drawMatrix.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
		drawMatrix.postConcat(userMatrix);
		if (horizontalMirror) {
			// The flip comes last, about the view's vertical centre line, so it mirrors what is
			// shown, the user's move included.
			drawMatrix.postScale(-1f, 1f, vw / 2f, 0f);
		}
		return drawMatrix;
	}

	/**
	 * Applies the matrix; with notify, hands a capture of the new picture to aa once the current
	 * work on the main thread is done (a style change first lays the views out anew, then the
	 * copies follow the final picture). Several changes in a row give one capture.
	 */
	private void updateMatrix(boolean notify) {
		// setImageMatrix gets a copy, because drawMatrix is reset on every computeMatrix.
		setImageMatrix(new Matrix(computeMatrix()));
		invalidate();
		if (notify && aa != null && !notifyPending) {
			notifyPending = true;
			post(notifyImageChanged);
		}
	}

	private boolean notifyPending = false;

	private final Runnable notifyImageChanged = new Runnable() {
		@Override
		public void run() {
			// Cleared first, so a change made by aa itself posts a fresh capture.
			notifyPending = false;
			if (aa == null || bitmap == null || bitmap.isRecycled()) {
				return;
			}
			// The capture is taken at the view's own size, and aa owns it from here.
			Bitmap shown = a(viewWidth(), viewHeight());
			if (shown != null) {
				aa.onImageChanged(MaskMirrorImageViewTouch.this, shown);
			}
		}
	};
}
