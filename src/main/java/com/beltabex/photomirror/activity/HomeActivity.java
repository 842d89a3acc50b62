/*
 * Drives the home screen. onCreate makes the folder for recommendation button files, builds the
 * views and their click listeners, shows the privacy dialog when needed and observes privacy
 * state. onStart builds a new EffectAdapter over the shared effect list and onStop releases it, so
 * an adapter exists only between those calls. onResume starts the recommendation managers with the
 * saved folder path and runs any pending task once. onDestroy frees the captured bitmap and
 * deletes two temporary files.
 */
package com.beltabex.photomirror.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.beltabex.effect.data.EffectAdapter;
import com.beltabex.effect.data.EffectList;
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.activity.admode.AsyncHttpAdRequest_Dynamic;
import com.obvivex.permissionsdispatcher.PermissionHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.beltabex.photomirror.activity.BaseActivity;
import org.obvivex.lib.rec.RecAppManager;
import org.obvivex.lib.rec.RecButtonManager;
import org.obvivex.lib.task.PendingTask;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

public class HomeActivity extends BaseActivity {
	public enum ActivitySelectMode {
		MIRROR_PICK_IMAGE, FRAGMENT_PICK_IMAGE, PRETTIFY_PICK_IMAGE
	}
	private ImageView previewImage;
	private ImageView settingsIcon;
	private FrameLayout mirrorButton;
	private ImageView cornerIcon;
	private ImageView cornerIconTwo;
	private FrameLayout galleryButton;
	private FrameLayout cameraButton;
	private FrameLayout libraryButton;
	private FrameLayout albumButton;
	private ImageView helpButton;
	private ImageView moreButton;
	/**
	 * Run once on the next onResume and then cleared, so each task runs at most one time.
	 */
	private PendingTask pendingTask;
	// Effects
	private GridView effectGrid;
	EffectList effectList;
	private EffectAdapter effectAdapter;
	// for permission
	PermissionHelper permissionHelper;
	// ad
	private AsyncHttpAdRequest_Dynamic adRequest;
	LinearLayout bannerContainer;
	/**
	 * Six seconds, held in milliseconds.
	 */
	private int adTimeout = 6 * 1000;
	private boolean paused = false;
	private boolean firstResume = true;
	private boolean backHome = false;
	private boolean resumed = false;
	int counter = 0;
	private long lastTime = 0L;
	private long interval = 5000L;

