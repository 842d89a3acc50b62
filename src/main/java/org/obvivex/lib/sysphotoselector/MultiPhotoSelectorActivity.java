/*
 * Lists the device's images in a grid. A MediaStore query of image IDs, newest first, fills the
 * photos list, and every thumbnail is decoded up front when the screen is created. A tap toggles a
 * photo in the picked list, which keeps picking order and is capped by maxSelectCount. Each change
 * redraws the grid, framing picked cells, and refreshes the count text. The photos list, the
 * adapter's thumbnails and the grid positions share one index, so photos must be loaded before the
 * adapter is built.
 */
package org.obvivex.lib.sysphotoselector;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.photomirror.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks several photos of the device (MediaStore images, newest first) up to a maximum; tapping a
 * picked photo again unpicks it, a pick past the maximum is refused with a message. Subclasses
 * receive the picked photos, in picking order, in onPhotosSelected.
 */
public abstract class MultiPhotoSelectorActivity extends Activity implements AdapterView.OnItemClickListener {
	private final List<Uri> photos = new ArrayList<Uri>();
	/**
	 * The picked subset in picking order; a URI is in it at most once, because a second tap on the
	 * same photo removes it.
	 */
	private final List<Uri> picked = new ArrayList<Uri>();
	private int maxSelectCount = 9;
	private GridView photoGrid;
	private TextView countText;
	private PhotoAdapter adapter;

	public abstract void onPhotosSelected(List<Uri> imageList);

	public void setMaxSelectCount(int count) {
		maxSelectCount = count;
		// updateCount is guarded against running before onCreate, when the count text does not
		// exist yet. Photos already picked stay picked even when the new maximum is below their
		// number; only later picks are checked.
		updateCount();
	}

	/** The picked photos, in picking order. */
	public List<Uri> getSelectedUris() {
		// Returns a copy, so callers cannot change the list the grid draws from.
		return new ArrayList<Uri>(picked);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_photo_selector);
		photoGrid = (GridView) findViewById(R.id.photo_grid);
		countText = (TextView) findViewById(R.id.selected_count);
		findViewById(R.id.selector_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must run before the adapter is built, because the adapter's constructor decodes one
		// thumbnail per loaded photo.
		loadPhotos();
		adapter = new PhotoAdapter();
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(this);
		updateCount();
	}

	private void loadPhotos() {
		photos.clear();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID}, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				while (cursor.moveToNext()) {
					photos.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn)));
				}
			}
		} catch (Exception e) {
			// no readable gallery: the grid stays empty
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Uri uri = photos.get(position);
		if (picked.contains(uri)) {
			picked.remove(uri);
		} else if (picked.size() >= maxSelectCount) {
			// With the default maximum of 9, a tenth pick only shows this message. Returning here
			// skips the redraw because the picked list is unchanged.
			Toast.makeText(this, getString(R.string.select_max_photos, maxSelectCount), Toast.LENGTH_SHORT).show();
			return;
		} else {
			picked.add(uri);
		}
		adapter.notifyDataSetChanged();
		updateCount();
	}

	private void updateCount() {
		if (countText != null)
			countText.setText(picked.size() + "/" + maxSelectCount);
	}

	@Override
	protected void onDestroy() {
		// The adapter is null when onCreate stopped before creating it; releasing it recycles the
		// decoded thumbnails.
		if (adapter != null) adapter.release();
		super.onDestroy();
	}

	private Bitmap loadThumb(Uri uri, int size) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			// Doubles the sample size while both halved sides stay at least size. A 1600x1200
			// photo with size 120 goes 2, 4, 8 and stops at 8, since 1600/16 is 100, below 120. It
			// then decodes at about 200x150.
			int sample = 1;
			while (o.outWidth / (sample * 2) >= size && o.outHeight / (sample * 2) >= size) sample *= 2;
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(in, null, o);
			in.close();
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}

	private class PhotoAdapter extends BaseAdapter {
		private final List<Bitmap> thumbs = new ArrayList<Bitmap>();

		PhotoAdapter() {
			// Decodes every thumbnail here, on the calling thread, at 120 pixels whatever the cell
			// size. Creating the adapter therefore takes longer the more photos there are.
			for (Uri uri : photos) thumbs.add(loadThumb(uri, 120));
		}

		void release() {
			// After this the thumbnail list is empty, which getView handles by checking the
			// position against its size.
			for (Bitmap b : thumbs) if (b != null && !b.isRecycled()) b.recycle();
			thumbs.clear();
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MultiPhotoSelectorActivity.this);
			int size = getResources().getDimensionPixelSize(R.dimen.selector_thumb_size);
			view.setLayoutParams(new GridView.LayoutParams(size, size));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Bitmap thumb = position < thumbs.size() ? thumbs.get(position) : null;
			if (thumb != null) view.setImageBitmap(thumb);
			else view.setImageResource(R.drawable.selector_photo_missing);
			boolean isPicked = picked.contains(photos.get(position));
			// A picked cell is inset by a twelfth of its size, so its orange background shows as a
			// frame: 20 pixels on a 240-pixel cell.
			int pad = isPicked ? size / 12 : 0;
			view.setPadding(pad, pad, pad, pad);
			view.setBackgroundColor(isPicked ? Color.rgb(255, 152, 0) : Color.TRANSPARENT);
			return view;
		}
	}
}
