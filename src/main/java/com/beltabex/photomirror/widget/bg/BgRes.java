package com.beltabex.photomirror.widget.bg;

/**
 * A pattern background: a picture from the app's assets (bg/pattern_NN.png) or from a saved store
 * package (a file), repeated over the background.
 */
public class BgRes extends BackgroundItem {

	public BgRes(String name, String imageFileName, LocationType location) {
		setName(name);
		setImageFileName(imageFileName);
		setImageType(location);
		// Patterns take TITLE, while colours and gradients take SCALE.
		setFitType(FitType.TITLE);
	}
}
