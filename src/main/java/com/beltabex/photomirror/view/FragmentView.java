/*
 * Shows a collage layout on screen as stacked SuperImageViews and paints the same layout into a
 * bitmap at any output width. Photos arrive through setPhotos or setPhotoUris, which keep photos,
 * filterTypes and rotations aligned by piece index, with photoUris matching by index. setPuzzle
 * builds views only after onSizeChanged has recorded a size. It fits the puzzle into the view and
 * adds a background view, a photoLayout of piece views tagged "photo"+i, image views tagged
 * "image"+i and a foreground view. Touches on piece views come back through onSelected, which sets
 * selectedView and selectedIndex for the per-photo edit methods. renderPuzzle recomputes every
 * piece at output scale and looks the on-screen views up by tag to carry over pan, zoom, mirror
 * and colour filter.
 */
package com.beltabex.photomirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.beltabex.lib.border.BorderImage;
import com.beltabex.lib.border.BorderLoader;
import com.beltabex.lib.border.TBorderRes;
import com.beltabex.lib.frames.FramesViewProcess;
import com.beltabex.photomirror.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appbase.lib.res.data.SharedData;
import collage.puzzle.layout.model.PieceBounds;
import collage.puzzle.layout.model.PuzzleImage;
import collage.puzzle.layout.model.PuzzlePiece;
import org.obvivex.instafilter.FilterProcessor;
import org.obvivex.lib.SysSnap.DragSnapView;
import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.io.FileLocation;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;
import org.obvivex.lib.view.superimage.SuperImageView;
import org.obvivex.lib.view.superimage.UIPath;
import org.obvivex.lib.view.superimage.ViewTouchedListener;

public class FragmentView extends FrameLayout implements ViewTouchedListener {
	/**
	 * Holds, from bottom to top, the background view, photoLayout, one view per puzzle image and
	 * the foreground view; setPuzzle sizes it to the fitted puzzle and centres it.
	 */
	private FrameLayout photoContainer;
	Context context;
	DragSnapView dragSnapView;
	/**
	 * Filter per photo, aligned by index with photos; every photo setter rebuilds it filled with
	 * NOFILTER.
	 */
	GPUFilterType[] filterTypes;
	/**
	 * Holds the piece views tagged "photo"+i and any piece background views tagged
	 * "photo"+i+"background". It is recreated by each setPuzzle that reaches the layout step and
	 * is null before that, which most touch and edit methods check first.
	 */
	private FrameLayout photoLayout;
	StickerCanvasView stickerCanvasView;
	/**
	 * View-wide mirror toggles; the two toggle methods flip these and flip every SuperImageView in
	 * photoLayout as well.
	 */
	private boolean imageMirrorHorizontal;
	private boolean imageMirrorVertical;
	public OnPhotoViewClickListener onPhotoViewClickListener;
	public OnTextViewClickListener onTextViewClickListener;
	/**
	 * Layout being shown. setPuzzle compares by reference to decide whether the old views and
	 * background are dropped.
	 */
	private SharedData puzzle;
	/**
	 * Photos by piece index. When there are fewer photos than pieces, setPuzzle and renderPuzzle
	 * show photo 0 in the extra pieces.
	 */
	List<Bitmap> photos;
	List<Uri> photoUris;
	/**
	 * Created lazily by the background setters or by setPuzzle. It survives a re-layout of the
	 * same puzzle and is nulled only by clearAllViews.
	 */
	private SuperImageView backgroundView;
	private SuperImageView foregroundView;
	FramesViewProcess framesView;
	/**
	 * Horizontal stretch applied to puzzle x and width values only; it is set to 1 in the
	 * constructor and nothing else here assigns it.
	 */
	private float scaleFactor;
	/**
	 * Index parsed from the tag of the last touched piece view. It selects the slot in photos,
	 * filterTypes and rotations that the selected-photo methods edit.
	 */
	int selectedIndex;
	SuperImageView selectedView;
	/**
	 * Piece marked by setSelectedPhotoWaitingChange as one side of a photo swap.
	 * setSelectedPhotoChange exchanges its photo with the current selection and then clears it.
	 */
	private SuperImageView waitingView;
	private int waitingPhotoIndex;
	
	/**
	 * View size rounded down to a multiple of 10 by the first usable onSizeChanged; setPuzzle
	 * builds nothing while either value is below 1.
	 */
	private int viewWidth;
	private int viewHeight;
	private float viewRatio;
	
	/**
	 * Puzzle size in the layout's own units, with the width stretched by scaleFactor.
	 */
	private int puzzleWidth;
	private int puzzleHeight;
	private float puzzleRatio;
	
	/**
	 * Container size in pixels after fitting the puzzle into the view; used to pin edge pieces and
	 * to size the background, photoLayout and foreground views.
	 */
	int scaledWidth;
	int scaledHeight;

	/**
	 * View pixels per puzzle unit, chosen in setPuzzle.
	 */
	private float scale;
	/**
	 * Subsampling used when decoding puzzle bitmaps for the screen. renderPuzzle also reads it: at
	 * 1 it reuses the bitmaps the views hold, and above 1 it decodes the files again at full size.
	 */
	private int sampleSize;
	
	/**
	 * Border chosen by setBorder; renderPuzzle draws it last, and a null value means no border.
	 */
	private TBorderRes borderRes;
	
	/**
	 * True until the first size with both sides at least 10 pixels has been recorded.
	 */
	private boolean firstSize = true;

	public FragmentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.viewWidth = 0;
		this.viewHeight = 0;
		this.viewRatio = 0f;

		this.puzzleWidth = 0;
		this.puzzleHeight = 0;
		this.puzzleRatio = 0f;

		this.scaledWidth = 0;
		this.scaledHeight = 0;

		this.scale = 1f;
		this.sampleSize = 1;

		this.radius = 0f;

		this.outerWidth = 0;
		this.innerWidth = 0;

		this.scaleFactor = 1f;

		photoUris = new ArrayList<>();
		photos = new ArrayList<>();

