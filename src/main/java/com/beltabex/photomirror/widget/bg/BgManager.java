/*
 * Builds the list for one group at construction and never changes it. Groups 0 to 2 come from the
 * constants and the assets. A higher group reads the .png and .jpg files of online.get(group - 3),
 * sorted. An unknown group or a missing folder leaves the list empty. getRes answers null outside
 * the list.
 */
package com.beltabex.photomirror.widget.bg;

import android.content.Context;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backgrounds of one group of the background bar: group 0 the colours, group 1 the gradients,
 * group 2 the patterns of the app's assets (bg/pattern_NN.png), and each further group the pictures
 * of one saved store package.
 */
public class BgManager implements ResManager {
	public static final int GROUP_COLOR = 0;
	public static final int GROUP_GRADIENT = 1;
	public static final int GROUP_PATTERN = 2;
	/**
	 * Groups from here on map to saved packages: group 3 is online.get(0), group 4 is
	 * online.get(1).
	 */
	public static final int BUILT_IN_GROUPS = 3;
	static final int PATTERN_COUNT = 20;

	/**
	 * 18 entries, so group 0 holds 18 backgrounds, which is two pages of the grid.
	 */
	static final String[] COLORS = {"#FFFFFFFF", "#FF000000", "#FFF44336", "#FFE91E63", "#FF9C27B0",
			"#FF3F51B5", "#FF2196F3", "#FF00BCD4", "#FF009688", "#FF4CAF50", "#FF8BC34A", "#FFFFEB3B",
			"#FFFFC107", "#FFFF9800", "#FF795548", "#FF9E9E9E", "#FF607D8B", "#FFD7F3FF"};
	static final String[][] GRADIENTS = {{"#FFFF9A9E", "#FFFAD0C4"}, {"#FFA18CD1", "#FFFBC2EB"},
			{"#FF84FAB0", "#FF8FD3F4"}, {"#FFFCCB90", "#FFD57EEB"}, {"#FF43E97B", "#FF38F9D7"},
			{"#FF667EEA", "#FF764BA2"}, {"#FFF093FB", "#FFF5576C"}, {"#FF30CFD0", "#FF330867"}};

	private final List<BackgroundItem> items = new ArrayList<BackgroundItem>();

	/** online: the saved store packages of backgrounds (folders of pictures), for groups from 3 on. */
	public BgManager(Context context, int group, List<File> online) {
		if (group == GROUP_COLOR) {
			for (int i = 0; i < COLORS.length; i++) {
				BackgroundItem item = new BackgroundItem();
				item.setName("color" + i);
				item.setColor(BackgroundItem.color(COLORS[i]));
				items.add(item);
			}
		} else if (group == GROUP_GRADIENT) {
			for (int i = 0; i < GRADIENTS.length; i++) {
				items.add(new GradientRes("gradient" + i, new int[]{BackgroundItem.color(GRADIENTS[i][0]),
						BackgroundItem.color(GRADIENTS[i][1])}));
			}
		} else if (group == GROUP_PATTERN) {
			for (int i = 0; i < PATTERN_COUNT; i++) {
				// The pattern number is padded to two digits, from bg/pattern_00.png to
				// bg/pattern_19.png.
				items.add(new BgRes("pattern" + i, String.format("bg/pattern_%02d.png", i), WBRes.LocationType.ASSERT));
			}
		} else if (online != null && group - BUILT_IN_GROUPS < online.size()) {
			// listFiles gives null when the path is not a readable folder, which leaves the group
			// empty.
			File[] files = online.get(group - BUILT_IN_GROUPS).listFiles();
			if (files != null) {
				// Sorting by path keeps the indices of a package stable between instances, since
				// the grid pages and the click indices each build their own manager.
				Arrays.sort(files);
				for (File file : files) {
					// The suffix test is case-sensitive, so a name ending in .PNG is left out.
					if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg")) {
						items.add(new BgRes(file.getName(), file.getAbsolutePath(), WBRes.LocationType.CACHE));
					}
				}
			}
		}
		// Each item gets the context after all are built, whatever kind it is.
		for (BackgroundItem item : items) {
			item.setContext(context);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public WBRes getRes(int index) {
		// Out of range gives null rather than an exception; BackgroundBuilder.getItem relies on
		// this.
		if (index < 0 || index >= items.size()) {
			return null;
		}
		return items.get(index);
	}
}
