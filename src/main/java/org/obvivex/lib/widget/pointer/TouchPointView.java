package org.obvivex.lib.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring pointer that follows the finger over the picture and reports where it is, so a colour can
 * be read from under it. Touches pass through while the view is hidden.
 */
public class TouchPointView extends View {

	public interface PointListener {
		/** The pointer moved to (x, y) in this view; done is true when the finger was lifted. */
		void onPointMoved(float x, float y, boolean done);
	}

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float pointX = -1, pointY = -1;
	private int color = Color.WHITE;
	private PointListener listener;

	public TouchPointView(Context context) {
		super(context);
		init();
	}

	public TouchPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	public void setPointListener(PointListener listener) {
		this.listener = listener;
	}

	/** The colour shown inside the ring (the colour under the pointer). */
	public void setPointColor(int color) {
		this.color = color;
		invalidate();
	}

	public void setPoint(float x, float y) {
		pointX = x;
		pointY = y;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while hidden lets the touch reach the views behind.
		if (getVisibility() != VISIBLE) {
			return false;
		}
		int action = event.getActionMasked();
		// The ring is moved before the listener is told, so what is drawn matches the reported
		// point.
		setPoint(event.getX(), event.getY());
		boolean done = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		if (listener != null) {
			listener.onPointMoved(event.getX(), event.getY(), done);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// -1 means no point yet. A finger dragged past the left or top edge also hides the ring.
		if (pointX < 0 || pointY < 0) {
			return;
		}
		// At density 2: disc radius 32, white ring 8 wide on its edge, black ring 4 wide at radius
		// 40.
		float r = 16 * getResources().getDisplayMetrics().density;
		fillPaint.setColor(color);
		canvas.drawCircle(pointX, pointY, r, fillPaint);
		ringPaint.setStrokeWidth(r / 4);
		ringPaint.setColor(Color.WHITE);
		canvas.drawCircle(pointX, pointY, r, ringPaint);
		ringPaint.setStrokeWidth(r / 8);
		ringPaint.setColor(Color.BLACK);
		canvas.drawCircle(pointX, pointY, r + r / 4, ringPaint);
	}
}
