/*
 * Builds the list of app recommendation entries, each a map with the keys packageName,
 * startActivityName, type, txt_desc, image_icon, image_main and txt_install. The first entry is
 * fixed, with type 1 and the install label. The others ask OtherApp.isInstalled through
 * getInstallType and getInstallText, so an installed app gets type 0 and the open label, and a
 * missing one gets type 1 and the install label. The Instasquare entry depends on a flag that
 * callers set beforehand. orderByList can reorder such a list so that apps not yet installed come
 * first.
 */
package com.miribex.stylephotomirror.manager.resource;

import android.content.Context;

import com.miribex.stylephotomirror.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aurona.lib.otherapp.OtherApp;
import org.aurona.lib.packages.AppPackages;
import org.aurona.lib.recommend.local.RecommendManager;

public class MyRecommendManager extends RecommendManager {


	/**
	 * Supplies string resources and the context for every install check.
	 */
	private Context mContext;

	/**
	 * The list is a field; getData clears and refills it on every call.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Defaults to true, so the Instasquare entry appears until setIsRecommendInstaSquare(false) is
	 * called.
	 */
	private boolean isRecInstaSquare = true;

	public MyRecommendManager(Context c) {
		super(c);
		mContext = c;
		list = new ArrayList<Map<String, Object>>();
	}

	@Override
	public void setIsRecommendInstaSquare(boolean recInstaSquare) {
		isRecInstaSquare = recInstaSquare;
	}
	@Override
	public List<Map<String, Object>> getData() {
		// Because the same list object is returned each time, a caller still holding an earlier
		// result sees it emptied and refilled.
		list.clear();
		AppPackages ap = new AppPackages();
		Map<String, Object> map_fragment = new HashMap<String, Object>();
		map_fragment.put("packageName", "com.pixite.fragment");
		map_fragment.put("startActivityName",
				"com.pixite.fragment.HomeActivity");
		// Unlike the other entries, type and install label here are fixed, whatever isInstalled
		// would report.
		map_fragment.put("type", 1);
		map_fragment.put("txt_desc", "Create one-of-a-kind prismatic art");
		map_fragment.put("image_icon", "recommend/fragment_icon.png");
		map_fragment.put("image_main", "recommend/fragment_pic.png");
		map_fragment.put("txt_install",
				mContext.getResources().getString(R.string.recommend_install));
		list.add(map_fragment);
		// Added only while isRecInstaSquare is set.
		if (isRecInstaSquare) {
			Map<String, Object> map_instasquare = new HashMap<String, Object>();
			map_instasquare.put("packageName", AppPackages.getInstasquarePackage());
			map_instasquare.put("startActivityName",
					AppPackages.getInstasquareStartPage());
			map_instasquare.put("type",
					getInstallType(AppPackages.getInstasquarePackage()));
			// Index 4 selects the Instasquare description in getDescText.
			map_instasquare.put("txt_desc", getDescText(4));
			map_instasquare.put("image_icon", "recommend/instasquare_icon.png");
			map_instasquare.put("image_main", "recommend/instasquare_pic.png");
			map_instasquare.put("txt_install",
					getInstallText(AppPackages.getInstasquarePackage()));
			list.add(map_instasquare);
		}

		// The final order is fragment, optional Instasquare, Lidow, Blendpic, Instabox, so the
		// list holds 4 or 5 entries.
		Map<String, Object> map_lidow = new HashMap<String, Object>();
		map_lidow.put("packageName", AppPackages.getLidowPackage());
		map_lidow.put("startActivityName", AppPackages.getLidowStartPage());
		map_lidow.put("type", getInstallType(AppPackages.getLidowPackage()));
		map_lidow.put("txt_desc", getDescText(0));
		map_lidow.put("image_icon", "recommend/lidow_icon.png");
		map_lidow.put("image_main", "recommend/lidow_pic.png");
		map_lidow.put("txt_install",
				getInstallText(AppPackages.getLidowPackage()));
		list.add(map_lidow);

		Map<String, Object> map_blendpic = new HashMap<String, Object>();
		map_blendpic.put("packageName", AppPackages.getBlendpicPackage());
		map_blendpic.put("startActivityName",
				AppPackages.getBlendpicStartPage());
		map_blendpic.put("type",
				getInstallType(AppPackages.getBlendpicPackage()));
		map_blendpic.put("txt_desc", getDescText(1));
		map_blendpic.put("image_icon", "recommend/blendpic_icon.png");
		map_blendpic.put("image_main", "recommend/blendpic_pic.png");
		map_blendpic.put("txt_install",
				getInstallText(AppPackages.getBlendpicPackage()));
		list.add(map_blendpic);

		Map<String, Object> map_instabox = new HashMap<String, Object>();
		map_instabox.put("packageName", AppPackages.getInstaboxPackage());
		map_instabox.put("startActivityName",
				AppPackages.getInstaboxStartPage());
		map_instabox.put("type",
				getInstallType(AppPackages.getInstaboxPackage()));
		map_instabox.put("txt_desc", getDescText(3));
		map_instabox.put("image_icon", "recommend/instabox_icon.png");
		map_instabox.put("image_main", "recommend/instabox_pic.png");
		map_instabox.put("txt_install",
				getInstallText(AppPackages.getInstaboxPackage()));
		list.add(map_instabox);
		return list;
	}

