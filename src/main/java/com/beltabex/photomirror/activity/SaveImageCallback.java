/*
 * Save callback of the mirror editor: a null uri is reported as a failed save; otherwise the uri
 * string is cached on the application for sharing and its path is shown in a toast.
 */
package com.beltabex.photomirror.activity;

import android.net.Uri;
import android.widget.Toast;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.save.ImageSaver;

/** The mirror picture was saved: the place is kept for sharing and the user is told. */
class SaveImageCallback implements ImageSaver.ImageSaveListener {
	private final TemplateMirrorActivity activity;

	SaveImageCallback(TemplateMirrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageSaveComplete(Uri uri) {
		if (uri == null) {
			Toast.makeText(activity, "Saving failed", Toast.LENGTH_SHORT).show();
			return;
		}
		// The share cache is set only when the application is a MirrorArtApplication; the success
		// toast shows either way.
		if (activity.getApplication() instanceof MirrorArtApplication) {
			((MirrorArtApplication) activity.getApplication()).setCachedShareBmpUrl(uri.toString());
		}
		Toast.makeText(activity, "Saved: " + uri.getPath(), Toast.LENGTH_SHORT).show();
	}
}
