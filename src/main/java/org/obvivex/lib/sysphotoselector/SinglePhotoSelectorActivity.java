/*
 * Builds a one-photo chooser. Once reading is allowed, PhotoStore's folders fill a popup list, and
 * the first folder, the all-photos one, fills a thumbnail grid of cells a third of the screen
 * wide. Tapping a folder swaps the grid's photos and hides the popup with an animation. Tapping a
 * photo first checks that it can be opened, then passes it on. The system picker and the camera go
 * through startActivityForResult, and onActivityResult turns their answers into onPhotoPicked,
 * onPhotoCaptured or a message.
 */
package org.obvivex.lib.sysphotoselector;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.photomirror.R;

import org.obvivex.lib.activity.BaseFragmentActivity;
import org.obvivex.lib.io.IntentUriUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one photo: the device's photos in a grid (a tap selects one), a folder list in a popup
 * (the title opens it), the system picker, and the camera (extra "camera" true captures at once).
 * Subclasses say where the photo goes.
 */
public abstract class SinglePhotoSelectorActivity extends BaseFragmentActivity {
	/**
	 * Request codes that tell onActivityResult and onRequestPermissionsResult which request is
	 * answering.
	 */
	static final int REQUEST_PICK = 101;
	static final int REQUEST_CAPTURE = 102;
	static final int REQUEST_READ = 103;

	/** The folder list; shown over the grid. */
	public View popupLayout;
	private ListView folderList;
	private GridView photoGrid;
	private TextView folderTitle;
	private TextView emptyText;
	private PhotoGridAdapter gridAdapter;
	/**
	 * Empty until loadPhotos runs; after that, its first entry is always the all-photos folder.
	 */
	private List<PhotoStore.Folder> folders = new ArrayList<PhotoStore.Folder>();

	/** A photo of the grid was tapped. */
	public abstract void onPhotoSelected(Uri uri);

	/** The system picker answered with a photo. */
	public abstract void onPhotoPicked(Uri uri);

	/** The camera took a photo. */
	public abstract void onPhotoCaptured(Uri uri);

	public abstract void showSelectMessage(String s);