	/**
	 * Splits the entries by install state in one pass, then rewrites l in place with not-installed
	 * entries first and installed ones after, keeping relative order within each group. For
	 * example, [A installed, B not, C not] becomes [B, C, A]. It returns the same list object, or
	 * null when l is null or empty.
	 */
	private List<Map<String, Object>> orderByList(List<Map<String, Object>> l) {
		List<Map<String, Object>> newlist = null;
		List<Map<String, Object>> installlist = null;
		List<Map<String, Object>> nottoinstalllist = null;

		if (l != null && l.size() > 0) {
			installlist = new ArrayList<Map<String, Object>>();
			nottoinstalllist = new ArrayList<Map<String, Object>>();

			for (int i = 0; i < l.size(); i++) {
				Map<String, Object> map = l.get(i);
				// String.valueOf turns a missing packageName into the text "null" rather than
				// throwing.
				String pkgName = String.valueOf(map.get("packageName"));
				boolean isInstall = OtherApp.isInstalled(mContext, pkgName);
				if (isInstall)
					installlist.add(map);
				else
					nottoinstalllist.add(map);
			}
			l.clear();
			for (int i = 0; i < nottoinstalllist.size(); i++) {
				l.add(nottoinstalllist.get(i));
			}
			nottoinstalllist.clear();
			for (int i = 0; i < installlist.size(); i++) {
				l.add(installlist.get(i));
			}
			installlist.clear();

			newlist = l;
		}
		return newlist;
	}

	/**
	 * Maps 0 to Lidow, 1 to Blendpic, 2 to Photomirror, 3 to Instabox and 4 to Instasquare; any
	 * other value returns the empty string.
	 */
	private String getDescText(int type) {
		String s = "";
		switch (type) {
		case 0:
			s = mContext.getResources().getString(R.string.recommend_lidow);
			break;
		case 1:
			s = mContext.getResources().getString(R.string.recommend_blendpic);
			break;
		case 2:
			s = mContext.getResources().getString(R.string.recommend_photomirror);
			break;
		case 3:
			s = mContext.getResources().getString(R.string.recommend_instabox);
			break;
		case 4:
			s = mContext.getResources().getString(R.string.recommend_instasquare);
			break;
		}
		return s;
	}

	/**
	 * Returns 0 when the package is installed and 1 when it is not, matching the "type" values
	 * getData stores.
	 */
	private int getInstallType(String packageName) {
		int type = 0;
		if (OtherApp.isInstalled(mContext, packageName))
			type = 0;
		else
			type = 1;
		return type;
	}

	/**
	 * Gives the open label for an installed package and the install label otherwise, so each
	 * entry's button text agrees with its type.
	 */
	private String getInstallText(String packageName) {
		String s = "";
		if (OtherApp.isInstalled(mContext, packageName))
			s = mContext.getResources().getString(R.string.recommend_open);
		else
			s = mContext.getResources().getString(R.string.recommend_install);
		return s;
	}
}
