/*
 * Runs one MediaStore query for image rows, newest first. Each row's URI goes into the all-photos
 * folder and into a folder for its bucket.
 */
package org.obvivex.lib.sysphotoselector;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's photos from MediaStore, newest first, grouped by folder (bucket). The first folder
 * holds every photo.
 */
public class PhotoStore {
	/** One folder of photos. */
	public static class Folder {
		public final String name;
		public final List<Uri> photos = new ArrayList<Uri>();

		Folder(String name) {
			this.name = name;
		}
	}

	public static List<Folder> query(ContentResolver resolver, String allName) {
		List<Folder> folders = new ArrayList<Folder>();
		Folder all = new Folder(allName);
		folders.add(all);
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// Exceptions from the query are not caught here; SinglePhotoSelectorActivity catches
		// SecurityException around this call.
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Media.MIME_TYPE + " like ?", new String[] { "image/%" },
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// Without a cursor, the result is the all-photos folder alone, empty.
		if (cursor == null) {
			return folders;
		}
		// Insertion order puts the bucket folders in the order their newest photo appears, after
		// the all-photos folder.
		Map<String, Folder> byBucket = new LinkedHashMap<String, Folder>();
		try {
			int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cursor.moveToNext()) {
				Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn));
				all.photos.add(uri);
				// A missing bucket column (index -1) or a null bucket leaves the photo only in the
				// all-photos folder.
				String bucket = bucketColumn < 0 ? null : cursor.getString(bucketColumn);
				if (bucket == null) {
					continue;
				}
				Folder folder = byBucket.get(bucket);
				if (folder == null) {
					String name = nameColumn < 0 ? null : cursor.getString(nameColumn);
					// Falls back to the bucket ID when the row has no display name.
					folder = new Folder(name == null ? bucket : name);
					byBucket.put(bucket, folder);
				}
				folder.photos.add(uri);
			}
		} finally {
			cursor.close();
		}
		folders.addAll(byBucket.values());
		return folders;
	}
}
