package com.beltabex.photomirror.manager.resource.collage;

import android.content.Context;
import android.graphics.RectF;

import com.beltabex.photomirror.res.collage.CollageStyle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;

/**
 * The collage layouts for one photo count, read from assets/collage/layouts.txt. Each line there
 * is "count name l,t,r,b l,t,r,b ..." with one cell per photo in percent of the canvas.
 */
public class CollageManager {
	static final String LAYOUT_FILE = "collage/layouts.txt";
	private final List<CollageStyle> styles = new ArrayList<CollageStyle>();

	public CollageManager(Context context, int count) {
		load(context, count);
	}

	/** A single photo also gets a layout in its own aspect (width by height), placed first. */
	public CollageManager(Context context, int count, int width, int height) {
		if (count == 1 && width > 0 && height > 0) {
			List<RectF> cells = new ArrayList<RectF>();
			// Aspect as width over height. For 1600 by 900 the ratio is 1.78, so h is 56.25 and
			// the cell runs from 21.875 to 78.125 top to bottom.
			float ratio = (float) width / height;
			if (ratio >= 1) {
				float h = 100f / ratio;
				cells.add(new RectF(0, (100 - h) / 2, 100, (100 + h) / 2));
			} else {
				// For a portrait photo the width shrinks instead. For 900 by 1600, w is 56.25 and
				// the cell is centred left to right.
				float w = 100f * ratio;
				cells.add(new RectF((100 - w) / 2, 0, (100 + w) / 2, 100));
			}
			// Added before load, so this layout is always at index 0.
			styles.add(new CollageStyle("1_aspect", cells));
		}
		load(context, count);
	}

	private void load(Context context, int count) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(LAYOUT_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				CollageStyle style = parse(line, count);
				if (style != null) styles.add(style);
			}
			reader.close();
		} catch (Exception e) {
			// no layouts: getCount() is 0
		}
	}

	/** The layout a line describes when it is for count photos, else null. */
	static CollageStyle parse(String line, int count) {
		line = line.trim();
		if (line.length() == 0 || line.startsWith("#")) return null;
		String[] parts = line.split("\\s+");
		// Only a line with exactly one cell per photo after the name is kept. A first word that is
		// not a number throws here, and load then stops reading the file.
		if (Integer.parseInt(parts[0]) != count || parts.length != count + 2) return null;
		List<RectF> cells = new ArrayList<RectF>();
		for (int i = 2; i < parts.length; i++) {
			String[] v = parts[i].split(",");
			cells.add(new RectF(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3])));
		}
		return new CollageStyle(parts[1], cells);
	}

	public int getCount() {
		return styles.size();
	}

	public WBRes getRes(int index) {
		return styles.get(index);
	}

	public CollageStyle getStyle(int index) {
		return styles.get(index);
	}
}
