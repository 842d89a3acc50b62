package org.obvivex.lib.online;

import android.content.Context;
import android.widget.Toast;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.activity.NetworkHelper;

import org.obvivex.lib.net.AsyncDataLoader;

import java.util.ArrayList;
import java.util.List;

import appbase.lib.res.online.material.LayerData;

/**
 * The material store's list for a package: read from the store's address (NetworkHelper), one
 * pack a line as "name,group,zip address". When the store cannot be read the user is told and
 * the list is empty, so the store offers nothing.
 */
public class OnlineResLoader {
	private static List<LayerData> materials = new ArrayList<LayerData>();

	/** The packs of the last list read (empty until one was read). */
	public static List<LayerData> getMaterials() {
		// A copy, so callers cannot change the kept list.
		return new ArrayList<LayerData>(materials);
	}

	public static void load(final String packageName, final PackageLoadListener listener) {
		AsyncDataLoader.load(NetworkHelper.getStoreUrl() + "?package=" + packageName, new AsyncDataLoader.DataLoadListener() {
			public void onDataLoaded(String data) {
				// An unreadable store empties the list; setList then leaves it empty.
				if (data == null) {
					materials = new ArrayList<LayerData>();
					Toast.makeText(MirrorArtApplication.getAppContext(), R.string.store_unavailable, Toast.LENGTH_SHORT).show();
				}
				setList(MirrorArtApplication.getAppContext(), data);
				List<LayerData> list = getMaterials();
				if (listener != null) {
					// The same list is passed for both the groups and all packs.
					listener.packageLoaded(list, list);
				}
			}
		});
	}

	/** Keeps the list read from the store; null (nothing read) keeps the one before. */
	public static void setList(Context context, String data) {
		if (data == null || context == null) {
			return;
		}
		List<LayerData> list = new ArrayList<LayerData>();
		for (String line : data.split("\n")) {
			String[] fields = line.trim().split(",");
			// Only lines with exactly three fields and a name count. A comma inside a field makes
			// the line be skipped.
			if (fields.length == 3 && fields[0].length() > 0) {
				list.add(LayerData.online(context, fields[0].trim(), fields[1].trim(), fields[2].trim()));
			}
		}
		// The whole list is replaced, not merged.
		materials = list;
	}
}
