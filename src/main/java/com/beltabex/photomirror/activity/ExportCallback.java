/*
 * Starts the share screen from the application context once the save finishes. A context that is
 * not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity, which is why the flag is
 * added. With no application context, nothing happens.
 */
package com.beltabex.photomirror.activity;

import android.content.Context;
import android.content.Intent;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.callback.SaveCallback;

/**
 * After the size editor's save task has saved the picture: opens the share screen.
 */
class ExportCallback implements SaveCallback.SaveCallbackTrigger {
	private final SizeActivity.ShareClickListener owner;

	ExportCallback(SizeActivity.ShareClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onTrigger() {
		Context context = MirrorArtApplication.getAppContext();
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, ShareActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
