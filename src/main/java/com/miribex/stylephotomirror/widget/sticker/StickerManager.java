/*
 * Builds the sticker list for one category and serves it by position or by name through the
 * WBManager interface. The constructor picks the category from mode. Modes 0, 1 and 2 each add a
 * fixed set of bundled asset stickers, while higher modes read a downloaded material package from
 * disk through stickerResListAdapter. Every item is made by initAssetItem, which marks icon and
 * image as asset-located, and the package path then switches both to cache files. The list is
 * filled once, during construction, and the getters only read it afterwards.
 */
package com.miribex.stylephotomirror.widget.sticker;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aurona.lib.onlinestore.resource.WBMaterialRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;

/**
 * Implementing WBManager means callers reach the stickers only through getCount, the two getRes
 * lookups and isRes, so the list layout stays private to this class.
 */
public class StickerManager  implements WBManager {

    /**
     * Stickers in display order; since it is filled only in the constructor, its order is exactly
     * the indexing getRes(int) uses.
     */
    private List<WBRes> resList = new ArrayList<WBRes>();
    /**
     * Context handed to every StickerRes built here, so each item can reach assets or resources
     * later when its bitmaps are loaded.
     */
    private Context mContext;

    /**
     * Category chosen at construction: 0, 1 and 2 select bundled sets, and 3 or more selects entry
     * mode - 3 of the package list.
     */
    private int mMode;

