/*
 * Fills the 2D mirror style list with 25 items, each given a key, a short label and the same third
 * value.
 */
package com.beltabex.photomirror.bar.item.adapter;

import android.content.Context;

import com.beltabex.photomirror.view.custome.ScrollAdapter;

/** The 2D mirror styles: halves, quarters and reflections of the photo. */
public class FrameListAdapter extends ScrollAdapter {
	public FrameListAdapter(Context context) {
		super(context);
		// The first argument is the item's key and the second its label; the labels are plain
		// English text, not string resources.
		addItem("style_leftright", "Left|Right", 0xff1565C0);
		addItem("style_rightleft", "Right|Left", 0xff1565C0);
		addItem("style_topbottom", "Top|Bottom", 0xff1565C0);
		addItem("style_bottomtop", "Bottom|Top", 0xff1565C0);
		addItem("style_leftleft", "Left|Left", 0xff1565C0);
		addItem("style_rightright", "Right|Right", 0xff1565C0);
		addItem("style_toptop", "Top|Top", 0xff1565C0);
		addItem("style_leftbottom", "Left turn", 0xff1565C0);
		addItem("style_topright", "Top turn", 0xff1565C0);
		// From here the keys take the four-picture forms: fourleftleft and fourrightright, then
		// style_4_1 to style_4_6, labelled by their two-letter pairs.
		addItem("style_fourleftleft", "4 Left", 0xff1565C0);
		addItem("style_fourrightright", "4 Right", 0xff1565C0);
		addItem("style_4_1", "4 LR", 0xff1565C0);
		addItem("style_4_2", "4 RL", 0xff1565C0);
		addItem("style_4_3", "4 TB", 0xff1565C0);
		addItem("style_4_4", "4 BT", 0xff1565C0);
		addItem("style_4_5", "4 TT", 0xff1565C0);
		addItem("style_4_6", "4 BB", 0xff1565C0);
		// Four reflection styles follow, then four strip styles, bringing the list to 25 items.
		addItem("style_reflcation_leftright", "Reflect LR", 0xff1565C0);
		addItem("style_reflcation_rightleft", "Reflect RL", 0xff1565C0);
		addItem("style_reflcation_left", "Reflect L", 0xff1565C0);
		addItem("style_reflcation_right", "Reflect R", 0xff1565C0);
		addItem("style_fourscreen1", "Strip 1", 0xff1565C0);
		addItem("style_fourscreen2", "Strip 2", 0xff1565C0);
		addItem("style_fourscreen3", "Strip 3", 0xff1565C0);
		addItem("style_fourscreen4", "Strip 4", 0xff1565C0);
	}
}
