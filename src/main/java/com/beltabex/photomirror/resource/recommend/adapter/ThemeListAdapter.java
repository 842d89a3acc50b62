/*
 * Builds the list rows for the recommended apps that the caller hands in. It keeps its own copy of
 * those entries, and each row shows a placeholder icon, the app's name, and an open or get label
 * taken from the entry's type. A tap on a row passes that entry's type, package and class name to
 * the listener set at that moment. release() drops the listener and the entries, so the list
 * empties and later taps go nowhere.
 */
package com.beltabex.photomirror.resource.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.resource.recommend.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

/** The recommended apps, each with a placeholder icon and its name; a tap on a row is passed on. */
public class ThemeListAdapter extends BaseAdapter {
	/** Told the tapped app: its type, package and start screen. */
	public interface ThemeSelectListener {
		void onThemeSelected(int type, String s1, String s2);
	}

	private final Context context;
	private final List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
	private ThemeSelectListener selectListener;

	public ThemeListAdapter(Context context, List<ThemeInfo> themes) {
		this.context = context;
		// The entries are copied, so later changes to the caller's list do not reach this adapter.
		this.themes.addAll(themes);
	}

	public void setSelectListener(ThemeSelectListener listener) {
		this.selectListener = listener;
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public ThemeInfo getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// A recycled row keeps its old texts and click listener, and all of them are set again
			// below for this position.
			row = LayoutInflater.from(context).inflate(R.layout.recommend_theme_item, parent, false);
		}
		final ThemeInfo theme = themes.get(position);
		((ImageView) row.findViewById(R.id.theme_icon)).setImageResource(R.drawable.recommend_icon_placeholder);
		((TextView) row.findViewById(R.id.theme_name)).setText(theme.name);
		((TextView) row.findViewById(R.id.theme_action)).setText(theme.type == 0 ? R.string.recommend_open : R.string.recommend_get);
		// The listener captures this row's entry, so a recycled row reports the app it now shows,
		// not an earlier one.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so one set or cleared after the row was built
				// still takes effect.
				if (selectListener != null) {
					selectListener.onThemeSelected(theme.type, theme.packageName, theme.className);
				}
			}
		});
		return row;
	}

	/** The screen is going: no more taps are passed on. */
	public void release() {
		selectListener = null;
		themes.clear();
		notifyDataSetChanged();
	}
}
