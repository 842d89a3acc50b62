/*
 * Writes a bitmap as a new picture file in a folder under Pictures, named after the app's label.
 * It then asks the media scanner to index the file. In every case it calls the listener, with the
 * file's Uri or with null.
 */
package com.beltabex.photomirror.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import org.obvivex.lib.bitmap.output.save.SaveDIR;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a picture into the app's folder under Pictures, lets the gallery know, and tells the
 * listener the saved file's Uri (null when it could not be saved).
 */
public class ImageSaver {
	public interface ImageSaveListener {
		void onImageSaveComplete(Uri uri);
	}

	public static File folder(Context context, SaveDIR dir) {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Spaces are dropped from the label, so a label "My App" gives the folder Pictures/MyApp.
		return new File(pictures, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()
				.replace(" ", ""));
	}

	public static void save(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
			ImageSaveListener listener) {
		Uri uri = null;
		// A missing or recycled bitmap writes nothing, yet the listener below still hears null.
		if (bitmap != null && !bitmap.isRecycled()) {
			File folder = folder(context, dir);
			folder.mkdirs();
			String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
			// A millisecond timestamp keeps quick saves apart, and Locale.US keeps its digits
			// ASCII.
			File file = new File(folder, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ext);
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					// The Uri is set only when compress reports success.
					if (bitmap.compress(format, 95, out)) {
						uri = Uri.fromFile(file);
					}
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// A write that failed with an IOException leaves no partial file behind.
				file.delete();
			}
			if (uri != null) {
				// Only a file whose write succeeded is scanned, so the gallery lists it.
				MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, null);
			}
		}
		if (listener != null) {
			listener.onImageSaveComplete(uri);
		}
	}

	public static void saveImage(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
			ImageSaveListener listener) {
		save(context, bitmap, dir, format, listener);
	}
}