	public abstract void showPickMessage(String s);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_photo_selector);
		photoGrid = (GridView) findViewById(R.id.photo_grid);
		emptyText = (TextView) findViewById(R.id.photo_empty);
		folderTitle = (TextView) findViewById(R.id.photo_folder_title);
		popupLayout = findViewById(R.id.photo_folder_popup);
		folderList = (ListView) findViewById(R.id.photo_folder_list);

		// A third of the screen width per cell, which is also the target short side when
		// thumbnails are decoded.
		gridAdapter = new PhotoGridAdapter(this, ScreenInfoUtil.getScreenWidth(this) / 3);
		photoGrid.setAdapter(gridAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPhoto(gridAdapter.getItem(position));
			}
		});
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showFolder(position);
				hidePopup();
			}
		});
		folderTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title toggles the popup, but opens it only when there is a folder besides
				// the all-photos one.
				if (popupLayout.getVisibility() == View.VISIBLE) {
					hidePopup();
				} else if (folders.size() > 1) {
					popupLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Taps that the list does not take land on the popup itself and close it.
		popupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopup();
			}
		});
		findViewById(R.id.photo_selector_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Without the permission, the grid stays empty until the permission answer arrives and
		// calls loadPhotos.
		if (mayReadPhotos()) {
			loadPhotos();
		} else {
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_READ);
		}
		// Checking savedInstanceState keeps a recreated screen, for example after rotation, from
		// launching the camera a second time.
		if (savedInstanceState == null && getIntent().getBooleanExtra("camera", false)) {
			takePhoto();
		}
	}

	/** Before Android 13 reading others' photos needs READ_EXTERNAL_STORAGE; from 13 on the query answers what the app may see. */
	private boolean mayReadPhotos() {
		// Below 23, permissions are granted at install. The short-circuit also keeps
		// checkSelfPermission, added in 23, from being called there.
		return Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 33
				|| checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Loads whether or not the permission was granted. If the query is refused with
		// SecurityException, loadPhotos falls back and shows a message.
		if (requestCode == REQUEST_READ) {
			loadPhotos();
		}
	}

	private void loadPhotos() {
		try {
			folders = PhotoStore.query(getContentResolver(), getString(R.string.photo_all));
		} catch (SecurityException e) {
			// The fallback keeps one empty all-photos folder, so that showFolder(0) below still
			// has an entry.
			folders = new ArrayList<PhotoStore.Folder>();
			folders.add(new PhotoStore.Folder(getString(R.string.photo_all)));
			showSelectMessage(getString(R.string.photo_no_access));
		}
		List<String> names = new ArrayList<String>();
		for (PhotoStore.Folder folder : folders) {
			// Each entry reads like "Camera (12)". Entries are in the same order as folders, so a
			// list position is a folder index.
			names.add(folder.name + " (" + folder.photos.size() + ")");
		}
		folderList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		showFolder(0);
	}

	private void showFolder(int index) {
		PhotoStore.Folder folder = folders.get(index);
		folderTitle.setText(folder.name);
		gridAdapter.setPhotos(folder.photos);
		emptyText.setVisibility(folder.photos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Hands a tapped photo on once it can be read. */
	private void selectPhoto(Uri uri) {
		try {
			// Opening and closing a stream tests that the photo is readable before the subclass
			// gets it; a null stream counts as a failure.
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				throw new java.io.FileNotFoundException(uri.toString());
			}
			in.close();
		} catch (Exception e) {
			showSelectMessage(getString(R.string.photo_select_failed));
			return;
		}
		onPhotoSelected(uri);
	}

	/** Opens the system's own photo picker. */
	public void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			showPickMessage(getString(R.string.photo_no_picker));
		}
	}

	/** The file a capture goes to; HomeActivity removes it when the app closes. */
	static File captureFile() {
		return new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
	}

	/** Asks the camera for a photo, written to captureFile(). */
	public void takePhoto() {
		File file = captureFile();
		// Deleting the previous capture first means onActivityResult finds a non-empty file only
		// if this capture wrote one.
		file.getParentFile().mkdirs();
		file.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			startActivityForResult(intent, REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			showPickMessage(getString(R.string.photo_no_camera));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed requests end here without a message.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAPTURE) {
			File file = captureFile();
			// The written file is preferred; a URI in the result data is the second choice.
			if (file.exists() && file.length() > 0) {
				onPhotoCaptured(Uri.fromFile(file));
			} else if (data != null && data.getData() != null) {
				onPhotoCaptured(data.getData());
			} else {
				showPickMessage(getString(R.string.photo_capture_failed));
			}
		} else if (requestCode == REQUEST_PICK) {
			Uri uri = data == null ? null : data.getData();
			// Without a data URI, IntentUriUtil is asked for one from the rest of the intent.
			if (uri == null && data != null) {
				uri = IntentUriUtil.getUri(data);
			}
			if (uri != null) {
				onPhotoPicked(uri);
			} else {
				showPickMessage(getString(R.string.photo_pick_failed));
			}
		}
	}

	/** The popup is about to hide: its list takes no more taps. */
	protected void prepareHidePopup() {
		// Taps during the hide animation must not pick another folder or start a second hide;
		// finishHidePopup turns both back on.
		folderList.setEnabled(false);
		popupLayout.setClickable(false);
	}

	/** The hide animation is over: the popup goes. */
	public void finishHidePopup() {
		popupLayout.clearAnimation();
		popupLayout.setVisibility(View.GONE);
		// Re-enabling the list and the popup lets the next opening take taps again.
		folderList.setEnabled(true);
		popupLayout.setClickable(true);
	}

	private void hidePopup() {
		prepareHidePopup();
		Animation hide = AnimationUtils.loadAnimation(this, R.anim.emoji_shop_hide);
		hide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finishHidePopup();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		popupLayout.startAnimation(hide);
	}

	@Override
	protected void onDestroy() {
		// Stops the thumbnail loader thread and empties its cache.
		gridAdapter.release();
		super.onDestroy();
	}
}
