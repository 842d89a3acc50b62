/*
 * Keeps one template cell's layers in fields, and most setters store a picture, colour, shape or
 * flag and then invalidate. onDraw stacks the background, the mirrored photo and the mask in an
 * offscreen layer, then paints the waiting veil and the selection frame on top. Pan and zoom are
 * just numbers in zoom, offsetX and offsetY. getImageRect turns them into the photo's source
 * rectangle and clamps the pan as it does so, which lets touch, translateImage and zoomImage
 * change them freely. Touch reports selection on down and the finished transform on up or cancel.
 */
package org.obvivex.lib.view.superimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * One cell of a fragment template: a background (colour, gradient, tiled pattern or picture), the
 * photo cropped to the cell's aspect (pan, zoom and mirror by touch or by call) and a shape that
 * masks both (path data or a mask picture, opaque where the cell shows). drawTo and drawImageTo
 * draw the same layers into another canvas at another size.
 */
public class SuperImageView extends ImageView {
	/**
	 * Zoom divides the source rectangle's size, so 1 shows the whole aspect-cropped photo and 5
	 * shows a fifth of its width and height.
	 */
	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 5f;

	private Bitmap imageBitmap;
	private Bitmap backgroundImage;
	private Bitmap backgroundPattern;
	private GradientDrawable backgroundGradient;
	private int backgroundColor;
	private Bitmap shapeImage;
	private UIPath shapePath;
	private boolean mirrorHorizontal;
	private boolean mirrorVertical;
	private boolean scrollable;
	private boolean drawTouchingFrame = true;
	private boolean touching;
	private boolean waiting;
	private int touchingColor = Color.rgb(0, 200, 0);
	private float zoom = 1f;
	/**
	 * Pan in photo pixels away from the centred crop; getImageRect clamps it into the photo.
	 */
	private float offsetX;
	private float offsetY;
	private ViewTouchedListener viewTouchedListener;
	private TransformedListener transformedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private float lastX;
	private float lastY;
	/**
	 * Finger distance at the previous pinch step; the ratio of new to old distance is the zoom
	 * factor for that step.
	 */
	private float lastSpan;

	public SuperImageView(Context context) {
		super(context);
	}

	/** Told after the photo was moved or zoomed by touch. */
	public interface TransformedListener {
		void onTransformed(SuperImageView view);
	}

