package com.beltabex.photomirror.activity;

import android.app.Activity;
import android.net.Uri;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.save.ImageSaver;

/** The saved result's address is kept by the application for the share screen. */
class ShareImageSaveListener implements ImageSaver.ImageSaveListener {
	private final Activity activity;

	ShareImageSaveListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageSaveComplete(Uri uri) {
		// A null address means the save failed, and the cached address stays as it was; spaces are
		// stripped from the kept string.
		if (uri != null) {
			((MirrorArtApplication) activity.getApplication()).setCachedShareBmpUrl(uri.toString().replace(" ", ""));
		}
	}
}
