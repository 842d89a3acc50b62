/*
 * Home screen that sends the user into the app's editors. Each tile opens either the camera or the
 * gallery picker under its own request code, and onActivityResult maps that code and the returned
 * image URI to the editor activity, passing the URI as a "uri" string extra. The background and
 * start-page bitmaps are decoded from assets in onStart and recycled in onStop. On the first
 * resume after creation, the start page fades out after a 1600 ms delay. A banner ad is added
 * straight to the window manager and kept in the static MirrorArtApplication.adView, so every
 * activity shares it; the lifecycle methods here only hide it, and onResume rebuilds it whenever
 * that field is null.
 */
package com.miribex.mirror.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.mirror.activity.templateMirror.FragmentMirrorActivity;
import com.beltabex.photomirror.activity.RecommendActivity;
import com.beltabex.photomirror.activity.SizeActivity;
import com.miribex.mirror.activity.templateMirror.TemplateMirrorActivity;
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.miribex.stylephotomirror.R;
import org.obvivex.lib.activity.BaseFragmentActivity;
import com.miribex.stylephotomirror.menu.MenuPopWindow;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.aurona.lib.feedback.Feedback;
import org.obvivex.lib.io.IntentUriUtil;
import org.aurona.lib.onlinestore.resource.manager.ClearCacheMaterial;
import org.aurona.lib.onlinestore.resource.manager.ClearSDMaterialFile;
import org.aurona.lib.rate.RateAgent;
import org.aurona.lib.reqdata.RecData_Dynamic;
import org.aurona.lib.share.ShareOtherApp;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.aurona.lib.sysutillib.SysInfoUtil;

public class HomeActivity_new extends BaseFragmentActivity {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so the camera
	 * and the three picker codes must stay distinct from one another.
	 */
	private static final int CAMERA_WITH_DATA = 2;
	static final int PRETTIFY_PICK_IMAGE = 4;
    static final int SIZE_PICK_IMAGE = 1;
    /** 从相机拍照获取相片 */
	protected static final int TAKE_PHOTO = 0;
	/**
	 * Set by the camera tile, but onActivityResult and onDestroy rebuild the same
	 * /.tmpb/capture.jpg path on their own instead of reading this field.
	 */
	private File mCurrentPhotoFile;
	static final int FRAGMENT_PICK_IMAGE = 3;
	private FrameLayout f_camera, f_photo, f_collage, f_share, f_prettify,
	f_fragment;
	protected AdView adCommonView;
	private TextView tx_version;
	private ImageView img_gift, img_setting, img_bg;
	private View fl_tital, fl_center;
	private MenuPopWindow popMenu;
	private Feedback feedback;
	private boolean hasOpenFeedbackAlready = false;
	private boolean isAcitivResult = false;
	/**
	 * True from onCreate until the end of the first onResume, so the delayed start-page fade runs
	 * once per creation and later resumes hide the page at once.
	 */
	private boolean isCreate = true;
	/**
	 * Read from the "backhome" intent extra; when true, the start page is neither shown nor
	 * decoded in onStart.
	 */
	private boolean isShareBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
		setContentView(R.layout.activity_home_page);
		// If Feedback cannot be built, the field stays null; onResume checks for that, but
		// RateAgent.active2 and MenuPopWindow receive it as it is.
		try {
			feedback = new Feedback(this);
			feedback.getMessage();
		} catch (Exception e) {
			FlurryAgent.logEvent("PhotoMirror_Feedback_Error");
		}
		// Must run before the lines below, because img_bg and vw_startpage are first assigned
		// inside initView.
		initView();
		try {
			FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
			FlurryAgent.logEvent("active");
		} catch (Exception e) {

		}
		// This bitmap is short-lived: onStart, which follows onCreate, recycles it and decodes the
		// asset again.
		bmpBg = BitmapUtil.getImageFromAsset(getResources(),
				"main_page_bg.jpg");
		img_bg.setImageBitmap(bmpBg);
		isShareBack = this.getIntent().getBooleanExtra("backhome", false);
		if (isShareBack)
			vw_startpage.setVisibility(View.INVISIBLE);
		MirrorArtApplication application = (MirrorArtApplication) getApplication();
		// A banner is built only when no shared one exists and the application flag allows
		// banners, so a second HomeActivity_new does not add a second window.
		if (MirrorArtApplication.adView == null && application.isShowAdBannerFlag()) {
			loadCommonAdView();
		}
		if (ClearCacheMaterial.isFitTimeConditon(this)) {
			ClearCacheMaterial.clearCache(this);
		}
		// One-time cleanup: while the preference is absent, the SD material files are cleared and
		// "yes" is saved, so later launches skip this step.
		if (PreferencesUtil.get(this, "temp",
				"online_store_sd_material_clear") == null) {
			ClearSDMaterialFile.clearFile(this);
			PreferencesUtil.save(this, "temp",
					"online_store_sd_material_clear", "yes");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The bitmap is detached from the view before it is recycled, so the ImageView never draws
		// a recycled bitmap.
		img_bg.setImageBitmap(null);
		if(bmpBg != null && (!bmpBg.isRecycled())){
			bmpBg.recycle();
		}
		bmpBg = null;
		vw_startpage.setImageBitmap(null);
		if(startpageBitmap != null && (!startpageBitmap.isRecycled())){
			startpageBitmap.recycle();
		}
		startpageBitmap = null;
		bmpBg = BitmapUtil.getImageFromAsset(getResources(),
				"main_page_bg.jpg");
		img_bg.setImageBitmap(bmpBg);

		// When returning from a share, the start page gets no bitmap and stays invisible, as set
		// in onCreate.
		if (!isShareBack) {
			startpageBitmap = BitmapUtil.getImageFromAsset(getResources(),
					"img_startpage.jpg");
			vw_startpage.setImageBitmap(startpageBitmap);
		}
		
		// Ad start
		
		if (MirrorArtApplication.adView != null) {
			MirrorArtApplication.adView.setVisibility(View.INVISIBLE);
		}
		
		// Ad end

	}

