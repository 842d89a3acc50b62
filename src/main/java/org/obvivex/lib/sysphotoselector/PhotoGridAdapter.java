/*
 * Turns a list of photo URIs into square grid cells. A cell shows a cached thumbnail at once;
 * otherwise one is decoded on a single background thread and posted back to the main thread. There
 * it is cached and set on the cell only if the cell's tag still names the same URI. release stops
 * the loader and empties the cache.
 */
package org.obvivex.lib.sysphotoselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Square thumbnails of photos, decoded small off the main thread. */
public class PhotoGridAdapter extends BaseAdapter {
	private final Context context;
	private final int cellSize;
	private final List<Uri> photos = new ArrayList<Uri>();
	/**
	 * The cache counts entries, since sizeOf is not overridden, so it holds at most 60 thumbnails.
	 */
	private final LruCache<Uri, Bitmap> thumbs = new LruCache<Uri, Bitmap>(60);
	/**
	 * A single worker decodes thumbnails one after another, in the order the cells asked for them.
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private final Handler main = new Handler(Looper.getMainLooper());

	public PhotoGridAdapter(Context context, int cellSize) {
		this.context = context;
		this.cellSize = cellSize;
	}

	public void setPhotos(List<Uri> list) {
		photos.clear();
		photos.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Uri getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setBackgroundColor(0xFFB0BEC5);
		}
		final Uri uri = photos.get(position);
		view.setTag(uri);
		Bitmap thumb = thumbs.get(uri);
		// Setting null on a cache miss clears a recycled cell's old picture until the new one
		// arrives.
		view.setImageBitmap(thumb);
		if (thumb == null) {
			final ImageView target = view;
			loader.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = decode(uri);
					main.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap == null) {
								return;
							}
							// The cache is written only on the main thread, the same thread
							// getView reads it on.
							thumbs.put(uri, bitmap);
							// A recycled cell may have been rebound to another photo meanwhile;
							// its tag tells which photo it shows now.
							if (uri.equals(target.getTag())) {
								target.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		return view;
	}

	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				in.close();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Doubles the sample size while the halved short side still reaches the cell size. A
			// 4000x3000 photo with 360-pixel cells goes 2, 4, 8 and stops at 8, since 3000/16 is
			// 187, below 360. It then decodes at about 500x375.
			while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= cellSize) {
				options.inSampleSize *= 2;
			}
			in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Stops loading and lets the thumbnails go. */
	public void release() {
		loader.shutdownNow();
		thumbs.evictAll();
	}
}
