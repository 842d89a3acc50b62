package com.beltabex.photomirror.widget.label;

import android.content.Context;
import android.util.AttributeSet;

import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.util.LogUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Text view that uses ISListLabelView for its label list and refreshes itself after each size
 * change.
 */
public class ISInstaTextView extends InstaTextView {

	/** The other version's form of the text-edit callback: an ended edit arrives as findshEditing. */
	public interface FinishEditTextCall extends InstaTextView.FinishEditTextCall {
		void startEditing();

		void findshEditing();

		default void finishEdit(org.obvivex.instatextview.textview.ShowTextView view) {
			findshEditing();
		}
	}

	/** The other version's form of the label-edit callback. */
	public interface FinishEditLabelCall extends InstaTextView.FinishEditLabelCall {
		void startEditing();

		void findshEditing();

		default void finishEdit(org.obvivex.instatextview.textview.ShowTextView view) {
			findshEditing();
		}
	}

	/** The other version's form of the double-tap callback. */
	public interface OnDoubleClickListener extends InstaTextView.OnDoubleClickListener {
		void onDoubleClick();

		default void onDoubleClicked(org.obvivex.instatextview.textview.ShowTextView showTextView) {
			onDoubleClick();
		}
	}

	public ISInstaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ISInstaTextView(Context context) {
		super(context);
	}

	/** Opens the edit panel for a new text (the other version's name for addText). */
	public void addLabel() {
		addText();
	}

	/** The Back key while editing: closes the edit panel (the other version's name for cancelEdit). */
	public void backKey() {
		cancelEdit();
	}

	@Override
	public ListLabelView createListLabelView() {
		return new ISListLabelView(getContext());

	}

	private int initialHeight = 0;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Keeps the first non-zero height seen; later sizes, such as when the keyboard opens, do
		// not replace it.
		if (initialHeight == 0)
			initialHeight = h;

		LogUtil.log("isInstaTextView", w + "_" + h + "_" + oldw + "_" + oldh);
		LogUtil.log("isInstaTextView_s", "" + ScreenInfoUtil.getScreenHeight(getContext()));

		// Posted instead of run inline so the refresh happens after the current layout pass.
		handler.post(new InstaTextRefreshRunnable(this));
	}
}
