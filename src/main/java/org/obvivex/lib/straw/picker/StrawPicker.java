package org.obvivex.lib.straw.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import org.obvivex.lib.straw.listener.TouchLockListener;
import org.obvivex.lib.widget.pointer.TouchPointView;

/**
 * Colour straw: while enabled, a pointer over the picture reads the colour of a snapshot bitmap
 * under it and hands it on as the background colour (at once while the finger moves, with the
 * fade when it is lifted). The picture's own touch is locked meanwhile.
 */
public class StrawPicker implements TouchPointView.PointListener {

	public interface ColorChangeListener {
		/** update: the colour is final (the finger was lifted), not a live preview. */
		void setBackgroundColorOrEffect(int color, boolean update);
	}

	private final TouchPointView pointView;
	private Bitmap bitmap;
	private ColorChangeListener colorListener;
	private TouchLockListener lockListener;
	private boolean enabled = false;

	public StrawPicker(Context context, TouchPointView pointView) {
		this.pointView = pointView;
		if (pointView != null) {
			pointView.setPointListener(this);
		}
	}

	public void setListeners(ColorChangeListener colorListener, TouchLockListener lockListener) {
		this.colorListener = colorListener;
		this.lockListener = lockListener;
	}

	/** The snapshot the colours are read from, the size of the pointer view. */
	public void setBitmap(Bitmap bitmap) {
		// The old snapshot is recycled only when a different one replaces it, so setting the same
		// bitmap again keeps it usable.
		if (this.bitmap != null && this.bitmap != bitmap && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}
		this.bitmap = bitmap;
	}

	public void setStrawEnabled(boolean enable) {
		enabled = enable;
		if (pointView != null) {
			pointView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
			if (enable) {
				// The pointer starts at the view's centre, e.g. (360, 640) on a 720×1280 view.
				pointView.setPoint(pointView.getWidth() / 2f, pointView.getHeight() / 2f);
			}
		}
		if (lockListener != null) {
			lockListener.setTouchLocked(enable);
		}
		// Turning the straw off recycles the snapshot, so a fresh one must be set before the next
		// use.
		if (!enable) {
			setBitmap(null);
		}
	}

	/** The colour of the snapshot at (x, y), the point clamped into it; 0 when there is none. */
	public int colorAt(float x, float y) {
		if (bitmap == null || bitmap.isRecycled()) {
			return 0;
		}
		// The point is truncated and clamped into the bitmap: on a 1080-wide bitmap x = -5 reads
		// column 0 and x = 2000 reads column 1079.
		int px = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) x));
		int py = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) y));
		return bitmap.getPixel(px, py);
	}

	@Override
	public void onPointMoved(float x, float y, boolean done) {
		if (!enabled || bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// Full alpha is forced, so a transparent pixel still gives an opaque colour, e.g.
		// 0x00123456 becomes 0xFF123456.
		int color = colorAt(x, y) | 0xFF000000;
		pointView.setPointColor(color);
		if (colorListener != null) {
			colorListener.setBackgroundColorOrEffect(color, done);
		}
	}
}
