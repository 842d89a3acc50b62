/*
 * Lays out photo cells from a CollageStyle and the canvas size given to setCollageStyle, inside
 * three stacked layers: cellLayer (shadows, then cells), frameLayer (the border stretched over the
 * view) and the sticker canvas on top. Nothing is placed until both a style and a positive size
 * exist; setCollageStyle, setBitmapList and setFrameWidths each run layoutCells again. Each
 * CellView draws the imageBitmaps entry at its own index through drawPhoto, and createOutputBitmap
 * uses the same drawPhoto and getCellRect to render at any width. selectedIndex and swapIndex
 * decide whether a tap opens a filter panel or finishes a swap.
 */
package com.beltabex.photomirror.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.beltabex.lib.border.BorderImage;
import com.beltabex.lib.border.TBorderRes;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.filter.FilterBarView;
import com.beltabex.photomirror.res.collage.CollageStyle;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;

/**
 * The template collage: one cell view per photo, placed by a CollageStyle inside an outer border,
 * with gaps of the inner width between cells, rounded corners, the photos turned by the rotation
 * degree inside their cells, an optional shadow, a background (colour or drawable), a frame, and a
 * sticker canvas on top for stickers and text.
 *
 * A tap on a photo selects it and offers its filter panel; a long press marks it, and a tap on
 * another photo then swaps the two.
 */
public class TemplateView extends FrameLayout {

	/** Receives the filter panel of a tapped photo, and hears when a panel was closed. */
	public interface FilterListener {
		void onFilterPanelShown(RelativeLayout panel);

		void onPanelClosed(RelativeLayout panel);
	}

	/** A photo of the collage was replaced by an edited (filtered) version. */
	public interface ImageEditedListener {
		void onImageEdited(int index, Bitmap bitmap);
	}

	/** Two photos of the collage changed places. */
	public interface ImageSwappedListener {
		void onImagesSwapped(int first, int second);
	}

	/** A photo cell was tapped (the other version's editors listen for it). */
	public interface OnItemClickListener {
		void ItemClick(View view, String fileName);
	}

	/** A photo cell was long-pressed: it waits for a second photo to swap with. */
	public interface OnItemLongClickListener {
		void ItemLongClick(View view, int index, String fileName);
	}

	public OnItemClickListener mItemlistener;
	public OnItemLongClickListener mItemLonglistener;
	/**
	 * setBitmapList replaces this list rather than filling it; cells read it by index each time
	 * they draw.
	 */
	public List<Bitmap> imageBitmaps = new ArrayList<Bitmap>();
	/**
	 * Set only by setBitmapList, to the size of the list it copied.
	 */
	public int imageCount = 0;
	public ImageEditedListener editListener;
	public ImageSwappedListener swapListener;

	/**
	 * Swapped together with imageBitmaps only when both indices fit this list as well.
	 */
	private List<Uri> imageUris = new ArrayList<Uri>();
	private CollageStyle collageStyle;
	private int canvasWidth, canvasHeight;
	/**
	 * In view pixels; getCellRect and createOutputBitmap scale them by the output width over
	 * canvasWidth.
	 */
	private int innerWidth = 6, outerWidth = 6, radius = 0, rotationDegree = 0;
	private boolean shadow = false;
	/**
	 * Black at alpha 160 of 255, so shadows are partly see-through.
	 */
	private int shadowColor = Color.argb(160, 0, 0, 0);
	private TBorderRes border;
	/**
	 * The frame rendered at canvasWidth by canvasHeight for frameLayer; it is recycled when
	 * replaced and on release.
	 */
	private Bitmap borderBitmap;
	/**
	 * The bitmap behind the current background drawable, recycled when another one replaces it
	 * unless it is also one of the photos.
	 */
	private Bitmap backgroundBitmap;
	private FilterListener filterListener;
	/**
	 * One CellView per shown photo, in index order; the count is the smaller of the photo count
	 * and the style's cell count.
	 */
	private final List<CellView> cells = new ArrayList<CellView>();
	private final FrameLayout cellLayer;
	private final View frameLayer;
	private final StickerCanvasView stickerCanvasView;
	/**
	 * Set by a tap or long press; the matching cell draws a blue outline.
	 */
	private int selectedIndex = -1;
	/**
	 * At 0 or above, a long press is waiting for a second tap; when it equals selectedIndex the
	 * outline turns orange.
	 */
	private int swapIndex = -1;

