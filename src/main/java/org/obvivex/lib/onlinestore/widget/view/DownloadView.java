/*
 * Draws download progress as a white ring with a translucent pie wedge that grows clockwise from
 * the top. setProgress stores the value and requests a redraw, and onDraw draws nothing once
 * progress passes 98.
 */
package org.obvivex.lib.onlinestore.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 下载VIew
 */
public class DownloadView extends View {

	private int progress = 0;
	private Paint paint;
	private int padding;

	public DownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		padding = ScreenInfoUtil.dip2px(getContext(), 10);
	}

	/**
	 * Does not call invalidate, so the view keeps its old drawing until something else redraws it.
	 */
	public void reset() {
		progress = 0;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress > 98) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(255);
		paint.setStrokeWidth(ScreenInfoUtil.dip2px(getContext(), 5));
		RectF oval = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
		canvas.drawOval(oval, paint);

		// Integer sweep in degrees: progress 50 gives 180, and progress 33 gives 11880 / 100 =
		// 118.
		int arc = 360 * progress / 100;
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(150);
		canvas.drawArc(oval, -90, arc, true, paint);
	}

}
