package com.beltabex.photomirror.res.collage.scroll;

import android.content.Context;
import android.graphics.Color;

import com.beltabex.photomirror.view.custome.ScrollAdapter;
import com.beltabex.photomirror.widget.bg.BackgroundItem;

/**
 * The collages' colour strip: one tile per background colour, keyed by its "#rrggbb" value.
 */
public class ColorScrollAdapter extends ScrollAdapter {
	static final String[] COLORS = {"#FFFFFF", "#000000", "#9E9E9E", "#F44336", "#FF9800", "#FFEB3B",
			"#8BC34A", "#009688", "#03A9F4", "#3F51B5", "#9C27B0", "#E91E63", "#795548", "#FFCDD2"};

	public ColorScrollAdapter(Context context) {
		super(context);
		// The key is the hex string itself, so getBackgroundItem can turn it back into the colour.
		// The name is empty.
		for (String c : COLORS) addItem(c, "", Color.parseColor(c));
	}

	/** The background of a colour key, as the background bars give it. */
	public BackgroundItem getBackgroundItem(String key) {
		BackgroundItem item = new BackgroundItem();
		// The key must be a form Color.parseColor accepts; any other string throws
		// IllegalArgumentException.
		item.setColor(Color.parseColor(key));
		return item;
	}
}
