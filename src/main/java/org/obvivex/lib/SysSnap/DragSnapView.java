package org.obvivex.lib.SysSnap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Snap" tags on the picture: each tag is a band across the picture's width with its text
 * in the middle. A finger drags a tag up and down; a tap on a tag selects it and tells the
 * listener, so the editor can change its text. drawSnaps draws the tags into the saved picture.
 */
public class DragSnapView extends View {

	/** A tag on the picture was tapped; it is now the selected one. */
	public interface OnSnapListener {
		void onSnapClicked(int index, String text);
	}

	private static class Snap {
		String text;
		/** Centre of the band as a part of the view's height. */
		float centerY;

		Snap(String text, float centerY) {
			this.text = text;
			this.centerY = centerY;
		}
	}

	private final List<Snap> snaps = new ArrayList<Snap>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final Paint framePaint = new Paint();
	/**
	 * -1 means no tag is selected; otherwise this is an index into snaps.
	 */
	private int selected = -1;
	private OnSnapListener listener;

	private Snap touched;
	private float downY;
	private float downCenter;
	private boolean dragging;

	public DragSnapView(Context context) {
		super(context);
		init();
	}

	public DragSnapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0x88000000);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(3);
	}

	public void setOnSnapListener(OnSnapListener listener) {
		this.listener = listener;
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	/** The colour of the bands behind the texts. */
	public void setBackgroundMaskColor(int color) {
		bandPaint.setColor(color);
		invalidate();
	}

	public void setBgColor(int color) {
		setBackgroundMaskColor(color);
	}

	public void setMaskColor(int color) {
		setBackgroundMaskColor(color);
	}

	/** Selects the tag at index for editing; -1 selects none, so the next text makes a new tag. */
	public void selectItem(int index) {
		// An out-of-range index selects none rather than failing.
		selected = index >= 0 && index < snaps.size() ? index : -1;
		invalidate();
	}

	public int getSelectedIndex() {
		return selected;
	}

	public int getSnapCount() {
		return snaps.size();
	}

	/**
	 * index must be in range; the list lookup throws otherwise.
	 */
	public String getSnapText(int index) {
		return snaps.get(index).text;
	}

	/**
	 * The typed text: it replaces the selected tag's text, or makes a new tag when none is
	 * selected. An empty text removes the selected tag. The selection ends.
	 */
	public void setText(Editable editable) {
		// null counts as empty, and surrounding spaces are dropped. A blank text therefore removes
		// the selected tag, or adds nothing.
		String text = editable == null ? "" : editable.toString().trim();
		if (selected >= 0) {
			if (text.length() == 0)
				snaps.remove(selected);
			else
				snaps.get(selected).text = text;
		} else if (text.length() > 0) {
			// New tags start in the middle, each further one a little lower.
			float y = 0.5f + 0.12f * (snaps.size() % 4);
			snaps.add(new Snap(text, y));
		}
		selected = -1;
		invalidate();
	}

	public void setSnapText(Editable editable) {
		setText(editable);
	}

	public void addText(Editable editable) {
		setText(editable);
	}

	private float textSize(float width) {
		// For example, a view 700 wide gives a size of 50. Below 196 wide the floor of 14 holds.
		return Math.max(14f, width / 14f);
	}

	private void drawAll(Canvas canvas, float width, float height, boolean withSelection) {
		float size = textSize(width);
		// The band is twice the text size. snapAt uses the same band, so touches match what is
		// drawn.
		float band = size * 2f;
		textPaint.setTextSize(size);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (int i = 0; i < snaps.size(); i++) {
			Snap s = snaps.get(i);
			float cy = s.centerY * height;
			canvas.drawRect(0, cy - band / 2, width, cy + band / 2, bandPaint);
			// ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
			// on cy.
			canvas.drawText(s.text, width / 2f, cy - (fm.ascent + fm.descent) / 2f, textPaint);
			if (withSelection && i == selected)
				canvas.drawRect(1, cy - band / 2, width - 1, cy + band / 2, framePaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawAll(canvas, getWidth(), getHeight(), true);
	}

	/** Draws the tags over a picture of any size, as they lie on this view. */
	public void drawSnaps(Canvas canvas) {
		// centerY is a fraction and the size follows the canvas width, so tags scale with the
		// picture. Saved pictures get no selection frame.
		drawAll(canvas, canvas.getWidth(), canvas.getHeight(), false);
	}

	public void drawTags(Canvas canvas) {
		drawSnaps(canvas);
	}

	private Snap snapAt(float y) {
		float band = textSize(getWidth()) * 2f;
		// The search runs from last to first, so the tag drawn on top wins where bands overlap.
		for (int i = snaps.size() - 1; i >= 0; i--) {
			float cy = snaps.get(i).centerY * getHeight();
			if (y >= cy - band / 2 && y <= cy + band / 2)
				return snaps.get(i);
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = snapAt(event.getY());
			// Touches beside the tags go on to the picture below.
			if (touched == null)
				return false;
			downY = event.getY();
			downCenter = touched.centerY;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touched == null || getHeight() == 0)
				return false;
			// Movement within the touch slop is a tap. Once past it, the gesture stays a drag
			// until release.
			if (Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				dragging = true;
			if (dragging) {
				// half is half a band as a part of the height, which keeps the whole band inside
				// the view. For example, size 50 and height 1000 keep the centre within 0.05 to
				// 0.95.
				float half = textSize(getWidth()) / getHeight();
				float c = downCenter + (event.getY() - downY) / getHeight();
				touched.centerY = Math.max(half, Math.min(1f - half, c));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (touched != null && !dragging) {
				int index = snaps.indexOf(touched);
				selectItem(index);
				if (listener != null)
					listener.onSnapClicked(index, touched.text);
			}
			touched = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			touched = null;
			return true;
		}
		// Other actions are claimed only while a tag is held.
		return touched != null;
	}
}
