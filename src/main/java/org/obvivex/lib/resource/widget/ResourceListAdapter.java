/*
 * Builds the cells of a resource strip from a fixed array of WBRes, making a fresh cell on each
 * getView call. Every setter that changes sizes, titles or selection calls notifyDataSetChanged,
 * so an observing view rebuilds its cells. The icons that getView decodes are kept until release
 * recycles them.
 */
package org.obvivex.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a resource strip: each resource's icon, with its name under it when titles show,
 * and the selected one marked when the strip is selectable.
 */
public class ResourceListAdapter extends BaseAdapter {
	private static final int SELECTED_COLOR = Color.parseColor("#FF26A69A");
	private final Context context;
	private final WBRes[] items;
	/**
	 * Each getView call adds the icon it decoded here, for release to recycle.
	 */
	private final List<Bitmap> icons = new ArrayList<Bitmap>();
	private int itemHeight;
	private int itemWidth;
	private int iconSize;
	private boolean selectable;
	private boolean showTitle;
	/**
	 * With -1 no position matches, so no cell is highlighted until setSelectPosition is called.
	 */
	private int selected = -1;

	public ResourceListAdapter(Context context, WBRes[] items) {
		this.context = context;
		this.items = items;
		// The defaults are a 60 by 60 dp cell with a 48 dp icon, passed through
		// ScreenInfoUtil.dip2px.
		setItemSizes(60, 60, 48);
	}

	/** Sizes in pixels: the item's height and width, and the icon's side. */
	public void setItemSize(int height, int width, int icon) {
		itemHeight = height;
		itemWidth = width;
		iconSize = icon;
		notifyDataSetChanged();
	}

	/** Sizes in dp: the item's height and width, and the icon's side. */
	public void setItemSizes(int heightDp, int widthDp, int iconDp) {
		setItemSize(ScreenInfoUtil.dip2px(context, heightDp), ScreenInfoUtil.dip2px(context, widthDp),
				ScreenInfoUtil.dip2px(context, iconDp));
	}

	public void setSizes(int heightDp, int widthDp, int iconDp) {
		setItemSizes(heightDp, widthDp, iconDp);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		notifyDataSetChanged();
	}

	public void setShowSelectState(boolean show) {
		setSelectable(show);
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		notifyDataSetChanged();
	}

	public void setSelectPosition(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		setSelectPosition(position);
	}

	@Override
	public int getCount() {
		// A null array counts as an empty strip.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER);
		// The width is fixed and the height fills the parent; itemHeight is only a minimum.
		item.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		item.setMinimumHeight(itemHeight);
		// Both flags must hold, so a position selected while selectable is off is highlighted
		// again once it is turned on.
		if (selectable && position == selected) {
			item.setBackgroundColor(SELECTED_COLOR);
		}
		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// getPreviewBitmap decodes a new bitmap on each call. A null result, for example with no
		// context or no file, leaves a gray square of the icon's size instead.
		Bitmap bitmap = items[position].getPreviewBitmap();
		if (bitmap != null) {
			icons.add(bitmap);
			icon.setImageBitmap(bitmap);
		} else {
			icon.setBackgroundColor(Color.GRAY);
		}
		item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		if (showTitle && items[position].getName() != null) {
			TextView title = new TextView(context);
			title.setText(items[position].getName());
			title.setTextSize(10);
			title.setGravity(Gravity.CENTER);
			item.addView(title);
		}
		return item;
	}

	/** Frees the icons this adapter decoded. */
	public void release() {
		// Cells built earlier still show these bitmaps, so call this only once the strip is no
		// longer drawn.
		for (Bitmap bitmap : icons) {
			bitmap.recycle();
		}
		icons.clear();
	}

	public void dispose() {
		release();
	}
}
