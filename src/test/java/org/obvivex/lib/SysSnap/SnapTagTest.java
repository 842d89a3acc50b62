/*
 * Robolectric tests for tagging a picture. Host is a minimal Activity holding a DragSnapView, a
 * hidden EditText and a container for a TagNewBarView, and it listens to both. Opening the bar
 * calls onTagNew, which colours the snap view and shows the edit field. Picking a ready tag must
 * then put its text in the field and make it the only snap. drawSnaps renders the snaps into a 600
 * x 800 bitmap, which the tests sample by pixel brightness. The second test drives the snap view
 * with raw touch events to select, retext, drag and empty a tag.
 */
package org.obvivex.lib.SysSnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.photomirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapTagTest {

	/** An editor in small: the picture's snap view, the tag edit field and the tag bar's container. */
	public static class Host extends Activity implements TagNewBarView.OnTagNewListener, DragSnapView.OnSnapListener {
		DragSnapView snapView;
		EditText editText;
		FrameLayout tagContainer;
		/**
		 * Counts onTagNew calls; opening the bar once is expected to raise it to exactly 1.
		 */
		int newTags;
		/**
		 * Last onSnapClicked report as index:text, for example "0:A" for snap 0 with text A.
		 */
		String clicked;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			snapView = new DragSnapView(this, null);
			// The view is 300 x 400, and the touch y values and the saved 600 x 800 bitmap are
			// reckoned against that size.
			root.addView(snapView, new FrameLayout.LayoutParams(300, 400));
			editText = new EditText(this);
			// Starts hidden; onTagNew shows it and onTagDone hides it again.
			editText.setVisibility(View.INVISIBLE);
			root.addView(editText, new FrameLayout.LayoutParams(300, 60));
			tagContainer = new FrameLayout(this);
			root.addView(tagContainer, new FrameLayout.LayoutParams(300, 400));
			setContentView(root, new ViewGroup.LayoutParams(300, 400));
			snapView.setOnSnapListener(this);
		}

		void openTagBar() {
			TagNewBarView bar = new TagNewBarView(this, editText, (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			bar.setOnTagNewListenerListener(this);
			tagContainer.addView(bar);
			bar.open();
		}

		@Override
		public void onTagNew() {
			newTags++;
			// A colour with alpha 0x88 goes to the snap view before the field is cleared and shown
			// for the new tag's text.
			snapView.setBgColor(Color.parseColor("#88000000"));
			editText.setText("");
			editText.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTagDone() {
			// Copies the field's text into the snap view when the bar reports the tag finished.
			snapView.setText(editText.getText());
			editText.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onSnapClicked(int index, String text) {
			clicked = index + ":" + text;
		}
	}

	private static Host start() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// setup runs the activity through create, start and resume; idling the main looper then
		// runs any tasks posted during that before the test touches views.
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	private static Bitmap saved(Host host) {
		// Twice the view's 300 x 400 in each direction, so a snap in the middle of the view (y
		// 200) should land near y 400 here.
		Bitmap out = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		out.eraseColor(Color.WHITE);
		host.snapView.drawSnaps(new Canvas(out));
		return out;
	}

	private static boolean dark(Bitmap bmp, int y) {
		// Samples column 3 only; on the white background, a red channel below 0xC0 (192) counts as
		// covered by a tag.
		return Color.red(bmp.getPixel(3, y)) < 0xC0;
	}

	private static boolean touch(View view, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// x is fixed at 150, the view's horizontal middle, so only y varies between calls.
		return view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 150, y, 0));
	}

	@Test
	public void aReadyTagFromTheBarLandsOnThePictureAndInTheSavedImage() {
		Host host = start();
		host.openTagBar();
		assertEquals(1, host.newTags);
		assertEquals(View.VISIBLE, host.editText.getVisibility());

		LinearLayout tags = (LinearLayout) host.tagContainer.findViewById(R.id.snap_tag_list);
		// Index 1 is the second ready tag in the bar's list.
		TextView second = (TextView) tags.getChildAt(1);
		second.performClick();

		assertEquals(second.getText().toString(), host.editText.getText().toString());
		assertEquals(1, host.snapView.getSnapCount());
		assertEquals(second.getText().toString(), host.snapView.getSnapText(0));
		// The tag's band lies across the middle of the saved picture, scaled from the view.
		Bitmap out = saved(host);
		// The band must cover y 400 but neither y 40 nor y 760, near the top and bottom edges of
		// the saved image.
		assertTrue(dark(out, 400));
		assertFalse(dark(out, 40));
		assertFalse(dark(out, 760));
	}

	@Test
	public void aTapSelectsATagForEditingAndADragMovesIt() {
		Host host = start();
		// With no snaps yet, setSnapText is expected to create snap 0, which the tap below reports
		// as "0:A".
		host.snapView.setSnapText(new android.text.SpannableStringBuilder("A"));

		// Beside the band the touch goes on to the picture below.
		assertFalse(touch(host.snapView, MotionEvent.ACTION_DOWN, 20));

		// A down and an up at y 200, the view's middle, hit the band and together count as one
		// click for onSnapClicked.
		touch(host.snapView, MotionEvent.ACTION_DOWN, 200);
		touch(host.snapView, MotionEvent.ACTION_UP, 200);
		assertEquals("0:A", host.clicked);
		// With snap 0 selected by the tap, addText replaces its text rather than adding a second
		// snap, so the count stays at 1.
		host.snapView.addText(new android.text.SpannableStringBuilder("B"));
		assertEquals(1, host.snapView.getSnapCount());
		assertEquals("B", host.snapView.getSnapText(0));

		touch(host.snapView, MotionEvent.ACTION_DOWN, 200);
		// Dragging from y 200 to y 300 moves the band 100 view pixels down, which is 200 in the
		// saved image, so the dark rows move from 400 to 600.
		touch(host.snapView, MotionEvent.ACTION_MOVE, 300);
		touch(host.snapView, MotionEvent.ACTION_UP, 300);
		Bitmap out = saved(host);
		assertTrue(dark(out, 600));
		assertFalse(dark(out, 400));

		// An emptied tag leaves the picture.
		host.snapView.selectItem(0);
		// Empty text on the selected snap is expected to delete it, leaving no snaps.
		host.snapView.setText(new android.text.SpannableStringBuilder(""));
		assertEquals(0, host.snapView.getSnapCount());
	}
}
