package com.miribex.stylephotomirror.savekit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.beltabex.photomirror.save.ImageSaver;

import org.obvivex.lib.bitmap.output.save.SaveDIR;

/**
 * Saves a picture to the app's Pictures folder through the program's ImageSaver and reports to
 * the listener: progress 0 and 100, then the saved path and Uri, or an exception when nothing
 * could be written.
 */
public class ProgressSaveToSD {
	public static void saveImage(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
			final ProgressSaveDoneListener listener) {
		// Reported before the save starts, on the caller's thread; listener must not be null.
		listener.onProgressUpdate(0);
		ImageSaver.save(context, bitmap, dir, format, new ImageSaver.ImageSaveListener() {
			@Override
			public void onImageSaveComplete(Uri uri) {
				// A null Uri means nothing was written, so progress never reaches 100.
				if (uri == null) {
					listener.onSavingException(new java.io.IOException("The picture could not be saved"));
					return;
				}
				listener.onProgressUpdate(100);
				// getPath() is only the Uri's path part, which for a content Uri is not a file
				// path.
				listener.onSaveDone(uri.getPath(), uri);
			}
		});
	}
}
