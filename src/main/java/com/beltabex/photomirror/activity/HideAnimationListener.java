package com.beltabex.photomirror.activity;

import android.view.animation.Animation;

/** When the picker's popup has played its hide animation, the popup goes. */
class HideAnimationListener implements Animation.AnimationListener {
	private final MySinglePhotoSelectorActivity activity;

	HideAnimationListener(MySinglePhotoSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * The popup is removed only when the animation ends, so it stays visible while it plays; start
	 * and repeat do nothing.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.finishHidePopup();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
