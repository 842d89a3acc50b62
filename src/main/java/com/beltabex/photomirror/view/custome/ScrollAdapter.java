package com.beltabex.photomirror.view.custome;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a tool strip (ImageLayout): each has a key, which the strip reports when the item
 * is tapped, a caption and a colour for its tile. getItem(i) is the key of item i. Subclasses fill
 * the list with addItem.
 */
public class ScrollAdapter extends BaseAdapter {
	protected final Context context;
	/**
	 * The three lists stay parallel because addItem and release change them together, so index i
	 * is the same item in each.
	 */
	private final List<String> keys = new ArrayList<String>();
	private final List<String> captions = new ArrayList<String>();
	private final List<Integer> colors = new ArrayList<Integer>();

	public ScrollAdapter(Context context) {
		this.context = context;
	}

	/** Adds an item; the key is reported as given (the editors compare keys by identity). */
	protected void addItem(String key, String caption, int color) {
		keys.add(key);
		captions.add(caption);
		colors.add(color);
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A TextView handed back is reused, so every attribute is set again below.
		TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Rounded to the nearest pixel: at density 2.75 a tile is 154 px square with 11 px
		// margins.
		int size = (int) (56 * density + 0.5f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		int margin = (int) (4 * density + 0.5f);
		lp.setMargins(margin, margin, margin, margin);
		tile.setLayoutParams(lp);
		tile.setGravity(Gravity.CENTER);
		tile.setTextSize(11);
		tile.setTextColor(Color.WHITE);
		tile.setBackgroundColor(colors.get(position));
		tile.setText(captions.get(position));
		return tile;
	}

	/** Empties the strip's list. */
	public void release() {
		keys.clear();
		captions.clear();
		colors.clear();
		// Lets a bound view redraw with the list empty.
		notifyDataSetChanged();
	}

	public void dispose() {
		release();
	}
}
