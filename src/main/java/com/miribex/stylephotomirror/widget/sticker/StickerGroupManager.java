/*
 * Builds the sticker-group list for a picker and records how many pages each group needs. The
 * constructor fills the instance list, adding three bundled asset groups in mode 0 and then one
 * cached group per downloaded material whose content exists. It also rebuilds a static page-count
 * list seeded with 5, 4 and 2, so the most recent construction sets what getPagerCount returns.
 */
package com.miribex.stylephotomirror.widget.sticker;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.onlinestore.resource.WBMaterialRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;

public class StickerGroupManager implements WBManager {

	private Context mContext;
	private List<WBRes> resList = new ArrayList<WBRes>();
	private int mMode;

	/**
	 * Static, so every new manager clears and refills the counts seen by all callers of
	 * getPagerCount.
	 */
	private static List<Integer>pagerCounts = new ArrayList<Integer>();
	public StickerGroupManager(Context context, int mode, List<WBMaterialRes> wbRes){
		mContext = context;
		mMode = mode;
		resList.clear();
		pagerCounts.clear();
		pagerCounts.add(5);
		pagerCounts.add(4);
		pagerCounts.add(2);
		if(mMode == 0){
			resList.add(initAssetItem(mContext, "4emoji", "sticker/4emoji/group-icon.png", "sticker/4emoji/group-icon.png"));
			resList.add(initAssetItem(mContext, "5tag", "sticker/5tag/group-icon.png", "sticker/5tag/group-icon.png"));
			resList.add(initAssetItem(mContext, "bigbang", "sticker/bigbang/1/icon.png", "sticker/bigbang/1/main.png"));
		}
		if(wbRes != null){
			for(WBMaterialRes m : wbRes){
				stickerGroupResListAdapter(m);
				File file = new File(m.getContentFilePath());
				String[] list = file.list();
				// File.list returns null when the path is not a readable directory, and then no
				// count is appended for this material.
				if (list != null) {
					// one page per ten numerically named entries, rounded up
					int size = 0;
					for (String s : list) {
						if (isNumeric(s)) {
							size++;
						}
					}
					// For example, 23 numeric entries give t = 2.3, which truncates to 2 and is
					// bumped to 3, while exactly 20 entries give 2 with no bump.
					float t = (float)size / 10.0f;
					int count = (int) t;
					if(t > count){
						count++;
					}
					pagerCounts.add(count);
				}
			}
		}
	}

	private void stickerGroupResListAdapter(WBMaterialRes res) {
		if (res.isContentExist()) {
			StickerRes groupRes = initAssetItem(mContext, res.getUniqueName() + "_group_icon", res.getContentFilePath() + "/group_icon.pdata", res.getContentFilePath() + "/group_icon.pdata");
			// Replaces the asset location set by initAssetItem with the cache location, because
			// both files live in the material's content directory.
			groupRes.setImageType(WBRes.LocationType.CACHE);
			groupRes.setIconType(WBRes.LocationType.CACHE);
			resList.add(groupRes);
		}
	}

	/**
	 * Scans backwards from the last character, so an empty string returns true; Character.isDigit
	 * also accepts non-ASCII digits.
	 */
	private boolean isNumeric(String str){
		int i = str.length();

		while(true) {
			--i;
			if(i < 0) {
				return true;
			}

			if(!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
	}

	/**
	 * Marks both the icon and the image as bundled assets, storing the field mContext as the
	 * resource's context.
	 */
	protected StickerRes initAssetItem(Context cotext, String name, String iconPath, String imagePath){
		StickerRes bkgImageRes = new StickerRes();
		bkgImageRes.setContext(mContext);
		bkgImageRes.setName(name);
		bkgImageRes.setIconFileName(iconPath);
		bkgImageRes.setIconType(WBRes.LocationType.ASSERT);

		bkgImageRes.setImageFileName(imagePath);
		bkgImageRes.setImageType(WBRes.LocationType.ASSERT);
		return bkgImageRes;
	}

	/**
	 * Same as the other overload, but also sets how the image is fitted when scaled.
	 */
	protected StickerRes initAssetItem(String name, WBImageRes.FitType fitType, String iconPath, String imagePath){
		StickerRes bkgImageRes = new StickerRes();
		bkgImageRes.setContext(mContext);
		bkgImageRes.setName(name);
		bkgImageRes.setIconFileName(iconPath);
		bkgImageRes.setIconType(WBRes.LocationType.ASSERT);

		bkgImageRes.setImageFileName(imagePath);
		bkgImageRes.setImageType(WBRes.LocationType.ASSERT);
		bkgImageRes.setScaleType(fitType);
		return bkgImageRes;
	}

	public static int getPagerCount(int index){
		// Returns 2 pages when index is past the recorded counts.
		return pagerCounts.size() > index ? pagerCounts.get(index) : 2;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int pos) {
		return resList.get(pos);
	}

	@Override
	public boolean isRes(String path) {
		return false;
	}

	@Override
	public WBRes getRes(String path) {
		// Scans linearly for an exact name match and returns null when nothing matches.
		WBRes res = null;
		for(int i = 0;i < resList.size();i++){
			WBRes item = resList.get(i);
			if(item.getName().compareTo(path) == 0){
				res = item;
				break;
			}
		}
		return res;
	}

	public int getMode() {
		return mMode;
	}
}
