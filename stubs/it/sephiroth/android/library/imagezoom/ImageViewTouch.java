package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for it.sephiroth.android.library.imagezoom.ImageViewTouch (the imagezoom library; the
 * served 2.3.0 lacks the members the app calls, which carry the short names a/c/d/f/g/h). Pan with
 * one finger; pinch to zoom and, when enabled, turn with two fingers; double tap to reset. Touch can
 * be locked (while a colour is picked from the picture). Only the members the app calls are here.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	/**
	 * Fixed limits; the library works its zoom limits out from the bitmap and view.
	 */
	static final float MIN_SCALE = 0.1f;
	static final float MAX_SCALE = 8f;

	private boolean scaleEnabled = true;
	private boolean rotationEnabled = false;
	private boolean lockTouch = false;

	private float lastX, lastY;
	private float lastDistance, lastAngle;
	private int lastPointerCount;
	private long lastTapTime;

	public ImageViewTouch(Context context) {
		super(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	/** While locked the view ignores touches. */
	public void setLockTouch(boolean lock) {
		lockTouch = lock;
	}

	/** Turning with two fingers is allowed or not. */
	public void a(boolean enabled) {
		rotationEnabled = enabled;
	}

	/** Zoom level: zooms to this scale (1 = base placement), kept within 0.1 and 8. */
	public void f(float scale) {
		zoomTo(Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)));
	}

	/** Scale from a 0..2 control: 1 is the base placement; values under 0.1 are taken as 0.1. */
	public void h(float scale) {
		zoomTo(Math.max(MIN_SCALE, scale));
	}

	/** Turns the picture by the given degrees about the view centre. */
	public void c(float degrees) {
		postRotate(degrees);
	}

	/** Sets the picture's angle to the given degrees, keeping zoom and position. */
	public void g(float degrees) {
		postRotate(degrees - getRotation2());
	}

	/**
	 * Mirrors the picture about the view centre: left-right for a positive direction, top-bottom
	 * for a negative one.
	 */
	public void a(float direction) {
		if (direction == 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		if (direction > 0) {
			suppMatrix.postScale(-1, 1, cx, cy);
		} else {
			suppMatrix.postScale(1, -1, cx, cy);
		}
		applyMatrix();
	}

	/** Rounds the picture's corners: from the previous radius to the wanted one, in bitmap pixels. */
	public void a(float previous, float wanted) {
		cornerRadius = Math.max(0, wanted);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lockTouch || bitmap == null) {
			return false;
		}
		int count = event.getPointerCount();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			long now = event.getEventTime();
			// A second down within 300 ms resets the view; the library's double tap zooms in
			// instead.
			if (now - lastTapTime < 300) {
				d();
				lastTapTime = 0;
			} else {
				lastTapTime = now;
			}
		}
		if (action == MotionEvent.ACTION_POINTER_UP) {
			// The lifted finger is still in this event: start again at the next move.
			lastPointerCount = -1;
			return true;
		}
		if (count != lastPointerCount || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			remember(event);
			lastPointerCount = count;
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE) {
			float x = centreX(event), y = centreY(event);
			suppMatrix.postTranslate(x - lastX, y - lastY);
			if (count >= 2) {
				float dist = distance(event);
				float angle = angle(event);
				if (scaleEnabled && lastDistance > 0 && dist > 0) {
					float f = dist / lastDistance;
					float target = getScale() * f;
					if (target >= MIN_SCALE && target <= MAX_SCALE) {
						suppMatrix.postScale(f, f, x, y);
					}
				}
				if (rotationEnabled) {
					suppMatrix.postRotate(angle - lastAngle, x, y);
				}
			}
			applyMatrix();
			remember(event);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastPointerCount = 0;
		}
		return true;
	}

	private void remember(MotionEvent event) {
		lastX = centreX(event);
		lastY = centreY(event);
		if (event.getPointerCount() >= 2) {
			lastDistance = distance(event);
			lastAngle = angle(event);
		}
	}

	private static float centreX(MotionEvent e) {
		return e.getPointerCount() >= 2 ? (e.getX(0) + e.getX(1)) / 2f : e.getX();
	}

	private static float centreY(MotionEvent e) {
		return e.getPointerCount() >= 2 ? (e.getY(0) + e.getY(1)) / 2f : e.getY();
	}

	private static float distance(MotionEvent e) {
		float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private static float angle(MotionEvent e) {
		return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}
}
