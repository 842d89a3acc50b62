package com.beltabex.photomirror.res.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * One fragment template: a folder of assets (ending with "/") that holds its icon.png.
 */
public class LayerItem {
	private final Context context;
	private final String name;
	private final String rootPath;

	public LayerItem(Context context, String name, String rootPath) {
		this.context = context;
		this.name = name;
		this.rootPath = rootPath;
	}

	public String getName() {
		return name;
	}

	public String getRootPath() {
		return rootPath;
	}

	public String getResource() {
		return rootPath + "icon.png";
	}

	/** A new bitmap on each call, since the views that show it recycle it; null when unreadable. */
	public Bitmap getIconBitmap() {
		try {
			InputStream in = context.getAssets().open(getResource());
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
