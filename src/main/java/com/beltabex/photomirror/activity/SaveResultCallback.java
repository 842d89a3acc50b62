package com.beltabex.photomirror.activity;

import android.net.Uri;
import android.widget.Toast;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.save.ImageSaver;

/**
 * The size editor's picture was saved: its address is kept for the share screen and the user is
 * told where it went (or that it could not be saved).
 */
class SaveResultCallback implements ImageSaver.ImageSaveListener {
	private final SizeActivity activity;

	SaveResultCallback(SizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageSaveComplete(Uri uri) {
		// A null address means the save failed: the user is told and the cached share address
		// stays as it was.
		if (uri == null) {
			Toast.makeText(activity, "The picture could not be saved.", Toast.LENGTH_LONG).show();
			return;
		}
		((MirrorArtApplication) activity.getApplication()).setCachedShareBmpUrl(uri.toString());
		// uri.getPath() drops the scheme, so the message shows only the path part.
		Toast.makeText(activity, "Saved to " + uri.getPath(), Toast.LENGTH_SHORT).show();
	}
}
