package com.beltabex.photomirror.activity;

import android.graphics.Color;
import android.view.View;

import com.beltabex.photomirror.widget.ViewScrollLayout;

/** A tapped colour of the collage's colour strip (named by its "#rrggbb" value) becomes the background. */
class ScrollLayoutListener implements ViewScrollLayout.ScrollLayoutListener {
	private final TemplateCollageActivity activity;

	ScrollLayoutListener(TemplateCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(View view, String name) {
		// Taps before the collage view exists, or on unnamed items, change nothing.
		if (activity.templateView == null || name == null) return;
		// Color.parseColor throws IllegalArgumentException for names that are not colours, so such
		// items are ignored.
		try {
			activity.templateView.setBackgroundColor(Color.parseColor(name));
		} catch (IllegalArgumentException e) {
			// not a colour item
		}
	}
}
