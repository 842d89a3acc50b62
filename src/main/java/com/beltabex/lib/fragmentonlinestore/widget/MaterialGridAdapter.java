/*
 * Backs a grid with the packs of a MaterialDataSource: each position maps to one LayerData, shown
 * in an OnlineMaterialView that the adapter creates or reuses. A tap hands that LayerData to the
 * registered listener. Every view the adapter creates is remembered, so release can recycle all of
 * them in one pass.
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

/** One group's packs, one OnlineMaterialView each; a tap tells the listener the pack. */
public class MaterialGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	public interface MaterialSelectListener {
		void onMaterialClicked(LayerData material);
	}

	private final Context context;
	private MaterialDataSource dataSource;
	private MaterialSelectListener listener;
	/**
	 * Holds every view created in getView, so release can recycle them. A reused view is not added
	 * a second time.
	 */
	private final List<OnlineMaterialView> views = new ArrayList<OnlineMaterialView>();

	public MaterialGridAdapter(Context context) {
		this.context = context;
	}

	public void setDataSource(MaterialDataSource dataSource) {
		this.dataSource = dataSource;
		notifyDataSetChanged();
	}

	public void setMaterialSelectListener(MaterialSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Zero when no source is set or the source has no list, so the grid shows nothing instead
		// of failing.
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
		OnlineMaterialView view = (OnlineMaterialView) convertView;
		if (view == null) {
			view = new OnlineMaterialView(context);
			views.add(view);
		} else {
			// A reused view is recycled before it is given the new pack.
			view.recycle();
		}
		view.setMaterialRes((LayerData) getItem(position));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is checked against getCount, so a tap beyond the current list is ignored.
		if (listener != null && position < getCount()) {
			listener.onMaterialClicked((LayerData) getItem(position));
		}
	}

	public void release() {
		for (OnlineMaterialView view : views) {
			view.recycle();
		}
		views.clear();
	}
}
