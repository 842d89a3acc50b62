package com.beltabex.photomirror.view.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal strip of tool items from a ScrollAdapter. A tap on an item reports the item's key
 * to each listener that is set: itemClickListener, editItemClickListener and onImageClickListener.
 */
public class ImageLayout extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(View view, String key);
	}

	public interface OnEditItemClickListener {
		void onItemClick(View view, String key);
	}

	public interface OnImageClickListener {
		void onImageClick(View view, String key);
	}

	public OnItemClickListener itemClickListener;
	public OnEditItemClickListener editItemClickListener;
	public OnImageClickListener onImageClickListener;

	public ImageLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Shows the adapter's items in place of the old ones; null empties the strip. */
	public void setAdapter(ScrollAdapter adapter) {
		// The old items go first, so calling this again never doubles the strip.
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// Final per item, so each click reports its own key rather than the last one.
			final String key = (String) adapter.getItem(i);
			// Passing a null convertView gives every item a fresh view.
			View item = adapter.getView(i, null, this);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// All three listeners hear the same tap, in this order. Any of them may be
					// unset.
					if (itemClickListener != null) {
						itemClickListener.onItemClick(v, key);
					}
					if (editItemClickListener != null) {
						editItemClickListener.onItemClick(v, key);
					}
					if (onImageClickListener != null) {
						onImageClickListener.onImageClick(v, key);
					}
				}
			});
			addView(item);
		}
	}
}
