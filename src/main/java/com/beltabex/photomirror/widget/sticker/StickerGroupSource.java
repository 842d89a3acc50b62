package com.beltabex.photomirror.widget.sticker;

import android.content.Context;

import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * The sticker groups: in mode 0 the groups shipped in assets/sticker/ (one folder each, in name
 * order), then the downloaded sticker packages (folders on the device). A group folder holds its
 * stickers as numbered pictures (1.png, 2.png, ...) and the group's icon as icon.png; a group
 * without icon.png shows its first sticker.
 */
public class StickerGroupSource implements ResManager {

	public static final String ASSET_DIR = "sticker";
	private static final String GROUP_ICON = "icon.png";

	private final Context context;
	private final List<WBImageRes> groups = new ArrayList<WBImageRes>();
	private final List<List<WBRes>> stickers = new ArrayList<List<WBRes>>();

	public StickerGroupSource(Context context, int mode, List<File> onlinePackages) {
		this.context = context;
		if (mode == 0) {
			// Some asset managers list nested paths ("1emoji/1.png"): the first segment names the group.
			TreeSet<String> names = new TreeSet<String>();
			// The TreeSet drops the repeated names that nested entries produce, and sorts by
			// string: "10x" comes before "2x".
			for (String entry : listAssets(ASSET_DIR))
				names.add(entry.split("/")[0]);
			for (String name : names) {
				String dir = ASSET_DIR + "/" + name;
				addGroup(name, dir, listAssets(dir), WBRes.LocationType.ASSERT);
			}
		}
		if (onlinePackages != null) {
			for (File dir : onlinePackages) {
				// dir.list() is null for a non-folder or on a read error; such a group gets no
				// files and is dropped.
				String[] files = dir.list();
				addGroup(dir.getName(), dir.getAbsolutePath(), files == null ? new String[0] : files, WBRes.LocationType.CACHE);
			}
		}
	}

	private String[] listAssets(String path) {
		try {
			String[] names = context.getAssets().list(path);
			// A missing folder and a read error both give an empty list, so that group is skipped.
			return names == null ? new String[0] : names;
		} catch (IOException e) {
			return new String[0];
		}
	}

	/** The number in a sticker file name such as "12.png", or -1 for other files. */
	private static int stickerNumber(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// dot <= 0 turns away names with no dot and names that start with one, such as ".png".
		if (dot <= 0)
			return -1;
		String digits = fileName.substring(0, dot);
		for (int i = 0; i < digits.length(); i++) {
			if (!Character.isDigit(digits.charAt(i)))
				return -1;
		}
		// Digits only, but a number too large for an int throws here and counts as not a sticker.
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void addGroup(String name, String dir, String[] files, WBRes.LocationType type) {
		List<String> numbered = new ArrayList<String>();
		boolean hasIcon = false;
		for (String file : files) {
			// An entry with a slash belongs to a nested folder, not to this group.
			if (file.indexOf('/') >= 0)
				continue;
			if (stickerNumber(file) >= 0)
				numbered.add(file);
			else if (GROUP_ICON.equals(file))
				hasIcon = true;
		}
		// A folder with no numbered pictures makes no group, so the group indexes skip it.
		if (numbered.isEmpty())
			return;
		Collections.sort(numbered, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Numeric order puts 2.png before 10.png. Both numbers are non-negative, so the
				// difference cannot overflow.
				return stickerNumber(a) - stickerNumber(b);
			}
		});
		List<WBRes> items = new ArrayList<WBRes>();
		for (String file : numbered) {
			String path = dir + "/" + file;
			// Names look like "group_12"; "012.png" and "12.png" would both give "_12".
			items.add(makeRes(name + "_" + stickerNumber(file), path, path, type));
		}
		String icon = dir + "/" + (hasIcon ? GROUP_ICON : numbered.get(0));
		groups.add(makeRes(name, icon, icon, type));
		// groups and stickers grow together, so one index fits both lists.
		stickers.add(items);
	}

	private WBImageRes makeRes(String name, String iconPath, String imagePath, WBRes.LocationType type) {
		WBImageRes res = new WBImageRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconPath);
		res.setIconType(type);
		res.setImageFileName(imagePath);
		res.setImageType(type);
		return res;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	/** The group's entry (its name and icon). */
	@Override
	public WBRes getRes(int index) {
		return groups.get(index);
	}

	/** The stickers of a group, each a WBImageRes whose image is the sticker; empty for a bad index. */
	public List<WBRes> getStickers(int groupIndex) {
		if (groupIndex < 0 || groupIndex >= stickers.size())
			return new ArrayList<WBRes>();
		return stickers.get(groupIndex);
	}
}