    /**
     * wbRes is read only when mode is 3 or more, so it may be null for the bundled modes; for
     * higher modes a null list simply leaves the manager empty.
     */
    public StickerManager(Context context, int mode, List<WBMaterialRes> wbRes) {
        super();
        mContext = context;
        resList.clear();
        mMode = mode;
        // Mode 0 adds 47 emoji stickers, each pairing a small icon under emoj_icon with its full
        // image under emoj.
        if (mMode == 0) {
            // The name is the key getRes(String) matches, and the position within this block is
            // the index getRes(int) uses, so reordering or renaming lines changes what callers get
            // back.
            resList.add(initAssetItem(mContext, "4emoji_0000", "sticker/4emoji/emoj_icon/emoj_icon_2.png", "sticker/4emoji/emoj/emoj2.png"));
            resList.add(initAssetItem(mContext, "4emoji_0001", "sticker/4emoji/emoj_icon/emoj_icon_3.png", "sticker/4emoji/emoj/emoj3.png"));
            resList.add(initAssetItem(mContext, "4emoji_0002", "sticker/4emoji/emoj_icon/emoj_icon_4.png", "sticker/4emoji/emoj/emoj4.png"));
            resList.add(initAssetItem(mContext, "4emoji_0003", "sticker/4emoji/emoj_icon/emoj_icon_5.png", "sticker/4emoji/emoj/emoj5.png"));
            resList.add(initAssetItem(mContext, "4emoji_0004", "sticker/4emoji/emoj_icon/emoj_icon_6.png", "sticker/4emoji/emoj/emoj6.png"));
            resList.add(initAssetItem(mContext, "4emoji_0005", "sticker/4emoji/emoj_icon/emoj_icon_7.png", "sticker/4emoji/emoj/emoj7.png"));
            resList.add(initAssetItem(mContext, "4emoji_0006", "sticker/4emoji/emoj_icon/emoj_icon_8.png", "sticker/4emoji/emoj/emoj8.png"));
            resList.add(initAssetItem(mContext, "4emoji_0007", "sticker/4emoji/emoj_icon/emoj_icon_9.png", "sticker/4emoji/emoj/emoj9.png"));
            resList.add(initAssetItem(mContext, "4emoji_0008", "sticker/4emoji/emoj_icon/emoj_icon_10.png", "sticker/4emoji/emoj/emoj10.png"));
            resList.add(initAssetItem(mContext, "4emoji_0009", "sticker/4emoji/emoj_icon/emoj_icon_11.png", "sticker/4emoji/emoj/emoj11.png"));
            resList.add(initAssetItem(mContext, "4emoji_0010", "sticker/4emoji/emoj_icon/emoj_icon_12.png", "sticker/4emoji/emoj/emoj12.png"));
            resList.add(initAssetItem(mContext, "4emoji_0011", "sticker/4emoji/emoj_icon/emoj_icon_13.png", "sticker/4emoji/emoj/emoj13.png"));
            resList.add(initAssetItem(mContext, "4emoji_0012", "sticker/4emoji/emoj_icon/emoj_icon_14.png", "sticker/4emoji/emoj/emoj14.png"));
            resList.add(initAssetItem(mContext, "4emoji_0015", "sticker/4emoji/emoj_icon/emoj_icon_15.png", "sticker/4emoji/emoj/emoj15.png"));
            resList.add(initAssetItem(mContext, "4emoji_0016", "sticker/4emoji/emoj_icon/emoj_icon_16.png", "sticker/4emoji/emoj/emoj16.png"));
            resList.add(initAssetItem(mContext, "4emoji_0017", "sticker/4emoji/emoj_icon/emoj_icon_17.png", "sticker/4emoji/emoj/emoj17.png"));
            resList.add(initAssetItem(mContext, "4emoji_0018", "sticker/4emoji/emoj_icon/emoj_icon_18.png", "sticker/4emoji/emoj/emoj18.png"));
            resList.add(initAssetItem(mContext, "4emoji_0019", "sticker/4emoji/emoj_icon/emoj_icon_19.png", "sticker/4emoji/emoj/emoj19.png"));
            resList.add(initAssetItem(mContext, "4emoji_0020", "sticker/4emoji/emoj_icon/emoj_icon_20.png", "sticker/4emoji/emoj/emoj20.png"));
            resList.add(initAssetItem(mContext, "4emoji_0021", "sticker/4emoji/emoj_icon/emoj_icon_21.png", "sticker/4emoji/emoj/emoj21.png"));
            resList.add(initAssetItem(mContext, "4emoji_0022", "sticker/4emoji/emoj_icon/emoj_icon_22.png", "sticker/4emoji/emoj/emoj22.png"));
            resList.add(initAssetItem(mContext, "4emoji_0023", "sticker/4emoji/emoj_icon/emoj_icon_23.png", "sticker/4emoji/emoj/emoj23.png"));
            resList.add(initAssetItem(mContext, "4emoji_0024", "sticker/4emoji/emoj_icon/emoj_icon_24.png", "sticker/4emoji/emoj/emoj24.png"));
            resList.add(initAssetItem(mContext, "4emoji_0025", "sticker/4emoji/emoj_icon/emoj_icon_25.png", "sticker/4emoji/emoj/emoj25.png"));
            resList.add(initAssetItem(mContext, "4emoji_0026", "sticker/4emoji/emoj_icon/emoj_icon_26.png", "sticker/4emoji/emoj/emoj26.png"));
            resList.add(initAssetItem(mContext, "4emoji_0027", "sticker/4emoji/emoj_icon/emoj_icon_27.png", "sticker/4emoji/emoj/emoj27.png"));
            resList.add(initAssetItem(mContext, "4emoji_0028", "sticker/4emoji/emoj_icon/emoj_icon_28.png", "sticker/4emoji/emoj/emoj28.png"));
            resList.add(initAssetItem(mContext, "4emoji_0029", "sticker/4emoji/emoj_icon/emoj_icon_29.png", "sticker/4emoji/emoj/emoj29.png"));
            resList.add(initAssetItem(mContext, "4emoji_0030", "sticker/4emoji/emoj_icon/emoj_icon_30.png", "sticker/4emoji/emoj/emoj30.png"));
            resList.add(initAssetItem(mContext, "4emoji_0031", "sticker/4emoji/emoj_icon/emoj_icon_31.png", "sticker/4emoji/emoj/emoj31.png"));
            resList.add(initAssetItem(mContext, "4emoji_0032", "sticker/4emoji/emoj_icon/emoj_icon_32.png", "sticker/4emoji/emoj/emoj32.png"));
            resList.add(initAssetItem(mContext, "4emoji_0033", "sticker/4emoji/emoj_icon/emoj_icon_33.png", "sticker/4emoji/emoj/emoj33.png"));
            resList.add(initAssetItem(mContext, "4emoji_0034", "sticker/4emoji/emoj_icon/emoj_icon_34.png", "sticker/4emoji/emoj/emoj34.png"));
            resList.add(initAssetItem(mContext, "4emoji_0035", "sticker/4emoji/emoj_icon/emoj_icon_35.png", "sticker/4emoji/emoj/emoj35.png"));
            resList.add(initAssetItem(mContext, "4emoji_0036", "sticker/4emoji/emoj_icon/emoj_icon_36.png", "sticker/4emoji/emoj/emoj36.png"));
            resList.add(initAssetItem(mContext, "4emoji_0037", "sticker/4emoji/emoj_icon/emoj_icon_37.png", "sticker/4emoji/emoj/emoj37.png"));
            resList.add(initAssetItem(mContext, "4emoji_0038", "sticker/4emoji/emoj_icon/emoj_icon_38.png", "sticker/4emoji/emoj/emoj38.png"));
            resList.add(initAssetItem(mContext, "4emoji_0039", "sticker/4emoji/emoj_icon/emoj_icon_39.png", "sticker/4emoji/emoj/emoj39.png"));
            resList.add(initAssetItem(mContext, "4emoji_0040", "sticker/4emoji/emoj_icon/emoj_icon_40.png", "sticker/4emoji/emoj/emoj40.png"));
            resList.add(initAssetItem(mContext, "4emoji_0041", "sticker/4emoji/emoj_icon/emoj_icon_41.png", "sticker/4emoji/emoj/emoj41.png"));
            resList.add(initAssetItem(mContext, "4emoji_0042", "sticker/4emoji/emoj_icon/emoj_icon_42.png", "sticker/4emoji/emoj/emoj42.png"));
            resList.add(initAssetItem(mContext, "4emoji_0043", "sticker/4emoji/emoj_icon/emoj_icon_43.png", "sticker/4emoji/emoj/emoj43.png"));
            resList.add(initAssetItem(mContext, "4emoji_0044", "sticker/4emoji/emoj_icon/emoj_icon_44.png", "sticker/4emoji/emoj/emoj44.png"));
            resList.add(initAssetItem(mContext, "4emoji_0045", "sticker/4emoji/emoj_icon/emoj_icon_45.png", "sticker/4emoji/emoj/emoj45.png"));
            resList.add(initAssetItem(mContext, "4emoji_0046", "sticker/4emoji/emoj_icon/emoj_icon_46.png", "sticker/4emoji/emoj/emoj46.png"));
            resList.add(initAssetItem(mContext, "4emoji_0047", "sticker/4emoji/emoj_icon/emoj_icon_47.png", "sticker/4emoji/emoj/emoj47.png"));
            resList.add(initAssetItem(mContext, "4emoji_0048", "sticker/4emoji/emoj_icon/emoj_icon_48.png", "sticker/4emoji/emoj/emoj48.png"));
        } else if (mMode == 1) {
            // Mode 1 adds 32 tag stickers, one numbered folder each, holding icon.png for the
            // picker and main.png for the placed sticker.
            resList.add(initAssetItem(mContext, "5tag_0000", "sticker/5tag/1/icon.png", "sticker/5tag/1/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0001", "sticker/5tag/2/icon.png", "sticker/5tag/2/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0002", "sticker/5tag/3/icon.png", "sticker/5tag/3/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0003", "sticker/5tag/4/icon.png", "sticker/5tag/4/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0004", "sticker/5tag/5/icon.png", "sticker/5tag/5/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0005", "sticker/5tag/6/icon.png", "sticker/5tag/6/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0006", "sticker/5tag/7/icon.png", "sticker/5tag/7/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0007", "sticker/5tag/8/icon.png", "sticker/5tag/8/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0008", "sticker/5tag/9/icon.png", "sticker/5tag/9/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0009", "sticker/5tag/10/icon.png", "sticker/5tag/10/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0010", "sticker/5tag/11/icon.png", "sticker/5tag/11/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0011", "sticker/5tag/12/icon.png", "sticker/5tag/12/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0012", "sticker/5tag/13/icon.png", "sticker/5tag/13/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0013", "sticker/5tag/14/icon.png", "sticker/5tag/14/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0014", "sticker/5tag/15/icon.png", "sticker/5tag/15/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0015", "sticker/5tag/16/icon.png", "sticker/5tag/16/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0016", "sticker/5tag/17/icon.png", "sticker/5tag/17/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0017", "sticker/5tag/18/icon.png", "sticker/5tag/18/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0018", "sticker/5tag/19/icon.png", "sticker/5tag/19/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0019", "sticker/5tag/20/icon.png", "sticker/5tag/20/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0020", "sticker/5tag/21/icon.png", "sticker/5tag/21/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0021", "sticker/5tag/22/icon.png", "sticker/5tag/22/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0022", "sticker/5tag/23/icon.png", "sticker/5tag/23/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0023", "sticker/5tag/24/icon.png", "sticker/5tag/24/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0024", "sticker/5tag/25/icon.png", "sticker/5tag/25/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0025", "sticker/5tag/26/icon.png", "sticker/5tag/26/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0026", "sticker/5tag/27/icon.png", "sticker/5tag/27/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0027", "sticker/5tag/28/icon.png", "sticker/5tag/28/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0028", "sticker/5tag/29/icon.png", "sticker/5tag/29/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0030", "sticker/5tag/30/icon.png", "sticker/5tag/30/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0031", "sticker/5tag/31/icon.png", "sticker/5tag/31/main.png"));
            resList.add(initAssetItem(mContext, "5tag_0032", "sticker/5tag/32/icon.png", "sticker/5tag/32/main.png"));
        }else if (mMode == 2) {
            // Mode 2 adds 15 stickers laid out the same way as the tag set, one numbered folder
            // per sticker with icon.png and main.png.
            resList.add(initAssetItem(mContext, "bigbang_0000", "sticker/bigbang/1/icon.png", "sticker/bigbang/1/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0001", "sticker/bigbang/2/icon.png", "sticker/bigbang/2/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0002", "sticker/bigbang/3/icon.png", "sticker/bigbang/3/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0003", "sticker/bigbang/4/icon.png", "sticker/bigbang/4/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0004", "sticker/bigbang/5/icon.png", "sticker/bigbang/5/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0005", "sticker/bigbang/6/icon.png", "sticker/bigbang/6/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0006", "sticker/bigbang/7/icon.png", "sticker/bigbang/7/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0007", "sticker/bigbang/8/icon.png", "sticker/bigbang/8/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0008", "sticker/bigbang/9/icon.png", "sticker/bigbang/9/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0009", "sticker/bigbang/10/icon.png", "sticker/bigbang/10/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0010", "sticker/bigbang/11/icon.png", "sticker/bigbang/11/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0011", "sticker/bigbang/12/icon.png", "sticker/bigbang/12/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0012", "sticker/bigbang/13/icon.png", "sticker/bigbang/13/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0013", "sticker/bigbang/14/icon.png", "sticker/bigbang/14/main.png"));
            resList.add(initAssetItem(mContext, "bigbang_0014", "sticker/bigbang/15/icon.png", "sticker/bigbang/15/main.png"));
        }else {
           // modes from 3 on map to downloaded material packages
           if (wbRes != null && mMode < (wbRes.size() + 3)) {
                // Worked example: with three packages the guard admits modes 3, 4 and 5, and mode
                // 4 reads wbRes.get(1); mode 6 fails the test (6 < 6 is false) and leaves the list
                // empty. A negative mode also reaches this branch and passes the test, so callers
                // must keep mode non-negative.
                stickerResListAdapter(wbRes.get(mMode - 3));
           }
        }
    }

