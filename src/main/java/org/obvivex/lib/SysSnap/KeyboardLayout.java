package org.obvivex.lib.SysSnap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that tells when the soft keyboard opens or closes: the window shrinks it while the
 * keyboard is up.
 */
public class KeyboardLayout extends RelativeLayout {

	public interface OnSizeChangedListener {
		/** keyboardShown: the layout is shorter than its full height, so the keyboard covers the rest. */
		void onSizeChanged(boolean keyboardShown, int height);
	}

	private OnSizeChangedListener listener;
	/**
	 * The largest height seen so far is taken as the height without a keyboard.
	 */
	private int fullHeight;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h > fullHeight)
			fullHeight = h;
		// A keyboard takes more than a fifth of the height; smaller changes are bars and insets.
		boolean shown = h < fullHeight * 0.8f;
		// The first layout (oldh 0) and changes of width alone are not reported.
		if (listener != null && oldh != 0 && h != oldh)
			listener.onSizeChanged(shown, h);
	}
}