	/**
	 * Keeps the bitmap in a field instead of passing it to ImageView, and onDraw never calls
	 * super, so ImageView's own drawable is not drawn; a new photo starts centred at 1x.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		this.imageBitmap = bitmap;
		this.zoom = 1f;
		this.offsetX = 0;
		this.offsetY = 0;
		invalidate();
	}

	/**
	 * Does not call super, so the View background stays unchanged; the colour is painted by
	 * drawBackground instead.
	 */
	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
		invalidate();
	}

	public void setBackgroundImage(Bitmap bitmap) {
		this.backgroundImage = bitmap;
		invalidate();
	}

	public Bitmap getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundPattern(Bitmap bitmap) {
		this.backgroundPattern = bitmap;
		invalidate();
	}

	public void setBackgroundGradient(GradientDrawable gradient) {
		this.backgroundGradient = gradient;
		invalidate();
	}

	public void setShapeImage(Bitmap bitmap, boolean redraw) {
		this.shapeImage = bitmap;
		if (redraw) {
			invalidate();
		}
	}

	public Bitmap getShapeImage() {
		return shapeImage;
	}

	public void setShapePath(UIPath path, boolean redraw) {
		this.shapePath = path;
		if (redraw) {
			invalidate();
		}
	}

	public void setImageMirror(boolean horizontal, boolean vertical) {
		this.mirrorHorizontal = horizontal;
		this.mirrorVertical = vertical;
		invalidate();
	}

	public void setImageMirrorHorizintal() {
		this.mirrorHorizontal = !mirrorHorizontal;
		invalidate();
	}

	public void setImageMirrorVertical() {
		this.mirrorVertical = !mirrorVertical;
		invalidate();
	}

	public boolean getImageMirrorHorizintal() {
		return mirrorHorizontal;
	}

	public boolean getImageMirrorVertical() {
		return mirrorVertical;
	}

	public void setImageScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setDrawTouchingFrame(boolean draw) {
		this.drawTouchingFrame = draw;
	}

	public void setTouchingColor(int color) {
		this.touchingColor = color;
	}

	public void setTouchingState(boolean touching) {
		this.touching = touching;
		invalidate();
	}

	public boolean getTouchingState() {
		return touching;
	}

	public void setWaitingState(boolean waiting) {
		this.waiting = waiting;
		invalidate();
	}

	public void setViewTouchedListener(ViewTouchedListener listener) {
		this.viewTouchedListener = listener;
	}

	public void setTransformedListener(TransformedListener listener) {
		this.transformedListener = listener;
	}

	/** Zooms the photo by a factor (1.1 is 10% closer), between 1x and 5x. */
	public void zoomImage(float factor) {
		// The product is clamped, so after hitting 5x a factor of 1.2 leaves zoom at 5. A pan that
		// is too large after zooming out is clamped at the next getImageRect.
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
		invalidate();
	}

	/** Moves the photo by view pixels (positive dx to the right). */
	public void translateImage(float dx, float dy) {
		if (imageBitmap == null) {
			return;
		}
		// Calling getImageRect first also clamps the old pan, so each step starts from a reachable
		// position.
		Rect rect = getImageRect();
		int w = getWidth() > 0 ? getWidth() : rect.width();
		int h = getHeight() > 0 ? getHeight() : rect.height();
		if (w == 0 || h == 0) {
			return;
		}
		// View pixels become photo pixels by the ratio of source width to view width. With a 400
		// px wide source rectangle in a 200 px view, dx 10 moves offsetX by 20. It is subtracted
		// because moving the finger right must move the source window left.
		offsetX -= dx * rect.width() / w;
		offsetY -= dy * rect.height() / h;
		invalidate();
	}

	public void transformImage(float factor, PointF point, View view) {
		zoomImage(factor);
	}

	/**
	 * The part of the photo that the cell shows, in photo pixels: the largest centred part with the
	 * cell's aspect, shrunk by the zoom and moved by the pan within the photo. Empty without photo.
	 */
	public Rect getImageRect() {
		if (imageBitmap == null || imageBitmap.isRecycled()) {
			return new Rect(0, 0, 0, 0);
		}
		float bw = imageBitmap.getWidth();
		float bh = imageBitmap.getHeight();
		float w = getWidth() > 0 ? getWidth() : bw;
		float h = getHeight() > 0 ? getHeight() : bh;
		float srcW;
		float srcH;
		// Crops the side where the photo is relatively longer. Example: a 1000x500 photo in a
		// 200x200 view gives a 500x500 source. At zoom 2 that becomes 250x250, with maxX 375 and
		// maxY 125, and at zero pan the rectangle is (375,125,625,375).
		if (bw / bh > w / h) {
			srcH = bh;
			srcW = bh * w / h;
		} else {
			srcW = bw;
			srcH = bw * h / w;
		}
		srcW /= zoom;
		srcH /= zoom;
		float maxX = (bw - srcW) / 2f;
		float maxY = (bh - srcH) / 2f;
		// Writes the clamped pan back into the fields, so this getter also changes state.
		offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
		offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
		float left = (bw - srcW) / 2f + offsetX;
		float top = (bh - srcH) / 2f + offsetY;
		return new Rect(Math.round(left), Math.round(top), Math.round(left + srcW), Math.round(top + srcH));
	}

	/** Draws the background layers over the whole canvas. */
	public void drawTo(Canvas canvas) {
		drawBackground(canvas, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
	}

	/** Draws the shown part of the photo into a rectangle of the canvas. */
	public void drawImageTo(Canvas canvas, Rect dst) {
		if (imageBitmap != null && !imageBitmap.isRecycled()) {
			// A copy, so the view's colour filter does not stay on the shared paint used for the
			// background picture and the mask.
			Paint p = new Paint(paint);
			p.setColorFilter(getColorFilter());
			canvas.drawBitmap(imageBitmap, getImageRect(), dst, p);
		}
	}

	private void drawBackground(Canvas canvas, Rect dst) {
		// Layers are painted in order (colour, gradient, tiled pattern, picture), each covering
		// the one before. Colour 0 is fully transparent, so skipping it draws the same.
		if (backgroundColor != 0) {
			Paint p = new Paint();
			p.setColor(backgroundColor);
			canvas.drawRect(dst, p);
		}
		if (backgroundGradient != null) {
			backgroundGradient.setBounds(dst);
			backgroundGradient.draw(canvas);
		}
		if (backgroundPattern != null && !backgroundPattern.isRecycled()) {
			Paint p = new Paint();
			p.setShader(new BitmapShader(backgroundPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			canvas.drawRect(dst, p);
		}
		if (backgroundImage != null && !backgroundImage.isRecycled()) {
			canvas.drawBitmap(backgroundImage, null, dst, paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		Rect full = new Rect(0, 0, w, h);
		// Everything up to restoreToCount goes into this offscreen layer, so the clip and the
		// DST_IN mask cut only the cell's own pixels, not what lies under the view.
		int layer = canvas.saveLayer(0, 0, w, h, null);
		if (shapePath != null) {
			// An empty rect puts the outline at the view's origin; the path's scale decides its
			// size.
			canvas.clipPath(shapePath.getPath(new Rect(0, 0, 0, 0)));
		}
		drawBackground(canvas, full);
		if (imageBitmap != null && !imageBitmap.isRecycled()) {
			canvas.save();
			// Mirrors around the view centre before drawing the photo; save and restore keep the
			// flip off the mask and the overlays.
			if (mirrorHorizontal) {
				canvas.scale(-1f, 1f, w / 2f, h / 2f);
			}
			if (mirrorVertical) {
				canvas.scale(1f, -1f, w / 2f, h / 2f);
			}
			drawImageTo(canvas, full);
			canvas.restore();
		}
		if (shapeImage != null && !shapeImage.isRecycled()) {
			Paint mask = new Paint(paint);
			// DST_IN keeps the layer only where the mask picture is opaque, using the mask's
			// alpha.
			mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(shapeImage, null, full, mask);
		}
		canvas.restoreToCount(layer);
		// The veil and frame come after the layer is composited, so the mask does not cut them.
		if (waiting) {
			Paint p = new Paint();
			p.setColor(0x55FFFFFF);
			canvas.drawRect(full, p);
		}
		if (touching && drawTouchingFrame) {
			Paint p = new Paint();
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(4);
			p.setColor(touchingColor);
			canvas.drawRect(new RectF(2, 2, w - 2, h - 2), p);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				setTouchingState(true);
				if (viewTouchedListener != null) {
					viewTouchedListener.onSelected(true, this);
				}
				return true;
			// Needs a second pointer, which this action guarantees, because span reads pointers 0
			// and 1.
			case MotionEvent.ACTION_POINTER_DOWN:
				lastSpan = span(event);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!scrollable) {
					return true;
				}
				if (event.getPointerCount() > 1) {
					float span = span(event);
					if (lastSpan > 0 && span > 0) {
						// Example: a span growing from 200 to 300 multiplies zoom by 1.5, within
						// the 1 to 5 clamp.
						zoomImage(span / lastSpan);
					}
					lastSpan = span;
				} else {
					float dx = event.getX() - lastX;
					float dy = event.getY() - lastY;
					// Under a mirror the drawn photo is flipped, so the delta is negated to keep
					// the picture moving with the finger on screen.
					translateImage(mirrorHorizontal ? -dx : dx, mirrorVertical ? -dy : dy);
					lastX = event.getX();
					lastY = event.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (transformedListener != null) {
					transformedListener.onTransformed(this);
				}
				return true;
			default:
				// Every event is consumed, so this view keeps getting the whole gesture even when
				// not scrollable.
				return true;
		}
	}

	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** Frees the pictures this view decoded for itself (background, pattern, mask); not the photo. */
	public void release() {
		recycle(backgroundImage);
		recycle(shapeImage);
		backgroundImage = null;
		shapeImage = null;
		backgroundPattern = null;
		backgroundGradient = null;
		// The photo reference is only dropped and not recycled; whoever supplied it keeps that
		// job.
		imageBitmap = null;
		shapePath = null;
	}

	/**
	 * Accepts null and already recycled bitmaps, so release can run more than once.
	 */
	private static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
