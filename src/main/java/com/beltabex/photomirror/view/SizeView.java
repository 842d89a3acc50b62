/*
 * Shows a zoomable picture over a background view, with sticker, snapping and touch-point layers,
 * all inflated from one layout by initViews, which every constructor runs before anything else.
 * pictureBitmap is the source picture; shadowBitmap, when set and not recycled, takes its place as
 * the source. setShadow and setMosaicIntensity swap a drop-shadowed or edge-faded copy into the
 * touch view and set the matching flag, while setBorder, setFilter and setVignette store a
 * resource and rerun EffectsProcessor with all three stored resources together. renderSnapshot
 * rebuilds the output from these flags: the background drawable first, then the chosen bitmap
 * through the touch view's matrix scaled to the output width. captureBitmap renders the picture at
 * view size for the colour picker.
 */
package com.beltabex.photomirror.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltabex.photomirror.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;

import org.obvivex.lib.SysSnap.DragSnapView;
import org.obvivex.lib.collagelib.HueFilterUtil;
import org.obvivex.lib.filter.OnFilterFinishedListener;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;
import org.obvivex.lib.straw.listener.TouchLockListener;
import org.obvivex.lib.straw.picker.StrawPicker;
import org.obvivex.lib.widget.pointer.TouchPointView;

public class SizeView extends RelativeLayout implements StrawPicker.ColorChangeListener, TouchLockListener {
	ImageViewTouch touchImageView;
	Bitmap pictureBitmap;
	/**
	 * When non-null and not recycled, this is used instead of pictureBitmap by renderSnapshot,
	 * captureBitmap and setShadow; recycleBitmaps and setPictureImageBitmapWithEffect recycle it
	 * and set it to null.
	 */
	public Bitmap shadowBitmap;
	/**
	 * These are passed together on every applyEffects call, so setting one reapplies the other two
	 * as well; recycleBitmaps clears all three.
	 */
	private WBRes vignetteRes, borderRes, filterRes;
	private ImageView bgView;
	private TouchPointView touchPointView;
	/**
	 * This drawable is shared with bgView for display, and renderSnapshot also draws it. That
	 * method changes its bounds for the output size and then restores them.
	 */
	public Drawable squareBackground;
	/**
	 * Holds the last colour given to setBackgroundColorOrEffect. It is the start colour of the
	 * background animation and the colour that setPictureImageBitmap reapplies.
	 */
	public int backgroundColor = Color.WHITE;
	DragSnapView dragSnapView;
	private SizeChangeListener sizeChangeListener;
	StickerCanvasView stickerCanvasView;
	/**
	 * This is read by renderSnapshot only when shadowed is true. setShadow stores it even when the
	 * shadow is not rebuilt.
	 */
	int shadowRadius = 0;
	boolean shadowed = false;
	boolean mosaicEnabled = false;
	/**
	 * When true, the one-argument setMosaicIntensity fades shadowBitmap instead of pictureBitmap.
	 */
	boolean useShadowBitmap = false;
	/**
	 * This only affects renderSnapshot's colour filter; the on-screen picture is not tinted by it.
	 */
	private float hueValue = 0;
	private Context context;

