/*
 * Supplies the frame bar's five frames as border resources built from asset folders border/b0 to
 * border/b4. Each gets the icon in its folder. Every frame except b0 also gets the paths of eight
 * pieces: four corners and four edges.
 */
package com.beltabex.photomirror.ui.adapter;

import android.content.Context;

import com.beltabex.lib.border.TBorderRes;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of the frame bar, read from the app's assets: border/b0 (no frame) and border/b1..b4,
 * nine-piece frames whose pieces are border/bN/top_left.png, top.png, ... left.png.
 */
public class TemplateAdapter implements ResManager {
	static final int FRAME_COUNT = 5;
	private final List<TBorderRes> frames = new ArrayList<TBorderRes>();

	public TemplateAdapter(Context context) {
		for (int i = 0; i < FRAME_COUNT; i++) {
			// Codes run "b0" to "b4", and each becomes the frame's name, border code and asset
			// folder.
			frames.add(createFrame(context, "b" + i));
		}
	}

	private static TBorderRes createFrame(Context context, String code) {
		String folder = "border/" + code + "/";
		TBorderRes res = new TBorderRes(context);
		res.setContext(context);
		res.setName(code);
		res.setBorderCode(code);
		res.setBorderName(code);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(folder + "icon.png");
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setBorderType(TBorderRes.BorderType.NINE);
		// b0 stands for no frame, so it gets no piece paths.
		if (!"b0".equals(code)) {
			res.setTopLeftPath(folder + "top_left.png");
			res.setTopPath(folder + "top.png");
			res.setTopRightPath(folder + "top_right.png");
			res.setRightPath(folder + "right.png");
			res.setBottomRightPath(folder + "bottom_right.png");
			res.setBottomPath(folder + "bottom.png");
			res.setBottomLeftPath(folder + "bottom_left.png");
			res.setLeftPath(folder + "left.png");
		}
		return res;
	}

	@Override
	public int getCount() {
		return frames.size();
	}

	@Override
	public WBRes getRes(int index) {
		// An index outside 0 to 4 gives null instead of throwing.
		if (index < 0 || index >= frames.size()) {
			return null;
		}
		return frames.get(index);
	}
}
