package com.beltabex.photomirror.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import appbase.lib.res.online.material.LayerData;

/** The packs of the Template bar, in the order its group list shows them. */
public class LayerCatalogAdapter {
	private final List<LayerData> datas;

	public LayerCatalogAdapter(Context context, List<LayerData> datas) {
		// null gives an empty list. Any other list is kept, not copied, so later changes to it
		// show here.
		this.datas = datas == null ? new ArrayList<LayerData>() : datas;
	}

	public int getCount() {
		return datas.size();
	}

	public LayerData getLayerData(int position) {
		return datas.get(position);
	}
}
