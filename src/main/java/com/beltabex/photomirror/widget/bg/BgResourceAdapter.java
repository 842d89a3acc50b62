package com.beltabex.photomirror.widget.bg;

import android.content.Context;

import com.beltabex.photomirror.R;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the background bar, from firstGroup on: colours, gradients, patterns, then one
 * group per saved store package. Each group shows as its first background, named after the group.
 */
public class BgResourceAdapter implements ResManager {
	private final List<WBRes> groups = new ArrayList<WBRes>();

	public BgResourceAdapter(Context context, int firstGroup, List<File> online) {
		// Three built-in groups plus one for each saved package.
		int count = BgManager.BUILT_IN_GROUPS + (online == null ? 0 : online.size());
		String[] titles = {context.getString(R.string.frames_bg_color), context.getString(R.string.frames_bg_gradient),
				context.getString(R.string.frames_bg_pattern)};
		for (int group = firstGroup; group < count; group++) {
			WBRes first = new BgManager(context, group, online).getRes(0);
			// An empty group still gets a blank placeholder, so index i stays group firstGroup +
			// i.
			if (first == null) {
				first = new BackgroundItem();
				first.setContext(context);
			}
			// Renaming is contained: each BgManager is built anew, so no other list shares this
			// item.
			first.setName(group < BgManager.BUILT_IN_GROUPS ? titles[group]
					: online.get(group - BgManager.BUILT_IN_GROUPS).getName());
			groups.add(first);
		}
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public WBRes getRes(int index) {
		// Unlike BgManager, an index out of range throws.
		return groups.get(index);
	}
}
