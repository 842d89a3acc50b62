package com.beltabex.photomirror.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.beltabex.effect.data.EffectList;
import com.beltabex.photomirror.res.layer.LayerItem;

import org.obvivex.lib.io.FileLocation;
import org.obvivex.lib.resource.WBRes;

/** Puts a new photo into the fragment editor and lays the current template out with it. */
final class FragmentPhotos {
	private FragmentPhotos() {
	}

	/** A left-right mirrored copy, for the template slots marked mirror. */
	static Bitmap mirror(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.setScale(-1f, 1f);
		// The true flag smooths the copy; the result has the source's width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The photo (and its mirrored copy) becomes the editor's picture and the template is laid out
	 * again: the template chosen so far, else the one the app was handed (the home grid's), else
	 * the default group's first.
	 */
	static void show(FragmentMirrorActivity activity, Bitmap bitmap) {
		activity.originalBitmap = bitmap;
		activity.mirroredBitmap = mirror(bitmap);
		// A template chosen earlier is kept when the photo changes.
		if (activity.puzzleItem == null) {
			activity.puzzleItem = startTemplate(activity);
		}
		activity.reloadCurrentTemplate();
	}

	private static LayerItem startTemplate(FragmentMirrorActivity activity) {
		// An empty folder counts as no template handed over.
		if (activity.puzzle != null && activity.puzzle.getFolder().length() > 0) {
			String folder = activity.puzzle.getFolder();
			// For example, "a/b/effect1/" gives the name "effect1", and a folder without '/' is
			// its own name.
			String trimmed = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
			String name = trimmed.substring(trimmed.lastIndexOf('/') + 1);
			// SDCARD folders are loaded through the CACHE location; others use LayerItem's
			// default.
			if (activity.puzzle.getLocation() == FileLocation.SDCARD) {
				return new LayerItem(activity, name, folder, WBRes.LocationType.CACHE);
			}
			return new LayerItem(activity, name, folder);
		}
		EffectList list = new EffectList(activity, null);
		// An empty default group leaves puzzleItem null.
		return list.size() > 0 ? list.get(0) : null;
	}
}
