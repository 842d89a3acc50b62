package org.obvivex.instatextview.textview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen activity's content above the soft keyboard: whenever the visible part of
 * the window changes, the content view's height is set to that visible height, so a text field
 * being typed into is not hidden under the keyboard.
 */
public class AndroidBug5497Workaround {

	private final View childOfContent;
	private int usableHeightPrevious;
	private final FrameLayout.LayoutParams frameLayoutParams;

	/**
	 * No reference is returned: the layout listener registered in the constructor keeps the
	 * instance reachable.
	 */
	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		// Call after setContentView. The content frame must have a child, and that child's layout
		// params must be FrameLayout ones, or the casts fail.
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		// A zero height, or the same height as last time, changes nothing. This keeps
		// requestLayout from re-running the resize through this listener.
		if (usableHeightNow <= 0 || usableHeightNow == usableHeightPrevious) {
			return;
		}
		int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
		int heightDifference = usableHeightSansKeyboard - usableHeightNow;
		// For example, root 1920 and visible 1000 give a difference of 920, which is more than
		// 480, so the height becomes 1000.
		if (heightDifference > usableHeightSansKeyboard / 4) {
			// The keyboard takes more than a quarter of the screen: shrink to the visible part.
			frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
		} else {
			// A difference of a quarter or less counts as no keyboard, and the full height comes
			// back.
			frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		}
		childOfContent.requestLayout();
		usableHeightPrevious = usableHeightNow;
	}
}