    /**
     * Turns one downloaded package into stickers: each subfolder whose name is all digits becomes
     * one sticker, appended in ascending numeric order after anything already in the list.
     */
    private void stickerResListAdapter(WBMaterialRes res) {
        // A package whose content is not present adds nothing, so getCount() reports zero for it.
        if (res.isContentExist()) {
            File file = new File(res.getContentFilePath());
            // File.list returns null when the path is not a readable directory; the null check
            // below turns that into an empty result instead of an exception.
            String[] strings = file.list();
            List<Integer> folderNumbers = new ArrayList<>();
            if (strings != null) {
                for (String name : strings) {
                    // Stray files and non-numeric folders are skipped; only the characters are
                    // checked, not the magnitude, so a digit-only name beyond int range would make
                    // Integer.valueOf throw NumberFormatException.
                    if (isNumeric(name)) {
                        folderNumbers.add(Integer.valueOf(name));
                    }
                }
                // Sorting the parsed integers rather than the raw names gives numeric order:
                // folders named 1, 10 and 2 come out as 1, 2, 10, where a string sort would give
                // 1, 10, 2.
                Collections.sort(folderNumbers);
                for(int name : folderNumbers) {
                    // For a package with unique name U at path P, folder 7 yields the sticker name
                    // U_name_7, icon P/7/icon.pdata and image P/7/main.pdata; the name prefix
                    // keeps stickers from different packages apart in getRes(String).
                    StickerRes stickerRes = initAssetItem(mContext,
                            res.getUniqueName() + "_name_" + name,
                             res.getContentFilePath() + "/" + name + "/" + "icon.pdata",
                             res.getContentFilePath() + "/" + name + "/" + "main.pdata"
                            );
                    // initAssetItem marked both files as asset-located; these two calls switch
                    // them to CACHE so StickerRes decodes them from the file system with a
                    // FileInputStream. Without them, loading would treat these absolute paths as
                    // asset names.
                    stickerRes.setImageType(WBRes.LocationType.CACHE);
                    stickerRes.setIconType(WBRes.LocationType.CACHE);

                    // Appended in sorted order, so the package's lowest-numbered folder gets index
                    // 0 for getRes(int).
                    resList.add(stickerRes);
                }
            }
        }
    }

