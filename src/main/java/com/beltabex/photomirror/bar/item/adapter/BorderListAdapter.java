package com.beltabex.photomirror.bar.item.adapter;

import android.content.Context;

import com.beltabex.photomirror.view.custome.ScrollAdapter;

/** The edit tools: crop, move the photo 10 px each way, zoom in and out. */
public class BorderListAdapter extends ScrollAdapter {
	public BorderListAdapter(Context context) {
		super(context);
		// Items show in the order added; every edit tool has the same opaque orange tint.
		addItem("edit_crop", "Crop", 0xffEF6C00);
		addItem("edit_left", "Left", 0xffEF6C00);
		addItem("edit_right", "Right", 0xffEF6C00);
		addItem("edit_up", "Up", 0xffEF6C00);
		addItem("edit_down", "Down", 0xffEF6C00);
		addItem("edit_zoom", "Zoom in", 0xffEF6C00);
		addItem("edit_narrow", "Zoom out", 0xffEF6C00);
	}
}
