package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import org.obvivex.lib.sticker.core.BitmapSticker;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;
import org.obvivex.lib.canvas.core.StickerItem;
import org.obvivex.lib.sticker.util.StickerCallback;
import org.obvivex.lib.text.TextDrawer;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Shows the finished texts as stickers on the editor's sticker canvas, where a finger moves,
 * turns and scales them. Two taps on a text open it again for editing.
 */
public class ShowTextStickerView extends ShowTextView implements StickerCallback {
	/**
	 * Two touches on the same text less than this many milliseconds apart open it for editing.
	 */
	private static final long DOUBLE_TAP_MS = 400;

	protected StickerCanvasView stickerCanvasView;
	/** The text sticker placed or changed last. */
	protected BitmapSticker bitmapSticker;

	/**
	 * Keyed by identity, so a sticker matches only itself. Only stickers this view placed are
	 * keys; other stickers on the canvas are absent.
	 */
	private final Map<StickerItem, TextDrawer> texts = new IdentityHashMap<StickerItem, TextDrawer>();
	private InstaTextView instaTextView;
	private RectF textArea;
	private StickerItem selected;
	private StickerItem lastTouched;
	private long lastTouchTime;

	public ShowTextStickerView(Context context) {
		super(context);
	}

	public ShowTextStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStickerCanvasView(StickerCanvasView view) {
		stickerCanvasView = view;
	}

	public StickerCanvasView getStickerCanvasView() {
		return stickerCanvasView;
	}

	void setInstaTextView(InstaTextView view) {
		instaTextView = view;
	}

	void setTextArea(RectF rect) {
		textArea = rect == null ? null : new RectF(rect);
	}

	/**
	 * This falls back to this view's size while the canvas is unset or not laid out yet. Both
	 * sizes can be 0 before layout.
	 */
	private int canvasWidth() {
		if (stickerCanvasView != null && stickerCanvasView.getWidth() > 0)
			return stickerCanvasView.getWidth();
		return getWidth();
	}

	private int canvasHeight() {
		if (stickerCanvasView != null && stickerCanvasView.getHeight() > 0)
			return stickerCanvasView.getHeight();
		return getHeight();
	}

	private Bitmap render(TextDrawer drawer) {
		// The text is drawn at a tenth of the canvas width so it stays sharp when enlarged.
		return drawer.createBitmap(Math.max(24f, canvasWidth() / 10f));
	}

	@Override
	public void addText(TextDrawer drawer) {
		if (stickerCanvasView == null)
			return;
		Bitmap bmp = render(drawer);
		// Nothing is placed when the drawer gives no bitmap.
		if (bmp == null)
			return;
		int w = canvasWidth();
		int h = canvasHeight();
		// An unset or zero-width area falls back to the whole canvas.
		RectF area = textArea != null && textArea.width() > 0 ? textArea : new RectF(0, 0, w, h);

		BitmapSticker sticker = new BitmapSticker(w);
		sticker.setBitmap(bmp);
		// At most four fifths of the picture's width, centred on the picture.
		float scale = Math.min(1f, area.width() * 0.8f / bmp.getWidth());
		Matrix rotate = new Matrix();
		Matrix translate = new Matrix();
		Matrix zoom = new Matrix();
		zoom.postScale(scale, scale);
		// The scaled size is used, so the centre of the scaled text lands on the area's centre.
		translate.postTranslate(area.centerX() - bmp.getWidth() * scale / 2f, area.centerY() - bmp.getHeight() * scale / 2f);

		stickerCanvasView.addSticker(sticker, rotate, translate, zoom);
		// A copy is stored, so later changes by the caller do not alter the kept text.
		texts.put(sticker, drawer.copy());
		bitmapSticker = sticker;
		if (stickerCanvasView.getVisibility() != VISIBLE)
			stickerCanvasView.setVisibility(VISIBLE);
		stickerCanvasView.onStickerChanged();
		stickerCanvasView.invalidate();
	}

	/** Redraws an edited text in place; an emptied text leaves the picture. */
	void updateText(BitmapSticker sticker, TextDrawer drawer) {
		// Stickers this view did not place, or that are already removed, are ignored.
		if (stickerCanvasView == null || !texts.containsKey(sticker))
			return;
		Bitmap old = sticker.getBitmap();
		Bitmap bmp = render(drawer);
		// A null bitmap takes the sticker off the canvas and out of texts.
		if (bmp == null) {
			stickerCanvasView.getStickers().remove(sticker);
			stickerCanvasView.clearSelection();
			texts.remove(sticker);
			if (bitmapSticker == sticker)
				bitmapSticker = null;
		} else {
			sticker.setBitmap(bmp);
			texts.put(sticker, drawer.copy());
			bitmapSticker = sticker;
		}
		// The old bitmap is freed in both branches, only after the sticker no longer draws it.
		if (old != null && !old.isRecycled())
			old.recycle();
		stickerCanvasView.onStickerChanged();
		stickerCanvasView.invalidate();
	}

	/** The text of a sticker that this view placed, or null for other stickers. */
	public TextDrawer getTextDrawer(StickerItem item) {
		return texts.get(item);
	}

	@Override
	public Bitmap getResultBitmap() {
		if (stickerCanvasView == null)
			return null;
		return stickerCanvasView.getResultBitmap();
	}

	/** Takes the texts off the canvas and frees their pictures, except that of bitmapSticker. */
	public void dispose() {
		if (stickerCanvasView != null && !texts.isEmpty())
			stickerCanvasView.clearStickers();
		for (StickerItem item : texts.keySet()) {
			// This sticker's bitmap is left as it is, and bitmapSticker still points to it after
			// dispose.
			if (item == bitmapSticker)
				continue;
			Bitmap bmp = item.getBitmap();
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}
		texts.clear();
		selected = null;
		lastTouched = null;
	}

	/** The number of texts this view placed. */
	public int getStickerCount() {
		return texts.size();
	}

	@Override
	public void onStickerTouched(StickerItem item) {
		long now = SystemClock.uptimeMillis();
		// A double tap needs the same item both times within DOUBLE_TAP_MS, and it must be a text
		// this view placed.
		if (item != null && item == lastTouched && now - lastTouchTime < DOUBLE_TAP_MS && texts.containsKey(item)) {
			// This is reset so a third quick tap does not count as another double tap.
			lastTouched = null;
			if (instaTextView != null && item instanceof BitmapSticker)
				instaTextView.editExistingText((BitmapSticker) item, texts.get(item));
			return;
		}
		lastTouched = item;
		lastTouchTime = now;
	}

	@Override
	public void onStickerSelected(StickerItem item) {
		selected = item;
	}

	@Override
	public void onNoStickerSelected() {
		selected = null;
		// A touch outside every sticker breaks a double tap in progress.
		lastTouched = null;
	}

	@Override
	public void onStickerDeleted() {
		// The canvas deletes its current sticker, the one selected last.
		if (selected != null) {
			texts.remove(selected);
			if (bitmapSticker == selected)
				bitmapSticker = null;
			selected = null;
		}
		lastTouched = null;
	}

	@Override
	public void onStickerChanged() {
	}

	@Override
	public void onStickerReleased() {
	}
}
