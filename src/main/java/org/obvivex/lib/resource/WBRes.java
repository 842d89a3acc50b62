package org.obvivex.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource that a bar offers (a frame, a background, a sticker, a filter...): a name and an icon
 * read from the app's assets (ASSERT), a file (CACHE) or a drawable (RES).
 */
public class WBRes {
	public enum LocationType {
		RES, ASSERT, CACHE
	}

	protected Context context;
	private String name;
	private String iconFileName;
	private int iconID;
	private LocationType iconType = LocationType.ASSERT;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	public LocationType getIconType() {
		return iconType;
	}

	public void setIconType(LocationType iconType) {
		this.iconType = iconType;
	}

	/** The icon, a new bitmap on each call; null when there is none or it is unreadable. */
	public Bitmap getPreviewBitmap() {
		return readBitmap(iconType, iconFileName, iconID);
	}

	protected Bitmap readBitmap(LocationType type, String fileName, int id) {
		// Without a context nothing can be read, whatever the location type.
		if (context == null) {
			return null;
		}
		if (type == LocationType.RES) {
			// An id of 0 counts as unset and gives null without a lookup.
			return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
		}
		if (fileName == null) {
			return null;
		}
		// The name is a file path here; a missing or undecodable file gives null.
		if (type == LocationType.CACHE) {
			return BitmapFactory.decodeFile(fileName);
		}
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closed even when decoding throws; a failed open goes to the catch and gives
				// null.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
