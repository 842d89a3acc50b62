/*
 * Builds one tab per pack in the Template bar. The pack list comes from the LayerCatalogAdapter,
 * and each tab's template count comes from the LayerManager. Each tab is labelled with the pack's
 * name and that count, and the tab at the selected position is drawn in light blue.
 */
package com.beltabex.photomirror.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.photomirror.res.layer.LayerItem;

import java.util.List;

import appbase.lib.res.online.material.LayerData;

/** The Template bar's packs, each a tab with its name and template count; one is selected. */
public class FragmentGroupAdapter extends BaseAdapter {
	private final Context context;
	private LayerCatalogAdapter catalogAdapter;
	private LayerManager layerManager;
	/**
	 * Stores the selection only; the highlight moves when the views are rebuilt, so callers
	 * refresh the list after setting it.
	 */
	private int selectedPosition;

	public FragmentGroupAdapter(Context context) {
		this.context = context;
	}

	public void setCatalogAdapter(LayerCatalogAdapter catalogAdapter) {
		this.catalogAdapter = catalogAdapter;
	}

	public void setLayerManager(LayerManager layerManager) {
		this.layerManager = layerManager;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		// Before a catalog is set, or after release(), this gives 0, so the list never asks
		// getItem or getView for a position.
		return catalogAdapter == null ? 0 : catalogAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return catalogAdapter.getLayerData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayerData data = catalogAdapter.getLayerData(position);
		// A new TextView is built on each call and convertView is not reused, so every tab
		// reflects the current selection and counts.
		TextView view = new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		view.setLayoutParams(new LinearLayout.LayoutParams((int) (96 * density), ViewGroup.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(11);
		view.setSingleLine(true);
		view.setTextColor(Color.WHITE);
		int count = 0;
		if (layerManager != null) {
			// The pack's templates are listed again on every getView just to count them; without a
			// LayerManager the count stays 0.
			List<LayerItem> items = layerManager.getLayersByGroup(data.getGroupName());
			count = items.size();
		}
		// Gives labels such as "Hearts (12)".
		view.setText(data.getName() + " (" + count + ")");
		view.setBackgroundColor(position == selectedPosition ? Color.rgb(0x4F, 0xC3, 0xF7) : Color.rgb(0x46, 0x46, 0x46));
		return view;
	}

	public void release() {
		catalogAdapter = null;
		layerManager = null;
		notifyDataSetChanged();
	}
}
