/*
 * Each test builds DialogChargeView or SwipeTipsView in a bare Activity and attaches a listener
 * that records calls into a local StringBuilder or counter. It then drives the view with clicks or
 * raw touch events on controls found by number and compares the recorded result.
 */
package com.beltabex.photomirror.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * DialogChargeView and SwipeTipsView are in the build but nothing in the program shows them: these
 * check that their layouts (looked up by number) inflate and that their controls report as the
 * code says.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogChargeViewTest {

	/** The numbers DialogChargeView looks its controls up by. */
	private static final int CLOSE = 2131230849, OK = 2131230857, FIRST = 2131230902, SECOND = 2131230903;

	@Test
	public void okReportsTheTogglesAsTheyAreNowAndCloseIsSeparate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogChargeView view = new DialogChargeView(activity);
		final StringBuilder calls = new StringBuilder();
		view.setOnDialogChargeViewItemClickListener(new DialogChargeView.DialogChargeListener() {
			public void onSelectionChanged(boolean firstSelected, boolean secondSelected) {
				calls.append("ok:").append(firstSelected).append(',').append(secondSelected).append(' ');
			}

			public void onCloseClicked() {
				calls.append("close ");
			}
		});
		View first = view.findViewById(FIRST);
		// Both toggles start selected.
		assertTrue(first.isSelected());
		assertTrue(view.findViewById(SECOND).isSelected());

		first.performClick();
		assertFalse(first.isSelected());
		view.findViewById(OK).performClick();
		first.performClick();
		view.findViewById(OK).performClick();
		view.findViewById(CLOSE).performClick();
		// Worked sequence: the first click turns FIRST off, so OK reports false,true. The second
		// click turns it back on, so OK reports true,true. Close adds its own entry and carries no
		// toggle state.
		assertEquals("ok:false,true ok:true,true close ", calls.toString());
	}

	@Test
	public void swipeTipsReportOnlyWhenTheTouchIsReleased() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeTipsView tips = new SwipeTipsView(activity);
		final int[] swipes = new int[1];
		tips.setOnSwipeTipsViewItemClickListener(new SwipeTipsView.SwipeTipsListener() {
			public void onSwipe() {
				swipes[0]++;
			}
		});
		View area = tips.findViewById(2131231130);
		// DOWN must be consumed, returning true, for the view to receive the later MOVE and UP.
		assertTrue(area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
		area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 50, 0));
		assertEquals(0, swipes[0]);
		area.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 50, 0));
		// MOVE alone reports nothing; the UP at the same point reports exactly one swipe.
		assertEquals(1, swipes[0]);
	}
}
