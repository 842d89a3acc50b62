package org.obvivex.lib.io;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/** The picture Uri that a picker or camera put in a result's extras rather than its data. */
public class IntentUriUtil {
	public static Uri getUri(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}
		// The first Uri value found wins. Bundle key order is not defined, so with several Uri
		// extras any of them may come back.
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			if (value instanceof Uri) {
				return (Uri) value;
			}
		}
		return null;
	}

	public static Uri uriFromCamera(Intent intent) {
		return getUri(intent);
	}

	public static Uri getUriFromIntent(Intent intent) {
		return getUri(intent);
	}

	/** The file path of a file: uri, or the MediaStore DATA column of a content: uri; null when none. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// The resolver may answer a null cursor.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null; the cursor is closed either way.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
