package com.beltabex.photomirror.activity;

import android.content.Intent;

import com.beltabex.lib.fragmentonlinestore.activity.OnlineGroupActivity;
import com.beltabex.photomirror.widget.ViewSelectorGroupLayer;

/** The Template bar's store button opens the template store; the bar comes back on return. */
class OnClickStoreListener implements ViewSelectorGroupLayer.ClickStoreListener {
	private final FragmentMirrorActivity activity;

	OnClickStoreListener(FragmentMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickStore() {
		// Set before the store starts, so it is already true when this activity resumes and brings
		// the Template bar back.
		activity.showTemplateOnResume = true;
		activity.startActivity(new Intent(activity, OnlineGroupActivity.class));
	}
}
