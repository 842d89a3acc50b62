package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for it.sephiroth.android.library.imagezoom.ImageViewTouchBase (the imagezoom library;
 * the served 2.3.0 lacks the members the app calls). An ImageView that shows its bitmap through
 * two matrices: a base matrix that places the whole bitmap in the view by the display type (fit
 * inside or fill the view, centred), and a user matrix of the zoom, pan, rotation and mirroring
 * done on top of it. Only the members the app calls are here.
 */
public class ImageViewTouchBase extends ImageView {

	/** How the bitmap is placed before the user's changes: inside the view, or covering it. */
	public enum DisplayType {
		FIT_TO_SCREEN, FILL_TO_SCREEN
	}

	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	protected DisplayType displayType = DisplayType.FIT_TO_SCREEN;
	protected Bitmap bitmap;
	protected float cornerRadius = 0;

	public ImageViewTouchBase(Context context) {
		super(context);
		init();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		if (type != null) {
			displayType = type;
		}
	}

	public DisplayType getDisplayType() {
		return displayType;
	}

	/** Sets the bitmap and starts again from the base placement. */
	@Override
	public void setImageBitmap(Bitmap bm) {
		setBitmap(bm, false);
	}

	/** Sets the bitmap but keeps the user's zoom, pan and rotation. */
	public void setImageBitmapWithStatKeep(Bitmap bm) {
		setBitmap(bm, true);
	}

	private void setBitmap(Bitmap bm, boolean keepState) {
		bitmap = bm;
		super.setImageDrawable(bm == null ? null : new BitmapDrawable(getResources(), bm));
		if (!keepState) {
			suppMatrix.reset();
		}
		updateBaseMatrix();
		applyMatrix();
	}

	public Bitmap getImageBitmap() {
		return bitmap;
	}

	/** The matrix the bitmap is drawn with: the base placement, then the user's changes. */
	public Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** The user's zoom: 1 is the base placement. */
	public float getScale() {
		float[] v = new float[9];
		suppMatrix.getValues(v);
		// Length of the first column, so a turned or mirrored picture still gives its zoom: scale
		// 2 turned 90 degrees gives 0 and 2, so 2. The library reads MSCALE_X alone.
		return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
	}

	/**
	 * The base placement of a bw x bh bitmap in a vw x vh view: scaled to fit inside it
	 * (FIT_TO_SCREEN) or to cover it (FILL_TO_SCREEN), and centred.
	 */
	private static Matrix placement(DisplayType type, int bw, int bh, int vw, int vh) {
		Matrix m = new Matrix();
		if (bw <= 0 || bh <= 0 || vw <= 0 || vh <= 0) {
			return m;
		}
		float sx = (float) vw / bw;
		float sy = (float) vh / bh;
		float s = type == DisplayType.FILL_TO_SCREEN ? Math.max(sx, sy) : Math.min(sx, sy);
		m.postScale(s, s);
		m.postTranslate((vw - bw * s) / 2f, (vh - bh * s) / 2f);
		return m;
	}

	protected void updateBaseMatrix() {
		if (bitmap == null || bitmap.isRecycled()) {
			baseMatrix.reset();
			return;
		}
		baseMatrix.set(placement(displayType, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight()));
	}

	protected void applyMatrix() {
		setImageMatrix(getImageViewMatrix());
		invalidate();
	}

	/** Places the bitmap again by the display type and drops the user's changes. */
	public void d() {
		suppMatrix.reset();
		updateBaseMatrix();
		applyMatrix();
	}

	/** Zooms to the given scale about the view centre. */
	protected void zoomTo(float scale) {
		// Applied at once and not clamped to a maximum, unlike the library's zoomTo.
		float current = getScale();
		if (current <= 0 || scale <= 0) {
			return;
		}
		float f = scale / current;
		suppMatrix.postScale(f, f, getWidth() / 2f, getHeight() / 2f);
		applyMatrix();
	}

	protected void postRotate(float degrees) {
		suppMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
		applyMatrix();
	}

	protected float getRotation2() {
		float[] v = new float[9];
		suppMatrix.getValues(v);
		float det = v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y];
		// A mirrored matrix measures its angle on the unmirrored axis.
		float sign = det < 0 ? -1 : 1;
		return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y] * sign, v[Matrix.MSCALE_X] * sign));
	}

	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
		applyMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null && ((BitmapDrawable) d).getBitmap().isRecycled()) {
			return;
		}
		if (cornerRadius > 0 && bitmap != null) {
			// Round corners: clip to the bitmap's rectangle with rounded corners, in bitmap pixels.
			RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Path path = new Path();
			path.addRoundRect(r, cornerRadius, cornerRadius, Path.Direction.CW);
			path.transform(getImageViewMatrix());
			canvas.save();
			canvas.clipPath(path);
			super.onDraw(canvas);
			canvas.restore();
			return;
		}
		super.onDraw(canvas);
	}
}