	public SizeView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public SizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public SizeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	// Draws the bitmap on white and fades its edges out over mosaicIntensity pixels.
	private Bitmap fadeEdges(Bitmap src) {
		// A null or recycled input comes back as the same reference, so callers get null or an
		// unusable bitmap, not a new one.
		if (src == null) {
			return src;
		}
		if (src.isRecycled()) {
			return src;
		}
		Bitmap outBitmap;
		// If creating the full-size bitmap throws an Exception, a half-size and then a
		// quarter-size bitmap is tried.
		try {
			outBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
		} catch (Exception e) {
			try {
				outBitmap = Bitmap.createBitmap(src.getWidth() / 2, src.getHeight() / 2, Config.ARGB_8888);
			} catch (Exception e2) {
				outBitmap = Bitmap.createBitmap(src.getWidth() / 4, src.getHeight() / 4, Config.ARGB_8888);
			}
		}
		Canvas canvas = new Canvas(outBitmap);
		Paint paint = new Paint();
		// Filling with white first means transparent pixels of src come out white before the edges
		// are faded.
		paint.setColor(Color.WHITE);
		Rect dstR = new Rect(0, 0, src.getWidth(), src.getHeight());
		canvas.drawRect(dstR, paint);
		canvas.drawBitmap(src, null, dstR, paint);
		Paint paint2 = new Paint();
		int fadeWidth = mosaicIntensity;
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		// DST_IN keeps the drawn pixels and multiplies their alpha by the gradient's alpha. With
		// mosaicIntensity 40, a pixel at x=10 keeps about a quarter of its alpha. In the corners
		// two strips overlap, so those pixels are multiplied twice.
		Shader mShader = new LinearGradient(0, 0, fadeWidth, 0, 0x00FFFFFF, 0xFFFFFFFF, TileMode.CLAMP);
		paint2.setShader(mShader);
		paint2.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
		canvas.drawRect(0, 0, fadeWidth, srcHeight, paint2);
		// The right strip mirrors the left one, going from opaque at srcWidth-fadeWidth to
		// transparent at the right edge.
		Shader mShader2 = new LinearGradient(srcWidth - fadeWidth, 0, srcWidth, 0, 0xFFFFFFFF, 0x00FFFFFF, TileMode.CLAMP);
		paint2.setShader(mShader2);
		canvas.drawRect(srcWidth - fadeWidth, 0, srcWidth, srcHeight, paint2);
		// The top and bottom strips repeat the same fade vertically across the full width.
		Shader mShader3 = new LinearGradient(0, 0, 0, fadeWidth, 0x00FFFFFF, 0xFFFFFFFF, TileMode.CLAMP);
		paint2.setShader(mShader3);
		canvas.drawRect(0, 0, srcWidth, fadeWidth, paint2);
		Shader mShader4 = new LinearGradient(0, srcHeight - fadeWidth, 0, srcHeight, 0xFFFFFFFF, 0x00FFFFFF, TileMode.CLAMP);
		paint2.setShader(mShader4);
		canvas.drawRect(0, srcHeight - fadeWidth, srcWidth, srcHeight, paint2);
		return outBitmap;
	}