	public void initViews() {
		adRequest = new AsyncHttpAdRequest_Dynamic(this);
		bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
		settingsIcon = (ImageView) findViewById(R.id.settings_icon);
		settingsIcon.setOnClickListener(new SettingsClickListener(this));

		mirrorButton = (FrameLayout) findViewById(R.id.mirror_button);
		mirrorButton.setOnClickListener(new SquareClickListener(this));

		cornerIcon = (ImageView) findViewById(R.id.corner_icon);
		cornerIconTwo = (ImageView) findViewById(R.id.corner_icon_two);

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		// The banner height in dp is the screen width in dp times 180 / 310, using integer
		// division. For example, a 360 dp wide screen gives 64800 / 310 = 209 dp, which is then
		// turned into pixels; the width is the full screen width in pixels.
		int bannerHeight = ScreenInfoUtil.getScreenWidthDp(this) * 180 / 310;
		LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
		bannerParams.width = ScreenInfoUtil.getScreenWidth(this);
		bannerParams.height = ScreenInfoUtil.dip2px(this, bannerHeight);
		adLayout.setLayoutParams(bannerParams);

		permissionHelper = new PermissionHelper(this);
		permissionHelper.setCallback(new PermissionCallback(this));

		cameraButton = (FrameLayout) findViewById(R.id.camera_button);
		cameraButton.setOnClickListener(new CameraClickListener(this));

		libraryButton = (FrameLayout) findViewById(R.id.library_button);

		libraryButton.setOnClickListener(new LibraryClickListener(this));

		galleryButton = (FrameLayout) findViewById(R.id.gallery_button);
		galleryButton.setOnClickListener(new GalleryClickListener(this));

		albumButton = (FrameLayout) findViewById(R.id.album_button);
		albumButton.setOnClickListener(new AlbumClickListener(this));

		moreButton = (ImageView) findViewById(R.id.more_button);
		moreButton.setOnClickListener(new MoreClickListener(this));

		helpButton = (ImageView) findViewById(R.id.help_button);

		effectGrid = (GridView) findViewById(R.id.effect_grid);
		// Built once here; every adapter that onStart creates is given this same list.
		effectList = new EffectList(this, null);
		effectGrid.setOnItemClickListener(new EffectItemClickListener(this));

		ScreenInfoUtil.getScreenHeightDp(this);
		// On screens shorter than 479 dp, the prettify line is given a fixed height of 220 dp.
		if (ScreenInfoUtil.getScreenHeightDp(this) < 479) {
			final View line = findViewById(R.id.prettify_line);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) line.getLayoutParams();
			layoutParams.height = ScreenInfoUtil.dip2px(this, 220.0f);
			line.setLayoutParams(layoutParams);
			line.invalidate();
		}
		// Writes "-1" for the weather key only when no value exists, so a stored value is never
		// overwritten.
		if (PreferencesUtil.get(this, "launch_app", "weather") == null) {
			PreferencesUtil.save(this, "launch_app", "weather", "-1");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstResume = true;
		setContentView(R.layout.activity_home);
		try {
			Class<?> asyncTask = Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
		// mkdirs also creates the hidden parent folder. The path is kept in recPath for
		// RecButtonManager in onResume.
		File box = new File(Environment.getExternalStorageDirectory().getPath() + "/.beltabex/rec_button");
		if (!box.exists()) {
			box.mkdirs();
		}
		recPath = box.getPath();

		initViews();

		// True only when the launching intent carries backhome set to true; otherwise false.
		backHome = getIntent().getBooleanExtra("backhome", false);

		PrivacyDialogActivity.showIfNeeded(this);
		PrivacyLiveState.getLiveData().observe(this, new PrivacyStateObserver(this));
	}

	final void recordEvent(String stat) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("HomeActivity", stat);
	}

	@Override
	public void onDestroy() {
		// The preview view is cleared before the bitmap is recycled, so it does not draw a freed
		// bitmap.
		if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
			if (previewImage != null) previewImage.setImageBitmap(null);
			capturedBitmap.recycle();
		}
		capturedBitmap = null;

		try {
			// Errors while deleting either temporary file are swallowed, so onDestroy always
			// reaches super.onDestroy.
			String tmpPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/.tmp/imgtmp1280";
			File file = new File(tmpPath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Throwable e3) {
		}
		try {

			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
			if (file.exists()) {
				file.delete();
			}
		} catch (Throwable e) {
		}

		try {
			previewImage.setImageBitmap(null);
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are passed to PermissionHelper, which reports them to the
		// PermissionCallback set in initViews.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private Handler mHandler = new Handler();
	Bitmap capturedBitmap = null;
	private boolean loaded = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Both managers are started again on every resume, each time with the same app key and the
		// folder made in onCreate.
		RecAppManager.init("android_MirrorArt", this);
		RecButtonManager.setSavePath(recPath);
		RecButtonManager.init("android_MirrorArt", this);

		if (pendingTask != null) {
			pendingTask.run();
			pendingTask = null;
		}
		firstResume = false;
		((MirrorArtApplication) getApplication()).isInitialized();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Any adapter left from an earlier start is released before a new one is built.
		if (effectAdapter != null) {
			effectAdapter.release();
			effectAdapter = null;
		}
		effectAdapter = new EffectAdapter(this);
		effectAdapter.setEffectList(effectList);
		effectGrid.setAdapter(effectAdapter);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
		// Each start scrolls the page back to the top.
		scrollView.smoothScrollTo(0, 0);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the adapter while the screen is hidden; onStart builds a new one.
		if (effectAdapter != null) {
			effectAdapter.release();
			effectAdapter = null;
		}
	}

	Handler uiHandler = new Handler();
	String recPath = "";
	int loadCount = 0;

}
