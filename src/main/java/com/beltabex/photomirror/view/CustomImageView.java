package com.beltabex.photomirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.beltabex.photomirror.view.custome.CheckRecycleImageView;

/**
 * An image view of MirrorView (a CheckRecycleImageView: MirrorView recycles bitmaps that its views
 * may still hold, and such a view then draws nothing instead of failing): it stretches its bitmap over the view, or, as a reflection, shows
 * the bitmap's top part at the view's width, fading out downwards. getReflectionBitmap renders what
 * it shows at another width.
 */
public class CustomImageView extends CheckRecycleImageView {
	private String name;
	private Bitmap bitmap;
	private boolean reflection = false;

	public CustomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setImageBitmap(bm, false);
	}

	/** With reflection, the bitmap keeps its aspect at the view's width and fades out downwards. */
	public void setImageBitmap(Bitmap bm, boolean reflection) {
		// Kept for onDraw, since a reflection is drawn by this view, not by ImageView.
		this.bitmap = bm;
		this.reflection = reflection;
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Not a reflection, no usable bitmap, or not yet measured: ImageView's FIT_XY drawing is
		// used.
		if (!reflection || bitmap == null || bitmap.isRecycled() || getWidth() <= 0 || getHeight() <= 0) {
			super.onDraw(canvas);
			return;
		}
		drawReflection(canvas, getWidth(), getHeight());
	}

	private void drawReflection(Canvas canvas, int width, int height) {
		// Own layer, so DST_IN fades only this bitmap, not what lies under the view.
		int layer = canvas.saveLayer(0, 0, width, height, null);
		// Scaled by width only, to keep the aspect. A 400 wide bitmap in a 200 wide view is scaled
		// by 0.5, and whatever falls below the view's height is cut.
		float scale = width / (float) bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		Paint fade = new Paint();
		// Alpha runs from 0xAA at the top, about two thirds, to 0 at the bottom. DST_IN multiplies
		// the bitmap's alpha by it.
		fade.setShader(new LinearGradient(0, 0, 0, height, 0xAAFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, 0, width, height, fade);
		canvas.restoreToCount(layer);
	}

	/** What the view shows, at the given width and the view's aspect. */
	public Bitmap getReflectionBitmap(int width) {
		// An unmeasured view falls back to its layout params. MATCH_PARENT and WRAP_CONTENT are
		// negative, so Math.max gives 1.
		int vw = getWidth() > 0 ? getWidth() : Math.max(1, getLayoutParams() != null ? getLayoutParams().width : 1);
		int vh = getHeight() > 0 ? getHeight() : Math.max(1, getLayoutParams() != null ? getLayoutParams().height : 1);
		// Keeps the view's aspect: a 300 by 150 view asked for width 600 gives height 300.
		int height = Math.max(1, Math.round(vh * width / (float) vw));
		Bitmap out = Bitmap.createBitmap(Math.max(1, width), height, Bitmap.Config.ARGB_8888);
		// Without a bitmap, a blank transparent bitmap of that size is returned.
		if (bitmap == null || bitmap.isRecycled()) {
			return out;
		}
		Canvas canvas = new Canvas(out);
		if (reflection) {
			drawReflection(canvas, out.getWidth(), height);
		} else {
			// Stretched over the whole output, as FIT_XY does on screen.
			canvas.drawBitmap(bitmap, null, new android.graphics.Rect(0, 0, out.getWidth(), height), new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		return out;
	}
}
