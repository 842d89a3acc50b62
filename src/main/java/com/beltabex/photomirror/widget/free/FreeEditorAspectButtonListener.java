package com.beltabex.photomirror.widget.free;

import android.view.View;

import com.beltabex.photomirror.activity.FreeCollageActivity;

/** Aspect: the canvas goes to the next aspect (square, 4:3 tall, 3:4 wide) and the photos are laid out again. */
class FreeEditorAspectButtonListener implements View.OnClickListener {
	static final float[] ASPECTS = {1.0f, 4f / 3f, 3f / 4f};
	private final ViewFreePhotoEditorBar bar;
	/**
	 * Each listener keeps its own place in the cycle.
	 */
	private int aspect = 0;

	FreeEditorAspectButtonListener(ViewFreePhotoEditorBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		// Outside FreeCollageActivity the tap does nothing and the aspect stays where it is.
		if (!(bar.getContext() instanceof FreeCollageActivity)) return;
		// The first tap gives 4:3, since index 0 is square; taps then cycle 1, 2, 0.
		aspect = (aspect + 1) % ASPECTS.length;
		((FreeCollageActivity) bar.getContext()).setScale(ASPECTS[aspect]);
	}
}
