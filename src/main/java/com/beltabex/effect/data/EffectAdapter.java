/*
 * Binds an EffectList to a list or grid. getView creates an EffectMaterialView, or reuses the one
 * it is given, and fills it with the LayerItem at that position. Each view it creates is kept so
 * that release can free the images. With no list set the count is zero, but getItem and getView
 * need a list.
 */
package com.beltabex.effect.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Shows each effect of an EffectList in an EffectMaterialView. */
public class EffectAdapter extends BaseAdapter {
	private final Context context;
	private EffectList effectList;
	private final List<EffectMaterialView> views = new ArrayList<EffectMaterialView>();

	public EffectAdapter(Context context) {
		this.context = context;
	}

	public void setEffectList(EffectList effectList) {
		this.effectList = effectList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return effectList == null ? 0 : effectList.size();
	}

	@Override
	public Object getItem(int position) {
		return effectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only views made here come back as convertView, so the cast holds. New views are tracked
		// for release.
		EffectMaterialView view = (EffectMaterialView) convertView;
		if (view == null) {
			view = new EffectMaterialView(context);
			views.add(view);
		}
		view.setMaterialRes(effectList.get(position));
		return view;
	}

	/** Frees the bitmaps that the item views show. */
	public void release() {
		for (EffectMaterialView view : views) {
			view.recycleImage();
		}
		views.clear();
	}
}
