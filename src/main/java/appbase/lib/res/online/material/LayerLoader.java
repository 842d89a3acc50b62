package appbase.lib.res.online.material;

import android.content.Context;

import org.obvivex.lib.online.OnlineResLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Finds the template packs: those shipped in the assets (each folder of "fragment/"), those the
 * store offers (OnlineResLoader's last list) and those downloaded from it.
 */
public class LayerLoader {

	/** The packs whose templates can be used now, shipped ones first; a new list each call. */
	public static List<LayerData> load(Context context) {
		List<LayerData> list = new ArrayList<LayerData>();
		for (LayerData data : loadAllMaterials(context)) {
			if (data.isAvailable()) {
				list.add(data);
			}
		}
		return list;
	}

	/** Every pack known: shipped, offered by the store, downloaded; a new list each call. */
	public static List<LayerData> loadAllMaterials(Context context) {
		List<LayerData> list = new ArrayList<LayerData>();
		for (String name : listAssetFolders(context, LayerData.ASSET_ROOT)) {
			LayerData data = LayerData.shipped(context, name);
			setCover(context, data);
			list.add(data);
		}
		// Store names, so a download is not listed a second time below.
		List<String> known = new ArrayList<String>();
		for (LayerData data : OnlineResLoader.getMaterials()) {
			setCover(context, data);
			list.add(data);
			known.add(data.getName());
		}
		// downloads whose store entry is not in the current list
		File[] folders = new File(context.getFilesDir(), LayerData.ASSET_ROOT).listFiles();
		if (folders != null) {
			// TreeSet gives name order and drops duplicates.
			Set<String> names = new TreeSet<String>();
			for (File folder : folders) {
				if (folder.isDirectory() && new File(folder, LayerData.DOWNLOADED_MARK).exists()) {
					names.add(folder.getName());
				}
			}
			for (String name : names) {
				if (!known.contains(name)) {
					// The store entry is gone, so the group is the pack's own name and there is no
					// url.
					LayerData data = LayerData.online(context, name, name, null);
					setCover(context, data);
					list.add(data);
				}
			}
		}
		return list;
	}

	/**
	 * The packs the store lists for packageName (OnlineResLoader's list, which is read for that
	 * package); without withDownloaded, only those not downloaded yet.
	 */
	public static List<LayerData> loadMaterials(Context context, String packageName, boolean withDownloaded) {
		List<LayerData> offered = OnlineResLoader.getMaterials();
		List<LayerData> list = new ArrayList<LayerData>();
		for (LayerData data : loadAllMaterials(context)) {
			// contains goes through LayerData.equals, so a shipped pack never matches a store
			// entry of the same name.
			if (offered.contains(data) && (withDownloaded || !data.isDownloaded())) {
				list.add(data);
			}
		}
		return list;
	}

	/** One group per group name, in the order the names first come. */
	public static List<MaterialGroup> buildGroups(List<LayerData> materials) {
		// LinkedHashMap keeps groups in first-seen order.
		Map<String, MaterialGroup> groups = new LinkedHashMap<String, MaterialGroup>();
		for (LayerData data : materials) {
			MaterialGroup group = groups.get(data.getGroupName());
			if (group == null) {
				group = new MaterialGroup(data.getGroupName());
				groups.put(data.getGroupName(), group);
			}
			group.getMaterials().add(data);
		}
		return new ArrayList<MaterialGroup>(groups.values());
	}

	/** The template folders of a pack, in name order. */
	public static List<String> listTemplates(Context context, LayerData data) {
		if (data.isShipped()) {
			return new ArrayList<String>(listAssetFolders(context, data.getFolder()));
		}
		Set<String> names = new TreeSet<String>();
		File[] folders = data.getDownloadFolder().listFiles();
		if (folders != null) {
			for (File folder : folders) {
				if (folder.isDirectory()) {
					names.add(folder.getName());
				}
			}
		}
		return new ArrayList<String>(names);
	}

	private static void setCover(Context context, LayerData data) {
		// Store packs not yet downloaded have no files to read a cover from.
		if (!data.isShipped() && !data.isDownloaded()) {
			return;
		}
		List<String> templates = listTemplates(context, data);
		if (!templates.isEmpty()) {
			// The cover is the icon.png of the first template in name order.
			data.setCoverPath(data.getFolder() + "/" + templates.get(0) + "/icon.png");
		}
	}

	/** The folders below an asset folder (some asset managers list nested files too). */
	static Set<String> listAssetFolders(Context context, String folder) {
		Set<String> names = new TreeSet<String>();
		try {
			String[] entries = context.getAssets().list(folder);
			if (entries != null) {
				for (String entry : entries) {
					// Takes the first path component, e.g. "1/icon.png" gives "1".
					String name = entry.split("/")[0];
					// files (with an extension) are not template folders
					if (name.length() > 0 && name.indexOf('.') < 0) {
						names.add(name);
					}
				}
			}
		} catch (IOException e) {
			// On a read error the names found so far are returned, possibly none.
			e.printStackTrace();
		}
		return names;
	}
}
