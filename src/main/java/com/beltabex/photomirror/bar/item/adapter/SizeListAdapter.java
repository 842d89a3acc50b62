/*
 * Fills the mirror view's ratio list with 11 items whose key spells the label's ratio, e.g. s3_4
 * for 3:4.
 */
package com.beltabex.photomirror.bar.item.adapter;

import android.content.Context;

import com.beltabex.photomirror.view.custome.ScrollAdapter;

/** The picture ratios (width:height) of the mirror view. */
public class SizeListAdapter extends ScrollAdapter {
	public SizeListAdapter(Context context) {
		super(context);
		addItem("s1_1", "1:1", 0xff2E7D32);
		// After 1:1 the ratios come in pairs, each followed by its inverse: 2:3 then 3:2, on to
		// 9:16 then 16:9.
		addItem("s2_3", "2:3", 0xff2E7D32);
		addItem("s3_2", "3:2", 0xff2E7D32);
		addItem("s3_4", "3:4", 0xff2E7D32);
		addItem("s4_3", "4:3", 0xff2E7D32);
		addItem("s3_5", "3:5", 0xff2E7D32);
		addItem("s5_3", "5:3", 0xff2E7D32);
		addItem("s5_7", "5:7", 0xff2E7D32);
		addItem("s7_5", "7:5", 0xff2E7D32);
		addItem("s9_16", "9:16", 0xff2E7D32);
		addItem("s16_9", "16:9", 0xff2E7D32);
	}
}