    /**
     * Reports whether every character is a digit, scanning from the last character back and
     * stopping at the first non-digit. Character.isDigit accepts any Unicode decimal digit, not
     * only ASCII, and a name with no characters passes because the loop body never runs.
     */
    private boolean isNumeric(String name) {
        for (int i = name.length();--i>=0;){
            if (!Character.isDigit(name.charAt(i))){
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one sticker whose icon and image are both asset paths; the item receives the
     * manager's stored context, so it must be set before any factory call.
     */
    protected StickerRes initAssetItem(Context cotext, String name, String iconName, String imageName) {
        StickerRes item = new StickerRes();
        item.setContext(mContext);
        item.setName(name);
        item.setIconFileName(iconName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(imageName);
        item.setImageType(WBRes.LocationType.ASSERT);
        return item;
    }

    /**
     * Same as the other factory but also records how the image is fitted, using the given
     * WBImageRes.FitType.
     */
    protected StickerRes initAssetItem(String name, WBImageRes.FitType type, String iconName, String imageName) {
        StickerRes item = new StickerRes();
        item.setContext(mContext);
        item.setName(name);
        item.setIconFileName(iconName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(imageName);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setScaleType(type);
        return item;
    }

    @Override
    public int getCount() {
        // Zero when the mode matched nothing, the package list was too short, or the package
        // folder had no numeric subfolders.
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        // Indexes straight into the list, so pos must be between 0 and getCount() - 1; anything
        // else makes List.get throw IndexOutOfBoundsException.
        return resList.get(pos);
    }

    @Override
    public WBRes getRes(String name) {
        // Stays null when no sticker carries the requested name, and that null is what callers
        // receive for an unknown name.
        WBRes res = null;
        for (int i = 0;i < resList.size(); i++) {
            WBRes item = resList.get(i);

            // compareTo returning 0 means the two strings are equal; the scan stops at the first
            // match, so with duplicate names the earliest-added sticker wins.
            if (item.getName().compareTo(name) == 0) {
                res = item;
                break;
            }

        }

        return res;
    }

    @Override
    public boolean isRes(String name) {
        // Answers false for every name, whatever the list holds.
        return false;
    }

    /**
     * Returns the mode given at construction, letting callers tell which category or package index
     * this manager was built for.
     */
    public int getMode(){
        return mMode;
    }
}
