package com.beltabex.photomirror.manager.resource.collage;

import java.util.ArrayList;
import java.util.List;

/**
 * The free collage's arrangements for a photo count, two each. A placement is "x y angle scale":
 * the photo's centre on a 306 by 306 canvas, its turn in radians, and its size, where 1 makes the
 * photo half the canvas wide.
 */
public class ComposeManager_Free {
	public enum FreeComposeType {
		COMPOSE_11
	}

	/**
	 * Row n - 1 holds the two variants for n photos. Placements are split on ";" and fields on a
	 * single space, with x and y written as whole numbers.
	 */
	static final String[][] LAYOUTS = {
			{"153 153 0 1.3", "153 153 0.08 1.2"},
			{"95 110 -0.15 0.9;211 196 0.15 0.9", "100 196 0.1 0.9;206 110 -0.12 0.9"},
			{"85 90 -0.15 0.75;221 110 0.12 0.75;153 220 0.05 0.8", "90 200 0.1 0.75;153 100 -0.08 0.8;220 205 -0.12 0.75"},
			{"85 85 -0.12 0.7;221 85 0.1 0.7;85 221 0.08 0.7;221 221 -0.1 0.7", "153 80 0 0.75;80 160 -0.15 0.6;226 160 0.15 0.6;153 235 0 0.7"},
			{"80 80 -0.1 0.6;226 80 0.1 0.6;153 153 0 0.65;80 226 0.1 0.6;226 226 -0.1 0.6", "70 100 -0.12 0.55;153 80 0.05 0.55;236 100 0.12 0.55;110 220 -0.06 0.6;200 220 0.08 0.6"},
			{"70 90 -0.1 0.5;153 80 0.05 0.5;236 90 0.1 0.5;70 216 0.1 0.5;153 226 -0.05 0.5;236 216 -0.1 0.5", "90 70 -0.08 0.5;216 70 0.08 0.5;90 153 0.06 0.5;216 153 -0.06 0.5;90 236 -0.08 0.5;216 236 0.08 0.5"},
			{"70 70 -0.1 0.45;153 65 0.05 0.45;236 70 0.1 0.45;100 153 0 0.5;206 153 0 0.5;80 236 0.1 0.45;226 236 -0.1 0.45", "153 153 0 0.55;70 70 -0.1 0.42;236 70 0.1 0.42;70 236 0.1 0.42;236 236 -0.1 0.42;153 60 0 0.4;153 246 0 0.4"},
			{"60 80 -0.1 0.4;130 70 0.05 0.4;200 80 -0.05 0.4;260 90 0.1 0.38;60 220 0.1 0.4;130 230 -0.05 0.4;200 220 0.05 0.4;260 215 -0.1 0.38", "80 70 -0.08 0.42;226 70 0.08 0.42;153 120 0 0.45;70 160 0.1 0.4;236 160 -0.1 0.4;153 200 0 0.45;80 246 0.08 0.42;226 246 -0.08 0.42"},
			{"65 65 -0.1 0.38;153 60 0 0.38;241 65 0.1 0.38;65 153 0.05 0.38;153 153 0 0.4;241 153 -0.05 0.38;65 241 0.1 0.38;153 246 0 0.38;241 241 -0.1 0.38", "70 75 0.08 0.37;153 70 -0.06 0.37;236 75 0.08 0.37;75 153 -0.08 0.37;153 153 0.05 0.4;231 153 -0.08 0.37;70 231 0.08 0.37;153 236 -0.06 0.37;236 231 0.08 0.37"},
	};

	public ComposeManager_Free() {
	}

	/** The arrangements for count photos (1 to 9); a larger count repeats the nine-photo placements. */
	public List<ComposeInfo> getComposeList(FreeComposeType type, int count) {
		List<ComposeInfo> list = new ArrayList<ComposeInfo>();
		// The count is clamped to 1..9 for the row. A count of 0 still yields two arrangements,
		// each without points.
		String[] variants = LAYOUTS[Math.max(1, Math.min(count, LAYOUTS.length)) - 1];
		for (String variant : variants) {
			ComposeInfo info = new ComposeInfo();
			String[] placements = variant.split(";");
			for (int i = 0; i < count; i++) {
				// Beyond nine photos the placements wrap. With 11 photos, photos 10 and 11 take
				// placements 1 and 2 and lie over photos 1 and 2.
				String[] v = placements[i % placements.length].trim().split(" ");
				info.points.add(new ComposePoint(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Double.parseDouble(v[2]), Float.parseFloat(v[3])));
			}
			list.add(info);
		}
		return list;
	}
}
