package org.obvivex.lib.io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** The picture Uri that a picker or camera put in a result's extras rather than its data. */
public class IntentUriUtil {
	public static Uri getUri(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			if (value instanceof Uri) {
				return (Uri) value;
			}
		}
		return null;
	}

	public static Uri getUriFromIntent(Intent intent) {
		return getUri(intent);
	}
}
