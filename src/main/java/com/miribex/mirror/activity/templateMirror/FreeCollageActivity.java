/*
 * Builds a freeform collage screen for the photos whose Uri strings arrive in the "uris" intent
 * extra. onCreate starts CollageLoader at a crop size chosen from image quality and photo count,
 * then lays out the canvas while loading runs; onImagesLoaded hands the bitmaps to the FreeView
 * and opens the common bar. Each bottom button clears the open tool through resetBarViewStats,
 * installs one bar (frame, scale, common, sticker, background or text) and switches the mode field
 * between BROWSE and EDIT, which decides what the back key does. Share renders the canvas plus the
 * text layer into one bitmap and hands it to ShareActivity through the application object and a
 * JPEG cache. Bitmaps are shared between fields and the view, so recycling checks identity and
 * isRecycled first.
 */
package com.miribex.mirror.activity.templateMirror;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import image.loader.async.task.CollageLoader;
import com.beltabex.lib.border.TBorderRes;
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.miribex.stylephotomirror.R;
import com.miribex.stylephotomirror.activity.ShareActivity;
import com.beltabex.photomirror.activity.NetworkHelper;
import com.miribex.stylephotomirror.ad.AdWithClass;
import com.beltabex.photomirror.bar.item.adapter.SizeListAdapter;
import com.beltabex.photomirror.view.FreeView;
import com.beltabex.photomirror.view.MirrorView;
import com.beltabex.photomirror.view.custome.ScrollAdapter;
import com.beltabex.photomirror.widget.ViewScrollLayout;
import com.beltabex.photomirror.widget.ViewTemplateFrame;
import com.beltabex.photomirror.widget.bg.BgManager;
import com.beltabex.photomirror.widget.bg.BackgroundItem;
import com.beltabex.photomirror.widget.bg.BgRes;
import com.beltabex.photomirror.widget.bg.GradientRes;
import com.beltabex.photomirror.widget.bg.ViewbgBar;
import com.beltabex.photomirror.widget.free.ViewFreeCommonBar;
import com.beltabex.photomirror.widget.free.ViewFreePhotoEditorBar;
import com.beltabex.photomirror.widget.label.ISInstaTextView;
import com.beltabex.photomirror.widget.label.ISShowTextStickerView;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.instatextview.textview.AndroidBug5497Workaround;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.activity.BaseFragmentActivity;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.io.BitmapIoCache;
import org.obvivex.lib.io.IntentUriUtil;
import org.obvivex.lib.onlinestore.activity.OnlineBgStoreActivity;
import com.beltabex.lib.fragmentonlinestore.activity.OnlineGroupActivity;
import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.widget.colorgradient.ColorGradientDialogView;
import org.obvivex.lib.widget.colorpicker.ColorPickerDialogView;
import org.obvivex.lib.widget.colorpicker.ColorPickerDialogView.OnColorChangedListener;

/**
 * Screen for arranging the picked photos freely on one canvas, with frame, aspect ratio,
 * background, blur, shadow, sticker and text tools. The photos are cropped asynchronously and
 * reach the view in onImagesLoaded.
 */
public class FreeCollageActivity extends BaseFragmentActivity implements ViewFreeCommonBar.CommonItemListener, CollageLoader.CollageListener , FreeView.onViewFreePhotoEditorBarClickListener
{
	/**
	 * Mode values for the mode field; EDIT means a tool bar is open and the back key closes it
	 * instead of finishing the screen.
	 */
	public static final int BROWSE = 1;
	public static final int EDIT = 2;
	int mode = BROWSE;
	/**
	 * Pixel size given to the FreeView layout params, set in initView and changeScale and passed
	 * to changeToFreeCollage and the text area.
	 */
	int containerWidth = 0;
	int containerHeight = 0;
	/**
	 * Canvas height divided by width; 1.0 is square, 1.5 is 2:3 portrait, 0.75 is 4:3 landscape.
	 */
	float screenscale = 1.0f;
	
	
	boolean isCropedImage = false;
	/**
	 * Height in pixels left for the canvas, computed in initView as screen height minus 220 dp.
	 */
	int screenHeight;
	int screenWidth;
	FreeView tlView;

	TextView tx_title;
	TextView txtmessage;

	ImageView bt_share;
	private View bt_sticker;
	private View bt_label;
	View bt_bg;
	private RelativeLayout rootLayout;

	private ViewTemplateFrame viewFrameBar;

	private ViewStickerBar mViewStickerBar;
	private ViewbgBar mViewbgBar;

	private ViewScrollLayout viewScaleBar;
	private ViewFreeCommonBar common_bar;
	ViewFreePhotoEditorBar mViewFreePhotoEditorBar;

	private ISInstaTextView instaTextView;

	/**
	 * Latest rendered share output; recycled before the next render and in onDestroy.
	 */
	Bitmap shareBitmap = null;
	
	FrameLayout tool_bar;
	FrameLayout seekbarlayout;
	FrameLayout photo_editor_bar;
	private FrameLayout barlayout;
	private View bottom_layout_view;
	LinearLayout bt_scale, bt_common, bt_frame;

	/**
	 * Set only as the last step of onDestroy, before the superclass call.
	 */
	boolean mDestroy = false;
	
	/**
	 * Guards the share handler against a second tap while a render is in progress; cleared after
	 * success or after the final failed retry.
	 */
	boolean blnShareClicked = false;
	boolean blnCropClicked = false;

	/**
	 * Replaced in onCreate by the quality NetworkHelper returns for "high".
	 */
	int sys_img_quality = 960;
	
	String fileName,sizefileName;
	File vFile;
	private SeekBar blurSeekBar;
	private SeekBar shadowColorSeekBar;
	/**
	 * Source image for the blurred background; may be the same object as mSrcBitmaps.get(0), which
	 * the collage also uses, so code that recycles it first checks that identity.
	 */
	private Bitmap bgBitmap;
	
	/**
	 * Request code for the gallery pick started from the blur tool and handled in
	 * onActivityResult.
	 */
	static final int BG_PICK_IMAGE = 1;
	/**
	 * 使用的Frame和Template名称
	 */
	private String useFrameString = "";
	private String useTemplateString = "";
	/**
	 * Toggled by common item 4; when true the shadow slider is shown and setShadowColor passes it
	 * to the view.
	 */
	private boolean isUseShadow = false;
	/**
	 * True only while handling a blur tap that arrived with the blur slider already open; cleared
	 * by resetBarViewStats.
	 */
	private boolean isSelectNewBg = false;
	private int mCropSize = 612;
	
	/**
	 * Set before opening an online store; onResume reads these flags to rebuild the sticker or
	 * background bar on return and then clears them.
	 */
	private boolean updateStickerBarFlag = false;
	private boolean updateBgBarFlag = false;
	
