package com.beltabex.photomirror.res.layer;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.resource.WBRes;

/**
 * One fragment template: a folder that holds its icon.png and PuzzleInfo.xml, in the assets
 * (ASSERT; the root path ends with "/") or downloaded to a folder (CACHE; no trailing "/").
 */
public class LayerItem extends WBRes {
	private final String rootPath;
	private final LocationType locationType;

	public LayerItem(Context context, String name, String rootPath) {
		this(context, name, rootPath, LocationType.ASSERT);
	}

	public LayerItem(Context context, String name, String rootPath, LocationType locationType) {
		this.rootPath = rootPath;
		this.locationType = locationType;
		setContext(context);
		setName(name);
		setIconType(locationType);
		// getResource reads rootPath and locationType, so both are set above first.
		setIconFileName(getResource());
	}

	public String getRootPath() {
		return rootPath;
	}

	public LocationType getLocationType() {
		return locationType;
	}

	public String getResource() {
		// An ASSERT root ends with "/", as in "pack/t1/" + "icon.png". A CACHE root "pack/t1"
		// needs the slash added.
		return locationType == LocationType.CACHE ? rootPath + "/icon.png" : rootPath + "icon.png";
	}

	/** A new bitmap on each call, since the views that show it recycle it; null when unreadable. */
	public Bitmap getIconBitmap() {
		return getPreviewBitmap();
	}
}
