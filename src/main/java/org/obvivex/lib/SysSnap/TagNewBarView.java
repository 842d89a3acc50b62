package org.obvivex.lib.SysSnap;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.photomirror.R;

/**
 * The bar of the "Snap" tool: it offers ready tags and a button for a new one, over the
 * editor's tag edit field. A ready tag goes into the field and is placed at once; Done places
 * what is typed. The editor places a tag on its DragSnapView when the listener says so.
 */
public class TagNewBarView extends FrameLayout {

	public interface OnTagNewListener {
		/** The bar opened or New was tapped: the editor opens its edit field for a new tag. */
		void onTagNew();

		/** The edit field holds a finished tag (a ready tag or Done): the editor places it. */
		void onTagDone();
	}

	private EditText editText;
	private InputMethodManager inputMethodManager;
	private OnTagNewListener listener;

	/**
	 * The bar writes into the editor's field but does not add it to itself.
	 */
	public TagNewBarView(Context context, EditText editText, InputMethodManager inputMethodManager) {
		super(context);
		this.editText = editText;
		this.inputMethodManager = inputMethodManager;
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// snap_tag_new_bar must contain snap_tag_new, snap_tag_done and a LinearLayout with the id
		// snap_tag_list.
		LayoutInflater.from(context).inflate(R.layout.snap_tag_new_bar, this, true);

		findViewById(R.id.snap_tag_new).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onTagNew();
			}
		});
		findViewById(R.id.snap_tag_done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onTagDone();
			}
		});

		LinearLayout list = (LinearLayout) findViewById(R.id.snap_tag_list);
		String[] tags = getResources().getStringArray(R.array.snap_tags);
		for (int i = 0; i < tags.length; i++) {
			// Each tag is inflated with the list as parent for its layout params but not attached;
			// addView attaches it.
			TextView tag = (TextView) LayoutInflater.from(context).inflate(R.layout.snap_tag_item, list, false);
			tag.setText(tags[i]);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pickTag(((TextView) v).getText());
				}
			});
			list.addView(tag);
		}
		// The bar stays hidden until open.
		setVisibility(INVISIBLE);
	}

	public void setOnTagNewListenerListener(OnTagNewListener listener) {
		this.listener = listener;
	}

	private void pickTag(CharSequence tag) {
		if (editText != null) {
			editText.setText(tag);
			// The cursor goes to the end so typing continues after the tag.
			editText.setSelection(editText.getText().length());
		}
		if (listener != null)
			listener.onTagDone();
	}

	/** Slides the bar in and starts a new tag. */
	public void open() {
		setVisibility(VISIBLE);
		// The bar slides up from 60 dp below its place, for example 180 px at density 3.
		TranslateAnimation anim = new TranslateAnimation(0, 0, getResources().getDisplayMetrics().density * 60, 0);
		anim.setDuration(200);
		startAnimation(anim);
		if (listener != null)
			listener.onTagNew();
	}

	public void showBar() {
		open();
	}

	public void showInput() {
		open();
	}

	/** The bar closes: the keyboard goes down and the bar lets go of the field. */
	public void dispose() {
		// The keyboard is hidden before the field is let go. After dispose, taps reach no listener
		// and pickTag leaves the field alone.
		if (inputMethodManager != null && editText != null && inputMethodManager.isActive())
			inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
		clearAnimation();
		listener = null;
		editText = null;
		inputMethodManager = null;
	}

	public void release() {
		dispose();
	}
}
