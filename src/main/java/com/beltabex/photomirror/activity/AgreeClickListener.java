/*
 * Records the agreement under "sys"/"privacy" in preferences, posts true to PrivacyLiveState's
 * live state, and then closes the dialog activity.
 */
package com.beltabex.photomirror.activity;

import android.view.View;

import org.obvivex.lib.util.PreferencesUtil;

class AgreeClickListener implements View.OnClickListener {
	private final PrivacyDialogActivity activity;

	AgreeClickListener(PrivacyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PreferencesUtil.save(activity, "sys", "privacy", "agree");
		PrivacyLiveState.getLiveState().postValue(true);
		activity.finish();
	}
}
