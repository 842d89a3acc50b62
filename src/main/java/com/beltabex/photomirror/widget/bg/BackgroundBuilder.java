package com.beltabex.photomirror.widget.bg;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * The backgrounds of one group of BgManager (group 2: the patterns), as BackgroundItems by index.
 */
public class BackgroundBuilder {
	private final BgManager manager;

	/** online: the saved store packages, needed only for the groups after the built-in ones. */
	public BackgroundBuilder(Context context, int group, List<File> online) {
		// Built once, so getItem reads a fixed list.
		manager = new BgManager(context, group, online);
	}


	/** The index-th background, or null past the end. */
	public BackgroundItem getItem(int index) {
		// The cast holds because BgManager fills its list with BackgroundItems only.
		return (BackgroundItem) manager.getRes(index);
	}
}
