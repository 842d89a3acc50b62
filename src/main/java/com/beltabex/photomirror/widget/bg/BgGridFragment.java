/*
 * newInstance stores the group and page in the arguments. onCreateView builds a BgManager for that
 * group from the saved store packages and a GridView whose adapter reads the group's entries from
 * first() on. A tap reports the entry at the same offset. Previews made in getView are collected
 * and recycled in onDestroyView.
 */
package com.beltabex.photomirror.widget.bg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import org.obvivex.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.obvivex.lib.onlinestore.res.OnlineResManager;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a background group in the background bar: a grid of up to PAGE_SIZE backgrounds; a
 * tap reports the background and its index in the group.
 */
public class BgGridFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * With 6 columns, a full page of 12 fills two rows.
	 */
	static final int COLUMNS = 6;
	static final int PAGE_SIZE = 12;
	private static final String ARG_GROUP = "group";
	private static final String ARG_PAGE = "page";

	public interface OnBgItemClickListener {
		void onBgItemClick(WBRes res, int index);
	}

	private OnBgItemClickListener listener;
	private BgManager manager;
	private final List<Bitmap> icons = new ArrayList<Bitmap>();

	public static BgGridFragment newInstance(int group, int page) {
		BgGridFragment fragment = new BgGridFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_GROUP, group);
		args.putInt(ARG_PAGE, page);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnBgItemClickListener(OnBgItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Index in the whole group of this page's first background, for example page 2 gives 24.
	 */
	private int first() {
		return getArguments().getInt(ARG_PAGE) * PAGE_SIZE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		manager = new BgManager(getActivity(), getArguments().getInt(ARG_GROUP),
				OnlineResManager.getResources(OnlineBgStoreActivity.BG_RES_TYPE));
		// Entries left on this page, capped at 12 and never below 0. For example, 18 colours on
		// page 1 give min(12, 18 - 12) = 6, and a page past the end gives 0.
		final int count = Math.max(0, Math.min(PAGE_SIZE, manager.getCount() - first()));
		final int cell = ScreenInfoUtil.dip2px(getActivity(), 40);
		GridView grid = new GridView(getActivity());
		grid.setId(com.beltabex.photomirror.R.id.bg_grid);
		grid.setNumColumns(COLUMNS);
		grid.setVerticalSpacing(ScreenInfoUtil.dip2px(getActivity(), 4));
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return count;
			}

			public Object getItem(int position) {
				return manager.getRes(first() + position);
			}

			public long getItemId(int position) {
				return position;
			}

			// convertView is ignored, so each call makes a new ImageView and a new preview.
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = new ImageView(getActivity());
				view.setLayoutParams(new GridView.LayoutParams(cell, cell));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Bitmap icon = manager.getRes(first() + position).getPreviewBitmap();
				if (icon != null) {
					// Every preview fetched is kept here until the view is destroyed, including
					// repeats from redraws.
					icons.add(icon);
					view.setImageBitmap(icon);
				}
				return view;
			}
		});
		grid.setOnItemClickListener(this);
		return grid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// Both the item and the index are group-wide, not the grid position: page 1, position
			// 3 reports index 15.
			listener.onBgItemClick(manager.getRes(first() + position), first() + position);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Recycled only after the grid is gone; a later onCreateView fetches fresh previews.
		for (Bitmap icon : icons) {
			icon.recycle();
		}
		icons.clear();
	}
}
