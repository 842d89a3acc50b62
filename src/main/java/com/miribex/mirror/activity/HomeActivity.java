/*
 * Home screen that sends the user into the app's editors. Each tile opens the camera, an image
 * picker or another screen; picker and camera results come back to onActivityResult, which maps
 * the request code and returned URI to an editor, passing the URI string as "uri". Two large
 * bitmaps, the background and the splash, are loaded in onCreate and onStart and recycled in
 * onStart and onStop, and the splash fades only on the first resume after creation. The banner ad
 * kept in MirrorArtApplication.adView is hidden on start, resume and pause. The feedback object
 * made in onCreate is shared with the popup menu and rate prompts, so initView has to run after
 * it.
 */
package com.miribex.mirror.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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

public class HomeActivity extends BaseFragmentActivity {

	protected static final int TAKE_PHOTO = 0;
	/**
	 * Request codes tell onActivityResult which tile launched the activity: SIZE_PICK_IMAGE and
	 * CAMERA_WITH_DATA go to the mirror template editor, PRETTIFY_PICK_IMAGE to SizeActivity and
	 * FRAGMENT_PICK_IMAGE to the fragment mirror editor.
	 */
	static final int SIZE_PICK_IMAGE = 1;
	private static final int CAMERA_WITH_DATA = 2;
	static final int FRAGMENT_PICK_IMAGE = 3;
	static final int PRETTIFY_PICK_IMAGE = 4;
	
	private FrameLayout f_camera;
	private FrameLayout f_fragment;
	private FrameLayout f_prettify;
	private FrameLayout f_photo;
	private FrameLayout f_collage;
	private FrameLayout f_share;
	
	private ImageView img_setting;
	
	
	private ImageView img_gift;
	private TextView tx_version;
	
	Bitmap startpageBitmap;
	private ImageView vw_startpage;
	private ImageView img_bg;
	
	
	Bitmap bmpBg;

	/**
	 * Set in initView from the stored feedback preference and passed to the popup menu.
	 */
	private boolean hasOpenFeedbackAlready = false;
	/**
	 * Set true when a result arrives and reset to false on every resume.
	 */
	private boolean isAcitivResult = false;

	private View fl_tital;
	private View fl_center;
	

