package com.beltabex.lib.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.obvivex.lib.resource.WBImageRes;

import java.io.IOException;
import java.io.InputStream;

/**
 * A frame resource: its code ("b" and a number, "b0" being no frame), its name, and the pieces it
 * reads from the app's assets (ASSERT) or from files (CACHE).
 */
public class BorderResBase extends WBImageRes {
	private String borderCode;
	private String borderName;

	public String getBorderCode() {
		return borderCode;
	}

	public void setBorderCode(String borderCode) {
		this.borderCode = borderCode;
	}

	public String getBorderName() {
		return borderName;
	}

	public void setBorderName(String borderName) {
		this.borderName = borderName;
	}

	/** Decodes one piece of the frame, a new bitmap on each call; null when it cannot be read. */
	public Bitmap loadBitmap(Context context, String path) {
		// Either argument missing gives null rather than an exception.
		if (context == null || path == null) {
			return null;
		}
		// CACHE paths are file paths; any other type is read as an asset path.
		if (getImageType() == LocationType.CACHE) {
			return BitmapFactory.decodeFile(path);
		}
		try {
			InputStream in = context.getAssets().open(path);
			try {
				// Null when the data cannot be decoded.
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closed even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
