/*
 * Shows the templates of one pack as icon tiles. Each tile is a new ImageView that holds a freshly
 * loaded icon and a tag with its position. Every tile built is remembered, so release() can clear
 * and recycle all the icons they hold.
 */
package com.beltabex.photomirror.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltabex.photomirror.res.layer.LayerItem;

import java.util.ArrayList;
import java.util.List;

/** The templates of one pack, each shown by its icon; every item view carries a LayerItemTag. */
public class LayerItemAdapter extends BaseAdapter {
	/** Marks an item view as a template of this list. */
	public static class LayerItemTag {
		/**
		 * The item's index in the current list, for click handlers to look up the template.
		 */
		public final int position;

		LayerItemTag(int position) {
			this.position = position;
		}
	}

	private final Context context;
	private List<LayerItem> items = new ArrayList<LayerItem>();
	private final List<ImageView> views = new ArrayList<ImageView>();

	public LayerItemAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<LayerItem> items) {
		// A null list becomes an empty one; this does not notify, so callers refresh the list
		// afterwards.
		this.items = items == null ? new ArrayList<LayerItem>() : items;
	}

	public List<LayerItem> getItems() {
		// The adapter's own list, not a copy.
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = new ImageView(context);
		// The size is 84dp rounded to the nearest pixel: at density 2, 168.5 gives 168 px, and the
		// margin is 168 / 14 = 12 px.
		int size = (int) (84 * context.getResources().getDisplayMetrics().density + 0.5f);
		int margin = size / 14;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.setMargins(margin, margin, margin, margin);
		view.setLayoutParams(params);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setBackgroundColor(Color.rgb(0x60, 0x60, 0x60));
		// getIconBitmap loads a new bitmap on every call, so this tile owns it and release() can
		// recycle it.
		view.setImageBitmap(items.get(position).getIconBitmap());
		view.setTag(new LayerItemTag(position));
		// Every view built is kept until release(), including views the list has since thrown
		// away.
		views.add(view);
		return view;
	}

	/** Frees the icons shown (the views are cleared first so none draws a freed icon). */
	public void release() {
		for (ImageView view : views) {
			// The drawable is taken before the view is cleared, so its bitmap can still be reached
			// and recycled.
			Drawable drawable = view.getDrawable();
			view.setImageBitmap(null);
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		// Clearing the list means a second release() finds no views and recycles nothing twice.
		views.clear();
	}
}
