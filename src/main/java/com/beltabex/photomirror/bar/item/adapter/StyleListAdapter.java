/*
 * Fills the mirror template list with 30 items, each given a key, a label and the same third
 * value; most come as a left and right pair.
 */
package com.beltabex.photomirror.bar.item.adapter;

import android.content.Context;

import com.beltabex.photomirror.view.custome.ScrollAdapter;

/** The mirror templates: 3D hearts, panels and shaped foregrounds (shape/*.png assets). */
public class StyleListAdapter extends ScrollAdapter {
	public StyleListAdapter(Context context) {
		super(context);
		// Paired keys differ only in leftright versus rightleft, and their labels end in L and R
		// to match.
		addItem("style_heartleftright", "3D Heart L", 0xff6A1B9A);
		addItem("style_heartrightleft", "3D Heart R", 0xff6A1B9A);
		addItem("style_heartleftright_t", "Heart Text L", 0xff6A1B9A);
		addItem("style_heartrightleft_t", "Heart Text R", 0xff6A1B9A);
		addItem("style_heart_merry3dleftright", "Merry L", 0xff6A1B9A);
		addItem("style_heart_merry3drightleft", "Merry R", 0xff6A1B9A);
		// These eight break the pairing: the four panels style_fourscreen5 to style_fourscreen8,
		// then the same four with a _merry suffix.
		addItem("style_fourscreen5", "Panel 5", 0xff6A1B9A);
		addItem("style_fourscreen6", "Panel 6", 0xff6A1B9A);
		addItem("style_fourscreen7", "Panel 7", 0xff6A1B9A);
		addItem("style_fourscreen8", "Panel 8", 0xff6A1B9A);
		addItem("style_fourscreen5_merry", "Merry 5", 0xff6A1B9A);
		addItem("style_fourscreen6_merry", "Merry 6", 0xff6A1B9A);
		addItem("style_fourscreen7_merry", "Merry 7", 0xff6A1B9A);
		addItem("style_fourscreen8_merry", "Merry 8", 0xff6A1B9A);
		// From here to the end the items are again L and R pairs: butterfly, peach, page, book,
		// heart, bat, leaf and the Hearts pair.
		addItem("style_butterflyleftright", "Butterfly L", 0xff6A1B9A);
		addItem("style_butterflyrightleft", "Butterfly R", 0xff6A1B9A);
		addItem("style_taoxinleftright", "Peach L", 0xff6A1B9A);
		addItem("style_taoxinrightleft", "Peach R", 0xff6A1B9A);
		addItem("style_pageleftright", "Page L", 0xff6A1B9A);
		addItem("style_pagerightleft", "Page R", 0xff6A1B9A);
		addItem("style_bookleftright", "Book L", 0xff6A1B9A);
		addItem("style_bookrightleft", "Book R", 0xff6A1B9A);
		addItem("style_heart2dleftright", "Heart L", 0xff6A1B9A);
		addItem("style_heart2drightleft", "Heart R", 0xff6A1B9A);
		addItem("style_batleftright", "Bat L", 0xff6A1B9A);
		addItem("style_batrightleft", "Bat R", 0xff6A1B9A);
		addItem("style_leafleftright", "Leaf L", 0xff6A1B9A);
		addItem("style_leafrightleft", "Leaf R", 0xff6A1B9A);
		// This last pair brings the list to 30 items.
		addItem("style_heartdbleftright", "Hearts L", 0xff6A1B9A);
		addItem("style_heartdbrightleft", "Hearts R", 0xff6A1B9A);
	}
}
