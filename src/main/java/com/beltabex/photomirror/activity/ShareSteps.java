package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.beltabex.photomirror.R;
import com.beltabex.photomirror.save.ImageSaver;

import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.io.BitmapIoCache;

/** What the share screen's buttons have in common: the picture they act on, and saving it. */
final class ShareSteps {
	private ShareSteps() {
	}

	/** The picture the editor left: the one shown, else the file cache's; null (and the user told) when there is none. */
	static Bitmap image(ShareActivity activity) {
		// A recycled bitmap counts as missing, so the one the file cache keeps under
		// photomirror_share_img is loaded.
		if (activity.shareBitmap == null || activity.shareBitmap.isRecycled()) {
			activity.shareBitmap = BitmapIoCache.load("photomirror_share_img");
		}
		// Callers only have to skip a null, because the user is told here.
		if (activity.shareBitmap == null) {
			Toast.makeText(activity, R.string.share_no_image, Toast.LENGTH_SHORT).show();
		}
		return activity.shareBitmap;
	}

	/** Keeps the picture in the app's Pictures folder (once) and says where. */
	static void save(final ShareActivity activity) {
		// Once a save gave a path, later taps repeat the message and never write a second file.
		if (activity.imagePath != null) {
			said(activity);
			return;
		}
		Bitmap bitmap = image(activity);
		// saving blocks a second save while one runs; the listener clears it on success and on
		// failure alike.
		if (bitmap == null || activity.saving) {
			return;
		}
		activity.saving = true;
		ImageSaver.save(activity, bitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG,
				new ImageSaver.ImageSaveListener() {
					@Override
					public void onImageSaveComplete(Uri uri) {
						activity.saving = false;
						if (uri == null) {
							Toast.makeText(activity, R.string.share_save_failed, Toast.LENGTH_SHORT).show();
							return;
						}
						activity.imageUri = uri;
						// imagePath is set only on success, so a failed save can be tried again.
						activity.imagePath = uri.getPath();
						said(activity);
					}
				});
	}

	private static void said(ShareActivity activity) {
		String text = activity.getString(R.string.share_saved_to, activity.imagePath);
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
		if (activity.openText != null) {
			activity.openText.setText(text);
			activity.openText.setVisibility(View.VISIBLE);
		}
	}
}
