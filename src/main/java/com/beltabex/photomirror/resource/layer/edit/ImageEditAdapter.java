package com.beltabex.photomirror.resource.layer.edit;

import android.content.Context;
import android.graphics.Color;

import com.beltabex.photomirror.view.custome.ScrollAdapter;

/**
 * The fragment editor's Edit strip: crop (optional), flip left-right and up-down, move in four
 * directions, zoom in and out. The keys are what FragmentMirrorActivity's edit listener tests.
 */
public class ImageEditAdapter extends ScrollAdapter {

	public ImageEditAdapter(Context context, boolean withCrop) {
		super(context);
		// One colour per group: flip, move, zoom.
		int flip = Color.rgb(0x5C, 0x6B, 0xC0);
		int move = Color.rgb(0x26, 0xA6, 0x9A);
		int zoom = Color.rgb(0xEF, 0x6C, 0x00);
		// With crop first, every later tool shifts one position, so handlers must go by key, not
		// by position.
		if (withCrop) {
			addItem("edit_crop", "Crop", Color.rgb(0x8E, 0x24, 0xAA));
		}
		addItem("edit_reversal_leftright", "Flip ↔", flip);
		addItem("edit_reversal_updown", "Flip ↕", flip);
		addItem("edit_left", "Left", move);
		addItem("edit_right", "Right", move);
		addItem("edit_up", "Up", move);
		addItem("edit_down", "Down", move);
		addItem("edit_zoom", "Zoom +", zoom);
		addItem("edit_narrow", "Zoom −", zoom);
	}
}
