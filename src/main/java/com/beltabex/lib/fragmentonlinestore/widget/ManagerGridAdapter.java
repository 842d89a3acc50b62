/*
 * Lists the packs of a MaterialDataSource in a grid of StoreManagerViews and keeps a check state
 * for each position. The checked list grows only when needed: positions past its end count as
 * unchecked, and setChecked pads it with FALSE. Setting a new data source or calling release
 * clears every check. A tap flips one position and reports the new state to the listener.
 */
package com.beltabex.lib.fragmentonlinestore.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import appbase.lib.res.online.material.LayerData;
import store.lib.online.res.material.source.MaterialDataSource;

/**
 * The downloaded packs, one StoreManagerView each with a check mark; a tap checks or unchecks a
 * pack and tells the listener.
 */
public class ManagerGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	public interface ManagerItemListener {
		void onItemChecked(int position, boolean checked);
	}

	private final Context context;
	private MaterialDataSource dataSource;
	private ManagerItemListener listener;
	private final List<Boolean> checked = new ArrayList<Boolean>();
	private final List<StoreManagerView> views = new ArrayList<StoreManagerView>();

	public ManagerGridAdapter(Context context) {
		this.context = context;
	}

	public void setDataSource(MaterialDataSource dataSource) {
		this.dataSource = dataSource;
		checked.clear();
		notifyDataSetChanged();
	}

	public void setItemCheckListener(ManagerItemListener listener) {
		this.listener = listener;
	}

	/** Checks the first count packs. */
	public void setSelectAll(int count) {
		// count is not limited by getCount, so states for positions past the last pack are stored
		// as well.
		for (int i = 0; i < count; i++) {
			setChecked(i, true);
		}
		notifyDataSetChanged();
	}

	private boolean isChecked(int position) {
		// Example: with two entries stored, isChecked(5) returns false without growing the list.
		return position < checked.size() && checked.get(position);
	}

	private void setChecked(int position, boolean value) {
		// Example: setChecked(3, true) on an empty list adds four FALSE entries and then sets
		// index 3, so positions 0 to 2 stay unchecked.
		while (checked.size() <= position) {
			checked.add(Boolean.FALSE);
		}
		checked.set(position, value);
	}

	@Override
	public int getCount() {
		return dataSource == null || dataSource.getMaterials() == null ? 0 : dataSource.getMaterials().size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.getMaterials().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreManagerView view = (StoreManagerView) convertView;
		if (view == null) {
			view = new StoreManagerView(context);
			views.add(view);
		} else {
			view.recycle();
		}
		// The mark is set from the stored state on every bind, because a reused view may still
		// show another position's mark.
		view.setSelectFlag(isChecked(position));
		view.setMaterialRes((LayerData) getItem(position));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks past the last pack are ignored, so no state is stored for them.
		if (position >= getCount()) {
			return;
		}
		boolean value = !isChecked(position);
		setChecked(position, value);
		// The tapped view's mark is updated directly, so it changes without binding the grid
		// again.
		if (view instanceof StoreManagerView) {
			((StoreManagerView) view).setSelectFlag(value);
		}
		if (listener != null) {
			listener.onItemChecked(position, value);
		}
	}

	public void release() {
		for (StoreManagerView view : views) {
			view.recycle();
		}
		views.clear();
		checked.clear();
	}
}