	/**
	 * Keeps the longer side of the bitmap and sizes the shorter side so the output has the aspect
	 * ratio of the bitmap padded by offsetPixels. The bitmap is then drawn into a rectangle inset
	 * by offsetPixels on every side, with a blurred halo of shadowcolor around it. For example,
	 * 600x800 with offset 20 gives aspect 840/640 = 1.3125 and width round(800/1.3125) = 610. The
	 * picture is then drawn into 570x760 inside a 610x800 output.
	 */
	public static Bitmap addShadow(Bitmap bitmap, int shadowcolor, int offsetPixels) {
		if (bitmap == null) {
			return bitmap;
		}
		if (bitmap.isRecycled()) {
			return bitmap;
		}
		// A zero or negative offset returns the input itself, not a copy.
		if (offsetPixels <= 0) {
			return bitmap;
		}
		Bitmap outBitmap = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (height > width) {
			float aspectRatio = (float) (height + offsetPixels * 2) / ((width + offsetPixels * 2));
			int w = (int) ((height / aspectRatio + 0.5f));
			int h = height;
			outBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
			Canvas canvas = new Canvas(outBitmap);
			Paint shadowPaint = new Paint();
			shadowPaint.setColor(shadowcolor);
			// The filled rectangle casts a centred shadow blurred over offsetPixels. The shadow
			// layer is cleared before drawBitmap so the picture itself casts no second shadow.
			shadowPaint.setShadowLayer(offsetPixels, 0, 0, shadowcolor);
			Rect shadowRect = new Rect(offsetPixels, offsetPixels, w - offsetPixels, h - offsetPixels);
			canvas.drawRect(new Rect(shadowRect), shadowPaint);
			shadowPaint.setShadowLayer(0, 0, 0, 0);
			canvas.drawBitmap(bitmap, null, shadowRect, shadowPaint);
		} else {
			// When the width is greater than or equal to the height, the width is kept. A square
			// input gives aspect 1 and an output of the same size.
			float aspectRatio = (float) (height + offsetPixels * 2) / ((width + offsetPixels * 2));
			int h = (int) ((width * aspectRatio + 0.5f));
			int w = width;
			outBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
			Canvas canvas = new Canvas(outBitmap);
			Paint shadowPaint = new Paint();
			shadowPaint.setColor(shadowcolor);
			shadowPaint.setShadowLayer(offsetPixels, 0, 0, shadowcolor);
			Rect shadowRect = new Rect(offsetPixels, offsetPixels, w - offsetPixels, h - offsetPixels);
			canvas.drawRect(new Rect(shadowRect), shadowPaint);
			shadowPaint.setShadowLayer(0, 0, 0, 0);
			canvas.drawBitmap(bitmap, null, shadowRect, shadowPaint);
		}
		return outBitmap;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setViewBackground(ImageView iv, Drawable background) {
		iv.setBackground(background);
	}

	int mosaicIntensity = 0;

	/**
	 * When a usable picture exists, it is handed to EffectsProcessor with the three stored
	 * resources, and the result goes to an EffectsResultListener built from this view and the
	 * callback. Without a picture, the callback is still told it finished, so a caller waiting on
	 * it is not left hanging.
	 */
	private void applyEffects(final OnFilterFinishedListener callback) {
		if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
			EffectsProcessor.process(context, pictureBitmap, filterRes, vignetteRes, borderRes, new EffectsResultListener(this, callback));
		} else {
			if (callback != null) {
				callback.postFinished();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void animateBackgroundColor(int color) {
		ObjectAnimator colorFade = ObjectAnimator.ofInt(bgView, "backgroundColor", backgroundColor, color);
		colorFade.setDuration(800);
		colorFade.setEvaluator(new ArgbEvaluator());
		colorFade.start();
	}

	/**
	 * Every field looked up here relies on ids in the inflated layout, so the other methods need
	 * this to have run first. The picture starts in FIT_TO_SCREEN, and the single fade animation
	 * set up here is reused by every setSquareBackground call.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.beltabex_pm_layout_size, this, true);
		dragSnapView = (DragSnapView) findViewById(R.id.beltabex_pm_relativelayoutsnapview);
		bgView = (ImageView) findViewById(R.id.beltabex_pm_zoomview_bg);
		touchImageView = (ImageViewTouch) findViewById(R.id.beltabex_pm_image_touched);
		touchImageView.setDisplayType(DisplayType.FIT_TO_SCREEN);
		touchPointView = (TouchPointView) findViewById(R.id.beltabex_pm_touchpointview);
		squareBackground = new ColorDrawable(Color.WHITE);
		// The fade runs for 800 ms and holds its end state. At the end the fade is removed and bgView
		// keeps the background it faded in.
		fadeAnimation.setDuration(800);
		fadeAnimation.setFillAfter(true);
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				bgView.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		stickerCanvasView = (StickerCanvasView) findViewById(R.id.beltabex_pm_zoomviewsticker);
		stickerCanvasView.initRender();
		stickerCanvasView.show();
	}

	private void setBackgroudTop(Drawable d) {
		if (Build.VERSION.SDK_INT >= 16) {
			setViewBackground(bgView, d);
		} else {
			// Before API 16 the deprecated setBackgroundDrawable is used.
			bgView.setBackgroundDrawable(d);
		}
	}

	/**
	 * An outputWidth of 0 becomes 480. A square view gives a square output; otherwise the height
	 * comes from the view's aspect ratio. The output is filled with white, then the background
	 * drawable is drawn, then the picture.
	 */
	public Bitmap renderSnapshot(int outputWidth) {
		Bitmap background;
		Rect bufferSquare = null;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float ratio = (float) getWidth() / getHeight();
		boolean newSquare = getWidth() == getHeight();
		if (outputWidth == 0) {
			outputWidth = 480;
		}
		if (newSquare) {
			background = Bitmap.createBitmap(outputWidth, outputWidth, Config.ARGB_8888);
		} else {
			// The snapshot keeps the view's aspect ratio at width outputWidth. For example, a 1080x1350
			// view with outputWidth 480 gives h = round(480/0.8) = 600.
			int h = (int) ((outputWidth / ratio + 0.5f));
			background = Bitmap.createBitmap(outputWidth, h, Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(background);
		canvas.drawColor(Color.WHITE);
		if (null != squareBackground) {
			// The bounds are saved because the drawable is the one bgView displays. They are
			// restored after drawing so the on-screen background is not left at output size.
			bufferSquare = squareBackground.copyBounds();
			if (newSquare) {
				squareBackground.setBounds(0, 0, outputWidth, outputWidth);
			} else {
				squareBackground.setBounds(0, 0, outputWidth, (int) ((outputWidth / ratio + 0.5f)));
			}
			squareBackground.draw(canvas);
		}
		paint.reset();
		paint.setAntiAlias(true);
		// The hue turns the picture; the background drawable draws with its own paint.
		paint.setColorFilter(HueFilterUtil.createHueFilter(hueValue));
		Bitmap tmp = null;
		// If both flags are set, the faded bitmap replaces the shadowed one. Any Exception from
		// fadeEdges is swallowed, and the code falls through to the plain bitmap.
		if (shadowed) {
			if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
				tmp = addShadow(shadowBitmap, Color.BLACK, shadowRadius);
			} else {
				tmp = addShadow(pictureBitmap, Color.BLACK, shadowRadius);
			}
		}
		try {
			if (mosaicEnabled) {
				if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
					tmp = fadeEdges(shadowBitmap);
				} else {
					tmp = fadeEdges(pictureBitmap);
				}
			}
		} catch (Exception e) {
		}
		// With no usable effect result, the unmodified shadowBitmap or pictureBitmap is drawn.
		if (tmp == null || tmp.isRecycled()) {
			if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
				tmp = shadowBitmap;
			} else if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
				tmp = pictureBitmap;
			}
		}
		if (tmp != null && !tmp.isRecycled()) {
			Matrix matrix = new Matrix();
			// The touch view's matrix maps the bitmap to view pixels, and the extra uniform scale
			// maps view pixels to output pixels. A 1080-pixel-wide touch view with outputWidth 480
			// gives a scale of 0.444.
			matrix.set(touchImageView.getImageViewMatrix());
			float scaleX = outputWidth * 1f / touchImageView.getWidth();
			matrix.postScale(scaleX, scaleX);
			canvas.drawBitmap(tmp, matrix, paint);
			matrix.postScale(1 / scaleX, 1 / scaleX);
		}
		if (squareBackground != null) {
			squareBackground.setBounds(bufferSquare);
		}
		return background;
	}

	/**
	 * Sizes the background drawable to the view's current size and redraws.
	 */
	public void updateBackgroundBounds() {
		squareBackground.setBounds(0, 0, getWidth(), getHeight());
		invalidate();
	}

	public void setZoomLevel(float scale) {
		touchImageView.f(scale);
	}

	@Override
	public void setBackgroundColorOrEffect(int color, boolean update) {
		backgroundColor = color;
		if (update) {
			setSquareBackground(new ColorDrawable(color));
		} else {
			if (squareBackground instanceof BitmapDrawable) {
				setBackgroudTop(null);
				recycleDrawable(squareBackground);
			}
			squareBackground = new ColorDrawable(color);
			setBackgroudTop(squareBackground);
		}
	}

	/**
	 * Drawables other than BitmapDrawable are ignored, and so are bitmaps that are already
	 * recycled.
	 */
	public void recycleDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap b = bd.getBitmap();
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
	}

