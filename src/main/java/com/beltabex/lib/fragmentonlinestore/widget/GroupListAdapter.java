/*
 * Feeds a GroupDataSource's groups to an AdapterView and also acts as its item click listener.
 * getView creates an OnlineMaterialGroupView, or recycles a reused one, then binds the
 * MaterialGroup at that position. It keeps every view it creates so that release can free their
 * covers. A tap passes the group at that position to the GroupSelectListener.
 */
package com.beltabex.lib.fragmentonlinestore.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import appbase.lib.res.online.material.MaterialGroup;
import store.lib.online.res.material.source.GroupDataSource;

/** The store's groups, one OnlineMaterialGroupView each; a tap tells the listener the group. */
public class GroupListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	public interface GroupSelectListener {
		void onGroupSelected(MaterialGroup group);
	}

	private final Context context;
	private GroupDataSource dataSource;
	private GroupSelectListener listener;
	private final List<OnlineMaterialGroupView> views = new ArrayList<OnlineMaterialGroupView>();

	public GroupListAdapter(Context context) {
		this.context = context;
	}

	public void setDataSource(GroupDataSource dataSource) {
		this.dataSource = dataSource;
		notifyDataSetChanged();
	}

	public void setGroupSelectListener(GroupSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Without a data source the list is empty, though getItem still needs one.
		return dataSource == null ? 0 : dataSource.getGroups().size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.getGroups().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineMaterialGroupView view = (OnlineMaterialGroupView) convertView;
		if (view == null) {
			view = new OnlineMaterialGroupView(context);
			views.add(view);
		} else {
			// A reused view is recycled before it is bound again, so the previous group's cover is
			// freed first.
			view.recycle();
		}
		view.setMaterialGroupRes((MaterialGroup) getItem(position));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is checked against the count, so a click past the last group is ignored.
		if (listener != null && position < getCount()) {
			listener.onGroupSelected((MaterialGroup) getItem(position));
		}
	}

	/** Frees the covers shown. */
	public void release() {
		for (OnlineMaterialGroupView view : views) {
			view.recycle();
		}
		views.clear();
	}
}
