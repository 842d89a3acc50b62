/*
 * Lays out every cell of a ListAdapter in one horizontal row inside a scroll view, without
 * recycling. fill removes all cells and asks the adapter for each one anew. It runs on setAdapter
 * and on each change or invalidation that the adapter reports through the registered observer.
 */
package org.obvivex.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the adapter's items; a tap on an item reaches the item click
 * listener with its position (the parent argument is null: this is no AdapterView).
 */
public class WBHorizontalListView extends HorizontalScrollView {
	private final LinearLayout row;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public WBHorizontalListView(Context context) {
		this(context, null);
	}

	public WBHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter newAdapter) {
		// Unregistering the old adapter stops its later changes from refilling this row.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	private void fill() {
		row.removeAllViews();
		// A null adapter leaves the row empty.
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// convertView is always null, so the adapter builds every cell fresh.
			final View item = adapter.getView(i, null, row);
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (itemClickListener != null) {
						// The listener is read at tap time, so one set after the row was filled
						// still gets the taps.
						itemClickListener.onItemClick(null, item, position, adapter.getItemId(position));
					}
				}
			});
			row.addView(item);
		}
	}
}
