package com.beltabex.photomirror.resource.recommend;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the recommended apps from the data file shipped in assets (recommend/apps.json: a list of
 * {"name", "package", "class"}). An app already on the device is opened (type 0); any other goes
 * to its store page (type 1).
 */
public class AppConfigLoader {
	static final String FILE = "recommend/apps.json";
	private final Context context;

	public AppConfigLoader(Context context) {
		this.context = context;
	}

	/**
	 * Empty when the file is missing or unreadable. A JSON error keeps the apps read before it.
	 */
	public List<ThemeInfo> getThemeList() {
		List<ThemeInfo> list = new ArrayList<ThemeInfo>();
		try {
			JSONArray apps = new JSONArray(read());
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				String pkg = app.getString("package");
				// "name" and "package" are required; a missing one throws and ends the loop.
				// "class" is optional and is null when absent.
				list.add(new ThemeInfo(app.getString("name"), pkg, app.optString("class", null), installed(pkg) ? 0 : 1));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private String read() throws IOException {
		InputStream in = context.getAssets().open(FILE);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read() returns -1 at the end of the stream, which stops the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private boolean installed(String pkg) {
		try {
			// Flags 0: this only checks that the package exists. NameNotFoundException means it is
			// not installed.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
