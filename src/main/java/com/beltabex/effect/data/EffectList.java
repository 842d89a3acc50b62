package com.beltabex.effect.data;

import android.content.Context;
import android.util.AttributeSet;

import com.beltabex.photomirror.res.layer.LayerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The effects of the home screen: the fragment templates of the default group, one asset folder
 * each, in name order.
 */
public class EffectList {
	static final String FOLDER = "fragment/s_photomirror_fragment_11_4";
	private final List<LayerItem> items = new ArrayList<LayerItem>();

	public EffectList(Context context, AttributeSet attrs) {
		try {
			// Some asset managers list the files below a folder too ("1/icon.png"): the folder counts.
			Set<String> names = new TreeSet<String>();
			// Entries are gathered into the set first, so a folder listed with its files counts
			// only once.
			for (String entry : context.getAssets().list(FOLDER)) {
				names.add(entry.split("/")[0]);
			}
			for (String name : names) {
				// The path ends in "/", so template file names can be appended directly.
				items.add(new LayerItem(context, name, FOLDER + "/" + name + "/"));
			}
		} catch (IOException e) {
			// On a read error the list stays empty.
			e.printStackTrace();
		}
	}

	public int size() {
		return items.size();
	}

	public LayerItem get(int position) {
		return items.get(position);
	}
}