		// The layout is inflated into this frame, so it must come before the findViewById lookups
		// that follow.
		this.context = context;
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.fragment_layout_view, this, true);

		this.imageMirrorHorizontal = false;
		this.imageMirrorVertical = false;

		this.photoContainer = ((FrameLayout) findViewById(R.id.fragment_photo_container));
		this.framesView = (FramesViewProcess) findViewById(R.id.fragment_frames_view);
		this.dragSnapView = ((DragSnapView) findViewById(R.id.current_dragSnapView));
		// ViewGroups skip their own onDraw by default; clearing the flag lets this frame draw.
		setWillNotDraw(false);
		this.stickerCanvasView = ((StickerCanvasView) findViewById(R.id.fragment_sticker));
		this.stickerCanvasView.initCanvas();
		this.stickerCanvasView.initTouch();
	}
	
	/**
	 * Releases and removes the piece views and empties photoContainer. Unlike clearAllViews it
	 * leaves backgroundView alive, so setPuzzle can add the same background view again without
	 * decoding it.
	 */
	private void removeChildViews() {
		if (this.photoLayout != null) {
			for (int i = 0; i < photoLayout.getChildCount(); i++) {
				if (this.photoLayout.getChildAt(i) instanceof SuperImageView) {
					((SuperImageView) this.photoLayout.getChildAt(i)).release();
				}
			}
			this.photoLayout.removeAllViews();
		}
		if (this.photoContainer.getChildCount() > 0) {
			this.photoContainer.removeAllViews();
		}
	}
	
	/**
	 * Fallback decoder that takes a plain file path. inSampleSize 2 keeps every second pixel on
	 * each axis, so a 2000x1000 file decodes to 1000x500. Any IOException, including a missing
	 * file, is printed and gives null; the context argument is not read.
	 */
	private Bitmap decodeSampledBitmap(Context context, String path, int inSampleSize) {
		Bitmap bitmap = null;
		try {
			FileInputStream fileInputStream = new FileInputStream(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
			fileInputStream.close();
		} catch (IOException iOException) {
			iOException.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Resets the selected slot's filter and rotation entries to their defaults and unmirrors the
	 * selected view; the bitmap in photos is left as it is.
	 */
	final void resetSelectedPhoto() {
		this.filterTypes[this.selectedIndex] = GPUFilterType.NOFILTER;
		this.rotations[this.selectedIndex] = 0;
		if ((this.selectedView != null) && ((this.selectedView.getImageMirrorHorizintal()) || (selectedView.getImageMirrorVertical()))) {
			this.selectedView.setImageMirror(false, false);
		}
	}

	/**
	 * Draws the puzzle into a new ARGB bitmap about resolution pixels wide, in the order
	 * background, then each piece clipped to its shape, then puzzle images, foreground and border.
	 * Returns null before any puzzle has been set.
	 */
	public Bitmap renderPuzzle(int resolution) {
		if (this.puzzle == null) {
			return null;
		}

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		// Output pixels per puzzle unit. For example, puzzleWidth 612 and resolution 1224 give
		// 2.0, so a 612x612 puzzle renders at 1224x1224.
		float bitmapScale = (float) resolution / puzzleWidth;

		int bitmapWidth = (int) (bitmapScale * puzzleWidth);
		int bitmapHeight = (int) (bitmapScale * puzzleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(this.puzzle.getBackgroundColor());
		// With no background file, or with screen bitmaps already at full size, the background
		// view paints itself, and drawImageTo runs only when its image rect is not all zero.
		// Otherwise the background file is decoded again, stretched over the whole output and
		// recycled.
		if ((this.puzzle.getBackgroundName().equals("")) || (this.sampleSize <= 1)) {
			this.backgroundView.drawTo(canvas);
		    if (!this.backgroundView.getImageRect().equals(new Rect(0, 0, 0,0))){
		    	this.backgroundView.drawImageTo(canvas,new Rect(0, 0, bitmapWidth, bitmapHeight));
		    }
		}
		else {
			Bitmap backgroundBitmap = null;
			if (this.puzzle.getLocation() == FileLocation.ASSERT) {
				backgroundBitmap = BitmapUtil.decodeAsset(getResources(), this.puzzle.getFolder() + this.puzzle.getBackgroundName());
			} else if (this.puzzle.getLocation() == FileLocation.SDCARD) {
				backgroundBitmap = BitmapUtil.decodeFile(this.context, this.puzzle.getFolder() + this.puzzle.getBackgroundName());
				if (backgroundBitmap == null) {
					backgroundBitmap = decodeSampledBitmap(getContext(), this.puzzle.getFolder() + "/" + this.puzzle.getBackgroundName(), 1);
				}
			}
			if ((backgroundBitmap != null) && (!backgroundBitmap.isRecycled())) {
				Rect fullRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				canvas.drawBitmap(backgroundBitmap, null, fullRect, paint);
				backgroundBitmap.recycle();
			}
		}

		// The outer border shrinks all pieces about the centre. For example, outerWidth 20 gives
		// photoRatio (100 - 10) / 100 = 0.9, and on a 1224-pixel side the offset is (1224 - 1101)
		// / 2 = 61.
		float photoRatio = (100f - this.outerWidth / 2f) / 100f;
		int offsetX = (bitmapWidth - (int) (photoRatio * bitmapWidth)) / 2;
		int offsetY = (bitmapHeight - (int) (photoRatio * bitmapHeight)) / 2;
		// Inner border as a fraction, damped by layout type: types 4 to 8 keep 65%, types below 4
		// keep 25%, and types 9 and above keep all of it. For example, innerWidth 20 on type 2
		// gives 0.2 * 0.25 = 0.05.
		float borderRatio = this.innerWidth / 100f;
		if ((this.puzzle.getLayoutType() >= 4) && (this.puzzle.getLayoutType() <= 8))
			borderRatio *= 0.65F;
		else if (this.puzzle.getLayoutType() < 9) {
			borderRatio *= 0.25F;
		}
		for (int i = 0; i < this.puzzle.getPieces().size(); i++) {
			PuzzlePiece piece = this.puzzle.getPieces().get(i);
			PieceBounds firstBounds = piece.getBounds().get(0);
			PieceBounds secondBounds = firstBounds.clone();
			// The second bounds are used only when there is a border and the piece has them.
			// Otherwise the clone of the first bounds makes the interpolation below return the
			// first bounds unchanged.
			if ((borderRatio != 0f) && (piece.getBounds().size() > 1)) {
				secondBounds = piece.getBounds().get(1);
			}

			// interpolate between the piece's first and second bounds by the inner border width
			float pieceWidth = firstBounds.width - borderRatio * (firstBounds.width - secondBounds.width);
			float pieceHeight = firstBounds.height - borderRatio * (firstBounds.height - secondBounds.height);
			// Only x and width take widthScale, matching how setPuzzle applies scaleFactor.
			float widthScale = this.scaleFactor;
			float pieceX = firstBounds.x - borderRatio * (firstBounds.x - secondBounds.x);
			float pieceY = firstBounds.y - borderRatio * (firstBounds.y - secondBounds.y);
			
			// Maps the piece into output pixels. For example, pieceX 306 with bitmapScale 2,
			// photoRatio 0.9 and widthScale 1 gives 550.8 + 0.5, which truncates to 551, plus
			// offsetX 61, so the left edge is 612.
			PieceBounds pieceBounds = new PieceBounds((int) (pieceX * bitmapScale * photoRatio * widthScale + 0.5f) +offsetX, (int) (pieceY * bitmapScale * photoRatio + 0.5f) + offsetY, (int) (pieceWidth * bitmapScale * photoRatio * widthScale + 0.5f),(int) (pieceHeight * bitmapScale * photoRatio + 0.5f));
			if (!(piece.getBackgroundName().equals(""))) {
				// At sampleSize 1 the piece background comes from its on-screen view. Otherwise it
				// is decoded again at full size and recycled once drawn.
				if (this.sampleSize == 1) {
					// A background file that failed to load has no view.
					SuperImageView backgroundPhotoView = findPhotoView("photo" + i + "background");
					Bitmap pieceBackground = backgroundPhotoView == null ? null : backgroundPhotoView.getBackgroundImage();
					if ((pieceBackground != null) && (!pieceBackground.isRecycled())) {
						PieceBounds backgroundBounds = piece.getBackgroundBounds();
						backgroundBounds.x = ((int) (backgroundBounds.x * (bitmapScale * photoRatio * widthScale)));
						backgroundBounds.y = ((int) (backgroundBounds.y * (bitmapScale * photoRatio)));
						backgroundBounds.width = ((int) (backgroundBounds.width * (widthScale * (bitmapScale * photoRatio))));
						backgroundBounds.height = ((int) (backgroundBounds.height * (bitmapScale * photoRatio)));
						Rect backgroundRect = new Rect();
						// Background bounds are relative to their piece, so the scaled piece
						// origin is added to them.
						backgroundRect.left = (backgroundBounds.x + pieceBounds.x);
						backgroundRect.top = (backgroundBounds.y + pieceBounds.y);
						backgroundRect.right = (backgroundRect.left + backgroundBounds.width);
						backgroundRect.bottom = (backgroundRect.top + backgroundBounds.height);
						canvas.drawBitmap(pieceBackground, null, backgroundRect, paint);
					}
				} else {
					Bitmap pieceBackground = null;
					if (this.puzzle.getLocation() == FileLocation.ASSERT) {
						pieceBackground = BitmapUtil.decodeAsset(getResources(), this.puzzle.getFolder() + piece.getBackgroundName());
					} else if (this.puzzle.getLocation() == FileLocation.SDCARD) {
						pieceBackground = BitmapUtil.decodeFile(this.context, this.puzzle.getFolder() + piece.getBackgroundName());
						if (pieceBackground == null) {
							pieceBackground = decodeSampledBitmap(getContext(), this.puzzle.getFolder() + "/" + piece.getBackgroundName(), 1);
						}
					}
					if ((pieceBackground != null) && (!pieceBackground.isRecycled())) {
						PieceBounds backgroundBounds = piece.getBackgroundBounds();
						backgroundBounds.x = ((int) (backgroundBounds.x * (bitmapScale * photoRatio * widthScale)));
						backgroundBounds.y = ((int) (backgroundBounds.y * (bitmapScale * photoRatio)));
						backgroundBounds.width = ((int) (backgroundBounds.width * (widthScale * (bitmapScale * photoRatio))));
						backgroundBounds.height = ((int) (backgroundBounds.height * (bitmapScale * photoRatio)));
						Rect backgroundRect = new Rect();
						backgroundRect.left = (backgroundBounds.x + pieceBounds.x);
						backgroundRect.top = (backgroundBounds.y + pieceBounds.y);
						backgroundRect.right = (backgroundRect.left + backgroundBounds.width);
						backgroundRect.bottom = (backgroundRect.top + backgroundBounds.height);
						canvas.drawBitmap(pieceBackground, null, backgroundRect, paint);
						pieceBackground.recycle();
					}
				}
			}
			
			// Each piece gets its own layer so the SRC_IN and DST_IN masking below affects only
			// this piece's pixels. restoreToCount at the end of the loop composites the layer onto
			// the output.
			int bitmapSaveLayer =canvas.saveLayer(0.0F, 0.0F,(float) bitmapWidth, (float) bitmapHeight, null, Canvas.ALL_SAVE_FLAG);
			// A shape containing ':' is a path description. The path is filled first, then
			// srcInXfermode makes the following draws land only where that fill is opaque.
			if ((piece.getShape().contains(":"))){
				UIPath shapePath;
				if (!piece.getTargetShape().equals("")){
					shapePath=new UIPath(piece.getShape(), piece.getTargetShape(), firstBounds.width, firstBounds.height, secondBounds.width, secondBounds.height);
				} else {
					shapePath=new UIPath(piece.getShape(), firstBounds.width, firstBounds.height);
				}
				shapePath.scale(bitmapScale*photoRatio * widthScale, bitmapScale * photoRatio);
				shapePath.interpolate(borderRatio);
				paint.setStyle(Paint.Style.FILL);
				if (this.radius != 0.0F) {
					// radius is in view pixels: dividing by scale gives puzzle units and
					// multiplying by bitmapScale gives output pixels. For example, radius 10,
					// scale 0.5 and bitmapScale 2 give a corner of 40.
					paint.setPathEffect(new CornerPathEffect(this.radius / this.scale * bitmapScale));
				}
				canvas.drawPath(shapePath.getPath(pieceBounds.toRect()), paint);
				paint.setPathEffect(null);
				paint.setXfermode(this.srcInXfermode);
			} else if (piece.getShape().equals("")) {
		          paint.setStyle(Paint.Style.FILL);
		          if (this.radius != 0.0F) {
		            paint.setPathEffect(new CornerPathEffect(this.radius / this.scale * bitmapScale));
		          }
		          Path rectPath = new Path();
		          rectPath.addRect(pieceBounds.x, pieceBounds.y, pieceBounds.getRight(), pieceBounds.getBottom(), Path.Direction.CW);
		          rectPath.close();
		          canvas.drawPath(rectPath, paint);
		          paint.setPathEffect(null);
		          paint.setXfermode(this.srcInXfermode);
		        }
			
			// With SRC_IN set, this gray fill lands only inside the mask drawn just before. For a
			// bitmap shape no xfermode is set yet, so it fills the whole rectangle and the DST_IN
			// step later trims it.
			paint.setColor(Color.GRAY);
			canvas.drawRect(pieceBounds.toRect(), paint);
			
			// Pieces beyond the photo list show photo 0, the same fallback setPuzzle uses.
			Bitmap bmp=photos.get(i<photos.size()?i:0);
			if ((bmp != null)&& (!(bmp.isRecycled()))){
				SuperImageView photoview=findPhotoView("photo" + i);
				if (photoview!=null){
					// The view's image rect selects the part of the bitmap the piece shows.
					Rect shownRect= photoview.getImageRect();
					Rect resultrect=pieceBounds.toRect();
					PointF pointF = new PointF();
					pointF.x = (resultrect.left + pieceBounds.width / 2.0F);
					pointF.y = (resultrect.top + pieceBounds.height / 2.0F);
					// Mirroring flips the canvas about the piece centre. The flips are undone in
					// reverse order after the draw, so the next piece is not affected.
					if (photoview.getImageMirrorHorizintal()) {
						canvas.scale(-1.0F, 1.0F, pointF.x, pointF.y);
					}
					if (photoview.getImageMirrorVertical()) {
						canvas.scale(1.0F, -1.0F, pointF.x, pointF.y);
					}
					// Carries over the saturation or multiply filter that setPuzzle gave the view.
					paint.setColorFilter(photoview.getColorFilter());
					// shownRect is the part of the photo the view shows, so pan and zoom carry over
					// into the render.
					canvas.drawBitmap(bmp, shownRect, resultrect, paint);
					paint.setColorFilter(null);
					if (photoview.getImageMirrorVertical()) {
						canvas.scale(1.0F, -1.0F, pointF.x, pointF.y);
					}
					if (photoview.getImageMirrorHorizintal()) {
						canvas.scale(-1.0F, 1.0F, pointF.x, pointF.y);
					}

				}
			}
			
			// A bitmap shape (not empty and without ':') masks after the photo: DST_IN keeps the
			// pixels already drawn only where the shape bitmap is opaque.
			if (!(piece.getShape().contains(":")))
				if ((!piece.getShape().equals(""))) {
					// At sampleSize 1 the shape bitmap held by the piece view is reused; otherwise
					// the file is decoded again and recycled after use.
					if (this.sampleSize == 1) {
						Bitmap shapeBitmap = findPhotoView("photo" + i).getShapeImage();
						if ((shapeBitmap != null) && (!shapeBitmap.isRecycled())) {
							paint.setXfermode(this.dstInXfermode);
							canvas.drawBitmap(shapeBitmap, null, pieceBounds.toRect(), paint);
						}
					} else {
						Bitmap shapeBitmap = null;
						if (this.puzzle.getLocation() ==FileLocation.ASSERT) {
							shapeBitmap = BitmapUtil.decodeAsset(getResources(), this.puzzle.getFolder() + piece.getShape());
						} else if (this.puzzle.getLocation() ==FileLocation.SDCARD) {
							shapeBitmap = BitmapUtil.decodeFile(this.context, this.puzzle.getFolder() + piece.getShape());
							if (shapeBitmap == null) {
								shapeBitmap = decodeSampledBitmap(getContext(),this.puzzle.getFolder() + "/" + piece.getShape(), 1);
							}
						}
						if ((shapeBitmap != null) && (!shapeBitmap.isRecycled())) {
							paint.setXfermode(this.dstInXfermode);
							canvas.drawBitmap(shapeBitmap, null, pieceBounds.toRect(), paint);
							shapeBitmap.recycle();
						}
					}
				}
			
			// Resetting the xfermode before the layer is restored keeps it from affecting the next
			// piece and the images, foreground and border drawn later.
			paint.setXfermode(null);
			canvas.restoreToCount(bitmapSaveLayer);
		}

		// Puzzle images are drawn unmasked, scaled by bitmapScale alone, without photoRatio, the
		// border offsets or widthScale.
		for (int i = 0; i < this.puzzle.getImages().size(); i++) {
			PuzzleImage image = this.puzzle.getImages().get(i);
			Rect imageRect = image.getBounds().get(0).toRect();
			Rect scaledRect = new Rect();
			scaledRect.left = ((int) (imageRect.left * bitmapScale + 0.5f));
			scaledRect.right = ((int) (imageRect.right * bitmapScale + 0.5f));
			scaledRect.bottom = ((int) (imageRect.bottom * bitmapScale + 0.5f));

			scaledRect.top = ((int) (imageRect.top * bitmapScale + 0.5f));

			if (!(image.getBackgroundName().equals(""))){
				// At sampleSize 1 the image view's own background bitmap is drawn; otherwise the
				// file is decoded again and recycled after drawing.
				if (this.sampleSize == 1) {
					Bitmap imageBitmap = findPhotoView("image" + i).getBackgroundImage();
					if ((imageBitmap != null) && (!imageBitmap.isRecycled()))
						canvas.drawBitmap(imageBitmap, null, scaledRect, paint);
				} else {
					Bitmap imageBitmap = null;
					if (this.puzzle.getLocation() == FileLocation.ASSERT) {
						imageBitmap = BitmapUtil.decodeAsset(getResources(), this.puzzle.getFolder() + image.getBackgroundName());
					} else if (this.puzzle.getLocation() == FileLocation.SDCARD) {
						imageBitmap = BitmapUtil.decodeFile(this.context, this.puzzle.getFolder() + image.getBackgroundName());
						if (imageBitmap == null) {
							imageBitmap = decodeSampledBitmap(getContext(), this.puzzle.getFolder() + "/" + image.getBackgroundName(), 1);
						}
					}
					if ((imageBitmap != null) && (!imageBitmap.isRecycled())) {
						canvas.drawBitmap(imageBitmap, null, scaledRect, paint);
						imageBitmap.recycle();
					}
				}
			}
		}

		// texts are not drawn into the rendered bitmap
		for (int i = 0; i < this.puzzle.getTexts().size(); i++) {
		}
		
		// The foreground goes above the pieces and images and below the border.
		this.foregroundView.drawTo(canvas);
		
		if (this.borderRes != null) {
			// The border is built as a square of 612 scaled by bitmapScale, so 1224 at bitmapScale
			// 2, then stretched over the whole output and recycled.
			int borderSize = (int) (612 * bitmapScale + 0.5F);
			BorderImage borderBitmaps = BorderImage.createBorder(getContext(), borderSize, borderSize, this.borderRes);
			Rect backgroundRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
	
			if ((borderBitmaps.bitmap != null) && (!borderBitmaps.bitmap.isRecycled())) {
				canvas.drawBitmap(borderBitmaps.bitmap, null, backgroundRect, null);
				borderBitmaps.recycle();
			}
		}
		
		return bitmap;
	}

	/**
	 * Looks at photoContainer's direct children and, inside photoLayout only, at photoLayout's
	 * children, and returns the first view whose tag equals the given string, or null. Piece views
	 * and piece backgrounds sit in photoLayout; image views sit directly in the container. A
	 * tagged match is cast to SuperImageView.
	 */
	public SuperImageView findPhotoView(String tag) {
		for (int i = 0; i < this.photoContainer.getChildCount(); i++) {
			View child = this.photoContainer.getChildAt(i);
			if (child == this.photoLayout) {
				FrameLayout layout = (FrameLayout) child;
				for (int j = 0; j < layout.getChildCount(); j++) {
					child = layout.getChildAt(j);
					if ((child.getTag() != null) && (child.getTag().equals(tag))) {
						return (SuperImageView) child;
					}
				}
			} else if ((child.getTag() != null) && (child.getTag().equals(tag)))
				return (SuperImageView) child;
		}
		return null;
	}

	/**
	 * Releases all views, recycles the photos and the frame bitmap, then nulls framesView. Call it
	 * last: setBorder and release both dereference framesView.
	 */
	public void release() {
		clearAllViews();
		clearPhotoBitmaps();
		
		if (this.framesView.frameBitmap != null && !this.framesView.frameBitmap.isRecycled()) {
			this.framesView.frameBitmap.recycle();
		}
		this.framesView.frameBitmap=null;
		this.framesView=null;
	}

	/** Moves the photo of every piece by view pixels (the edit bar's arrows). */
	public void moveImage(int dx, int dy) {
		if (this.photoLayout == null) {
			return;
		}
		translatePhotos(dx, dy);
	}

	/** Zooms the photo of every piece by a factor (the edit bar's zoom in and out). */
	public void zoomImage(float zoom) {
		zoomPhotos(zoom);
	}

	/**
	 * Applies the same zoom factor to every tagged SuperImageView in photoLayout, which includes
	 * the piece background views.
	 */
	public void zoomPhotos(float zoom) {
		if (this.photoLayout == null) {
			return;
		}
		for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
			View child = this.photoLayout.getChildAt(i);
			if ((child.getTag() == null) || (!(child instanceof SuperImageView))) {
				continue;
			}
			SuperImageView view = (SuperImageView) child;
			view.zoomImage(zoom);
		}
	}

	/**
	 * On a mirrored axis the image content runs the other way, so the delta is negated on that
	 * axis. For example, (5, 3) moves a horizontally mirrored view by (-5, 3) and a view mirrored
	 * on both axes by (-5, -3).
	 */
	public void translatePhotos(float dx, float dy) {
		for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
			View child = this.photoLayout.getChildAt(i);
			if ((child.getTag() == null) || (!(child instanceof SuperImageView))) {
				continue;
			}
			SuperImageView photoView = (SuperImageView) child;
			if ((photoView.getImageMirrorHorizintal())
					|| (photoView.getImageMirrorVertical())) {
				if ((photoView.getImageMirrorHorizintal())
						&& (photoView.getImageMirrorVertical())) {
					photoView.translateImage(-dx, -dy);
				} else {
					if (photoView.getImageMirrorHorizintal()) {
						photoView.translateImage(-dx,dy);
					}
					if (photoView.getImageMirrorVertical())
						photoView.translateImage(dx,-dy);
				}
			} else
				photoView.translateImage(dx, dy);
		}
	}

	/**
	 * Passes the same transform to every tagged SuperImageView in photoLayout.
	 */
	public void transformPhotos(float value, PointF point, View view) {
		if (this.photoLayout == null) {
			return;
		}
		for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
			View child = this.photoLayout.getChildAt(i);
			if ((child.getTag() == null) || (!(child instanceof SuperImageView))) {
				continue;
			}
			((SuperImageView) child).transformImage(value, point, view);
		}
	}

	/**
	 * Drops the current frame bitmap at once, then loads the new border asynchronously, and
	 * BorderLoadedCallback receives the result. A null resource, or a border code whose part after
	 * the first character parses to 0, leaves borderRes null, so renderPuzzle draws no border.
	 */
	public void setBorder(TBorderRes borderRes) {
		if ((this.framesView.frameBitmap != null) && (!this.framesView.frameBitmap.isRecycled())) {
			this.framesView.frameBitmap.recycle();
		}
		this.framesView.frameBitmap=null;
		this.framesView.invalidate();
		
		this.borderRes = borderRes;
		if (borderRes == null)
			return;
		int i = Integer.valueOf(borderRes.getBorderCode().substring(1)).intValue();
		if (i == 0) {
			this.borderRes = null;
			this.framesView.invalidate();
			return;
		}
		int width = 612;
		// Matches the border to the view's aspect. For example, a 1080x1440 view gives 612 * 1440
		// / 1080 = 816. viewWidth must be set by onSizeChanged first.
		int height = (int) ((float) width * viewHeight / viewWidth + 0.5F);
		BorderLoader.loadAsync(getContext(), borderRes, width, height, new BorderLoadedCallback(this));
	}

	/**
	 * Piece views report touches here. Every other tagged view loses its touching state, and the
	 * touched one becomes the selection. The index is the tag after its first five characters, so
	 * "photo3" gives 3. The listener is told only when notify is true.
	 */
	@Override
	public void onSelected(boolean notify, SuperImageView touchedView) {
		int i = 0;
		while (i < this.photoLayout.getChildCount()) {
			View child = this.photoLayout.getChildAt(i);
			if ((child.getTag() == null) || (!(child instanceof SuperImageView))) {
				i++;
				continue;
			}
			SuperImageView photoView = (SuperImageView) child;
			if (photoView != touchedView) {
				photoView.setTouchingState(false);
				i++;
				continue;
			}
			this.selectedView = touchedView;
			this.selectedIndex = Integer.parseInt(((String) this.selectedView.getTag()).substring(5));
			if ((notify) && (this.onPhotoViewClickListener != null)) {
				this.onPhotoViewClickListener.onPhotoTouchChanged(this.selectedIndex,
						touchedView.getTouchingState());
			}
			i++;
		}
	}

	/**
	 * Recycles every bitmap in photos and empties the list. setPhotos stores the caller's list
	 * itself, so that list is emptied too.
	 */
	public void clearPhotoBitmaps() {
		for (int i = 0; i < this.photos.size(); i++) {
			Bitmap photo = this.photos.get(i);
			if ((photo != null) && (!photo.isRecycled())) {
				photo.recycle();
			}
		}
		this.photos.clear();
	}

	/**
	 * Goes further than removeChildViews: it also releases the SuperImageViews sitting directly in
	 * photoContainer and releases and drops backgroundView, so the next setPuzzle creates and
	 * decodes a new background.
	 */
	public void clearAllViews() {
		if (this.photoLayout != null) {
			for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
				if ((this.photoLayout.getChildAt(i) instanceof SuperImageView)) {
					((SuperImageView) this.photoLayout.getChildAt(i)).release();
				}
			}
			this.photoLayout.removeAllViews();
		}
		if (this.photoContainer.getChildCount() > 0) {
			for (int j = 0; j < this.photoContainer.getChildCount(); j++) {
				if ((!(this.photoContainer.getChildAt(j) instanceof SuperImageView)))
					continue;
				((SuperImageView) this.photoContainer.getChildAt(j)).release();
			}
			this.photoContainer.removeAllViews();
		}
		if (this.backgroundView != null) {
			this.backgroundView.release();
			this.backgroundView = null;
		}
	}

	/**
	 * Gives every tagged view in photoLayout the green highlight colour and clears its touching
	 * state.
	 */
	public void resetTouchingState() {
		if (this.photoLayout == null) {
			return;
		}
		for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
			View child = this.photoLayout.getChildAt(i);
			if ((child.getTag() == null) || (!(child instanceof SuperImageView))) {
				continue;
			}
			SuperImageView photoView = (SuperImageView) child;
			photoView.setTouchingColor(Color.rgb(0, 200, 0));
			photoView.setTouchingState(false);
		}
	}

	public DragSnapView getDragSnapView() {
		return this.dragSnapView;
	}

	public boolean getImageMirrorHorizintal() {
		return this.imageMirrorHorizontal;
	}

	public boolean getImageMirrorVertical() {
		return this.imageMirrorVertical;
	}

	public int getInnerWidth() {
		return this.innerWidth;
	}

	public int getOuterWidth() {
		return this.outerWidth;
	}

	public float getRadius() {
		return this.radius;
	}

	public MirrorView.SizeChangedListener getSizeChanged() {
		return this.sizeChangedListener;
	}

	public StickerCanvasView getStickerCanvasView() {
		return this.stickerCanvasView;
	}

	/**
	 * Only the first usable size is kept, rounded down to a multiple of 10: 1085x1442 becomes
	 * 1080x1440, with ratio 0.75. A side under 10 rounds to 0 and returns before the listener is
	 * told, leaving firstSize true. After that, every change goes to the listener while the stored
	 * size stays fixed.
	 */
	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		if (firstSize) {
			if ((width > 0) && (height > 0)) {
				this.viewWidth = (width / 10 * 10);
				this.viewHeight = (height / 10 * 10);
				if ((this.viewWidth == 0) || (this.viewHeight == 0))return;
		
				this.viewRatio = ((float) this.viewWidth / this.viewHeight);

				firstSize = false;
			}
		}
		if (this.sizeChangedListener != null)
			this.sizeChangedListener.onSizeChanged2(width, height, oldWidth, oldHeight);
	}

	/**
	 * A touch reaching this frame while photoLayout has no focused child clears all highlights and
	 * reports index -1 to the listener. Any waiting highlight is cancelled in all cases. Returning
	 * false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.photoLayout == null) {
			return false;
		}
		if (this.photoLayout.getFocusedChild() == null) {
			resetTouchingState();
			if (this.onPhotoViewClickListener != null) {
				this.onPhotoViewClickListener.onPhotoTouchChanged(-1, false);
			}
		}
		if (this.waitingView != null) {
			this.waitingView.setWaitingState(false);
		}
		return false;
	}

	/**
	 * Colours backgroundView instead of this frame and clears the foreground image and colour. If
	 * backgroundView is still set when setPuzzle runs (same puzzle, or removeChildView true), the
	 * puzzle's own background is not decoded over it.
	 */
	@Override
	public void setBackgroundColor(int color) {
		if (this.backgroundView == null) {
			this.backgroundView = new SuperImageView(this.context);
		}
		if (this.foregroundView != null) {
			this.foregroundView.setBackgroundImage(null);
			this.foregroundView.setBackgroundColor(Color.TRANSPARENT);
		}
		this.backgroundView.setBackgroundColor(color);
	}

	/**
	 * Same lazy creation and foreground clearing as setBackgroundColor, with a gradient.
	 */
	public void setBackgroundGradient(GradientDrawable gradientDrawable) {
		if (this.backgroundView == null) {
			this.backgroundView = new SuperImageView(this.context);
		}
		if (this.foregroundView != null) {
			this.foregroundView.setBackgroundImage(null);
			this.foregroundView.setBackgroundColor(Color.TRANSPARENT);
		}
		this.backgroundView.setBackgroundGradient(gradientDrawable);
	}

	/**
	 * Same lazy creation and foreground clearing as setBackgroundColor. The bitmap goes in as the
	 * view's image rather than its background image.
	 */
	public void setBackgroundImage(Bitmap bitmap) {
		if (this.backgroundView == null) {
			this.backgroundView = new SuperImageView(this.context);
		}
		if (this.foregroundView != null) {
			this.foregroundView.setBackgroundImage(null);
			this.foregroundView.setBackgroundColor(Color.TRANSPARENT);
		}
		this.backgroundView.setImageBitmap(bitmap);
	}

	/**
	 * Same lazy creation and foreground clearing as setBackgroundColor, with a pattern bitmap.
	 */
	public void setBackgroundPattern(Bitmap bitmap) {
		if (this.backgroundView == null) {
			this.backgroundView = new SuperImageView(this.context);
		}
		if (this.foregroundView != null) {
			this.foregroundView.setBackgroundImage(null);
			this.foregroundView.setBackgroundColor(Color.TRANSPARENT);
		}
		this.backgroundView.setBackgroundPattern(bitmap);
	}

	/**
	 * A null bitmap also clears the foreground colour to transparent; a bitmap replaces only the
	 * image.
	 */
	public void setForeground(Bitmap bitmap) {
		if (this.foregroundView == null) {
			this.foregroundView = new SuperImageView(this.context);
		}
		if (bitmap == null) {
			this.foregroundView.setBackgroundImage(null);
			this.foregroundView.setBackgroundColor(Color.TRANSPARENT);
		}
		this.foregroundView.setBackgroundImage(bitmap);
	}

	/**
	 * Flips the view-wide horizontal flag and every SuperImageView in photoLayout, piece
	 * background views included.
	 */
	public void setImageMirrorHorizintal() {
		this.imageMirrorHorizontal=(!this.imageMirrorHorizontal);
		if (this.photoLayout != null) {
			for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
				if (!(this.photoLayout.getChildAt(i) instanceof SuperImageView)) {
					continue;
				}
				SuperImageView photoView = (SuperImageView) this.photoLayout.getChildAt(i);
				photoView.setImageMirrorHorizintal();
				photoView.invalidate();
			}
		}
	}

	/**
	 * Vertical counterpart of setImageMirrorHorizintal, with the same reach.
	 */
	public void setImageMirrorVertical() {
		this.imageMirrorVertical=(!this.imageMirrorVertical);
		if (this.photoLayout != null) {
			for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
				if (!(this.photoLayout.getChildAt(i) instanceof SuperImageView)) {
					continue;
				}
				SuperImageView photoView = (SuperImageView) this.photoLayout.getChildAt(i);
				photoView.setImageMirrorVertical();
				photoView.invalidate();
			}
		}
	}

	public void setOnPhotoViewClickListener(OnPhotoViewClickListener click) {
		this.onPhotoViewClickListener = click;
	}

	public void setOnTextViewClickListener(OnTextViewClickListener click) {
		this.onTextViewClickListener = click;
	}

	/**
	 * Recycles the old photos, then loads each uri on the calling thread, capped by photosMaxSize.
	 * Each uri adds one entry, keeping indexes aligned, and filterTypes and rotations are rebuilt
	 * to match. loadCallback is called before returning. A null list changes nothing.
	 */
	public void setPhotoUris(List<Uri> uriList, LoadCallback loadCallback) {
		if (uriList == null) {
			return;
		}
		clearPhotoBitmaps();
		this.photoUris = uriList;
		this.filterTypes = new GPUFilterType[uriList.size()];
		this.rotations = new int[uriList.size()];
		for (int i = 0; i < uriList.size(); i++) {
			Uri picUri = uriList.get(i);
			this.filterTypes[i] = GPUFilterType.NOFILTER;
			this.rotations[i] = 0;
			Bitmap bmp=BitmapUtil.load(this.context, picUri,this.photosMaxSize);
			this.photos.add(bmp);
		}
		if (loadCallback != null) {
			loadCallback.onLoaded();
		}
	}

	/**
	 * Stores the list itself and resets filters and rotations. photoUris is left unchanged and
	 * must still match by index for the swap and filter methods.
	 */
	public void setPhotos(List<Bitmap> photoList) {
		this.photos = photoList;
		this.filterTypes = new GPUFilterType[photoList.size()];
		for (int i = 0; i < photoList.size(); i++) {
			this.filterTypes[i] = GPUFilterType.NOFILTER;
		}
		this.rotations = new int[photoList.size()];
		for (int i = 0; i < photoList.size(); i++) {
			this.rotations[i] = 0;
		}
	}

	/**
	 * clearOld recycles the current photos first; pass false when the new list still holds some of
	 * them. A null uri list changes nothing.
	 */
	public void setPhotos(List<Bitmap> photos, List<Uri> uris, boolean clearOld) {
		if (uris == null) {
			return;
		}
		if (clearOld) {
			clearPhotoBitmaps();
		}
		this.photoUris = uris;
		this.photos = photos;
		this.filterTypes = new GPUFilterType[photos.size()];
		for (int i = 0; i < photos.size(); i++) {
			this.filterTypes[i] = GPUFilterType.NOFILTER;
		}
		this.rotations = new int[photos.size()];
		for (int i = 0; i < photos.size(); i++) {
			this.rotations[i] = 0;
		}
	}
	
	/**
	 * Size cap passed to every photo load, both synchronous and asynchronous.
	 */
	private int photosMaxSize=960;
	/**
	 * Quarter turns applied to each photo, kept in 0 to 3 and aligned by index with photos.
	 */
	private int[] rotations;
	/**
	 * Added before truncating piece width and height in setPuzzle, where positions add only 0.5.
	 * For example, 99.3 becomes 100.1, which truncates to 100.
	 */
	private final float tolerance = 0.8f;
	/**
	 * Masks used by renderPuzzle: DST_IN trims with a shape bitmap drawn after the photo, and
	 * SRC_IN confines draws to a shape filled before.
	 */
	private PorterDuffXfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	/**
	 * Border widths as percentages and corner radius in view pixels, as renderPuzzle reads them.
	 * They are set only to 0 here and exposed through getters.
	 */
	private int outerWidth;
	private int innerWidth;
	private float radius;
	private MirrorView.SizeChangedListener sizeChangedListener;
	
	public void setPhotosMaxSize(int maxSize){
		this.photosMaxSize=maxSize;
	}
	
	/**
	 * Same as setPuzzle(puzzle, false): a new puzzle clears all views, including the background.
	 */
	public void setPuzzle(SharedData puzzle) {
		setPuzzle(puzzle, false);
	}

	/**
	 * Fits the puzzle into the recorded view size, picks a decode subsampling, and rebuilds the
	 * child views from the background up. A null puzzle changes nothing.
	 */
	public void setPuzzle(SharedData puzzle, boolean removeChildView) {
		if (puzzle == null) {
			return;
		}
		// A new puzzle drops the old views and background; the same puzzle again keeps its
		// background view and only takes the laid-out views off before they are added again.
		if (this.puzzle != puzzle) {
			if (removeChildView) {
				removeChildViews();
			} else {
				this.clearAllViews();
			}
			this.puzzle = puzzle;
		} else {
			removeChildViews();
		}
		// Before onSizeChanged has recorded a size, only the puzzle reference is stored; a later
		// call with the same puzzle builds the views.
		if ((viewWidth < 1) || (viewHeight < 1)) {
			return;
		}
		try {
	        this.puzzleWidth = ((int)(this.puzzle.getWidth() * this.scaleFactor + 0.5F));
	        this.puzzleHeight = this.puzzle.getHeight();
	        this.puzzleRatio = (puzzle.getWidth() * this.scaleFactor / this.puzzleHeight);
			
			this.scaledWidth = viewWidth;
			this.scaledHeight = viewHeight;
			
			// A puzzle at least as wide as the view, by ratio, fills the width and its height
			// follows. A taller puzzle gets 90% of the view height and its width follows. For a
			// 1080x1440 view (0.75), 612x612 gives scale about 1.765 and a 1080x1080 container,
			// while 612x1224 gives a height of 1296, scale about 1.059 and a width of 648.
			if (this.puzzleRatio == viewRatio) {
				this.scale = (viewWidth / (puzzle.getWidth() * this.scaleFactor) );
				this.scaledHeight = ((int)(puzzleHeight * this.scale + 0.5F));
			} else if (this.puzzleRatio > viewRatio) {
				this.scale = (viewWidth / (puzzle.getWidth() * this.scaleFactor) );
				this.scaledHeight = ((int)(puzzleHeight * this.scale + 0.5F));
			} else if (this.puzzleRatio < viewRatio) {
				this.scaledHeight = ((int)(viewHeight * 0.9F + 0.5F));
				this.scale = (viewHeight*0.9F / this.puzzleHeight);
				this.scaledWidth = ((int)(puzzleWidth * this.scale + 0.5F));
			}


			FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(this.scaledWidth,this.scaledHeight);
			containerLayoutParams.setMargins(0, 0, 0, 0);
			containerLayoutParams.gravity= Gravity.CENTER;
				
			this.photoContainer.setLayoutParams(containerLayoutParams);
			
			// The reciprocal of scale, truncated and at least 1. Scale 0.4 gives 2; scale 1.765
			// gives 0, which becomes 1.
			this.sampleSize = ((int) (1 / (this.scale * 1f)));
			if (this.sampleSize < 1) {
				this.sampleSize = 1;
			}
			
			
			// A background view that survived from before is reused as it is; only a new one takes
			// the puzzle's colour and decoded background.
			if (this.backgroundView == null) {
				this.backgroundView = new SuperImageView(this.context);
				this.backgroundView.setBackgroundColor(this.puzzle.getBackgroundColor());
				Bitmap bitmap = null;
				
				if (this.puzzle.getLocation() ==FileLocation.ASSERT) {
					bitmap = BitmapUtil.decodeSampledAsset(getResources(), this.puzzle.getFolder() + this.puzzle.getBackgroundName(),this.sampleSize);
				}

				if (this.puzzle.getLocation() ==FileLocation.SDCARD) {
					bitmap = BitmapUtil.decodeSampledFile(getContext(), this.puzzle.getFolder() + this.puzzle.getBackgroundName(),this.sampleSize);
					if (bitmap == null) {
						bitmap = decodeSampledBitmap(getContext(), this.puzzle.getFolder() + "/" + this.puzzle.getBackgroundName(),this.sampleSize);
					}
				}
				if (bitmap != null) {
					this.backgroundView.setBackgroundImage(bitmap);
				}
			}
			
			FrameLayout.LayoutParams fullLayoutParams =new FrameLayout.LayoutParams(this.scaledWidth,this.scaledHeight);
			fullLayoutParams.setMargins(0, 0, 0, 0);
			fullLayoutParams.gravity= Gravity.TOP;
			this.backgroundView.setLayoutParams(fullLayoutParams);
			// The order of addView sets stacking: background, then photoLayout, then images, with
			// the foreground added last on top.
			this.photoContainer.addView(this.backgroundView);
			this.photoLayout = new FrameLayout(context);
			this.photoLayout.setLayoutParams(fullLayoutParams);
			this.photoContainer.addView(this.photoLayout);
			for (int i = 0; i < this.puzzle.getPieces().size(); i++) {
				PuzzlePiece piece = this.puzzle.getPieces().get(i);
				SuperImageView superImageView = new SuperImageView(this.context);
				superImageView.setTag("photo" + i);

				PieceBounds curSize = piece.getBounds().get(0);
				// Size rounds with tolerance and position with 0.5, both scaled to view pixels,
				// with x and width also stretched by scaleFactor.
				int width = (int) (curSize.width * this.scale * scaleFactor + tolerance);
				int height = (int) (curSize.height * this.scale + tolerance);
				int left = (int) (curSize.x * this.scale * scaleFactor + 0.5f);
				int top = (int) (curSize.y * this.scale  + 0.5f);

				// A piece reaching the puzzle's right or bottom edge is pinned to end exactly at
				// the container edge. For example, scaledWidth 1080 and width 541 give left 539.
				if (curSize.getRight() == this.puzzle.getWidth()) {
					left = this.scaledWidth - width;
				}		
				if (curSize.getBottom() == this.puzzle.getHeight()) {
					top = this.scaledHeight - height;
				}

				Bitmap bitmap = null;

				if (this.puzzle.getLocation() == FileLocation.ASSERT) {
					bitmap = BitmapUtil.decodeSampledAsset(getResources(), this.puzzle.getFolder() + piece.getBackgroundName(),this.sampleSize );
				}
				if (this.puzzle.getLocation() == FileLocation.SDCARD) {
					bitmap = BitmapUtil.decodeSampledFile(getContext(), this.puzzle.getFolder() + piece.getBackgroundName(),this.sampleSize );
					if (bitmap == null) {
						bitmap = decodeSampledBitmap(getContext(), this.puzzle.getFolder() + "/" + piece.getBackgroundName(),this.sampleSize);
					}
				}

				// Only a decoded bitmap produces a piece background view. It is added before its
				// piece view, so it sits underneath.
				if (bitmap != null) {
					SuperImageView background = new SuperImageView(this.context);
					background.setBackgroundImage(bitmap);
					background.setTag("photo" + i + "background");
					PieceBounds size = piece.getBackgroundBounds();
					int backgroundWidth = (int) (size.width * this.scale * scaleFactor  + 0.5f);
					int backgroundHeight = (int) (size.height * this.scale  + 0.5f);
					// Background bounds are relative to the piece, so both offsets are summed
					// before scaling; the same edge pinning applies.
					int backgroundLeft = (int) ((size.x + curSize.x) * this.scale * scaleFactor + 0.5f);
					int backgroundTop = (int) ((size.y + curSize.y) * this.scale + 0.5f);
					if (size.x + curSize.x + size.width == puzzle.getWidth()) {
						backgroundLeft = this.scaledWidth - backgroundWidth;
					}
					if (size.y + curSize.y + size.height == puzzle.getHeight()) {
						backgroundTop = this.scaledHeight - backgroundHeight;
					}
					FrameLayout.LayoutParams backgroundLayoutParams = new FrameLayout.LayoutParams(backgroundWidth, backgroundHeight);
					backgroundLayoutParams.setMargins(backgroundLeft, backgroundTop, 0, 0);
					backgroundLayoutParams.gravity= Gravity.TOP;
					background.setLayoutParams(backgroundLayoutParams);
					this.photoLayout.addView(background);
				}
				// Photo 0 fills pieces beyond the photo list.
				superImageView.setImageBitmap(this.photos.get(i < this.photos.size()? i : 0));
				superImageView.setImageScrollable(true);
				superImageView.setDrawTouchingFrame(false);

				superImageView.setImageMirror(piece.isMirrorHorizontal(), piece.isMirrorVertical());

				// A saturation of 0 or more takes precedence. Otherwise a non-zero colour
				// multiplies the photo. renderPuzzle reads whichever filter is set back from the
				// view.
				if (piece.getSaturation() >= 0f) {
					ColorMatrix	colorMatrix= new ColorMatrix();
					colorMatrix.setSaturation(piece.getSaturation());
					superImageView.setColorFilter( new ColorMatrixColorFilter(colorMatrix));
				} 
				else if (piece.getColor() != 0) {
					superImageView.setColorFilter(new PorterDuffColorFilter(piece.getColor(), PorterDuff.Mode.MULTIPLY) );
				}

				if (piece.getShape().contains(":")) {
					UIPath path;
					if (piece.getTargetShape().equals("")) {
						path=new UIPath(piece.getShape(), curSize.width, curSize.height);
					}else {
						// A target shape interpolates towards the second bounds when the piece has
						// them, or towards its own first bounds otherwise.
						PieceBounds size = curSize.clone();
						if (piece.getBounds().size() > 1) {
							size = piece.getBounds().get(1);
						}
						path=new UIPath(piece.getShape(),piece.getTargetShape(), curSize.width, curSize.height, size.width, size.height);
					}
					// Scales the path from puzzle units to view pixels, with the extra horizontal
					// stretch.
					path.scale(scale * scaleFactor, scale);
					superImageView.setShapePath(path, false);
				} else {
					Bitmap shapeBitmap= null;
					if (this.puzzle.getLocation() ==FileLocation.ASSERT) {
						shapeBitmap= BitmapUtil.decodeSampledAsset(getResources(), this.puzzle.getFolder() + piece.getShape(),this.sampleSize );
					}
					if (this.puzzle.getLocation() ==FileLocation.SDCARD) {
						shapeBitmap= BitmapUtil.decodeSampledFile(getContext(), this.puzzle.getFolder() + piece.getShape(),this.sampleSize );
						if (shapeBitmap== null) {
							shapeBitmap= decodeSampledBitmap(getContext(), this.puzzle.getFolder() + "/" + piece.getShape(),this.sampleSize);
						}
					}
					if (shapeBitmap!= null) {
						superImageView.setShapeImage(shapeBitmap, false);
					}
				}
				
				FrameLayout.LayoutParams superImageViewLayoutParams = new FrameLayout.LayoutParams(width, height);
				superImageViewLayoutParams.setMargins(left, top, 0, 0);
				superImageViewLayoutParams.gravity= Gravity.TOP;
				superImageView.setLayoutParams(superImageViewLayoutParams);
				// Touches are reported to onSelected, and transforms go to a
				// PhotoTransformedListener bound to this frame.
				superImageView.setViewTouchedListener(this);
				superImageView.setTransformedListener(new PhotoTransformedListener(this));


		 		photoLayout.addView(superImageView);

			}
			// Image views go directly into photoContainer, above photoLayout, which is why
			// findPhotoView also searches the container's own children.
			for (int i = 0; i < this.puzzle.getImages().size(); i++) {
				PuzzleImage image= this.puzzle.getImages().get(i);
				SuperImageView imageView = new SuperImageView(this.context);
				imageView.setTag("image" + i);
				imageView.setBackgroundColor(image.getColor());
				Bitmap imageBitmap = null;
				if (this.puzzle.getLocation() ==FileLocation.ASSERT) {
					imageBitmap = BitmapUtil.decodeSampledAsset(getResources(), this.puzzle.getFolder() + image.getBackgroundName(),this.sampleSize);
				}
				if (this.puzzle.getLocation() ==FileLocation.SDCARD) {
					imageBitmap = BitmapUtil.decodeSampledFile(getContext(), this.puzzle.getFolder() + image.getBackgroundName(),this.sampleSize);
					if (imageBitmap == null) {
						imageBitmap = decodeSampledBitmap(getContext(), this.puzzle.getFolder() + "/" + image.getBackgroundName(),this.sampleSize);
					}
				}
				if (imageBitmap != null) {
					imageView.setBackgroundImage(imageBitmap);
				}
				PieceBounds backgroundSize = image.getBounds().get(0);
				if (image.getShape().contains(":")) {
					UIPath shapePath = new UIPath(image.getShape(), backgroundSize.width, backgroundSize.height);
					shapePath.scale(this.scale * this.scaleFactor, this.scale);
					imageView.setShapePath(shapePath, false);
				} else {
					Bitmap shapeBitmap = null;
					if (this.puzzle.getLocation() ==FileLocation.ASSERT) {
						shapeBitmap = BitmapUtil.decodeSampledAsset(getResources(), this.puzzle.getFolder() + image.getShape(),this.sampleSize );
					}
					if (this.puzzle.getLocation() ==FileLocation.SDCARD) {
						shapeBitmap = BitmapUtil.decodeSampledFile(getContext(), this.puzzle.getFolder() + image.getShape(),this.sampleSize );
						if (shapeBitmap == null) {
							shapeBitmap = decodeSampledBitmap(getContext(), this.puzzle.getFolder() + "/" + image.getShape(),this.sampleSize);
						}
					}
					if (shapeBitmap != null) {
						imageView.setShapeImage(shapeBitmap, false);
					}
				}
				int superImageWidth = (int) (backgroundSize.width * this.scale * this.scaleFactor + 0.5f);
				int superImageHeight = (int) (backgroundSize.height * this.scale + 0.5f);
				int superImageLeft = (int) (backgroundSize.x * this.scale * this.scaleFactor+ 0.5f);
				int superImageTop = (int) (backgroundSize.y * this.scale + 0.5f);
				// Same edge pinning as the pieces.
				if (backgroundSize.getRight() == this.puzzle.getWidth()) {
					superImageLeft = this.scaledWidth - superImageWidth;
				}
				if (backgroundSize.getBottom() == this.puzzle.getHeight()) {
					superImageTop = this.scaledHeight - superImageHeight;
				}
				FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(superImageWidth, superImageHeight);
				imageLayoutParams.setMargins(superImageLeft, superImageTop, 0, 0);
				imageLayoutParams.gravity= Gravity.TOP;
				imageView.setLayoutParams(imageLayoutParams);
				this.photoContainer.addView(imageView);
			}
			// The foreground view is reused across layouts and added last, so it covers everything
			// else.
			if (this.foregroundView == null) {
				this.foregroundView =new SuperImageView(this.context);
			}
			FrameLayout.LayoutParams foregroundLayoutParams = new FrameLayout.LayoutParams(this.scaledWidth, this.scaledHeight);
			foregroundLayoutParams.setMargins(0, 0, 0, 0);
			foregroundLayoutParams.gravity= Gravity.TOP;
			this.foregroundView.setLayoutParams(foregroundLayoutParams);
			this.photoContainer.addView(this.foregroundView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the uri, photo and filter between the waiting slot and index, and shows each bitmap on
	 * the other view; rotations are not swapped. A mirror on the waiting view is toggled off there
	 * and toggled on the selected view. waitingView must be set first through
	 * setSelectedPhotoWaitingChange, and index should be selectedIndex, since its bitmap ends up
	 * on the waiting view.
	 */
	public void setSelectedPhotoChange(int index) {
		if (this.selectedView == null) {
			return;
		}
		Uri waitingUri = this.photoUris.get(this.waitingPhotoIndex);
		Uri targetUri = this.photoUris.get(index);
		this.photoUris.set(this.waitingPhotoIndex, targetUri);
		this.photoUris.set(index, waitingUri);
		Bitmap waitingBitmap = this.photos.get(this.waitingPhotoIndex);
		Bitmap targetBitmap = this.photos.get(index);
		this.photos.set(this.waitingPhotoIndex, targetBitmap);
		this.photos.set(index, waitingBitmap);
		GPUFilterType waitingFilter = this.filterTypes[this.waitingPhotoIndex];
		this.filterTypes[this.waitingPhotoIndex] = this.filterTypes[index];
		this.filterTypes[index] = waitingFilter;
		if (this.waitingView.getImageMirrorHorizintal()) {
			this.waitingView.setImageMirrorHorizintal();
			this.selectedView.setImageMirrorHorizintal();
		}
		if (this.waitingView.getImageMirrorVertical()) {
			this.waitingView.setImageMirrorVertical();
			this.selectedView.setImageMirrorVertical();
		}
		this.waitingView.setImageBitmap(targetBitmap);
		this.selectedView.setImageBitmap(waitingBitmap);
		this.waitingView.setWaitingState(false);

		resetTouchingState();

		this.waitingView = null;
		this.selectedView.setTouchingState(true);
	}
	
	/**
	 * An unchanged filter only calls back. Choosing NOFILTER reloads the photo from its uri. From
	 * no filter, the chosen filter is applied to the current bitmap. From one filter to another,
	 * the photo is reloaded from its uri first. Each asynchronous route passes the callback, and
	 * the reload routes also pass the rotation stored before the change.
	 */
	public void setSelectedPhotoFilter(GPUFilterType filter, final LoadCallback callback){
		// A piece beyond the photo list shows the first photo and has no photo of its own to edit.
		if (this.selectedView == null || this.selectedIndex >= this.photos.size()) 	return;

	    final GPUFilterType originalFilter = this.filterTypes[this.selectedIndex];
	    final int originalRotation = this.rotations[this.selectedIndex];
	    if (originalFilter == filter) {
	      if (callback != null) {
	        callback.onLoaded();
	      }
	      return;
	    }
	    Uri uri = this.photoUris.get(this.selectedIndex);
	    if (filter == GPUFilterType.NOFILTER) {
	      AsyncBitmapLoader.loadAsync(this.context, uri, this.photosMaxSize, new FilterRemovedLoadListener(this, callback, originalRotation, filter));
	      
	      return;
	    }
	    if (originalFilter == GPUFilterType.NOFILTER) {
	      Bitmap original = this.photos.get(this.selectedIndex);
	      FilterProcessor.applyFilter(this.context, original, filter, new FilterAppliedListener(this, filter, callback));
	      return;
	    }
	    AsyncBitmapLoader.loadAsync(this.context, uri, this.photosMaxSize, new FilterReloadListener(this, callback, originalRotation, filter));
	}

	public void setSelectedPhotoHorizintalFlip() {
		if (this.selectedView == null) {
			return;
		}
		this.selectedView.setImageMirrorHorizintal();
	}

	/**
	 * Rotates the selected photo a quarter turn into a new bitmap and counts turns modulo 4.
	 * Photos past the list end (pieces showing photo 0) and an empty selection are ignored.
	 */
	public void setSelectedPhotoRotate90() {
		if (this.selectedView == null || this.selectedIndex >= this.photos.size()) {
			return;
		}
		Bitmap bitmap = this.photos.get(this.selectedIndex);
		int rotation = this.rotations[this.selectedIndex];
		try {
			Matrix rotateMatrix = new Matrix();
			// a single mirror axis reverses the visual rotation direction
			if (this.selectedView.getImageMirrorHorizintal() != this.selectedView.getImageMirrorVertical()) {
				rotateMatrix.setRotate(-90.0F);
				// Adding 3 quarter turns equals turning one the other way. For example, 2 + 3 = 5,
				// which wraps to 1.
				rotation += 3;
			} else {
				rotateMatrix.setRotate(90.0F);
				rotation++;
			}
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
			// The source is recycled only while no other piece shows it: no other slot of photos
			// holds it and, for the first photo, no extra piece reuses it.
			if (Collections.frequency(this.photos, bitmap) == 1 && (this.selectedIndex > 0 || this.puzzle.getPieces().size() <= this.photos.size())) {
				bitmap.recycle();
			}
			// Keeps the stored count within 0 to 3.
			if (rotation >= 4) {
				rotation %= 4;
			}
			this.rotations[this.selectedIndex] = rotation;
			this.photos.set(this.selectedIndex, rotatedBitmap);
			this.selectedView.setImageBitmap(rotatedBitmap);
		} catch (Exception exception) {
		}
	}

	/**
	 * Loads the new photo asynchronously, capped by photosMaxSize. SelectedPhotoLoadListener
	 * receives the uri and callback. A null uri or an empty selection does nothing.
	 */
	public void setSelectedPhotoUri(Uri uri, final LoadCallback loadCallback){
		if (this.selectedView == null) {
			return;
		}
		if (uri == null) {
			return;
		}
		AsyncBitmapLoader.loadAsync(this.context, uri, photosMaxSize,  new SelectedPhotoLoadListener(this, loadCallback, uri));
	}

	public void setSelectedPhotoVerticalFlip() {
		if (this.selectedView == null) {
			return;
		}

		this.selectedView.setImageMirrorVertical();
	}

	/**
	 * Marks the current selection as one side of a later swap; it has no effect while nothing is
	 * selected.
	 */
	public void setSelectedPhotoWaitingChange(boolean waiting) {
		if (this.selectedView == null) {
			return;
		}
		this.waitingView = this.selectedView;
		this.waitingPhotoIndex = this.selectedIndex;
		this.waitingView.setWaitingState(waiting);
	}

	public void setSizeChanged(MirrorView.SizeChangedListener sizedChangedPainter) {
		this.sizeChangedListener = sizedChangedPainter;
	}

	/**
	 * Told when photos are ready. setPhotoUris calls it synchronously, and the filter and uri
	 * methods pass it to their asynchronous listeners.
	 */
	public static abstract interface LoadCallback
	{
		public abstract void onLoaded();
	}

	/**
	 * Receives the selected piece index and its touching state; onTouchEvent sends -1 with false
	 * when the selection is cleared.
	 */
	public static abstract interface OnPhotoViewClickListener
	{
		public abstract void onPhotoTouchChanged(int index, boolean touching);
	}

	/**
	 * Declares no methods; the listener set for it is only stored.
	 */
	public static abstract interface OnTextViewClickListener
	{
	}
}
