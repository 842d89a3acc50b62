/*
 * Robolectric tests cover the text and label editor. Host stacks a StickerCanvasView and an
 * ISInstaTextView, both 320x400, and links them both ways: the text view's show view gets the
 * canvas, and the canvas calls back into that show view. Host also counts finished texts, finished
 * labels and double taps. type() fills the edit field and presses done, tap() sends a down/up pair
 * 50 ms apart, and two taps in a row form a double tap. inkBounds scans getResultBitmap so
 * position and colour can be checked on the output.
 */
package com.beltabex.photomirror.widget.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.beltabex.photomirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.InstaTextViewInit;
import org.obvivex.instatextview.textview.ShowTextView;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelTextTest {

	/** An editor in small: the picture's sticker canvas with the text view over it, joined as the editors join them. */
	public static class Host extends Activity {
		StickerCanvasView canvasView;
		ISInstaTextView textView;
		int textsFinished, labelsFinished, doubleClicks;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout picture = new FrameLayout(this);
			canvasView = new StickerCanvasView(this, null);
			// The canvas is set up and started before it is added to the layout.
			canvasView.setup();
			canvasView.start();
			textView = new ISInstaTextView(this, null);
			picture.addView(canvasView, new FrameLayout.LayoutParams(320, 400));
			picture.addView(textView, new FrameLayout.LayoutParams(320, 400));
			setContentView(picture, new ViewGroup.LayoutParams(320, 400));

			// Init runs after both views are in the layout and before they are linked and given
			// callbacks.
			InstaTextViewInit.init(this);
			textView.getShowTextView().setStickerCanvasView(canvasView);
			canvasView.setStickerCallBack(textView.getShowTextView());
			textView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
				@Override
				public void finishEdit(ShowTextView view) {
					textsFinished++;
				}
			});
			textView.setFinishEditLabelCall(new InstaTextView.FinishEditLabelCall() {
				@Override
				public void finishEdit(ShowTextView view) {
					labelsFinished++;
				}
			});
			textView.setOnDoubleClickListener(new InstaTextView.OnDoubleClickListener() {
				@Override
				public void onDoubleClicked(ShowTextView showTextView) {
					doubleClicks++;
				}
			});
		}
	}

	private static Host start() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	private static void type(Host host, String text) {
		EditText field = (EditText) host.textView.findViewById(R.id.edit_label_text);
		field.setText(text);
		host.textView.findViewById(R.id.edit_label_done).performClick();
		// Idling after done lets any work posted by the editor finish before the test checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The non-transparent part of a bitmap: {left, top, right, bottom}, or null. */
	private static int[] inkBounds(Bitmap bmp) {
		// l and t start past the far edges and r and b at -1, so the first pixel with alpha sets
		// all four. If r is still below 0, no pixel had ink and null is returned.
		int l = bmp.getWidth(), t = bmp.getHeight(), r = -1, b = -1;
		for (int y = 0; y < bmp.getHeight(); y++)
			for (int x = 0; x < bmp.getWidth(); x++)
				if (Color.alpha(bmp.getPixel(x, y)) > 0) {
					l = Math.min(l, x);
					t = Math.min(t, y);
					r = Math.max(r, x);
					b = Math.max(b, y);
				}
		return r < 0 ? null : new int[] { l, t, r, b };
	}

	@Test
	public void typedTextStaysOnThePictureAndInTheResultBitmap() {
		Host host = start();
		View editPanel = host.textView.findViewById(R.id.insta_edit_label_view);

		host.textView.addText();
		assertEquals(View.VISIBLE, editPanel.getVisibility());
		type(host, "Hello");

		assertEquals(1, host.textsFinished);
		assertEquals(View.INVISIBLE, editPanel.getVisibility());
		assertEquals(1, host.canvasView.getStickersCount());
		Bitmap result = host.textView.getResultBitmap();
		assertNotNull(result);
		// The result matches the 320x400 size given to both views in Host.
		assertEquals(320, result.getWidth());
		assertEquals(400, result.getHeight());
		int[] ink = inkBounds(result);
		assertNotNull(ink);
		// The new text sits in the middle of the picture.
		assertTrue(ink[0] < 160 && ink[2] > 160 && ink[1] < 200 && ink[3] > 200);

		// Back while typing a second text drops it; the first one stays.
		host.textView.startTextEdit();
		((EditText) host.textView.findViewById(R.id.edit_label_text)).setText("Gone");
		// Ending the edit while a second text is being typed drops it: the panel hides, and the
		// sticker count and finished-text count both stay at 1.
		host.textView.endTextEdit();
		assertEquals(View.INVISIBLE, editPanel.getVisibility());
		assertEquals(1, host.canvasView.getStickersCount());
		assertEquals(1, host.textsFinished);
	}

	@Test
	public void doubleTapOpensATextAgainAndAnEmptiedTextLeavesThePicture() {
		Host host = start();
		host.textView.addText();
		type(host, "Hi");
		// The width of the "Hi" sticker is kept to compare after the text is retyped.
		float narrow = host.canvasView.getStickers().get(0).getWidth();

		tap(host.canvasView, 160, 200);
		tap(host.canvasView, 160, 200);
		// Two taps at the centre, where the new text sits, count as one double tap and reopen the
		// field with "Hi".
		assertEquals(1, host.doubleClicks);
		EditText field = (EditText) host.textView.findViewById(R.id.edit_label_text);
		assertEquals("Hi", field.getText().toString());
		type(host, "Hi there");
		assertEquals(1, host.canvasView.getStickersCount());
		// Retyping edits the same sticker, so the count stays 1, and the longer text widens it.
		assertTrue(host.canvasView.getStickers().get(0).getWidth() > narrow);

		tap(host.canvasView, 160, 200);
		tap(host.canvasView, 160, 200);
		type(host, "");
		// An empty text removes the sticker, and with no stickers getResultBitmap returns null.
		assertEquals(0, host.canvasView.getStickersCount());
		assertNull(host.textView.getResultBitmap());
	}

	@Test
	public void aLabelStyleFromTheListGivesTheTextItsBackground() {
		Host host = start();
		host.textView.addText();
		((EditText) host.textView.findViewById(R.id.edit_label_text)).setText("Hi");
		host.textView.findViewById(R.id.edit_label_style).performClick();
		View list = host.textView.findViewById(R.id.topview);
		// The style button shows the list; tab_2 moves the pager to page 1 and marks the tab
		// selected.
		assertTrue(list.isShown());

		host.textView.findViewById(R.id.tab_2).performClick();
		ViewPager pager = (ViewPager) host.textView.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(host.textView.findViewById(R.id.tab_2).isSelected());
		// Idling fills the page before its first style is clicked; choosing a style hides the list
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		// The first label style: red background.
		ViewGroup page = (ViewGroup) pager.getChildAt(1);
		((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
		assertTrue(!list.isShown());
		type(host, "Hi");

		// Finishing after a style was chosen counts as a label, not a plain text.
		assertEquals(1, host.labelsFinished);
		Bitmap result = host.textView.getResultBitmap();
		int[] ink = inkBounds(result);
		// The sample sits 4 px in from the left ink edge at mid-height, inside the label's
		// background. Red and green are compared with a tolerance of 0x20.
		int edge = result.getPixel(ink[0] + 4, (ink[1] + ink[3]) / 2);
		assertEquals(0xE5, Color.red(edge), 0x20);
		assertEquals(0x39, Color.green(edge), 0x20);
	}
}
