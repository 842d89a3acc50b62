package com.beltabex.photomirror.activity;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import com.beltabex.photomirror.widget.SizeEditBarView;

/**
 * The size editor's edit bar: the scale bar sizes the photo on the square (progress 50 is the
 * photo's own placement, 0 to 100 give 0 to 2 times), and its buttons switch fit and fill (7),
 * turn by 90 degrees (3) and mirror left-right (5) or top-bottom (6).
 */
class SizeEditBarListener implements SizeEditBarView.SizeEditListener {
	private final SizeActivity activity;

	SizeEditBarListener(SizeActivity activity) {
		this.activity = activity;
	}

	/** The scale of a scale-bar position: the inverse of SizeEditBarView.setScaleSeekBar. */
	static float scaleOfProgress(int progress) {
		// Example: progress 0 gives 0.0, 25 gives 0.5, 50 gives 1.0 and 100 gives 2.0.
		return (progress - 50) / 50.0f + 1.0f;
	}

	@Override
	public void onProgressChanged(int progress) {
		activity.zoomScale = scaleOfProgress(progress);
		activity.sizeView.setScale(activity.zoomScale);
	}

	@Override
	public void onItemClicked(int pos) {
		switch (pos) {
		case 7:
			activity.sizeView.toggleDisplayType();
			if (activity.sizeEditBar != null) {
				// The bar shows fit mode only when the view now fits to screen, and the scale bar
				// returns to 1.0 (progress 50).
				activity.sizeEditBar.setScaleType(activity.sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				activity.sizeEditBar.setScaleSeekBar(1.0f);
			}
			break;
		case 3:
			activity.sizeView.setSizeRotation(90);
			break;
		case 5:
			activity.sizeView.setSizeReversal(1);
			break;
		case 6:
			activity.sizeView.setSizeReversal(-1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScaleChanged(float scale) {
		// A scale reported by the bar is kept in zoomScale too, so both scale paths leave the same
		// value.
		activity.zoomScale = scale;
		activity.sizeView.setZoomLevel(scale);
	}
}