	/**
	 * Owned by this activity: decoded in onCreate and onStart, and released in onStart and onStop.
	 */
	Bitmap bmpBg;
	Bitmap startpageBitmap;

	@Override
	public void onDestroy() {
		try {
			FlurryAgent.onEndSession(this);
		} catch (Exception e) {

		}
		try {
			// Removes the temporary "imgtmp1280" file under the public Pictures/.tmp folder; every
			// Throwable is swallowed, so super.onDestroy below is always reached.
			String fileDir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).toString();
			String filename = fileDir + "/.tmp/";
			filename = filename + "imgtmp1280";
			File file = new File(filename);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {

		} catch (Throwable e) {

		}
		try {
			// The camera capture file that the camera tile asks the camera to write and that
			// onActivityResult reads.
			File photoFile = new File(Environment
					.getExternalStorageDirectory().getPath()
					+ "/.tmpb/capture.jpg");
			if (photoFile != null && photoFile.exists())
				photoFile.delete();
		} catch (Exception e) {

		} catch (Throwable e) {

		}
		super.onDestroy();
	}

	/**
	 * Mirrors the release step at the top of onStart; the bitmaps are decoded again when the
	 * activity is next started.
	 */
	protected void onStop() {
		super.onStop();
		img_bg.setImageBitmap(null);
		if(bmpBg != null && (!bmpBg.isRecycled())){
			bmpBg.recycle();
		}
		bmpBg = null;
		vw_startpage.setImageBitmap(null);
		if(startpageBitmap != null && (!startpageBitmap.isRecycled())){
			startpageBitmap.recycle();
		}
		startpageBitmap = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// As in onCreate, a feedback that could not be made or fails here is skipped.
		try {
			if (feedback != null)
				feedback.getMessage();
		} catch (Exception e) {
		}
		// Reloads recommendation data on every resume under the app key "android_PhotoMirror".
		RecData_Dynamic.loadRecData("android_PhotoMirror", this);
		if (isCreate) {
			 // After 1600 ms, an 800 ms alpha animation from 1 to 0 runs on the start page, which
			 // ends roughly 2.4 s after the resume. The view is marked invisible right after the
			 // animation starts, so it stays hidden once the fade ends.
			 handler.postDelayed(new Runnable() {
				 @Override
				public void run() {
				AlphaAnimation myAnimation_Alpha = new AlphaAnimation(1, 0);

				myAnimation_Alpha.setDuration(800);
				vw_startpage.startAnimation(myAnimation_Alpha);
				vw_startpage.setVisibility(View.INVISIBLE);
				}
			},1600);
		}else {
			vw_startpage.setVisibility(View.INVISIBLE);
		}
		isCreate = false;
		isAcitivResult = false;
		// An existing banner is only hidden; a null field means none was built yet or the last
		// load failed, so a new one is requested here.
		if (MirrorArtApplication.adView != null) {
			MirrorArtApplication.adView.setVisibility(View.INVISIBLE);
		}else {
			MirrorArtApplication application = (MirrorArtApplication) getApplication();
			if (application.isShowAdBannerFlag()) {
				loadCommonAdView();
			}
		}

	}
	/**
	 * Keeps the shared window-level banner hidden while this activity is paused, since the banner
	 * is not part of its layout.
	 */
	protected void onPause(){
		super.onPause();
		if (MirrorArtApplication.adView != null) {
			MirrorArtApplication.adView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Filled by loadCommonAdView; the ad-failure listener uses wm to remove the banner window.
	 */
	WindowManager wm = null;
	WindowManager.LayoutParams wmParams = null;

	protected void loadRateUs(int times_open, int times_share) {

	}

	/**
	 * Opens the store page via the market: scheme and, if no activity handles it, falls back to
	 * the web store URL; any other exception is ignored.
	 */
	protected void loadAppStore(String packageData) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageData));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packageData));
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	public void initView() {
		tx_version = (TextView) findViewById(R.id.tx_version);
		// The label becomes "V" plus versionName, for example "V1.2"; when getVersion returns
		// null, the layout's text is kept.
		String ver = getVersion();
		if (ver != null) {
			tx_version.setText("V" + ver);
		}

		f_camera = (FrameLayout) findViewById(R.id.f_camera);
		f_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String status = Environment.getExternalStorageState();
				// 判断是否已插入sdcard
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					File path = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/.tmpb/");
					// Creates the hidden .tmpb folder so the camera app can write capture.jpg to
					// the EXTRA_OUTPUT URI.
					path.mkdirs();
					mCurrentPhotoFile = new File(path, "capture.jpg");
					Uri newImageUri = Uri.fromFile(mCurrentPhotoFile);

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, newImageUri);

					intent.putExtra(MediaStore.EXTRA_OUTPUT, newImageUri);
					try {
						// If no camera activity can be started, the exception is swallowed and the
						// tap has no visible effect.
						startActivityForResult(intent, CAMERA_WITH_DATA);
					} catch (Exception e) {

					}

				}

			}
		});

		f_photo = (FrameLayout) findViewById(R.id.f_photo);
		f_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When active2 returns true, a rate prompt is shown in place of the picker, and
				// the user has to tap the tile again to pick a photo.
				boolean ratePromptShown = RateAgent.active2(HomeActivity_new.this,
						feedback);
				if (!ratePromptShown) {
					Intent intent2 = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent2.setType("image/*");
					startActivityForResult(intent2, SIZE_PICK_IMAGE);
				}

			}

		});

		f_fragment = (FrameLayout) findViewById(R.id.f_fragment);
		f_fragment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean ratePromptShown = RateAgent.active2(HomeActivity_new.this,
						feedback);
				if (!ratePromptShown) {
					Intent intent2 = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent2.setType("image/*");
					startActivityForResult(intent2, FRAGMENT_PICK_IMAGE);
				}

			}

		});

		f_collage = (FrameLayout) findViewById(R.id.f_collage);
		f_collage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collage skips the rate check and opens its own multi-photo selector instead of
				// the system picker.
				Intent intent = new Intent(HomeActivity_new.this,
						CollageMultiPhotoSelectorActivity.class);
				startActivity(intent);

			}

		});

		f_prettify = (FrameLayout) findViewById(R.id.f_prettify);
		f_prettify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean ratePromptShown = RateAgent.active2(HomeActivity_new.this,
						feedback);
				if (!ratePromptShown) {
					Intent intent2 = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent2.setType("image/*");
					startActivityForResult(intent2, PRETTIFY_PICK_IMAGE);
				}
			}

		});

		f_share = (FrameLayout) findViewById(R.id.f_share);
		f_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares a fixed text with a Google Play link; the null argument means no image is
				// attached.
				ShareOtherApp
						.toOtherApp(
								HomeActivity_new.this,
								null,
								"PhotoMirror",
								"PhotoMirror"
										+ ":"
										+ "the best app for photo's mirror effect."
										+ "Get it from Google play:"
										+ "https://play.google.com/store/apps/details?id=com.miribex.stylephotomirror");
			}

		});

		img_gift = (ImageView) findViewById(R.id.imgGift_temp);
		img_gift.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intentShow = new Intent(HomeActivity_new.this,
						RecommendActivity.class);
				startActivity(intentShow);

			}

		});

		img_setting = (ImageView) findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the settings icon toggles the menu, which drops down from the icon with
				// a 200 px horizontal offset.
				if (popMenu.isShowing()) {
					popMenu.dismiss();
				} else {
					popMenu.showAsDropDown(v, 200, 0);
				}

			}

		});

		img_bg = (ImageView) findViewById(R.id.img_bg);

		ImageView img_giftwarn = (ImageView) findViewById(R.id.imgGift_warn);

		// The gift badge is hidden only when all four packages checked by HasInstallAllTheApp are
		// installed.
		if (HasInstallAllTheApp())
			img_giftwarn.setVisibility(View.INVISIBLE);

		ImageView img_settingWarn = (ImageView) findViewById(R.id.imgSetting_warn);
		String strvalue = PreferencesUtil.get(MirrorArtApplication.getContext(), "feedback_time", "saveValue");

		// Only the exact stored value "Opend" counts as feedback already opened; a missing value
		// or any other value keeps the settings badge visible.
		if ((strvalue != null) && (strvalue.compareTo("Opend") == 0)) {
			img_settingWarn.setVisibility(View.INVISIBLE);
			hasOpenFeedbackAlready = true;
		}else 
		{
			img_settingWarn.setVisibility(View.VISIBLE);
			hasOpenFeedbackAlready = false;
		}

		// Built after the preference check so the menu gets the current feedback-opened flag, and
		// before any click can reach img_setting's listener.
		popMenu = new MenuPopWindow(this, feedback, hasOpenFeedbackAlready);
		// Assigned last, but onCreate reads it only after initView returns.
		vw_startpage = (ImageView) findViewById(R.id.vw_startpage);
	}

	/**
	 * ANDs the install check over four packages, so a single missing package makes the result
	 * false.
	 */
	private boolean HasInstallAllTheApp() {

		boolean ret = true;
		String strPackageName = "com.miribex.PhotoFeeling";
		ret &= ShareOtherApp.isAppInstall(this, strPackageName);
		strPackageName = "com.miribex.instablend";
		ret &= ShareOtherApp.isAppInstall(this, strPackageName);
		strPackageName = "com.miribex.stylephotomirror";
		ret &= ShareOtherApp.isAppInstall(this, strPackageName);
		strPackageName = "com.miribex.styleinstabox";
		ret &= ShareOtherApp.isAppInstall(this, strPackageName);

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set on each result and cleared again in onResume.
		isAcitivResult = true;
		// Cancelled or failed results are ignored, with no toast.
		if (resultCode == RESULT_OK) {
			Uri saveUri = null;
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// The camera result is read from the fixed capture path that was passed as
				// EXTRA_OUTPUT, not from the returned intent.
				File file = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/.tmpb/capture.jpg");
				saveUri = Uri.fromFile(file);
				if (saveUri == null && data.getExtras() != null) {
					saveUri = IntentUriUtil.getUri(data);
				}

				if (saveUri != null) {
					Intent intent = new Intent(this,
							TemplateMirrorActivity.class);
					intent.putExtra("uri", saveUri.toString());
					startActivity(intent);
				}
				break;

			case SIZE_PICK_IMAGE:
				// The picker URI normally comes from data.getData(); when that is null,
				// IntentUriUtil reads it from the extras, and if both fail a toast is shown.
				saveUri = data.getData();
				if (saveUri == null && data.getExtras() != null) {
					saveUri = IntentUriUtil.getUri(data);
				}
				if (saveUri != null) {
					Intent intent = new Intent(this,
							TemplateMirrorActivity.class);
					intent.putExtra("uri", saveUri.toString());
					startActivity(intent);
				} else {
					Toast.makeText(this, "The image does not exist!",
							Toast.LENGTH_LONG).show();
				}

				break;
			case FRAGMENT_PICK_IMAGE:
                saveUri = data.getData();
                if (saveUri == null && data.getExtras() != null) {
                    saveUri = IntentUriUtil.getUri(data);
                }
                if (saveUri != null) {
                    // The fragment picker opens FragmentMirrorActivity with the same "uri" extra
                    // contract as the other editors.
                    Intent intent = new Intent(this, FragmentMirrorActivity.class);
                    intent.putExtra("uri", saveUri.toString());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
                break;
            case PRETTIFY_PICK_IMAGE:
                saveUri = data.getData();
                if (saveUri == null && data.getExtras() != null) {
                    saveUri = IntentUriUtil.getUri(data);
                }
                if (saveUri != null) {
                    // The prettify picker goes to SizeActivity.
                    Intent intent = new Intent(this, SizeActivity.class);
                    intent.putExtra("uri", saveUri.toString());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
                break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns the installed versionName, or null if the package lookup fails.
	 */
	private String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					this.getApplication().getPackageName(), 0);
			return info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** app横幅广告 */
	protected void loadCommonAdView() {
		// Both early returns leave MirrorArtApplication.adView null, so the next onResume tries
		// again.
		if (SysInfoUtil.isWebViewMayNotOpen(this))
			return;
		if (!SysInfoUtil.isConnectingToInternet(this))
			return;
		try {

			// 创建广告
			adCommonView = new AdView(getApplicationContext());
			// Uses the ad unit configured here and the standard 320x50 banner size.
			adCommonView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adCommonView.setAdSize(AdSize.BANNER);

			AdRequest adRequest = new AdRequest.Builder().build();
			adCommonView.loadAd(adRequest);
			// The listener is attached after loadAd has been called on the same view.
			adCommonView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					Log.v("AdmobAdLoder", "onAdLoaded");
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.v("AdmobAdLoder", "onAdFailedToLoad");
					// After a failed load the banner leaves the window and the shared reference is
					// cleared, which makes the next onResume call loadCommonAdView again.
					if (MirrorArtApplication.adView != null) {
						MirrorArtApplication.adView.setVisibility(View.INVISIBLE);
						wm.removeView(MirrorArtApplication.adView);
					}
					MirrorArtApplication.adView = null;
				}

				@Override
				public void onAdOpened() {
					Log.v("AdmobAdLoder", "onAdOpened");
				}

				@Override
				public void onAdClosed() {
					Log.v("AdmobAdLoder", "onAdClosed");
				}

				@Override
				public void onAdLeftApplication() {
					Log.v("AdmobAdLoder", "onAdLeftApplication");
				}
			});

			// 获取广告balanceView的窗口管理器
			wm = (WindowManager) getApplicationContext().getSystemService(
					WINDOW_SERVICE);
			// 设置广告balanceView的的参数
			wmParams = ((MirrorArtApplication) getApplication())
					.getMywmParams();

			// The banner is attached to the window manager rather than to this activity's layout,
			// so it is shared through MirrorArtApplication.adView and outlives any single
			// activity; every lifecycle method here only hides it, and it is dropped only when
			// loading fails.
			wmParams.type = LayoutParams.TYPE_PHONE; // 设置window type

			// OR keeps any flags already set on the shared params and makes the banner window
			// non-focusable, so it does not take key focus from the activity.
			wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;

			// The banner sits at the bottom centre of the screen with no offset.
			wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

			wmParams.x = 0;
			wmParams.y = 0;

			// 设置悬浮窗口长宽数据
			wmParams.width = ScreenInfoUtil.dip2px(this, 320);
			wmParams.height = ScreenInfoUtil.dip2px(this, 50);
			// The view is added to the window, published in the shared static field, and only then
			// hidden, so it starts invisible.
			wm.addView(adCommonView, wmParams);
			MirrorArtApplication.adView = adCommonView;
			MirrorArtApplication.adView.setVisibility(View.INVISIBLE);
		} catch (Exception e) {

		}
	}

	/**
	 * The start-page overlay; assigned at the end of initView, faded in onResume, and given its
	 * bitmap in onStart.
	 */
	private ImageView vw_startpage;
	/**
	 * Created with the activity, so the delayed start-page fade runs on the thread that built it,
	 * the UI thread.
	 */
	Handler handler = new Handler();
}
