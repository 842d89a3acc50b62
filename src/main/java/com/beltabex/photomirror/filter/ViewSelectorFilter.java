package com.beltabex.photomirror.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.ResourceListAdapter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

/**
 * A horizontal strip of the filter types, each shown on the source bitmap (the photo's thumbnail);
 * a tap selects the filter and reports it to the resource-changed listener.
 */
public class ViewSelectorFilter extends FrameLayout implements AdapterView.OnItemClickListener {

	/** A filter was picked: the res (a FilterRes), its name, the number of filters and its index. */
	public interface WBOnResourceChangedListener {
		void resourceChanged(WBRes res, String name, int count, int index);
	}

	private final WBHorizontalListView listView;
	private ResourceListAdapter adapter;
	private FilterRes[] filters;
	private Bitmap srcBitmap;
	private WBOnResourceChangedListener listener;

	public ViewSelectorFilter(Context context) {
		this(context, null);
	}

	public ViewSelectorFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(com.beltabex.photomirror.R.color.frames_bar_bg);
		listView = new WBHorizontalListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setOnItemClickListener(this);
	}

	public void setSrcBitmap(Bitmap bitmap) {
		this.srcBitmap = bitmap;
	}

	/** Builds one item per filter type on the source bitmap; the first (no filter) is selected. */
	public void loadFilters() {
		// One item per GPUFilterType value, in declaration order: list index i is filter type i.
		GPUFilterType[] types = GPUFilterType.values();
		filters = new FilterRes[types.length];
		for (int i = 0; i < types.length; i++) {
			filters[i] = new FilterRes(types[i], srcBitmap);
			filters[i].setContext(getContext());
		}
		// A second load frees the old adapter's icons before replacing it.
		if (adapter != null) {
			adapter.release();
		}
		adapter = new ResourceListAdapter(getContext(), filters);
		adapter.setItemSizes(70, 64, 56);
		adapter.setShowTitle(true);
		adapter.setSelectable(true);
		adapter.setSelectPosition(0);
		listView.setAdapter(adapter);
	}

	public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// After dispose filters is null, so taps are ignored; positions outside the array are
		// ignored too.
		if (filters == null || position < 0 || position >= filters.length) {
			return;
		}
		// The highlight moves even when no listener is set.
		adapter.setSelectPosition(position);
		if (listener != null) {
			// count is always filters.length, so index runs from 0 to count - 1.
			listener.resourceChanged(filters[position], filters[position].getName(), filters.length, position);
		}
	}

	/** Frees the item icons; the source bitmap belongs to the caller. */
	public void dispose() {
		// The adapter is detached before it is released, so the list no longer draws its icons.
		listView.setAdapter(null);
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		// A later loadFilters builds the filters and adapter again.
		filters = null;
		listener = null;
	}
}
