package com.beltabex.photomirror.resource.style;

import com.beltabex.photomirror.view.MirrorView;

/**
 * A mirror style: the layout type of MirrorView and the foreground shape asset it shows (empty for
 * the plain styles). prepare() makes the shape path final before use.
 */
public class MirrorStyle {
	private final MirrorView.LayoutType layoutType;
	/**
	 * Not final, because prepare() replaces a null path.
	 */
	private String shapePath;

	public MirrorStyle(MirrorView.LayoutType layoutType, String shapePath) {
		this.layoutType = layoutType;
		this.shapePath = shapePath;
	}

	/** A style without a shape gets the empty path, so callers need no null check. */
	public void prepare() {
		// Only null is replaced; any given path, including the empty one, stays as it is.
		if (shapePath == null) {
			shapePath = "";
		}
	}
}