	/**
	 * Slide-in animation length in milliseconds used by startAnimation.
	 */
	int animationDuration = 300;
	private ScrollAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_free_collage);
		
		// The "uris" extra is read as a list of strings and parsed one by one into the uris field,
		// which the loader and the FreeView both use.
		Intent it = this.getIntent();
		List<String> string_uris = it.getStringArrayListExtra("uris");
		
		uris = new ArrayList<Uri>();
		for(int i = 0; i < string_uris.size(); i++){
			uris.add(Uri.parse(string_uris.get(i)));
		}
		
		
		sys_img_quality = NetworkHelper.getImageQuality("high");
		
		// The crop size depends on both the chosen quality and the number of photos, and is kept
		// so the FreeView can be told the same size below.
		int cropSize = NetworkHelper.getCollageCropSize(sys_img_quality, uris.size());
		mCropSize = cropSize;
		// Loading runs asynchronously; results come back through onPreviewRefresh, onImagesLoaded
		// and onRefreshRequested on this activity.
		CollageLoader.load(this, uris, cropSize, this);
		
		// initView must run before iniInstaTextView and setCropSize because both use tlView, which
		// initView looks up.
		initView();
		iniInstaTextView();
		tlView.setCropSize(mCropSize);
		// The collage starts on a pattern background taken from the pattern group of BgManager.
		BgManager bgManager = new BgManager(this, BgManager.GROUP_PATTERN, null);
		BgRes res = (BgRes)bgManager.getRes(17);
		tlView.setBackground(1, res);
		MirrorArtApplication application = (MirrorArtApplication)getApplication();
		// With banners turned off the banner layout is hidden and the image, bottom bar and tool
		// bar margins are shrunk by the 50 dp the banner would take.
		if(!application.isShowAdBannerFlag()){
			//去广告
			LinearLayout adLayout = (LinearLayout)findViewById(R.id.ad_banner);
			adLayout.setVisibility(View.INVISIBLE);
			
			FrameLayout imLayout = (FrameLayout)findViewById(org.aurona.photoeditor.R.id.image);
			RelativeLayout.LayoutParams imLP = (RelativeLayout.LayoutParams)imLayout.getLayoutParams();
			// Bottom margin is the usual image margin minus 50 dp, matching the BANNER_HEIGHT_50
			// banner loaded in loadAdView.
			imLP.bottomMargin = (int)getResources().getDimension(R.dimen.mirror_image_mbottom) - 
					ScreenInfoUtil.dip2px(this, 50);
			imLayout.setLayoutParams(imLP);
			
			FrameLayout bBarLaout = (FrameLayout)findViewById(R.id.bottombar);
			RelativeLayout.LayoutParams bBarLP = (RelativeLayout.LayoutParams)bBarLaout.getLayoutParams();
			bBarLP.bottomMargin = 0;
			bBarLaout.setLayoutParams(bBarLP);
			
			FrameLayout toolLaout = (FrameLayout)findViewById(R.id.toolbar);
			RelativeLayout.LayoutParams toolLP = (RelativeLayout.LayoutParams)toolLaout.getLayoutParams();
			toolLP.bottomMargin = 0;
			toolLaout.setLayoutParams(toolLP);
		}else{
			try{
				// Loads the AsyncTask class before requesting an ad; any Throwable from this or
				// from the ad load is caught so ad problems never stop the screen from opening.
				Class.forName("android.os.AsyncTask");
				// An ad is requested only when the application's shared adView is still null.
				if(MirrorArtApplication.adView == null){
					
					loadAdView();
				}
			}catch(Throwable e){
			}
		}
	}
	
	@SuppressWarnings("static-access")
	private void iniInstaTextView(){
		instaTextView = (ISInstaTextView)findViewById(R.id.instaTextView);
		
		instaTextView.  getShowTextView().setStickerCanvasView(tlView.getCanvasView());
		AndroidBug5497Workaround.assistActivity(this);
		tlView.setSizeChanged(new MirrorView.SizeChangedListener() {
			
			@Override
			public void onSizeChanged2(int w, int h, int oldw, int oldh) {
				// The text area always matches the canvas size from the origin; a 720 x 720 canvas
				// gives RectF(0, 0, 720, 720).
				float left =0, top = 0,
						right = left + w,
						bottom = top + h;
				instaTextView.setTextSize(new RectF(left, top, right, bottom));
			}
		});
		
		tlView.addStickerStateCallSpreader(instaTextView.getShowTextView());
		instaTextView.setVisibility(View.VISIBLE);
		
		instaTextView.setFinishEditTextCall(new ISInstaTextView.FinishEditTextCall(){

			@Override
			public void startEditing() {
				HideAd();
			}

			@Override
			public void findshEditing() {
				resetBarViewStats();
				SetBrowerMode();
			}

		});
		
		instaTextView.setFinishEditLabelCall(new ISInstaTextView.FinishEditLabelCall(){

			@Override
			public void startEditing() {
				
			}

			@Override
			public void findshEditing() {
				resetBarViewStats();
				SetBrowerMode();
			}
		});
		
		instaTextView.setOnDoubleClickListener(new ISInstaTextView.OnDoubleClickListener(){

			@Override
			public void onDoubleClick() {
				HideAd();
				
			}
		});
	}
	
	/**
	 * Frame currently applied, kept so changeScale can re-add it after resizing; null when no
	 * frame or the "b00" frame is chosen.
	 */
	TBorderRes mBorderRes;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Returning from an online store rebuilds the matching bar so newly downloaded items
		// appear.
		if(updateStickerBarFlag){
			onStickerItemClicked();
			updateStickerBarFlag = false;
		}
		if(updateBgBarFlag){
			onBgItemClicked();
			updateBgBarFlag = false;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Releases the ad view, then every bitmap held by the view, the share output, the loaded
		// photos and the background, then the bars.
		if (adViewFacebook != null) adViewFacebook.destroy();
		if (tlView != null){
			tlView.restCollageViewAndClearBitmap();
			tlView.clearStickerStateCallSpreader();
			
			// The view's list and mSrcBitmaps can hold the same objects, so each recycle is
			// guarded by isRecycled to avoid recycling one bitmap twice.
			if(tlView.bitmapList != null){
				for(int i=0;i<tlView.bitmapList.size();i++){
					Bitmap bmp = tlView.bitmapList.get(i);
					if(bmp != null && !bmp.isRecycled()){
						bmp.recycle();
					}
				}
			}
			
		}
		
		if (shareBitmap != null)
		{
			if (!shareBitmap.isRecycled()){
				shareBitmap.recycle();
			}
			
			shareBitmap = null;
		}
		
		if(mSrcBitmaps != null){
			for(int i=0;i<mSrcBitmaps.size();i++){
				if(mSrcBitmaps.get(i) != null &&
						!mSrcBitmaps.get(i).isRecycled()){
					mSrcBitmaps.get(i).recycle();
				}
			}
			mSrcBitmaps.clear();
			mSrcBitmaps = null;
		}
		
		if(common_bar != null){
			common_bar.setBlurImage(null);
			common_bar = null;
		}
		
		// If bgBitmap is the first loaded photo it was already recycled above, so this check skips
		// it.
		if(bgBitmap != null && !bgBitmap.isRecycled()){
			bgBitmap.recycle();
			bgBitmap = null;
		}
		
		if(mViewStickerBar != null){
			rootLayout.removeView(mViewStickerBar);
			mViewStickerBar.dispose();
			mViewStickerBar = null;
		}
		
		// Disposes any bar still open and resets the bottom buttons; it touches only bar views, so
		// it can run before tlView is dropped.
		resetBarViewStats();
		
		tlView = null;
        mDestroy = true;

		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	View bt_back;
	/**
	 * Looks up the views, wires every bottom button listener and sizes the canvas as a square that
	 * fits both the screen width and the available height.
	 */
	private void initView(){
		
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		tlView = (FreeView) findViewById(R.id.free_collage_activity_content_view);
		tlView.setPhotoEditorBarOnClickListener(this);
		
		/**返回按钮*/
		bt_back = findViewById(R.id.vBack);
		bt_back.setOnClickListener(new BtnBackOnClickListener());

		// 底部按钮－－－framebar
		bt_frame = (LinearLayout) findViewById(R.id.bottom_frame);
		bt_frame.setOnClickListener(new BtnFrameOnClickListener());

		// 底部按钮－－－－－scale
		bt_scale = (LinearLayout) findViewById(R.id.bottom_scale);
		bt_scale.setOnClickListener(new BtnScaleOnClickListener());

		// 底部按钮－－－－common（）
		bt_common = (LinearLayout) findViewById(R.id.bottom_common);
		bt_common.setOnClickListener(new BtnCommonOnClickListener());
		
		bt_sticker = findViewById(R.id.bottom_sticker);
		bt_sticker.setOnClickListener(new BtnStickerOnClickListener());

		bt_label = findViewById(R.id.bottom_label);
		bt_label.setOnClickListener(new BtnLabelOnClickListener());
		
		bt_bg = findViewById(R.id.bottom_bg);
		bt_bg.setOnClickListener(new BtnBgOnClickListener());
		
		txtmessage = (TextView) findViewById(R.id.txtmessage);
		
		tx_title = (TextView) findViewById(R.id.tx_title);
		
		// 分享按钮
		bt_share = (ImageView) findViewById(R.id.btshare);
		v_share = findViewById(R.id.vshare);
		v_share.setOnClickListener(new BtnShareOnClickListener());
		
		tool_bar = (FrameLayout) findViewById(R.id.toolbar);
		seekbarlayout = (FrameLayout) findViewById(R.id.seekbarlayout);
		photo_editor_bar = (FrameLayout) findViewById(R.id.photo_editor_bar);

		// Height available to the canvas: for a 640 dp tall screen at density 2 this is (640 -
		// 220) × 2 = 840 px.
		screenHeight = ScreenInfoUtil.dip2px(FreeCollageActivity.this, ScreenInfoUtil.screenHeightDp(this) - 220);
		screenWidth = ScreenInfoUtil.screenWidth(this);
		barlayout = (FrameLayout) findViewById(R.id.barlayout);
		
		/**
		 * 避免高宽像素横向大于竖向
		 */
		bottom_layout_view = findViewById(R.id.bottom_layout_view);
		
		ViewGroup.LayoutParams bly = bottom_layout_view.getLayoutParams();
		if (bottom_layout_view != null)
		{
			// On screens wider than 450 dp the bottom button row is stretched to the full screen
			// width.
			if (screenWidth > ScreenInfoUtil.dip2px(this, 450.0f))
			{
				bly.width = screenWidth;
				bottom_layout_view.setMinimumWidth(screenWidth);
			}
		} else
		{
			bly = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (screenWidth > ScreenInfoUtil.dip2px(this, 450.0f))
			{
				bly.width = screenWidth;
				bottom_layout_view.setMinimumWidth(screenWidth);
			}
		}
		bottom_layout_view.setLayoutParams(bly);
		// Square start: with width 720 and available height 840 the width fits, giving a 720 x 720
		// canvas; with a smaller available height the side becomes that height.
		if (screenHeight > (int) (screenWidth + 0.5f)){
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = screenWidth;
			ly.height = (int) (screenWidth + 0.5f);
			screenscale = 1.0f;
			containerWidth = ly.width;
			containerHeight = ly.height;
		}else{
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = (int) (screenHeight + 0.5f);
			ly.height = screenHeight;
			screenscale = 1.0f;
			containerWidth = ly.width;
			containerHeight = ly.height;
		}
		
	}
	
	/**
	 * 改变比例
	 * @param scale
	 */
	public void changeScale(float scale){
		screenscale = scale;
		if (screenHeight > (int) (screenWidth * screenscale + 0.5f)){
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = screenWidth;
			ly.height = (int) (screenWidth * screenscale + 0.5f);
			containerWidth = ly.width;
			containerHeight = ly.height;
			tlView.setLayoutParams(ly);
		} else{
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();
			ly.width = (int) (screenHeight / screenscale + 0.5f);
			ly.height = screenHeight;
			containerWidth = ly.width;
			containerHeight = ly.height;
			tlView.setLayoutParams(ly);
		}
		
		// Re-applies the selected frame after a 5 ms delay on the main handler, so it is rebuilt
		// after the new layout params are set.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if(mBorderRes != null){
					tlView.addFrame(mBorderRes);
				}
			}
		}, 5);
		
		// Keeps the text layer's area equal to the new canvas size.
		instaTextView.setTextSize(new RectF(0, 0, containerWidth, containerHeight));
	}
	
	/**
	 * 	清除各个工具栏，并还原底部按钮背景
	 */
	private void resetBarViewStats()
	{
		txtmessage.setVisibility(View.INVISIBLE);
		barlayout.removeAllViews();
		seekbarlayout.removeAllViews();
		photo_editor_bar.removeAllViews();
		
		if (viewFrameBar != null)
		{
			viewFrameBar.dispose();
			viewFrameBar = null;
		}

		if (viewScaleBar !=null){
			viewScaleBar.dispose();
			viewScaleBar = null;
		}
		
		if(common_bar != null){
			common_bar.setBlurImage(null);
			common_bar = null;
		}

		if(blurSeekBar != null){
			blurSeekBar.destroyDrawingCache();
			blurSeekBar = null;
		}
		
		if(shadowColorSeekBar != null){
			shadowColorSeekBar.destroyDrawingCache();
			shadowColorSeekBar = null;
		}
		
		if(mViewStickerBar != null){
			rootLayout.removeView(mViewStickerBar);
			mViewStickerBar.dispose();
			mViewStickerBar = null;
		}
		
		if(mViewbgBar != null){
			rootLayout.removeView(mViewbgBar);
			mViewbgBar.dispose();
			mViewbgBar = null;
		}
		
		if(mViewFreePhotoEditorBar != null){
			photo_editor_bar.removeAllViews();
			mViewFreePhotoEditorBar.dispose();
			mViewFreePhotoEditorBar = null;
		}
		
		isSelectNewBg = false;
		
		resetBottomViewBg();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mode == EDIT)
			{
				if (mode == EDIT)
				{
					if (isEditLable)
					{
						instaTextView.backKey();
						SetBrowerMode();
					} else
					{
						SetBrowerMode();
					}

					resetBarViewStats();

				} else
				{
					finish();

				}
			} else
			{
				finish();
			}
		}
		return false;
	}
	/**
	 * Shows the tool bar and title; callers set the title text and bar before or after.
	 */
	private void SetEditMode(){
		mode = EDIT;
		tool_bar.setVisibility(View.VISIBLE);
		tx_title.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears all bars, shows the share button and ad, hides tool bar and title and ends any label
	 * edit, so callers that also call resetBarViewStats just repeat the teardown.
	 */
	private void SetBrowerMode(){
		resetBarViewStats();
		mode = BROWSE;
		bt_share.setVisibility(View.VISIBLE);
		tool_bar.setVisibility(View.INVISIBLE);
		tx_title.setVisibility(View.INVISIBLE);
		isEditLable = false;
		ShowAd();
	}
	
	/**
	 * Saves the bitmap as JPEG under "PhotoMirror" with the given name through BitmapIoCache and
	 * returns its result.
	 */
	protected Boolean Savetofile(Bitmap bmp, String filename){
		return BitmapIoCache.saveBitmap(FreeCollageActivity.this, "PhotoMirror", filename, bmp, Bitmap.CompressFormat.JPEG);
	}

	
	/**
	 * Bitmaps delivered by CollageLoader; also passed to the FreeView, and the first one can serve
	 * as bgBitmap.
	 */
	private List<Bitmap> mSrcBitmaps;
	
	@Override
	public void onPreviewRefresh() {
		showProcessDialog();
	}

	@Override
	public void onImagesLoaded(List<Bitmap> bmps) {
		mSrcBitmaps = bmps;
		// On success the collage is built and the common bar opens by default. On an empty result
		// a toast is shown. The progress dialog closes either way.
		if(mSrcBitmaps != null && mSrcBitmaps.size() >= 1){
			withTemplateAndCollage();
			onBottomCommonClick();
			dismissProcessDialog();
		}else{
			Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
			FlurryAgent.logEvent("TemplateBitmapCropError");
			dismissProcessDialog();
		}
	}
	
	
	/**
	 * 通过之前选择的图片个数和显示图片的位置，获取呈现工具
	 */
	private void withTemplateAndCollage(){
		// Sets the view's type to the photo count before the list is handed over and the free
		// layout is built at the current container size.
		if(mSrcBitmaps != null && mSrcBitmaps.size() > 0 && 
				tlView != null){
			tlView.type = mSrcBitmaps.size();
			tlView.setBitmapList(mSrcBitmaps,uris);
			tlView.changeToFreeCollage(containerWidth, containerHeight);
		}
		
	}
	
	@Override
	public void onRefreshRequested() {
		dismissProcessDialog();
	}
	
	
	/**
	 * Slides the view up from height pixels below its place to its final position over
	 * animationDuration.
	 */
	protected void startAnimation(View view, int height)
	{
		TranslateAnimation myAnimation_Translate = new TranslateAnimation(0, 0, height, 0);
		myAnimation_Translate.setDuration(animationDuration);
		view.startAnimation(myAnimation_Translate);

	}
	
	
	protected class BtnBackOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			FreeCollageActivity.this.finish();
		}
	}
	
	/**
	 * Renders the collage with the text layer merged on top, retrying at lower quality on
	 * out-of-memory, then passes the result to ShareActivity.
	 */
	protected class BtnShareOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(!blnShareClicked){	
				blnShareClicked = true;
				
				try{
					// Non-empty frame and template names are logged to Flurry; any logging
					// exception is ignored.
					if(useFrameString != null && useFrameString != ""){

						HashMap<String, String> maps = new HashMap<String, String>();
						maps.put("FrameUse", useFrameString);
						FlurryAgent.logEvent("FrameUse",maps);
					}
					if(useTemplateString != null && useTemplateString != ""){
						HashMap<String, String> maps = new HashMap<String, String>();
						maps.put("TemplateUse", useTemplateString);
						FlurryAgent.logEvent("TemplateUse",maps);
					}
				}catch(Exception e)
				{
					
				}

				// The previous output is recycled before rendering so two full-size outputs are
				// never held at once.
				if (shareBitmap != null && !shareBitmap.isRecycled())
				{
					BitmapUtil.ourBitmapRecycle(shareBitmap, true);

				}
				shareBitmap = null;

				int intimagequarlity = NetworkHelper.getImageQuality("high");
				
				try
				{
					// The text layer bitmap is stretched over the whole output, so it lines up at
					// any output quality, then recycled.
					shareBitmap = tlView.getOutputImage(intimagequarlity);
					// 将文字图片合并进去
					Canvas fontCanvas = new Canvas(shareBitmap);
					fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
							Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
					Bitmap fontBitmap = instaTextView.getResultBitmap();
					if (fontBitmap != null)
					{
						fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0,
								shareBitmap.getWidth(), shareBitmap.getHeight()), null);
						if (!fontBitmap.isRecycled())
						{
							fontBitmap.recycle();
						}
					}
				} catch (OutOfMemoryError e)
				{
					System.gc();
					
					// Each retry scales the previous quality down by 9/10, then 8/10, 7/10 and
					// 6/10 with integer division; starting from 1000 the attempts are 1000, 900,
					// 720, 504 and 302.
					intimagequarlity = intimagequarlity * 9 / 10 ;
					try
					{
						shareBitmap = tlView.getOutputImage(intimagequarlity);
						// 将文字图片合并进去
						Canvas fontCanvas = new Canvas(shareBitmap);
						fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
								Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
						Bitmap fontBitmap = instaTextView.getResultBitmap();
						if (fontBitmap != null)
						{
							fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0,
									shareBitmap.getWidth(), shareBitmap.getHeight()), null);
							if (!fontBitmap.isRecycled())
							{
								fontBitmap.recycle();
							}
						}
					} catch (OutOfMemoryError e2)
					{
						System.gc();
						
						intimagequarlity = intimagequarlity * 8 / 10 ;
						
						try
						{
							shareBitmap = tlView.getOutputImage(intimagequarlity);
							// 将文字图片合并进去
							Canvas fontCanvas = new Canvas(shareBitmap);
							fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
									Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
							Bitmap fontBitmap = instaTextView.getResultBitmap();
							if (fontBitmap != null)
							{
								fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0,
										shareBitmap.getWidth(), shareBitmap.getHeight()), null);
								if (!fontBitmap.isRecycled())
								{
									fontBitmap.recycle();
								}
							}
						} catch (OutOfMemoryError e3)
						{
							System.gc();
							
							intimagequarlity = intimagequarlity * 7 / 10 ;
							
							try
							{
								shareBitmap = tlView.getOutputImage(intimagequarlity);
								// 将文字图片合并进去
								Canvas fontCanvas = new Canvas(shareBitmap);
								fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
										Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
								Bitmap fontBitmap = instaTextView.getResultBitmap();
								if (fontBitmap != null)
								{
									fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0,
											shareBitmap.getWidth(), shareBitmap.getHeight()), null);
									if (!fontBitmap.isRecycled())
									{
										fontBitmap.recycle();
									}
								}
							} catch (OutOfMemoryError e4)
							{
								System.gc();
								
								intimagequarlity = intimagequarlity * 6 / 10 ;
								
								try
								{
									shareBitmap = tlView.getOutputImage(intimagequarlity);
									// 将文字图片合并进去
									Canvas fontCanvas = new Canvas(shareBitmap);
									fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
											Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
									Bitmap fontBitmap = instaTextView.getResultBitmap();
									if (fontBitmap != null)
									{
										fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0,
												shareBitmap.getWidth(), shareBitmap.getHeight()), null);
										if (!fontBitmap.isRecycled())
										{
											fontBitmap.recycle();
										}
									}
								} catch (OutOfMemoryError e5)
								{
									// After the fifth failure the event is logged, the dialog
									// closed and the flag cleared, and nothing is shared.
									FlurryAgent.logEvent("SaveError");
									
									dismissProcessDialog();
									blnShareClicked = false;
									return;
								}
							}

						}

					}
				}

				 // The swap bitmap is cleared before being set to the new output, which is also
				 // cached as JPEG under "photomirror_share_img" for ShareActivity.
				 MirrorArtApplication application=(MirrorArtApplication)getApplication();
				 application.setSwapBitmap(null);
				 application.setSwapBitmap(shareBitmap);
				 BitmapIoCache.putJPG("photomirror_share_img", shareBitmap);
				blnShareClicked = false;
				Intent intent =new Intent(FreeCollageActivity.this,ShareActivity.class);
                
				startActivity(intent);
			}
		}
	}

	/**
	 * Opens the frame bar; a chosen frame is applied at once and kept in mBorderRes so later ratio
	 * changes re-add it.
	 */
	protected class BtnFrameOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			resetBarViewStats();
			SetBrowerMode();
			bt_frame.setBackgroundColor(bootomSelectColor);

			if (viewFrameBar == null)
			{
				viewFrameBar = new ViewTemplateFrame(FreeCollageActivity.this, null);
				viewFrameBar.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnTemplateFrameSeletorListener()
				{
					@Override
					public void onFrameChange(WBRes res)
					{
						TBorderRes borderRes = (TBorderRes) res;
						mBorderRes = borderRes; 
						// The "b00" frame clears mBorderRes but is still passed to addFrame, so it
						// is applied now but not re-added by changeScale.
						if(borderRes.getName().equals("b00")){
							mBorderRes = null;
						}

						tlView.addFrame(borderRes);

					}

					@Override
					public void onFrameCancel()
					{
					}
				});
			}

			// The bar height is the tool bar dimension plus 1 px, placed at the bottom of
			// barlayout.
			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) viewFrameBar.getLayoutParams();
			if (lf == null)
			{
				lf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1);
			}
			lf.width = FrameLayout.LayoutParams.MATCH_PARENT;
			lf.height =(int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1;
			lf.gravity = Gravity.BOTTOM;

			barlayout.addView(viewFrameBar, lf);
			changeScrollViewHeihgt(viewFrameBar.getLayoutParams().height);
			tx_title.setText(getString(R.string.title_frame));
			startAnimation(viewFrameBar, lf.height);
			SetEditMode();

		}
	}
	
	/**
	 * Opens the aspect ratio bar with a fresh SizeListAdapter each time; the previous adapter is
	 * disposed first.
	 */
	protected class BtnScaleOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			resetBarViewStats();
			
			bt_scale.setBackgroundColor(bootomSelectColor);

			if (adapter != null)
			{
				adapter.dispose();
				adapter = null;
			}
			
			adapter = new SizeListAdapter(FreeCollageActivity.this);

			
			viewScaleBar = new ViewScrollLayout(FreeCollageActivity.this);
			viewScaleBar.setAdapter(adapter);
			RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams)viewScaleBar.getLayoutParams();
			if(lf == null)
			{
				int height = (int)getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h);
				lf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			}
			// Item names map to screenscale as height over width, so "s2_3" gives 1.5 (taller) and
			// "s16_9" gives 9/16 (wider); any other name leaves screenscale unchanged before
			// changeScale runs.
			viewScaleBar.setOnScrollLayoutListener(new ViewScrollLayout.ScrollLayoutListener()
			{
				@Override
				public void onItemSelected(View vw, String strMessage)
				{
					if (strMessage == "s1_1")
					{
						screenscale = 1.0f;
					}else if(strMessage == "s2_3"){
						screenscale = 1.5f;
					}else if(strMessage == "s3_2"){
						screenscale = 2f/3.0f;
					}else if(strMessage == "s3_4"){
						screenscale = 4f/3.0f;
					}else if(strMessage == "s4_3"){
						screenscale = 3f/4.0f;
					}else if(strMessage == "s3_5"){
						screenscale = 5f/3.0f;
					}else if(strMessage == "s5_3"){
						screenscale = 3f/5.0f;
					}else if(strMessage == "s5_7"){
						screenscale = 7f/5.0f;
					}else if(strMessage == "s7_5"){
						screenscale = 5f/7.0f;
					}else if(strMessage == "s9_16"){
						screenscale = 16f/9.0f;
					}else if(strMessage == "s16_9"){
						screenscale = 9f/16.0f;
					}
					changeScale(screenscale);
				}
			});
			viewScaleBar.setLayoutParams(lf);
			barlayout.addView(viewScaleBar);
			changeScrollViewHeihgt(viewScaleBar.getLayoutParams().height);
			tx_title.setText(getString(R.string.title_scale));
			startAnimation(viewScaleBar, 	viewScaleBar.getLayoutParams().height);
			SetEditMode();
		}
	}
	
	protected class BtnScrollCloseOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			SetBrowerMode();
			resetBarViewStats();
		}
	}
	
	Uri imageUri;
	
	/**
	 * True while a text label is being added; the back key then calls backKey on the text view,
	 * and SetBrowerMode clears it.
	 */
	boolean isEditLable = false;
	
	View v_share;
	
	/**
	 * Opens the 70 dp common bar with the image-add button hidden and the current blur image
	 * loaded.
	 */
	private void onBottomCommonClick(){
		resetBarViewStats();
		bt_common.setBackgroundColor(bootomSelectColor);
		if (common_bar == null){
			common_bar = new ViewFreeCommonBar(FreeCollageActivity.this);

			common_bar.setOnCommonClickedListener(this);
		}
		RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams)common_bar.getLayoutParams();
		if (lf == null){
			
			int height = ScreenInfoUtil.dip2px(FreeCollageActivity.this, 70);
			lf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else{
			lf.height = ScreenInfoUtil.dip2px(FreeCollageActivity.this, 70);
		}
		common_bar.setLayoutParams(lf);
		barlayout.addView(common_bar);
		changeScrollViewHeihgt(common_bar.getLayoutParams().height);

		// A missing or recycled background falls back to the first loaded photo, which is the same
		// object the collage uses.
		if(bgBitmap == null || bgBitmap.isRecycled()){
			bgBitmap = null;
			if(mSrcBitmaps != null){
				bgBitmap = mSrcBitmaps.get(0);
			}
		}
		common_bar.setBlurImage(bgBitmap);
		common_bar.setImgAddVisible(false);
		
		tx_title.setText(getString(R.string.title_common));
		startAnimation(common_bar, common_bar.getLayoutParams().height);
		SetEditMode();
	}
	
	/**
	 * Opens a 200 dp sticker bar attached to the root layout at the bottom rather than barlayout,
	 * hiding the tool bar and ad. Mode is set to EDIT directly instead of through SetEditMode so
	 * the tool bar stays hidden.
	 */
	private void onStickerItemClicked(){
		resetBarViewStats();
		bt_sticker.setBackgroundColor(bootomSelectColor);
		tool_bar.setVisibility(View.INVISIBLE);
		HideAd();
		mViewStickerBar = new ViewStickerBar(this, null);
		RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams)mViewStickerBar.getLayoutParams();
		int height = ScreenInfoUtil.dip2px(FreeCollageActivity.this, 200);
		if (lf == null){
			lf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mViewStickerBar.setLayoutParams(lf);
		rootLayout.addView(mViewStickerBar);
		mViewStickerBar.setStickerOnClickListener(new ViewStickerBar.OnStickerChangedListener()
		{
			@Override
			public void resourceChanged(WBRes res, String type)
			{
				WBImageRes imgRes = (WBImageRes)res;
				imgRes.getImageBitmap(FreeCollageActivity.this, new WBImageRes.OnResImageLoadListener(){

					@Override
					public void onImageLoadFinish(Bitmap bitmap) {
						if(instaTextView != null){
							ISShowTextStickerView showView = (ISShowTextStickerView)instaTextView.getShowTextView();
							if(showView != null){
								// At most 18 stickers are allowed, counted on the text overlay's
								// sticker view; beyond that a toast is shown and the bitmap is not
								// added.
								if(showView.getStickerCount()>=18)
								{
									String toastText = getResources().getString(R.string.max_sticker_toast_18);
									Toast.makeText(FreeCollageActivity.this, toastText, Toast.LENGTH_LONG).show();
								}else{
									tlView.addSticker(bitmap);
								}
								
							}
						}
					}

					@Override
					public void onImageLoadFaile() {
						Toast.makeText(FreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
					}
					
				});
			}
			
			@Override
			public void moreOnClick() {
				SetBrowerMode();
				resetBarViewStats();
				
				// Request code 256 opens the sticker store; the flag makes onResume reopen the
				// sticker bar afterwards.
				updateStickerBarFlag = true;
				Intent intent = new Intent(FreeCollageActivity.this, OnlineGroupActivity.class);
				intent.putExtra("appName", "photomirror");
				intent.putExtra("functionName", "sticker");
				startActivityForResult(intent, 256);
			}
			
			@Override
			public void backOnClick() {
				SetBrowerMode();
				ShowAd();
			}
		});
		
		startAnimation(mViewStickerBar, height);
		tx_title.setText(getString(R.string.title_sticker));
		mode = EDIT;
		tx_title.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens a 200 dp background bar on the root layout, like the sticker bar, with tool bar and ad
	 * hidden.
	 */
	private void onBgItemClicked(){
		resetBarViewStats();
		
		bt_bg.setBackgroundColor(bootomSelectColor);
		tool_bar.setVisibility(View.INVISIBLE);
		HideAd();
		mViewbgBar = new ViewbgBar(this, null);
		RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams)mViewbgBar.getLayoutParams();
		int height = ScreenInfoUtil.dip2px(FreeCollageActivity.this, 200);
		if (lf == null){
			lf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		mViewbgBar.setLayoutParams(lf);
		rootLayout.addView(mViewbgBar);
		mViewbgBar.setBgOnClickListener(new ViewbgBar.OnBgChangedListener()
		{
			@Override
			public void resourceChanged(WBRes res, String type)
			{
				// Color items set a plain color, gradients set a gradient drawable, and other
				// BgRes items become an image background.
				if(res instanceof BackgroundItem && ((BackgroundItem) res).isColor()){
					BackgroundItem colorRes = (BackgroundItem)res;
					tlView.setBackgroundColor(colorRes.getColorValue());
				}else if(res instanceof GradientRes){
					GradientRes gRes = (GradientRes)res;
					tlView.setViewGradientBackground(gRes.getGradientDrawable());
				}else if(res instanceof BgRes){
					// Builds a new BgRes copying the name, file name, location type (asset or
					// cache) and fit type, with this activity as context, then sets it as
					// background slot 1.
					WBImageRes imgRes = (WBImageRes)res;
					WBImageRes wbImageRes = new BgRes(imgRes.getName(), imgRes.getImageFileName(), imgRes.getImageType());
					wbImageRes.setContext(FreeCollageActivity.this);
					wbImageRes.setImageFileName(imgRes.getImageFileName());
					
					if(imgRes.getImageType() == WBRes.LocationType.ASSERT){
						wbImageRes.setImageType(WBRes.LocationType.ASSERT);
					}else if(imgRes.getImageType() == WBRes.LocationType.CACHE){
						wbImageRes.setImageType(WBRes.LocationType.CACHE);
					}
					
					if(imgRes.getFitType() == WBImageRes.FitType.TITLE){
						wbImageRes.setScaleType(WBImageRes.FitType.TITLE);
					}else if(imgRes.getFitType() == WBImageRes.FitType.SCALE){
						wbImageRes.setScaleType(WBImageRes.FitType.SCALE);
					}
					tlView.setBackground(1, wbImageRes);
				}
			}
			
			@Override
			public void moreOnClick() {
				SetBrowerMode();
				resetBarViewStats();
				// Request code 257 opens the background store; the flag makes onResume reopen the
				// background bar afterwards.
				updateBgBarFlag = true;
				Intent intent = new Intent(FreeCollageActivity.this, 
						OnlineBgStoreActivity.class);
				startActivityForResult(intent, 257);
			}
			
			@Override
			public void backOnClick() {
				SetBrowerMode();
				ShowAd();
			}
		});
		
		startAnimation(mViewbgBar, height);
		tx_title.setText(getString(R.string.title_background));
		mode = EDIT;
		tx_title.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starts adding a text label. SetBrowerMode runs first because it clears isEditLable and shows
	 * the ad, so the flag is set and the ad hidden only after it.
	 */
	private void onLabelItemClicked(){
		resetBarViewStats();
		SetBrowerMode();
		
		bt_label.setBackgroundColor(bootomSelectColor);
		isEditLable = true;
		HideAd();
		if (instaTextView != null)
		{
			instaTextView.addLabel();
		}
		
		// SetEditMode shows the tool bar, which is hidden again right after, leaving only the
		// title visible.
		SetEditMode();
		tool_bar.setVisibility(View.INVISIBLE);
		tx_title.setText(getString(R.string.title_text));
	}

	
	protected class BtnCommonOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			resetBarViewStats();
			onBottomCommonClick();
		}
	}

	protected class BtnBgOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			onBgItemClicked();
		}
	}
	
	protected class BtnStickerOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			onStickerItemClicked();
		}
	}

	protected class BtnLabelOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			onLabelItemClicked();
		}
	}
	
	/**
	 * Highlight for the selected bottom button; resetBottomViewBg sets all of them back to white.
	 */
	int bootomSelectColor = Color.rgb(215, 243, 255);
	private AdView adViewFacebook;
	/**
	 * Set when the Facebook banner fails and the AdMob fallback is requested.
	 */
	private boolean isAdFacebookLoadFail = false;
	
	private void resetBottomViewBg(){
		bt_scale.setBackgroundColor(Color.WHITE);
		bt_common.setBackgroundColor(Color.WHITE);
		bt_frame.setBackgroundColor(Color.WHITE);
		bt_sticker.setBackgroundColor(Color.WHITE);
		bt_label.setBackgroundColor(Color.WHITE);
		bt_bg.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Created with the activity on the main thread; used to post the delayed frame re-add in
	 * changeScale.
	 */
	Handler handler = new Handler();
	@Override
	public void onCommonItemSelected(int pos)
	{
		// A visible blur slider means the blur tool is already open, so a second blur tap (position 2)
		// opens the gallery to pick a new background image.
		if (blurSeekBar != null){
			isSelectNewBg = true;
    		blurSeekBar.destroyDrawingCache();
    		seekbarlayout.removeView(blurSeekBar);
    		
    		if(common_bar != null){
    			common_bar.setImgAddVisible(false);
    		}
    		
    		blurSeekBar = null;
    	}else{
    		isSelectNewBg = false;
    	}

		// The shadow slider is removed on every selection; choosing shadow again re-adds it below.
		if (shadowColorSeekBar != null){
			shadowColorSeekBar.destroyDrawingCache();
			seekbarlayout.removeView(shadowColorSeekBar);
			shadowColorSeekBar = null;
		}

		// Position 0 resets shadow and background, 2 toggles the blur tool, 3 opens the gradient
		// dialog, 4 toggles the shadow and 5 re-lays out the collage.
		if (pos == 0){
			resetPic();
		}

		if (pos == 5){
			tlView.ClearOnlyFreePuzzzle();
			tlView.changeToFreeCollage(containerWidth, containerHeight);
			tlView.invalidate();
		} else if (pos == 2){
			// The gallery is opened only on a second blur tap with a background already set; the
			// return skips the usage counter.
			if(bgBitmap != null && isSelectNewBg){
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, BG_PICK_IMAGE);
				return ;
			}
			setBlurSeekBar();		
		} else if (pos == 3){
			onColorPickDialog();
		} else if (pos == 4){
			// First tap turns shadow on and shows a 7-step slider (0 to 6) at the last saved step;
			// the next tap turns it off.
			if(!isUseShadow){
				isUseShadow = true;
				if(shadowColorSeekBar == null){
					shadowColorSeekBar = new SeekBar(this);
					shadowColorSeekBar.setMax(6);
					shadowColorSeekBar.setProgress(mBlurProgress);
					shadowColorSeekBar.setThumb(getResources().getDrawable(R.drawable.xml_shadowseekthumb));
					shadowColorSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_shadowseekbar));
					shadowColorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// The step is saved only on release, while the color is applied on
							// every change.
							mShadowProgress = shadowColorSeekBar.getProgress();
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							
						}

						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {
							setShadowColor(seekBar.getProgress());
						}
						
					});
				}
				RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams)shadowColorSeekBar.getLayoutParams();
				if(lf == null){
					lf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				int index = seekbarlayout.indexOfChild(shadowColorSeekBar);
				if(index < 0){
					seekbarlayout.addView(shadowColorSeekBar, lf);
				}
				
				shadowColorSeekBar.setProgress(mShadowProgress);
				setShadowColor(mShadowProgress);
			}else{
				isUseShadow = false;
				tlView.setShadow(isUseShadow);
			}
		}
		
		// Counts uses of the common tools, except positions 1 and 4, and stops counting at 10.
		if(pos != 1 && pos != 4){
			// The count is stored as a string under "Setting"/"CommonUseCount" and read as 0 when
			// missing; a stored "9" becomes "10", after which no more writes happen.
			String strCount = PreferencesUtil.get(
					MirrorArtApplication.getContext(), "Setting", "CommonUseCount");
			int useCount = 0;
			if(strCount != null){
				useCount = Integer.valueOf(strCount);
			}
			if(useCount < 10){
				PreferencesUtil.save(MirrorArtApplication.getContext(), 
						"Setting", 
						"CommonUseCount", String.valueOf(useCount+1));
			}
		}
	}
	
	/**
	 * Blur slider position from 0 to 100, kept across openings; the default 20 means a ratio of
	 * 0.2.
	 */
	int mBlurProgress = 20;
	int mShadowProgress = 0;
	
	/**
	 * Shows the blur slider and applies the current blur. The slider is added to seekbarlayout
	 * only once, and the image-add button appears only when it is first added.
	 */
	private void setBlurSeekBar(){
		if(bgBitmap != null && common_bar != null){
			common_bar.setBlurImage(bgBitmap);
		}
		if(blurSeekBar == null){
			blurSeekBar = new SeekBar(this);
			blurSeekBar.setMax(100);
			blurSeekBar.setProgress(mBlurProgress);
			blurSeekBar.setThumb(getResources().getDrawable(R.drawable.xml_seekthumb));
			blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_seekbar));
			blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The blur is recomputed only when the thumb is released; while dragging, only
					// a move to 0 is applied at once, restoring the unblurred crop.
					mBlurProgress = blurSeekBar.getProgress();
					float ratio = blurSeekBar.getProgress() / 100.0f;
					setBlurBackground(ratio);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					float ratio = blurSeekBar.getProgress() / 100.0f;
					if(ratio == 0){
						setBlurBackground(ratio);
					}
				}
				
			});
		}
		ViewGroup.LayoutParams lf = blurSeekBar.getLayoutParams();
		if(lf == null){
			lf = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int index = seekbarlayout.indexOfChild(blurSeekBar);
		if(index < 0){
			seekbarlayout.addView(blurSeekBar, lf);
			
			if(common_bar != null){
				common_bar.setImgAddVisible(true);
			}
		}
		setBlurBackground(mBlurProgress / 100.0f);
	}
	
	/**
	 * Maps shadow steps 0 to 6 to a color; steps 5 and 6 share one color, and any other value
	 * keeps the starting color, the same as step 4.
	 */
	private void setShadowColor(int value){
		int color = Color.rgb(249, 234, 0);
		if(value == 5 || value == 6){
			color = Color.rgb(13, 13, 13);
		}else if(value == 4){
			color = Color.rgb(249, 234, 0);
		}else if(value == 3)
			color = Color.rgb(229, 153, 236);
		else if(value == 2){
			color = Color.rgb(105, 250, 245);
		}else if(value == 1){
			color = Color.rgb(142, 166, 214);
		}else if(value == 0){
			color = Color.rgb(251, 123, 155);
		}
		tlView.setShadow(isUseShadow, color);
	}
	
	/**
	 * Turns bgBitmap into a blurred background: takes a 400 x 400 center crop, retries at 200 x
	 * 200 if that fails, blurs with radius 55 × ratio truncated (ratio 0.2 gives 11) and sets it
	 * on the view as a dithered drawable. Returns without change when no photo is available or no
	 * crop could be made.
	 */
	private void setBlurBackground(float ratio){
		if(bgBitmap == null || bgBitmap.isRecycled()){
			if(mSrcBitmaps == null || mSrcBitmaps.size() == 0){
				return ;
			}
			bgBitmap = mSrcBitmaps.get(0);
		}
		
		Bitmap blurBitmap = BitmapUtil.cropCenterScaleBitmap(bgBitmap, 400, 400);
		if(blurBitmap == null || blurBitmap.isRecycled()){
			if(bgBitmap != null && !bgBitmap.isRecycled()){
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth())+"_"+String.valueOf(bgBitmap.getHeight()));
				FlurryAgent.logEvent("Square_Blur_Crop_bgBlurBitmap_IsNull",maps);
			}
			try{
				blurBitmap = BitmapUtil.cropCenterScaleBitmap(bgBitmap, 200, 200);
				if(blurBitmap == null || blurBitmap.isRecycled()){
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth())+"_"+String.valueOf(bgBitmap.getHeight()));
					FlurryAgent.logEvent("Blur_Crop_bgBlurBitmap_IsNull",maps);
				}
			}catch(Exception e){
				
			}
		}
		
		Log.i("blur", "BlurStart");
		// A ratio of 0 skips blurring, so the plain crop becomes the background.
		if(ratio != 0){
			if(blurBitmap == null){
				if(bgBitmap != null && !bgBitmap.isRecycled()){
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("Blur_Crop_blurBitmap_IsNull", String.valueOf(bgBitmap.getWidth())+"_"+String.valueOf(bgBitmap.getHeight()));
					FlurryAgent.logEvent("Blur_Crop_bgBlurBitmap_IsNull",maps);
				}
			}else{
				blurBitmap = FastBlurFilter.blur(blurBitmap, (int)(55*ratio), true);
			}
			
		}
		Log.i("blur", "BlurEnd");
		if(blurBitmap == null || blurBitmap.isRecycled()){
			return ;
		}
		BitmapDrawable drawable = new BitmapDrawable(getResources(), blurBitmap);
		drawable.setDither(true);
		tlView.setBackgroundBitmapDrawable(drawable, blurBitmap);
	}
	
	/**
	 * Turns off the shadow and resets the background to white; used by common item 0.
	 */
	private void resetPic(){
		isUseShadow = false;
		tlView.setShadow(false);
		tlView.setBackgroundColor(Color.WHITE);
	}
	AlertDialog colorGradientDialog;
	AlertDialog colorPickerDialog;
	ColorGradientDialogView colorGradientView;
	ColorPickerDialogView colorPickerView;
	/**
	 * Builds the gradient color dialog once from the resource start and end colors; later calls
	 * reset its view. OK applies the chosen result color as the background; cancel does nothing.
	 */
	protected void onColorPickDialog(){
		if(colorGradientDialog == null){
			colorGradientView = new ColorGradientDialogView(this,
					new int[]{getResources().getColor(R.color.gradient_start_color),
					getResources().getColor(R.color.gradient_end_color)});
			colorGradientDialog = new AlertDialog.Builder(this).setTitle(
					null).setView(colorGradientView)
					.setPositiveButton(org.aurona.instafilter.R.string.alert_dialog_ok,
									new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface dialog,
												int whichButton){
											tlView.setBackgroundColor(
													colorGradientView.getResultColor());
										}
									}).setNegativeButton(
											org.aurona.instafilter.R.string.alert_dialog_cancel,
											new DialogInterface.OnClickListener(){
												public void onClick(DialogInterface dialog,
														int whichButton){
												}
											}).create();
		} else{
			colorGradientView.reset();
		}
		colorGradientDialog.show();
	}
	
	
	/**
	 * 背景颜色选择框
	 */
	protected void onBgColorPickDialog(){
		if(colorPickerDialog == null){
			colorPickerView = new ColorPickerDialogView(this,
					defaultColor);
			colorPickerView.setOnColorChangedListener(
					new OnColorChangedListener(){
						@Override
						public void onColorChanged(int color){
							defaultColor = color;
							tlView.setBackgroundColor(color);
							
						}
					});
			
			colorPickerView.setAlphaSliderVisible(false);
			colorPickerView.setHexValueEnabled(false);
			colorPickerDialog = new AlertDialog.Builder(this).setTitle(
					null).setView(colorPickerView)
					.setPositiveButton(
									org.aurona.instafilter.R.string.alert_dialog_ok,
									new DialogInterface.OnClickListener(){
										public void onClick(
												DialogInterface dialog, int whichButton){
											colorPickerView.onOKClick();
										}
									}).setNegativeButton(
											org.aurona.instafilter.R.string.alert_dialog_cancel,
											new DialogInterface.OnClickListener(){
												public void onClick(
														DialogInterface dialog,
														int whichButton){
												}
											}).create();
		} else{
			colorPickerView.setColor(defaultColor);
		}
		colorPickerDialog.show();
	}
	
	private int defaultColor = Color.WHITE;
	
	private void changeScrollViewHeihgt(int height)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode)
			{
				case BG_PICK_IMAGE:{
					Uri uri;
					// A result with extras but no data Uri is treated as a camera result; if no
					// Uri can be found there, the returned "data" bitmap becomes the background
					// directly.
					if (data != null && data.getData() == null && data.getExtras() != null)
					{
						// Try to get from camera
						uri = IntentUriUtil.uriFromCamera(data);
						if (uri == null)
						{
							Bundle bundle = data.getExtras();
							// The old background is recycled only when it is not the first loaded
							// photo, which the collage still draws.
							if(mSrcBitmaps == null || bgBitmap != mSrcBitmaps.get(0)){
								if (bgBitmap != null && !bgBitmap.isRecycled())
								{
									bgBitmap.recycle();
									bgBitmap = null;
								}
							}
							bgBitmap = (Bitmap)bundle.get("data");
							setBlurSeekBar();
							return ;
						}
					} else
					{
						uri = data == null ? null : data.getData();
					}
					if(uri != null){
						if (bgBitmap != null && !bgBitmap.isRecycled())
						{
							// Same rule on the Uri path: the old background is recycled unless it
							// is the first loaded photo.
							if(mSrcBitmaps != null && bgBitmap != mSrcBitmaps.get(0)){
								bgBitmap.recycle();
								bgBitmap = null;
							}
							if(mSrcBitmaps == null){
								bgBitmap.recycle();
								bgBitmap = null;
							}
						}
						// The picked image is decoded as a 400 px square and shown on the blur
						// slider, which also applies the blur.
						bgBitmap = BitmapUtil.CropSquareImage(FreeCollageActivity.this, uri, 400);
						setBlurSeekBar();
					}else{
						Toast.makeText(FreeCollageActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
			
			if(resultCode == 256){
				updateStickerBarFlag = true;
			}
		}
	}
	
	/**
	 * Adds a 50 dp Facebook banner to the ad layout; an error callback or an exception from loadAd
	 * falls back to the AdMob banner and records the failure, while other throwables are ignored.
	 */
	protected void loadAdView()
	{
	    adViewFacebook = new AdView(this, 
	    		"YOUR_FACEBOOK_PLACEMENT_ID", 
	    		AdSize.BANNER_HEIGHT_50);

        LinearLayout layout = (LinearLayout)findViewById(R.id.ad_banner);
        layout.addView(adViewFacebook);
        adViewFacebook.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
            	//加载admob广告
            	loadAdmobNormalAd();
            	isAdFacebookLoadFail = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        try{
            adViewFacebook.loadAd();
        }catch(Exception e){
        	loadAdmobNormalAd();
        	isAdFacebookLoadFail = true;
        }catch(Throwable e){
        	
        }
	}
	
	/**
	 * Loads an AdMob banner into the same ad layout; every exception and error is swallowed.
	 */
	protected void loadAdmobNormalAd(){
		try{
			LinearLayout layout = (LinearLayout)findViewById(R.id.ad_banner);
			String admobID = "YOUR_ADMOB_AD_UNIT_ID";
			AdWithClass.loadBannerAd(FreeCollageActivity.this, layout, admobID);
		}catch(Exception e){
			
		}catch(Throwable e){
			
		}
	}
	/**
	 * Parsed from the intent in onCreate; passed to the loader and, with the bitmaps, to the
	 * FreeView.
	 */
	List<Uri> uris;

	@Override
	public void addViewFreePhotoEditorBar(Bitmap bmp, Uri uri) {
		if(mViewFreePhotoEditorBar == null){
			resetBarViewStats();
			
			mViewFreePhotoEditorBar = new ViewFreePhotoEditorBar(this, bmp);
			mViewFreePhotoEditorBar.setImageUri(uri);
			mViewFreePhotoEditorBar.setOnViewFreePhotoEditorBarListener(new ViewFreePhotoEditorBar.OnViewFreePhotoEditorBarListener()
			{

				public void resourceFilterChanged(WBRes res, String type, int count, int pos)
				{
					tlView.setFilter((FilterRes)res);
				}

				public void onUpdownClicked() {
					tlView.doRotation(0f);
				}
				public void onReversalClicked() {
					tlView.doReversal(0f);
				}
				
				public void onCancel() { onFilterBarDisappear(); }
				public void onConfirm() { onFilterBarDisappear(); }
				public void onFilterBarDisappear() {
					removeViewFreePhotoEditorBar();
				}
			});
			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) mViewFreePhotoEditorBar.getLayoutParams();
			if (lf == null){
				int height = ScreenInfoUtil.dip2px(FreeCollageActivity.this, 70);
				lf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
			}
			// The 70 dp editor bar is centred in photo_editor_bar, and mode becomes EDIT so the
			// back key closes it.
			lf.gravity = Gravity.CENTER;
			mViewFreePhotoEditorBar.setLayoutParams(lf);
			photo_editor_bar.addView(mViewFreePhotoEditorBar);
			photo_editor_bar.setVisibility(View.VISIBLE);
			mode = EDIT;
			tx_title.setText(R.string.title_edit);
			tx_title.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void removeViewFreePhotoEditorBar() {
		if(mViewFreePhotoEditorBar != null){
			photo_editor_bar.removeAllViews();
			mViewFreePhotoEditorBar.dispose();
			mViewFreePhotoEditorBar = null;
		}
		
		SetBrowerMode();
	}
}
