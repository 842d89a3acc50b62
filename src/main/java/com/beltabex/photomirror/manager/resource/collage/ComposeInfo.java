package com.beltabex.photomirror.manager.resource.collage;

import java.util.ArrayList;
import java.util.List;

/** One free-collage arrangement: a placement per photo. */
public class ComposeInfo {
	/**
	 * One entry per photo, in the order the photos are placed.
	 */
	public List<ComposePoint> points = new ArrayList<ComposePoint>();
}