	public void applyDisplayType(ImageViewTouchBase.DisplayType mDisplayType) {
		if (touchImageView != null) {
			touchImageView.setDisplayType(mDisplayType);
			touchImageView.d();
		}
	}

	@Override
	public void setTouchLocked(Boolean enable) {
		touchImageView.setLockTouch(enable);
	}

	/**
	 * FILL_TO_SCREEN switches to FIT_TO_SCREEN, and any other type switches to FILL_TO_SCREEN.
	 */
	public void toggleDisplayType() {
		if (touchImageView != null) {
			if (touchImageView.getDisplayType() == ImageViewTouchBase.DisplayType.FILL_TO_SCREEN) {
				touchImageView.setDisplayType(DisplayType.FIT_TO_SCREEN);
			} else {
				touchImageView.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
			}
			touchImageView.d();
		}
	}

	/**
	 * Renders only the picture through the touch view's matrix onto a view-sized bitmap, with no
	 * background. The draw filter clears the anti-alias and bitmap-filter flags, so pixels are not
	 * smoothed. With no usable picture, a blank bitmap of view size is returned, not null.
	 */
	public Bitmap captureBitmap() {
		Bitmap ret = Bitmap.createBitmap(getWidth(), getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(ret);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Matrix matrix = new Matrix();
		matrix.set(touchImageView.getImageViewMatrix());
		Bitmap tmp = null;
		if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
			tmp = shadowBitmap;
		} else if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
			tmp = pictureBitmap;
		} else {
			return ret;
		}
		canvas.drawBitmap(tmp, matrix, null);
		return ret;
	}

	/**
	 * The touch view lets go of its bitmap before the bitmaps are recycled. Bitmaps passed to
	 * setPictureImageBitmap are recycled here, so callers must not use them afterwards.
	 */
	public void recycleBitmaps() {
		filterRes = null;
		borderRes = null;
		vignetteRes = null;
		touchImageView.setImageBitmap(null);
		if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
			pictureBitmap.recycle();
			pictureBitmap = null;
		}
		if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
			shadowBitmap.recycle();
			shadowBitmap = null;
		}
	}

	public void reset() {
		recycleBitmaps();
	}

	/**
	 * Creates a white background if there is none, sizes it to the view and applies it with the
	 * fade.
	 */
	public void resetSquareBackground() {
		if (squareBackground == null) {
			squareBackground = new ColorDrawable(Color.WHITE);
		}
		squareBackground.setBounds(0, 0, getWidth(), getHeight());
		setSquareBackground(squareBackground);
	}

	public DisplayType getDisplayType() {
		if (touchImageView != null) {
			return touchImageView.getDisplayType();
		}
		return DisplayType.FIT_TO_SCREEN;
	}

	public DragSnapView getDragSnapView() {
		return dragSnapView;
	}

	public SizeChangeListener getSizeChanged() {
		return sizeChangeListener;
	}

	public float getSizeScale() {
		return touchImageView.getScale();
	}

	public StickerCanvasView getStickerCanvasView() {
		return stickerCanvasView;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// This is the spare vertical space: screen height minus 150dp minus the new view height.
		// When it exceeds 90dp, the top margin shrinks by 90dp minus half the spare space, but
		// only while that amount is positive. For example, 120dp spare gives 90-60 = 30dp less
		// margin.
		int height = ScreenInfoUtil.getScreenHeight(getContext()) - ScreenInfoUtil.dip2px(getContext(), 150) - h;
		if (height > ScreenInfoUtil.dip2px(getContext(), 90)) {
			int marginHeight = ScreenInfoUtil.dip2px(getContext(), 90) - height / 2;
			if (marginHeight > 0) {
				// This path requires the parent to supply FrameLayout.LayoutParams, otherwise the
				// cast throws.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
				layoutParams.topMargin = layoutParams.topMargin - marginHeight;
				// After an adjustment, the listener receives the new top margin in place of the
				// old height.
				oldh = layoutParams.topMargin;
			}
		}
		if (sizeChangeListener != null) {
			sizeChangeListener.onSizeChanged3(w, h, oldw, oldh);
		}
	}

	public void setBackgroundTopColor(int color) {
		// From API 11 the colour change is animated over 800 ms; before that it is applied at
		// once.
		if (Build.VERSION.SDK_INT >= 11) {
			animateBackgroundColor(color);
		} else {
			bgView.setBackgroundColor(color);
		}
	}

	/**
	 * A null resource does nothing. Both flags are cleared, so renderSnapshot no longer adds a
	 * shadow or a fade.
	 */
	public void setBorder(WBRes resource, OnFilterFinishedListener callback) {
		if (resource != null) {
			borderRes = resource;
			shadowed = false;
			mosaicEnabled = false;

			applyEffects(callback);
		}
	}

	/**
	 * Only shadowed is cleared here; mosaicEnabled keeps its value, unlike in setBorder.
	 */
	public void setFilter(WBRes resource, OnFilterFinishedListener callback) {
		if (resource != null) {
			filterRes = resource;
			shadowed = false;
			applyEffects(callback);
		}
	}

	public void setHueValue(float value) {
		hueValue = value;
	}

	/**
	 * The fade is always recomputed from the unfaded source, so calling this again does not stack
	 * fades. It turns the fade on and the shadow off.
	 */
	public void setMosaicIntensity(int mosaicIntensity) {
		this.mosaicIntensity = mosaicIntensity;
		Bitmap bitmap = null;
		if (useShadowBitmap) {
			bitmap = fadeEdges(shadowBitmap);
		} else {
			bitmap = fadeEdges(pictureBitmap);
		}
		touchImageView.setImageBitmapWithStatKeep(null);
		touchImageView.setImageBitmapWithStatKeep(bitmap);
		mosaicEnabled = true;
		shadowed = false;
	}

	/**
	 * The boolean argument is not read. The source is always pictureBitmap, and the plain
	 * setImageBitmap is used.
	 */
	public void setMosaicIntensity(int mosaicIntensity, boolean use) {
		this.mosaicIntensity = mosaicIntensity;
		Bitmap bitmap = null;
		bitmap = fadeEdges(pictureBitmap);
		touchImageView.setImageBitmap(null);
		touchImageView.setImageBitmap(bitmap);
		mosaicEnabled = true;
		shadowed = false;
	}

	public void setOrignial() {
		Bitmap bitmap = touchImageView.getImageBitmap();
		touchImageView.setImageBitmap(bitmap);
	}

	/**
	 * A null or recycled bitmap is ignored. Otherwise reset recycles the previous bitmaps and
	 * clears all three resources before the new picture takes over.
	 */
	public void setPictureImageBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			reset();
			pictureBitmap = bitmap;
			touchImageView.setImageBitmap(pictureBitmap);
			bgView.setBackgroundColor(backgroundColor);
		}
	}

	/**
	 * Works like setPictureImageBitmap but keeps borderRes. If a border is set, it is reapplied to
	 * the new picture without a callback.
	 */
	public void setPictureImageBitmapWithEffect(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			filterRes = null;
			vignetteRes = null;
			touchImageView.setImageBitmap(null);
			if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
				pictureBitmap.recycle();
				pictureBitmap = null;
			}
			if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
				shadowBitmap.recycle();
				shadowBitmap = null;
			}
			pictureBitmap = bitmap;
			touchImageView.setImageBitmap(pictureBitmap);
			if (borderRes != null) {
				shadowed = false;
				mosaicEnabled = false;
				applyEffects(null);
			}
		}
	}

	public void setRotateDegree(float degrees) {
		if (touchImageView != null) {
			touchImageView.g(degrees);
		}
	}

	/**
	 * When a border is set, it is dropped and the effects are rerun without it. Otherwise the two
	 * values go to the touch view.
	 */
	public void setRoundCorner(float pre, float want) {
		if (borderRes != null) {
			borderRes = null;
			applyEffects(null);
		} else {
			touchImageView.a(pre, want);
		}
	}

	public void setScale(float scale) {
		if (touchImageView != null) {
			touchImageView.h(scale);
		}
	}

	/**
	 * A positive radius when no shadow is shown builds a shadowed copy and makes shadowed
	 * exclusive of the fade. A radius of 0, or a call while already shadowed, reruns the effects
	 * instead.
	 */
	public void setShadow(int radius) {
		shadowRadius = radius;
		if (radius > 0 && !shadowed) {
			Bitmap tmp = null;
			if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
				tmp = addShadow(shadowBitmap, Color.BLACK, radius);
				touchImageView.setImageBitmapWithStatKeep(null);
				touchImageView.setImageBitmapWithStatKeep(tmp);
			} else if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
				// shadowBitmap stays without the shadow, which renderSnapshot adds when shadowed.
				tmp = addShadow(pictureBitmap, Color.BLACK, radius);
				touchImageView.setImageBitmapWithStatKeep(tmp);
			}
			mosaicEnabled = false;
			shadowed = true;
		} else {
			applyEffects(null);
		}
	}

	/**
	 * Sets the flag only; the displayed bitmap is left unchanged.
	 */
	public void setShadowed(boolean shadowed) {
		this.shadowed = shadowed;
	}

	public void setSizeChanged(SizeChangeListener sizeChanged) {
		sizeChangeListener = sizeChanged;
	}

	public void setSizeReversal(float direction) {
		touchImageView.a(direction);
	}

	public void setSizeRotation(float degrees) {
		touchImageView.c(degrees);
	}

	public void setSizeRotationEnable(boolean enabled) {
		touchImageView.a(enabled);
	}

	public void setSizeScaleEnable(boolean enabled) {
		touchImageView.setScaleEnabled(enabled);
	}

	/**
	 * A fade-in from alpha 0 to 1, shared by every setSquareBackground call.
	 */
	AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);

	/**
	 * The previous drawable is replaced but not recycled here; the new one fades in on bgView.
	 */
	public void setSquareBackground(Drawable d) {
		squareBackground = d;
		setBackgroudTop(squareBackground);
		bgView.startAnimation(fadeAnimation);
	}

	private Boolean strawEnabled = false;
	private StrawPicker strawHelper = null;

	/**
	 * Repeating the current state returns early. The picker is created once and registers this
	 * view as both its colour and touch-lock listener. On enabling, it gets a fresh captureBitmap
	 * of the picture.
	 */
	public void setStrawable(Boolean enabled) {
		if (strawEnabled == enabled) {
			return;
		}
		strawEnabled = enabled;
		if (strawHelper == null) {
			strawHelper = new StrawPicker(context, touchPointView);
			strawHelper.setListeners(this, this);
		}
		boolean pickerEnabled = enabled;
		if (enabled) {
			Bitmap bitmap = null;
			bitmap = captureBitmap();
			if (bitmap != null) {
				strawHelper.setBitmap(bitmap);
			} else {
				pickerEnabled = false;
			}
		}
		strawHelper.setStrawEnabled(pickerEnabled);
	}

	/**
	 * A null resource is ignored. Otherwise the vignette is stored, the shadow flag is cleared and
	 * all three stored effects are reapplied.
	 */
	public void setVignette(WBRes resource, OnFilterFinishedListener callback) {
		if (resource != null) {
			vignetteRes = resource;
			shadowed = false;
			applyEffects(callback);
		}
	}

	/**
	 * Receives the onSizeChanged values, with oldh replaced by the adjusted top margin when the
	 * margin was changed.
	 */
	public interface SizeChangeListener {
		void onSizeChanged3(int w, int h, int oldw, int oldh);
	}
}
