/*
 * Observes the privacy answer and records a "privacy_agreed" event when it is true.
 */
package com.beltabex.photomirror.activity;

import android.arch.lifecycle.Observer;

class PrivacyStateObserver implements Observer<Boolean> {
	private final HomeActivity activity;

	PrivacyStateObserver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(Boolean agreed) {
		// Boolean.TRUE.equals treats null and false alike, so neither one records anything.
		if (Boolean.TRUE.equals(agreed)) {
			activity.recordEvent("privacy_agreed");
		}
	}
}