	public TemplateView(Context context) {
		this(context, null);
	}

	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		cellLayer = new FrameLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				// Shadows are painted before the children, so each cell covers its own shadow and
				// only the offset strip shows.
				if (shadow) {
					Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					shadowPaint.setColor(shadowColor);
					// Four dp down and to the right; at density 2 that is 8 px.
					float offset = 4 * getResources().getDisplayMetrics().density;
					for (CellView c : cells) {
						RectF r = new RectF(c.getLeft() + offset, c.getTop() + offset, c.getRight() + offset, c.getBottom() + offset);
						canvas.drawRoundRect(r, radius, radius, shadowPaint);
					}
				}
				super.dispatchDraw(canvas);
			}
		};
		addView(cellLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		frameLayer = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				// The frame is stretched to the whole view whatever its own size.
				if (borderBitmap != null && !borderBitmap.isRecycled())
					canvas.drawBitmap(borderBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
			}
		};
		// Added after cellLayer and before the sticker canvas, so the frame draws above the photos
		// and below stickers.
		addView(frameLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		stickerCanvasView = new StickerCanvasView(context);
		// The sticker canvas is started once here and added last, so it draws above everything
		// else.
		stickerCanvasView.startCanvas();
		addView(stickerCanvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setFilterOnClickListener(FilterListener listener) {
		filterListener = listener;
	}

	public StickerCanvasView getStickerCanvasView() {
		return stickerCanvasView;
	}

	/** A null style keeps the current one and lays it out again at the new size. */
	public void setCollageStyle(CollageStyle style, int height, int width) {
		if (style != null) collageStyle = style;
		canvasWidth = width;
		// The parameters come height first, then width.
		canvasHeight = height;
		layoutCells();
	}

	public void setBitmapList(List<Bitmap> bitmaps) {
		// A copy, so later changes to the caller's list do not reach the cells.
		imageBitmaps = new ArrayList<Bitmap>(bitmaps);
		imageCount = imageBitmaps.size();
		layoutCells();
	}

	public void setCollageImages(List<Bitmap> bitmaps, List<Uri> uris, boolean relayout, int outputSize) {
		// Uris are always replaced; bitmaps are taken only when relayout is true, otherwise the
		// shown photos stay.
		imageUris = uris == null ? new ArrayList<Uri>() : new ArrayList<Uri>(uris);
		if (relayout) setBitmapList(bitmaps);
	}

	public int getInnerWidth() {
		return innerWidth;
	}

	public int getOuterWidth() {
		return outerWidth;
	}

	public int getRadius() {
		return radius;
	}

	public int getRotaitonDegree() {
		return rotationDegree;
	}

	public void setFrameWidths(int frameWidth, int inner, int outer) {
		innerWidth = inner;
		outerWidth = outer;
		layoutCells();
	}

	/** The other version's form of setFrameWidths: a value of -1 keeps that width. */
	public void Changelayout(int frameWidth, int inner, int outer) {
		// Any negative value keeps the current width, not only -1.
		setFrameWidths(frameWidth, inner < 0 ? innerWidth : inner, outer < 0 ? outerWidth : outer);
	}

	public void changeCornerRadius(int r) {
		setCornerRadius(r);
	}

	public void addFrame(TBorderRes res) {
		setBorder(res);
	}

	public void resetPopupWindow() {
		clearSelection();
	}

	public Bitmap getOutputImage(int width) {
		return createOutputBitmap(width);
	}

	public void restCollageViewAndClearBitmap() {
		release();
	}

	public void setViewGradientBackground(Drawable drawable) {
		setBackground(drawable);
	}

	/** An image background (kind 1): its picture tiled (TITLE) or stretched over the view. */
	public void setBackground(int kind, org.obvivex.lib.resource.WBImageRes res) {
		Bitmap bmp = res.getLocalImageBitmap();
		// A resource without a local bitmap leaves the background as it was.
		if (bmp == null) return;
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
		// TITLE tiles the picture in both directions; any other fit type leaves the drawable to
		// stretch over the view.
		if (res.getFitType() == org.obvivex.lib.resource.WBImageRes.FitType.TITLE)
			drawable.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
		setBackgroundBitmapDrawable(drawable, bmp);
	}

	public void setCornerRadius(int r) {
		// Only a redraw is needed, since cell positions do not depend on the radius.
		radius = r;
		invalidateCells();
	}

	public void setRotationDegree(int degree) {
		rotationDegree = degree;
		invalidateCells();
	}

	public void setShadow(boolean show) {
		shadow = show;
		invalidateCells();
	}

	public void setShadow(boolean show, int color) {
		shadow = show;
		shadowColor = color;
		invalidateCells();
	}

	public void setBorder(TBorderRes res) {
		border = res;
		// The old frame is freed first; with no size known yet the frame stays null until
		// layoutCells calls setBorder again.
		if (borderBitmap != null && !borderBitmap.isRecycled()) borderBitmap.recycle();
		borderBitmap = null;
		if (border != null && canvasWidth > 0 && canvasHeight > 0)
			borderBitmap = createBorder(canvasWidth, canvasHeight);
		frameLayer.invalidate();
	}

	public void setBackgroundBitmapDrawable(BitmapDrawable drawable, Bitmap bitmap) {
		Bitmap old = backgroundBitmap;
		backgroundBitmap = bitmap;
		// The new drawable is set before the old bitmap is recycled, so the view never draws a
		// freed bitmap; a bitmap that is also a photo is kept.
		setBackground(drawable);
		if (old != null && old != bitmap && !old.isRecycled() && !imageBitmaps.contains(old)) old.recycle();
	}

	/** The photo cell of the given index in this view's coordinates, after borders are applied. */
	public RectF getCellRect(int index, float width, float height) {
		// Needs a style to be set. Sides at the canvas edge (percent at most 0.01 or at least
		// 99.99) move in by the outer width, inner sides by half the inner width, so two
		// neighbours leave one full inner gap. Example: canvasWidth 600 and width 1200 give scale
		// 2; with outer and inner both 6, an edge side moves in 12 px and an inner side 6 px.
		RectF cell = collageStyle.getCell(index, width, height);
		RectF percentCell = collageStyle.getPercentCell(index);
		float scale = canvasWidth > 0 ? width / canvasWidth : 1f;
		float outer = outerWidth * scale;
		float half = innerWidth * scale / 2f;
		cell.left += percentCell.left <= 0.01f ? outer : half;
		cell.top += percentCell.top <= 0.01f ? outer : half;
		cell.right -= percentCell.right >= 99.99f ? outer : half;
		cell.bottom -= percentCell.bottom >= 99.99f ? outer : half;
		return cell;
	}

	private void layoutCells() {
		// setCollageStyle and setBitmapList both call this, so they may come in either order.
		if (collageStyle == null || canvasWidth <= 0 || canvasHeight <= 0) return;
		int count = Math.min(imageBitmaps.size(), collageStyle.getCellCount());
		while (cells.size() > count) cellLayer.removeView(cells.remove(cells.size() - 1));
		// Cells are removed from the end and added with the next index, so each cell's index stays
		// equal to its position.
		while (cells.size() < count) {
			CellView cell = new CellView(getContext(), cells.size());
			cells.add(cell);
			cellLayer.addView(cell);
		}
		for (int i = 0; i < count; i++) {
			RectF r = getCellRect(i, canvasWidth, canvasHeight);
			// At least 1 px each way so a cell squeezed by wide borders still gets a size; margins
			// place it inside the FrameLayout.
			LayoutParams lp = new LayoutParams(Math.max(1, Math.round(r.width())), Math.max(1, Math.round(r.height())));
			lp.leftMargin = Math.round(r.left);
			lp.topMargin = Math.round(r.top);
			cells.get(i).setLayoutParams(lp);
		}
		// The frame is rendered again at the current size.
		if (border != null) setBorder(border);
		invalidateCells();
	}

	private void invalidateCells() {
		for (CellView c : cells) c.invalidate();
		cellLayer.invalidate();
		invalidate();
	}

	/**
	 * Draws a photo into a cell: scaled to cover the cell even when turned by degree, centred,
	 * clipped to the cell's rounded rectangle, with a shadow under it when shadowOn.
	 */
	static void drawPhoto(Canvas canvas, Bitmap bmp, RectF cell, float cornerRadius, int degree, boolean shadowOn, int shadowColor, float shadowSize) {
		// A missing or freed bitmap or an empty cell draws nothing.
		if (bmp == null || bmp.isRecycled() || cell.width() <= 0 || cell.height() <= 0) return;
		if (shadowOn) {
			Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			shadowPaint.setColor(shadowColor);
			RectF shadowRect = new RectF(cell);
			shadowRect.offset(shadowSize, shadowSize);
			// The shadow is drawn before the clip, so it can lie outside the cell.
			canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
		}
		canvas.save();
		Path clip = new Path();
		clip.addRoundRect(cell, cornerRadius, cornerRadius, Path.Direction.CW);
		// Everything drawn until restore is cut to the rounded cell, so the turned photo's corners
		// do not spill out.
		canvas.clipPath(clip);
		double rad = Math.toRadians(degree);
		float cos = (float) Math.abs(Math.cos(rad)), sin = (float) Math.abs(Math.sin(rad));
		// The bounding box of the cell turned by degree: w·|cos| + h·|sin| by w·|sin| + h·|cos|.
		// Example: a 100×100 cell at 45° needs about 141×141, so a 200×200 bitmap gets scale about
		// 0.71 and still covers the cell after turning.
		float needW = cell.width() * cos + cell.height() * sin;
		float needH = cell.width() * sin + cell.height() * cos;
		// The larger ratio makes the photo cover the cell rather than fit inside it.
		float scale = Math.max(needW / bmp.getWidth(), needH / bmp.getHeight());
		Matrix m = new Matrix();
		// The order matters: centre the bitmap on the origin, scale it, turn it about its centre,
		// then move it to the cell's centre.
		m.postTranslate(-bmp.getWidth() / 2f, -bmp.getHeight() / 2f);
		m.postScale(scale, scale);
		m.postRotate(degree);
		m.postTranslate(cell.centerX(), cell.centerY());
		canvas.drawBitmap(bmp, m, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.restore();
	}

	/** The collage at the given width (height in the view's aspect): background, photos, frame. */
	public Bitmap createOutputBitmap(int width) {
		int viewW = canvasWidth > 0 ? canvasWidth : Math.max(1, getWidth());
		int viewH = canvasHeight > 0 ? canvasHeight : Math.max(1, getHeight());
		// The height keeps the on-screen aspect: a 600×800 canvas at width 1200 gives 1600.
		int height = Math.round(width * (float) viewH / viewW);
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Drawable bg = getBackground();
		if (bg != null) {
			Rect old = new Rect(bg.getBounds());
			bg.setBounds(0, 0, width, height);
			bg.draw(canvas);
			// The old bounds are put back so the on-screen view is not changed.
			bg.setBounds(old);
		}
		float scale = (float) width / viewW;
		if (collageStyle != null) {
			int count = Math.min(imageBitmaps.size(), collageStyle.getCellCount());
			// Radius and the 4 dp shadow offset are scaled as the widths are, so the output
			// matches the screen at any size.
			for (int i = 0; i < count; i++)
				drawPhoto(canvas, imageBitmaps.get(i), getCellRect(i, width, height), radius * scale, rotationDegree, shadow, shadowColor, 4 * scale * getResources().getDisplayMetrics().density);
		}
		if (border != null) {
			// A frame at output size is made and freed here; borderBitmap stays at screen size for
			// the view.
			Bitmap frame = createBorder(width, height);
			if (frame != null) {
				canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), null);
				frame.recycle();
			}
		}
		return out;
	}

	private Bitmap createBorder(int width, int height) {
		try {
			BorderImage image = BorderImage.createBorder(getContext(), width, height, border);
			return image == null ? null : image.bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** Drops the photo selection, a pending swap and the sticker selection. */
	public void clearSelection() {
		selectedIndex = -1;
		swapIndex = -1;
		stickerCanvasView.clearSelection();
		invalidateCells();
	}

	public void release() {
		// Only the cell views and the frame are dropped; the photos in imageBitmaps are not
		// recycled.
		cellLayer.removeAllViews();
		cells.clear();
		if (borderBitmap != null && !borderBitmap.isRecycled()) borderBitmap.recycle();
		borderBitmap = null;
	}

	/** Swaps photos first and second (their bitmaps and uris) and tells the swap listener. */
	public void swapImages(int first, int second) {
		// Equal, negative or out-of-range indices change nothing and the listener is not called.
		if (first == second || first < 0 || second < 0 || first >= imageBitmaps.size() || second >= imageBitmaps.size()) return;
		Bitmap b = imageBitmaps.get(first);
		imageBitmaps.set(first, imageBitmaps.get(second));
		imageBitmaps.set(second, b);
		if (first < imageUris.size() && second < imageUris.size()) {
			Uri u = imageUris.get(first);
			imageUris.set(first, imageUris.get(second));
			imageUris.set(second, u);
		}
		if (swapListener != null) swapListener.onImagesSwapped(first, second);
		invalidateCells();
	}

	private void onCellClicked(int index) {
		// The item listener hears every tap first, including one that finishes a swap; the file
		// name passed is null.
		if (mItemlistener != null) mItemlistener.ItemClick(cells.get(index), null);
		// With a long press pending, this tap swaps the two photos and clears both marks instead
		// of opening a panel.
		if (swapIndex >= 0) {
			int first = swapIndex;
			swapIndex = -1;
			selectedIndex = -1;
			swapImages(first, index);
			return;
		}
		selectedIndex = index;
		invalidateCells();
		if (filterListener == null) return;
		Bitmap photo = imageBitmaps.get(index);
		// Thumbnail for the panel, 130 px wide with the photo's aspect: a 4000×3000 photo gives
		// 130×97.
		final Bitmap thumb = Bitmap.createScaledBitmap(photo, 130, Math.max(1, 130 * photo.getHeight() / photo.getWidth()), true);
		final int target = index;
		FilterBarView bar = new FilterBarView(getContext(), thumb);
		bar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
			@Override
			public void resourceFilterChanged(WBRes res, String name, int count, int index) {
				// target fixes the index, so the panel keeps filtering the photo it was opened
				// for; res is cast to FilterRes.
				applyFilter(target, (FilterRes) res);
			}
		});
		filterListener.onFilterPanelShown(bar);
	}

	/**
	 * Unfiltered photo per index, grown with null entries on demand; filters are always applied to
	 * this and not to the shown version.
	 */
	private final List<Bitmap> originals = new ArrayList<Bitmap>();

	/** Photo index in the filter; the unfiltered photo is kept so filters do not stack. */
	void applyFilter(int index, FilterRes filter) {
		while (originals.size() < imageBitmaps.size()) originals.add(null);
		Bitmap current = imageBitmaps.get(index);
		// The first filter on a photo stores the shown bitmap as its original.
		if (originals.get(index) == null) originals.set(index, current);
		Bitmap filtered = filter.apply(originals.get(index));
		// A null result leaves the shown photo and the original as they were.
		if (filtered == null) return;
		imageBitmaps.set(index, filtered);
		// The previous filtered version is recycled, but never the stored original.
		if (current != originals.get(index) && !current.isRecycled()) current.recycle();
		if (editListener != null) editListener.onImageEdited(index, filtered);
		invalidateCells();
	}

	private void onCellLongClicked(int index) {
		// The filter listener is told a panel closed, with no panel passed.
		if (filterListener != null) filterListener.onPanelClosed(null);
		// Marks this cell for swapping; the next tap on a cell swaps with it.
		swapIndex = index;
		selectedIndex = index;
		invalidateCells();
		if (mItemLonglistener != null) mItemLonglistener.ItemLongClick(cells.get(index), index, null);
	}

	/** One photo cell; it draws the photo of its index with the view's corner, turn and shadow. */
	private class CellView extends View {
		final int index;

		CellView(Context context, final int index) {
			super(context);
			this.index = index;
			// The ids repeat after nine cells, since the index is taken modulo the nine entries of
			// CELL_IDS.
			setId(CELL_IDS[index % CELL_IDS.length]);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onCellClicked(CellView.this.index);
				}
			});
			setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					onCellLongClicked(CellView.this.index);
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Guards a cell whose index is past the end of the photo list.
			if (index >= imageBitmaps.size()) return;
			RectF r = new RectF(0, 0, getWidth(), getHeight());
			// No shadow here, because cellLayer already paints the cell shadows.
			drawPhoto(canvas, imageBitmaps.get(index), r, radius, rotationDegree, false, shadowColor, 0);
			if (index == selectedIndex) {
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
				// Orange while a swap is pending, blue for a plain selection.
				p.setColor(index == swapIndex ? Color.rgb(255, 152, 0) : Color.rgb(51, 181, 229));
				canvas.drawRoundRect(r, radius, radius, p);
			}
		}
	}

	/**
	 * Nine view ids, given to cells in turn.
	 */
	static final int[] CELL_IDS = {R.id.collage_cell_0, R.id.collage_cell_1, R.id.collage_cell_2, R.id.collage_cell_3,
			R.id.collage_cell_4, R.id.collage_cell_5, R.id.collage_cell_6, R.id.collage_cell_7, R.id.collage_cell_8};
}