	@Override
	public void onDestroy() {
		// Each cleanup step has its own try, so a failure in one does not skip the others or the
		// final super.onDestroy.
		try {
			FlurryAgent.onEndSession(this);
		} catch (Exception e) {
		}
		try {
			String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
			String fileName = storePath + "/" + ".tmp/"+ "imgtmp1280";
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}

		try {
			// This is the same fixed file the camera tile asks the camera to write, so the last
			// captured photo is removed when the home screen is destroyed.
			File photoFile = new File(Environment.getExternalStorageDirectory().getPath()+"/.tmpb/capture.jpg");	
			if (photoFile != null && photoFile.exists()) {
				photoFile.delete();
			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		
		super.onDestroy();
	}
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	
	WindowManager wm=null;     
	WindowManager.LayoutParams wmParams=null; 
	Handler handler = new Handler();
	
	private MenuPopWindow popMenu;
	private Feedback feedback;
	private boolean isShareBack = false;
	
	/**
	 * True from onCreate until the first onResume, which uses it to choose between fading the
	 * splash and hiding it at once.
	 */
	private boolean isCreate = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
		
    	try {
			// Class.forName initialises AsyncTask's static state here on the main thread; any
			// failure is ignored.
			Class.forName("android.os.AsyncTask");
		}catch (Throwable ignore) {
			
		}
        
        setContentView(R.layout.activity_home_page);
        // A Feedback failure is only logged as an event; onResume then skips a null feedback and
        // ignores a failing feedback.getMessage().
        try{
        feedback = new Feedback(this);
        		feedback.getMessage();
        } catch (Exception e) {
			FlurryAgent.logEvent("PhotoMirror_Feedback_Error");
		}
        initView();
        try {
  			// Starts the analytics session that onDestroy ends; analytics failures never stop the
  			// screen from opening.
  			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
  			FlurryAgent.logEvent("active");
  		} catch (Exception e) {
  		}
        // onStart runs right after this, recycles this bitmap and loads the background again.
        bmpBg = BitmapUtil.getImageFromAsset(getResources(), "main_page_bg.jpg");
        img_bg.setImageBitmap(bmpBg);
        
        
        // The "backhome" extra set to true hides the splash at once, and onStart then skips
        // loading its image.
        isShareBack = getIntent().getBooleanExtra("backhome", false);
        if(isShareBack)
        	vw_startpage.setVisibility(View.INVISIBLE);
        
        MirrorArtApplication application = (MirrorArtApplication)this.getApplication();
        application.isShowAdBannerFlag();
        
        if (ClearCacheMaterial.isFitTimeConditon(this)) {
			ClearCacheMaterial.clearCache(this);
		}
        
        // The preference is null only until the first clear, so the stored-material cleanup runs
        // once per install.
        String value = PreferencesUtil.get(this, "temp", "online_store_sd_material_clear");
        if(value == null){
        	ClearSDMaterialFile.clearFile(this);
        	PreferencesUtil.save(this, "temp", "online_store_sd_material_clear", "yes");
        }
        
        int screenHeight = ScreenInfoUtil.screenHeightDp(this);
        fl_tital = findViewById(R.id.fl_tital);
        fl_center = findViewById(R.id.fl_center);
        // Only screens between 420 and 820 dp tall, both bounds excluded, get fixed heights: a 640
        // dp screen gets a 400 dp title and a 320 dp centre, while an 820 dp screen keeps the
        // layout's own heights.
        if(screenHeight > 420 && screenHeight < 820){
	        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams)fl_tital.getLayoutParams();
			lParams.height = ScreenInfoUtil.dip2px(this, 400);
			fl_tital.setLayoutParams(lParams);
			
			lParams = (FrameLayout.LayoutParams)fl_center.getLayoutParams();
			lParams.height = ScreenInfoUtil.dip2px(this, 320);
			fl_center.setLayoutParams(lParams);
        }
        
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		
		//1.layout
		img_bg.setImageBitmap(null);
		if (bmpBg != null && !bmpBg.isRecycled())
		{
			bmpBg.recycle();
		}
		bmpBg = null;
		//2.layout
		vw_startpage.setImageBitmap(null);
		if (startpageBitmap != null && !startpageBitmap.isRecycled())
		{
			startpageBitmap.recycle();
		}
		startpageBitmap = null;
		
		//1.layout
		bmpBg = BitmapUtil.getImageFromAsset(getResources(), "main_page_bg.jpg");
	    img_bg.setImageBitmap(bmpBg);
		
	    // The splash image is only reloaded when the screen was not opened from a share.
	    if(!isShareBack)
		{
		//2.layout
		startpageBitmap = BitmapUtil.getImageFromAsset(getResources(), "img_startpage.jpg");
        vw_startpage.setImageBitmap(startpageBitmap);
		}
		//3.layout
		if (MirrorArtApplication.adView != null){
			MirrorArtApplication.adView.setVisibility(View.INVISIBLE);
		}
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		// Both bitmaps are released whenever the screen is hidden; onStart reloads them.
		img_bg.setImageBitmap(null);
		if (bmpBg != null && !bmpBg.isRecycled())
		{
			bmpBg.recycle();
		}
		bmpBg = null;
		vw_startpage.setImageBitmap(null);
		if (startpageBitmap != null && !startpageBitmap.isRecycled())
		{
			startpageBitmap.recycle();
		}
		startpageBitmap = null;
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		try {
			if (feedback != null)
				feedback.getMessage();
		} catch (Exception e) {
		}
		RecData_Dynamic.loadRecData("android_PhotoMirror", this);
		// On the first resume the splash stays for 1600 ms, then fades from 1 to 0 over 800 ms. It
		// is set INVISIBLE right after the animation starts, but still draws while animating, so
		// it ends hidden about 2.4 s after resume. Later resumes hide it at once.
		if(isCreate){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AlphaAnimation myAnimation_Alpha=new AlphaAnimation(1.0f, 0.0f); 
					myAnimation_Alpha.setDuration(800);
					vw_startpage.startAnimation(myAnimation_Alpha);
					vw_startpage.setVisibility(View.INVISIBLE);
				}
			}, 1600);
		}else{
			vw_startpage.setVisibility(View.INVISIBLE);
		}
		// Cleared so that coming back from an editor does not replay the splash delay.
		isCreate = false;
		
		isAcitivResult = false;
		if (MirrorArtApplication.adView != null){
			MirrorArtApplication.adView.setVisibility(View.INVISIBLE);
		}
		else{
			MirrorArtApplication application = (MirrorArtApplication)this.getApplication();
			application.isShowAdBannerFlag();
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		if (MirrorArtApplication.adView != null){
			MirrorArtApplication.adView.setVisibility(View.INVISIBLE);
		}
	}
	

	/**瓷帖广告view**/
	protected AdView adCommonView;
	
	
	
	protected void loadRateUs(int days, int times)
	{
		
	}

	
	protected void loadAppStore(String packageName)
    {
		//调出应用商店
    	try {
			// The market scheme opens the store app; if no activity can handle it, the store's web
			// page is opened instead, and any other exception is dropped.
			Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ packageName));
			startActivity(intent);
		} catch (ActivityNotFoundException activityNotFound) {
			Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ packageName));
			startActivity(intent);
		} catch (Exception e)
		{

		}
    }
	
	public void initView() {
		tx_version = (TextView) findViewById(R.id.tx_version);
		String ver = getVersion();
		// A null version leaves the layout's own text in place.
		if (ver != null)
			tx_version.setText("V"+ver);

		f_camera = (FrameLayout) this.findViewById(R.id.f_camera);
		f_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				 String state = Environment.getExternalStorageState();  
			        // The camera tile does nothing unless external storage is mounted.
			        if (Environment.MEDIA_MOUNTED.equals(state)) {
			        	
			        	// mkdirs makes the hidden folder if needed; capture.jpg is overwritten on
			        	// each shot, and onActivityResult reads this same fixed path.
			        	File path  = new File(Environment.getExternalStorageDirectory().getPath()+"/.tmpb/");
			        	path.mkdirs();       	
			            mCurrentPhotoFile = new File(path, "capture.jpg");
			        	Uri newImageUri = Uri.fromFile(mCurrentPhotoFile);      

			        	//start camera
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,newImageUri);
			            intent.putExtra(MediaStore.EXTRA_OUTPUT,newImageUri);
			            
			            

						try {
							// If no camera activity can be started, the click quietly ends.
							startActivityForResult( intent, CAMERA_WITH_DATA);
						} catch (Exception e) {
							return;
						}
			        }
			}
		});

		f_photo = (FrameLayout) this.findViewById(R.id.f_photo);
		f_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the rate agent returns true, the click ends there and no picker opens.
				boolean flag = RateAgent.active2(HomeActivity.this, feedback);
				if(flag){
					return;
				}else{
					// ACTION_PICK on the images store returns the chosen image's URI in the
					// result's data.
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(intent, SIZE_PICK_IMAGE);
				}
			}
		});
		f_fragment = (FrameLayout) this.findViewById(R.id.f_fragment);
		f_fragment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag = RateAgent.active2(HomeActivity.this, feedback);
				if(flag){
					return;
				}else{
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(intent, FRAGMENT_PICK_IMAGE);
				}
			}
		});
		f_collage = (FrameLayout) this.findViewById(R.id.f_collage);
		f_collage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this,CollageMultiPhotoSelectorActivity.class);
					startActivity(intent);
			}
		});
		f_prettify = (FrameLayout) this.findViewById(R.id.f_prettify);	
		f_prettify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag = RateAgent.active2(HomeActivity.this, feedback);
				if(flag){
					return;
				}else{
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(intent, PRETTIFY_PICK_IMAGE);
				}
			}
		});	
		
		f_share = (FrameLayout) this.findViewById(R.id.f_share);
		f_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareOtherApp.toOtherApp(HomeActivity.this, null,"PhotoMirror","PhotoMirror:the best app for photo's mirror effect.Get it from Google play:https://play.google.com/store/apps/details?id=com.miribex.stylephotomirror");
			}
		});	
		
		img_gift=(ImageView) findViewById(R.id.imgGift_temp);
		img_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,RecommendActivity.class);
				startActivity(intent);
			}
		});
		img_setting = (ImageView) findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				
				// Tapping the icon toggles the menu: if it is showing it is dismissed, otherwise
				// it drops down under the icon, shifted 200 px to the right.
				if (popMenu.isShowing()) { //显示状态下则不需要显示 
					popMenu.dismiss();
				} else { 
					popMenu.showAsDropDown(v,200,0 );
				} 
			}
		});
		
		
		img_bg = (ImageView)findViewById(R.id.img_bg);

		ImageView img_giftwarn = (ImageView)findViewById(R.id.imgGift_warn);
		// The gift warning is hidden only when all four checked packages are installed.
		if(HasInstallAllTheApp()){
			img_giftwarn.setVisibility(View.INVISIBLE);
		}
		ImageView img_settingWarn = (ImageView)findViewById(R.id.imgSetting_warn);
		String strvalue = PreferencesUtil.get(MirrorArtApplication.getContext(), "feedback_time",	"saveValue");
		// A null or different value shows the settings warning; only the exact stored value
		// "Opend" hides it and marks the feedback as already opened.
		if (strvalue != null && strvalue.compareTo("Opend") == 0) {
			img_settingWarn.setVisibility(View.INVISIBLE);
			hasOpenFeedbackAlready = true;
		}else{
			img_settingWarn.setVisibility(View.VISIBLE);
			hasOpenFeedbackAlready = false;
		}
		popMenu = new MenuPopWindow(this, feedback, hasOpenFeedbackAlready);
		
		// Assigned last here, but only used by onCreate and later lifecycle methods, all of which
		// run after initView.
		vw_startpage = (ImageView) findViewById(R.id.vw_startpage);
		
	}
	
	private boolean HasInstallAllTheApp(){
		//"com.miribex.PhotoFeeling";
		Boolean allInstalled = true;
		String packageName = "com.miribex.PhotoFeeling";
		// The non-short-circuit & queries every package; the result is true only if each of the
		// four checks returns true.
		allInstalled=allInstalled&ShareOtherApp.isAppInstall(HomeActivity.this, packageName);
		
		//"com.miribex.instablend";
		packageName = "com.miribex.instablend";
		allInstalled=allInstalled&ShareOtherApp.isAppInstall(HomeActivity.this, packageName);
		
		//"com.miribex.stylephotomirror";
		packageName = "com.miribex.stylephotomirror";
		allInstalled=allInstalled&ShareOtherApp.isAppInstall(HomeActivity.this, packageName);
		
		//"com.miribex.styleinstabox";
		packageName = "com.miribex.styleinstabox";
		allInstalled=allInstalled&ShareOtherApp.isAppInstall(HomeActivity.this, packageName);
		
		return allInstalled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isAcitivResult = true;
		// Any result that is not RESULT_OK, such as a cancelled picker, is ignored.
		if(resultCode == RESULT_OK ){
			switch (requestCode) {
			case SIZE_PICK_IMAGE:
				// The URI comes from getData first and falls back to IntentUriUtil only when the
				// result has extras; with no URI a toast is shown and no editor opens.
				Uri uri = data.getData();
				if(uri == null && data.getExtras() != null){
					uri = IntentUriUtil.getUri(data);
				}
				if(uri != null){
					Intent intent = new Intent(this,TemplateMirrorActivity.class);
					intent.putExtra("uri", uri.toString());
					startActivity(intent);
				}else
				{
					Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
				}
				break;
				
			case PRETTIFY_PICK_IMAGE:
				Uri prettifyUri=data.getData();
				if(prettifyUri == null && data.getExtras() != null){
					prettifyUri = IntentUriUtil.getUri(data);
				}
				if(prettifyUri != null){
					Intent intent = new Intent(this,SizeActivity.class);
					intent.putExtra("uri", prettifyUri.toString());
					startActivity(intent);
				}else
				{
					Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
				}
				break;

			case CAMERA_WITH_DATA:
				// The URI is built from the fixed capture path, since the camera was asked to
				// write there through EXTRA_OUTPUT.
				File photoFile = new File(Environment.getExternalStorageDirectory().getPath()+"/.tmpb/capture.jpg");				
				Uri newImageUri = Uri.fromFile(photoFile);
			    if(newImageUri == null && data.getExtras() != null){
			    	newImageUri = IntentUriUtil.getUri(data);
				}
				if(newImageUri != null){
					Intent intent = new Intent(this,TemplateMirrorActivity.class);
					intent.putExtra("uri", newImageUri.toString());
					startActivity(intent);
				}
				break;
				
			case FRAGMENT_PICK_IMAGE:
				Uri fragmentUri = data.getData();
				if(fragmentUri == null && data.getExtras() != null){
					fragmentUri = IntentUriUtil.getUri(data);
				}
				if(fragmentUri != null){
					Intent intent = new Intent(this,FragmentMirrorActivity.class);
					intent.putExtra("uri", fragmentUri.toString());
					startActivity(intent);
				}else
				{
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
		String versionName = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pkg = pm.getPackageInfo(getApplication().getPackageName(), 0);
			versionName = pkg.versionName;
			return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * loadAdView
	 */
	protected void loadCommonAdView()
	{
		// The ad is only requested when the web-view check passes and the device is online;
		// otherwise nothing is created.
		if(!SysInfoUtil.isWebViewMayNotOpen(this))
		{
			if(!SysInfoUtil.isConnectingToInternet(this))
				return;
		}
		else
			return;
		
		try
		{
			adCommonView = new AdView(this.getApplicationContext());
			adCommonView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
	    	adCommonView.setAdSize(AdSize.BANNER);
	    	AdRequest request = new AdRequest.Builder().build();
	    	adCommonView.loadAd(request); 
			adCommonView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					Log.v("AdmobAdLoder", "onAdLoaded");
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.v("AdmobAdLoder", "onAdFailedToLoad");
					// A failed load hides and removes the shared banner and clears the static, so
					// the next onResume takes the else branch again.
					if (MirrorArtApplication.adView != null){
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
			
			wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);     
	        //设置LayoutParams(全局变量）相关参数     
			wmParams = ((MirrorArtApplication)getApplication()).getMywmParams();  //获取的是全局的LayoutParams
			// TYPE_PHONE puts the banner in a window over other apps, and non-focusable so it takes
			// no key focus; it is 320x50dp at bottom center.
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;    //TYPE_PHONE 悬浮窗口
			wmParams.flags = wmParams.flags | wmParams.FLAG_NOT_FOCUSABLE; //不能抢占聚焦点
			wmParams.gravity = Gravity.CENTER|Gravity.BOTTOM;   //调整悬浮窗口至底部中间     
			//设置x、y初始值       
			wmParams.x = 0;     
			wmParams.y = 0;     
			//设置悬浮窗口长宽数据     
			wmParams.width = ScreenInfoUtil.dip2px(this, 320);
			wmParams.height = ScreenInfoUtil.dip2px(this, 50);
				// The banner is added to the window manager and also stored in a shared static, so
				// every screen hides it through MirrorArtApplication.adView; a failed load
				// removes it and sets that static to null.
				wm.addView(adCommonView, wmParams);   //创建View 
				
				MirrorArtApplication.adView = adCommonView;
				MirrorArtApplication.adView.setVisibility(View.INVISIBLE);
		}
		catch(Exception e)
		{
			
		}
	}
}
