/*
 * Runs a mirror-effect photo editor: an image URI from a share intent or a "uri" extra is decoded
 * into a MirrorView sized to the screen, and bottom buttons open one tool at a time whose choices
 * are applied to that view. Style, edit and ratio lists share one ImageLayout and report clicks to
 * OnImageLayoutItemClickListener, while filter, frame and sticker bars are built on demand. Each
 * tool handler first tears down the previous tool through resetBarViewStats or SetBrowerMode and
 * then calls SetEditMode. Loading, filtering, cropping and sharing all share oriBitmap,
 * filterBitmap, filterTypeString and the container size, and sharing renders mirror plus text into
 * one bitmap for ShareActivity.
 */
package com.miribex.mirror.activity.templateMirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.obvivex.lib.io.IntentUriUtil;
import com.beltabex.lib.border.TBorderRes;
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.miribex.stylephotomirror.R;
import com.beltabex.photomirror.activity.CropActivity;
import com.miribex.stylephotomirror.activity.ShareActivity;
import com.beltabex.photomirror.activity.NetworkHelper;
import com.miribex.stylephotomirror.ad.AdWithClass;
import com.beltabex.photomirror.filter.FilterBarView;
import com.beltabex.photomirror.bar.item.adapter.BorderListAdapter;
import com.beltabex.photomirror.bar.item.adapter.SizeListAdapter;
import com.beltabex.photomirror.bar.item.adapter.StyleListAdapter;
import com.beltabex.photomirror.bar.item.adapter.FrameListAdapter;
import com.beltabex.photomirror.view.MirrorView;
import com.beltabex.photomirror.view.custome.ScrollAdapter;
import com.beltabex.photomirror.view.custome.ImageLayout;
import com.beltabex.photomirror.widget.ViewTemplateFrame;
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
import java.util.HashMap;

import org.obvivex.instafilter.FilterProcessor;
import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.instatextview.textview.AndroidBug5497Workaround;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.io.BitmapIoCache;
import com.beltabex.lib.fragmentonlinestore.activity.OnlineGroupActivity;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;

public class TemplateMirrorActivity extends org.obvivex.lib.activity.BaseFragmentActivity{
    /**
     * 软件当前所处的状态（浏览或编辑）.
     */
    private int mode = BROWSE;
    public static final int BROWSE = 1;
    public static final int EDIT = 2;
    private AdView adViewFacebook;
    /**
     * The list adapter currently bound to imgLayout, or null. The style, scale and edit handlers
     * dispose the old one before creating a replacement, and SetBrowerMode unbinds and disposes it
     * so browse mode shows no list.
     */
    private ScrollAdapter adapter;
    

    private RelativeLayout rootLayout;

    private View bt_back;
    private View bt_edit;
    private View bt_filter;
    private View bt_frame;
    private View bt_label;
    private View bt_share;
    private View bt_sticker;
    private View bt_style2d;
    private View bt_style3d;
    private View bt_scale;
    private FrameLayout tool_bar;
    private TextView tx_title;
    private TextView txtmessage;

    private View scrollview;
    private ViewTemplateFrame viewFrameBar;
    private FilterBarView filter_bottom_bar;
    private ViewStickerBar mViewStickerBar;
    private ImageLayout imgLayout;
    private MirrorView mirrorView;

    /**
     * Pixel height left for the picture once the bars are taken off, computed in initView; it caps
     * the container height in initView and in the ratio branch of the item listener.
     */
    int screenHeight;
    int screenWidth;

    /**
     * imageUri is the source for loadImage and setFilter and is moved to a temporary file after a
     * crop. firstImageUri keeps the picked picture, so cropProcessing and the filter thumbnail
     * fallback start from the uncropped image.
     */
    Uri imageUri;
    Uri firstImageUri;
    /**
     * oriBitmap is the decoded source picture. While a filter is active, setFilter recycles it
     * once the filtered copy is on screen, so it is then null and filterBitmap holds the shown
     * picture. shareBitmap is the last share render. oriSmallBitmap is the 130 by 130 filter
     * thumbnail, recycled at share time.
     */
    Bitmap oriBitmap;
    Bitmap shareBitmap;
    Bitmap oriSmallBitmap;
    /**
     * False until the first successful load, and set back to false when a new picture is picked.
     * The first load resets the mirror style; later loads keep the current position and zoom.
     */
    boolean isImageLoaded = false;

    /**
     * Name of the applied filter, or empty when none; setFilter turns the filter named "ori" into
     * empty. Reload paths read it to decide whether the filter must be run again or oriBitmap can
     * be shown directly.
     */
    String filterTypeString = "";
    Bitmap filterBitmap;
    boolean filtering = false;

    /**
     * Pixel size written into the mirror view's layout params by initView and the ratio items. It
     * is passed to setMirrorStyle as height then width, and it is the lower bound of every decode
     * size.
     */
    int containerWidth = 0;
    int containerHeight = 0;
    /**
     * Height-to-width ratio of the picture area, 1.0 for a square. The ratio items set it,
     * createResultBitmap receives it, and above 1 it shrinks the share size again for heart and
     * four-screen layouts.
     */
    float screenscale = 1.0f;
    

    boolean mDestroy = false;
    /**
     * Blocks a second share while one is rendering; cleared after the hand-off or after the last
     * out-of-memory retry fails.
     */
    boolean blnShareClicked = false;
    
    /**
     * Blocks a second crop request until the loader callback runs or the load call throws.
     */
    boolean croping = false;
    /**
     * File path of the last picked or cropped picture; setFilter decodes from it when the loader
     * gives no bitmap.
     */
    String fileName;
    /**
     * Names reported as analytics events at share time: the last filter that finished, the last
     * "style" message clicked and the last frame chosen. Empty values are not reported.
     */
    private String useFilterString = "";

    private String useTemplateString = "";

    private String useFrameString = "";
    private FilterRes currentFilterRes;
    private View bottom_layout_view;
    
    /**
     * Set when the sticker bar sends the user to the online store; onResume reopens the sticker
     * bar once and clears it.
     */
    private boolean updateStickerBarFlag = false;

    
    /**
     * Slide-in time in milliseconds used by startAnimation and the sticker bar animation.
     */
    int animationDuration = 300;//动画时间
    /**
     * Background of the selected bottom button; resetBottomViewBg paints all eight buttons white
     * before one is given this color.
     */
    int bootomSelectColor = Color.rgb(215, 243, 255); 
    
    private ISInstaTextView instaTextView;
    /**
     * True while a text label is being added, so the Back key first passes to
     * instaTextView.backKey; SetBrowerMode clears it.
     */
    boolean isEditLable = false;
    /**
     * Set when the AdView banner reports an error or its load call throws.
     */
    private boolean isAdFacebookLoadFail = false;
    
    
    /**
     * Picks the source URI from the launching intent, builds the views, sets up the banner area
     * and opens the 2D style list as the first tool.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_mirror_mx);
        Intent it = getIntent();
        String action = it.getAction();
        String type = it.getType();
        // A send intent with an image MIME type gives the URI in EXTRA_STREAM; any other launch
        // must carry a "uri" string extra, which is parsed into both URIs.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = (Uri) it.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, org.aurona.instafilter.R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
                firstImageUri = (Uri) it.getParcelableExtra(Intent.EXTRA_STREAM);
            }
        } else {
            String uri = it.getStringExtra("uri");
            imageUri = Uri.parse(uri);
            firstImageUri = Uri.parse(uri);
        }
        // initView must come first: iniInstaTextView links the text view to mirrorView's sticker
        // canvas, which needs mirrorView already found.
        initView();
        iniInstaTextView();
        if (getApplication() instanceof MirrorArtApplication) {
            MirrorArtApplication application = (MirrorArtApplication) getApplication();
            // When banners are enabled the AdView is created only if the application holds no
            // banner yet. Any throwable from that setup is swallowed, so the editor still opens
            // without an ad.
            if (application.isShowAdBannerFlag()) {
                try {
                    Class.forName("android.os.AsyncTask");
                    if (MirrorArtApplication.adView == null) {
                        loadAdView();
                    }
                } catch (Throwable e) {
                }

            }else{
            	// Without banners the ad area is hidden and the space is given back: the image
            	// bottom margin drops by 50 dp, the height of the BANNER_HEIGHT_50 size used in
            	// loadAdView, and the bottom bar and tool bar sit at the bottom edge.
            	findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);

                FrameLayout imLayout = (FrameLayout) findViewById(org.aurona.photoeditor.R.id.image);
                RelativeLayout.LayoutParams imLP = (RelativeLayout.LayoutParams)imLayout.getLayoutParams();
                imLP.bottomMargin = (int)getResources().getDimension(R.dimen.mirror_image_mbottom) - ScreenInfoUtil.dip2px(this, 50);
                imLayout.setLayoutParams(imLP);
                
                FrameLayout bBarLaout = (FrameLayout) findViewById(R.id.bottombar);
                RelativeLayout.LayoutParams bBarLP = (RelativeLayout.LayoutParams)bBarLaout.getLayoutParams();
                bBarLP.bottomMargin = 0;
                bBarLaout.setLayoutParams(bBarLP);
                
                FrameLayout toolLaout = (FrameLayout) findViewById(R.id.toolbar);
                RelativeLayout.LayoutParams toolLP = (RelativeLayout.LayoutParams)toolLaout.getLayoutParams();
                toolLP.bottomMargin = 0;
                toolLaout.setLayoutParams(toolLP);
            }
        }
        // Starting in the 2D style list puts the activity in edit mode with FrameListAdapter bound
        // before the picture loads in onResume.
        Template2DClick();
    }

    /**
     * Finds the views, attaches one listener per bottom button, then sizes the mirror view from
     * the screen. Every handler uses the fields set here.
     */
    private void initView() {

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        
        bt_back = findViewById(R.id.vBack);
        bt_back.setOnClickListener(new BtnBackOnClickListener());

        bt_share = findViewById(R.id.vshare);
        bt_share.setOnClickListener(new BtnShareOnClickListener());

        txtmessage = (TextView) findViewById(R.id.txtmessage);
        tx_title = (TextView) findViewById(R.id.tx_title);
        
        mirrorView = (MirrorView) findViewById(R.id.size);
        // The hint message is hidden as soon as the mirror view reports a touch with focus.
        mirrorView.touchStateListener = new MirrorView.TouchStateListener(){
			@Override
			public void onTouchActive(boolean hasFocus) {
				if (hasFocus) {
					txtmessage.setVisibility(View.INVISIBLE);
				}
			}
        
        };

        // Screen height in dp minus 220 dp, converted to pixels. For a 640 dp screen at density 2
        // this gives about (640 - 220) * 2 = 840 px.
        screenHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this) - 220);
        screenWidth = ScreenInfoUtil.screenWidth(this);

        tool_bar = (FrameLayout) findViewById(R.id.toolbar);

        bt_style2d = findViewById(R.id.bottom_style2d);
        bt_style2d.setOnClickListener(new BtnTemplate2DOnClickListener());

        bt_style3d = findViewById(R.id.bottom_style3d);
        bt_style3d.setOnClickListener(new BtnTemplate3DOnClickListener());

        bt_scale = findViewById(R.id.bottom_scale);
        bt_scale.setOnClickListener(new BtnScaleOnClickListener());
        bt_edit = findViewById(R.id.bottom_edit);
        bt_edit.setOnClickListener(new BtnEditClickListener());

        bt_filter = findViewById(R.id.bottom_filter);
        bt_filter.setOnClickListener(new BtnFilterClickListener());

        bt_frame = findViewById(R.id.bottom_frame);

        bt_frame.setOnClickListener(new BtnFrameOnClickListener());
      
        bt_sticker = findViewById(R.id.bottom_sticker);
        bt_sticker.setOnClickListener(new BtnStickerOnClickListener());
        
        bt_label = findViewById(R.id.bottom_label);
        bt_label.setOnClickListener(new BtnLabelOnClickListener());


        scrollview = findViewById(org.aurona.photoeditor.R.id.scrollview);
        imgLayout = (ImageLayout) findViewById(R.id.ImageLayout);

        imgLayout.itemClickListener = new OnImageLayoutItemClickListener();

        bottom_layout_view = findViewById(R.id.bottom_layout_view);
        
        ViewGroup.LayoutParams bly = bottom_layout_view.getLayoutParams();
        
        if(bottom_layout_view != null){
        	// On screens wider than 450 dp the bottom button row is stretched to the full screen
        	// width; narrower screens keep the layout width.
        	if(screenWidth > ScreenInfoUtil.dip2px(this, 450)){
        		bly.width = screenWidth;
        		bottom_layout_view.setMinimumWidth(screenWidth);
        	}
        }else{
        	bly = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	if(screenWidth > ScreenInfoUtil.dip2px(this, 450)){
        		bly.width = screenWidth;
        		bottom_layout_view.setMinimumWidth(screenWidth);
        	}
        }
        bottom_layout_view.setLayoutParams(bly);

    	// 图片尺寸
        if (screenHeight > (int)(screenWidth + 0.5f)) {
            FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
            
            ly.width = screenWidth;
            ly.height = (int) (screenWidth + 0.5f);
            
            screenscale = 1.0f;
            containerWidth = ly.width;
            containerHeight = ly.height;
        } else {
            FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
            
            ly.width = (int) (screenHeight + 0.5f);
            ly.height = screenHeight;
            
            screenscale = 1.0f;
            containerWidth = ly.width;
            containerHeight = ly.height;
        }

    }

    /**
     * Joins the text-label view and the mirror view's sticker canvas so stickers and labels share
     * one layer. Text editing hides the ad, and finishing an edit returns to browse mode.
     */
    private void iniInstaTextView() {
        instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
        AndroidBug5497Workaround.assistActivity(this);
        // The link goes both ways: the text view draws on the sticker canvas, and the canvas
        // reports sticker events back to the text view.
        instaTextView.getShowTextView().setStickerCanvasView(
        		mirrorView.getStickerCanvasView());
        mirrorView.getStickerCanvasView().setStickerCallBack(
                instaTextView.getShowTextView());
        instaTextView
                .setFinishEditTextCall(new ISInstaTextView.FinishEditTextCall() {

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
        instaTextView
                .setFinishEditLabelCall(new ISInstaTextView.FinishEditLabelCall() {

                    @Override
                    public void startEditing() {

                    }

                    @Override
                    public void findshEditing() {
                        resetBarViewStats();
                        SetBrowerMode();
                    }

                });
        instaTextView.setOnDoubleClickListener(new ISInstaTextView.OnDoubleClickListener() {

            @Override
            public void onDoubleClick() {
                HideAd();
            }

        });
    }

    /**
     * Clears the mirror view's bitmaps, reloads the picture when needed, and reopens the sticker
     * bar after a return from the online store.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mDestroy = false;
        
        mirrorView.clearBitmaps();
        
        // Only the reference is dropped here. With a filter active, the item listener then sees
        // filterBitmap as null and calls loadImage, which reapplies the filter.
        if (filterBitmap != null && filterBitmap.isRecycled() == false) {
            if (filterBitmap.isRecycled() == false)
                filterBitmap = null;
            filterBitmap = null;
        }
         // Reloads when nothing is loaded yet or when the layout is one of the six heart 3D
         // layouts listed; the progress dialog is closed by loadImage's callback.
         if (isImageLoaded == false || mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DRIGHTLEFT || mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DLEFTRIGHT || mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DRIGHTLEFTTEXT || mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DLEFTRIGHTTEXT || mirrorView.getLayoutType() == MirrorView.LayoutType.HEART_MERRY3DLEFTRIGHT || mirrorView.getLayoutType() == MirrorView.LayoutType.HEART_MERRY3DRIGHTLEFT) {
            showProcessDialog();
            loadImage();
            
        }

        mirrorView.refresh();

        // Reopening the sticker bar here, after the view state is restored, lets the user carry on
        // after the store screen.
        if (updateStickerBarFlag) {
            onStickerItemClicked();
            updateStickerBarFlag = false;

        }
    }

    // 加载图片
    private void loadImage() {
        // The decode size is the larger of the "high" quality setting and the container width.
        // With a quality of 960, a 720 px container decodes at 960 and a 1080 px container at
        // 1080.
        int maxSize;
        if (NetworkHelper.getImageQuality("high") > containerWidth) {
            maxSize = NetworkHelper.getImageQuality("high");
        } else {
            maxSize = containerWidth;
        }
        try{
        
           
        // The callback swaps in the new bitmap and then either rebuilds the mirror (first load) or
        // keeps the current mirror state, reapplying the filter when one is set.
        AsyncBitmapLoader.load(TemplateMirrorActivity.this, imageUri, maxSize, new AsyncBitmapLoader.LoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bmp) {
                if (oriBitmap != bmp && oriBitmap != null && oriBitmap.isRecycled() == false) {
                    if (oriBitmap.isRecycled() == false)
                        oriBitmap = null;
                    oriBitmap = null;
                }
                oriBitmap = bmp;

                if (oriBitmap != null && mirrorView != null) {
                    
             
                    if (oriSmallBitmap != oriBitmap && oriSmallBitmap != null && oriSmallBitmap.isRecycled() == false) {
                        if (oriSmallBitmap.isRecycled() == false)
                            oriSmallBitmap = null;
                        oriSmallBitmap = null;
                    }
                    
                   
                    
                    // On the first load the mirror style is rebuilt from the container size; later
                    // loads keep position and zoom, and with a filter set filterImage reruns
                    // setFilter, which decodes again from imageUri.
                    if (isImageLoaded == false) {
                        mirrorView.setPictureImageBitmap(oriBitmap);
                        mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
                    } else {

                        if (filterTypeString == "") {
                            mirrorView.setPictrueImageBitmapWithStatKeep(oriBitmap);
                            oriBitmap = bmp;
                        } else {
                            filterImage();
                        }
                    }
                    isImageLoaded = true;
                    dismissProcessDialog();
                } else {
                	// A null bitmap means the URI could not be decoded: a "CropIsNull" event
                	// carrying the URI is logged and a toast is shown.
                	HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("CropIsNull", imageUri.toString());
                    FlurryAgent.logEvent("CropIsNull", maps);
                    Toast.makeText(TemplateMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    dismissProcessDialog();
                }
            }

        });
        }catch(Exception e){

            // Only exceptions thrown by the load call itself land here; failures inside the decode
            // come back as a null bitmap in the callback instead.
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("CropError", e.toString());
            FlurryAgent.logEvent("CropError", maps);
    	Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
    	dismissProcessDialog();
    }

    }

    /**
     * Releases ads, the mirror view, the list adapter, every held bitmap and the tool bars, in
     * that order, before the activity goes.
     */
    @Override
    protected void onDestroy() {

    	// Both banner kinds are cleared, since loadAdView may have fallen back to the AdWithClass
    	// banner.
    	AdWithClass.clearBannerAd();
        if (adViewFacebook != null) adViewFacebook.destroy();
        if(mirrorView!= null){
            mirrorView.release();
        }
        mirrorView =  null;
        if (adapter != null) adapter.dispose();
        adapter =  null;
        imgLayout.setAdapter(null);
        if (oriBitmap != null && oriBitmap.isRecycled() == false) {
            if (oriBitmap.isRecycled() == false)
                oriBitmap.recycle();
            oriBitmap = null;
        }

        if (shareBitmap != null && shareBitmap.isRecycled() == false) {
            if (shareBitmap.isRecycled() == false)
                shareBitmap.recycle();
            shareBitmap = null;
        }

        if (oriSmallBitmap != null && oriSmallBitmap.isRecycled() == false) {
            if (oriSmallBitmap.isRecycled() ==false)
                oriSmallBitmap.recycle();
            oriSmallBitmap = null;
        }
        if (filterBitmap != null && filterBitmap.isRecycled() == false)
            filterBitmap.recycle();
        filterBitmap = null;
        mDestroy = true;
        if (viewFrameBar != null) {
        	tool_bar.removeView(viewFrameBar);
            viewFrameBar.dispose();
            viewFrameBar = null;
        }
        if (mViewStickerBar != null) {
            rootLayout.removeView(mViewStickerBar);
            mViewStickerBar.dispose();
            mViewStickerBar = null;
        }
        // Runs after mirrorView is nulled; resetBarViewStats and the view calls in SetBrowerMode
        // use only bars, buttons and the list, not mirrorView.
        SetBrowerMode();
        System.gc();
        super.onDestroy();

    }

    /**
     * Bitmaps are dropped whenever the screen is hidden; onResume clears them again and reloads
     * when its condition holds.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mirrorView.clearBitmaps();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 设置为编辑状态
    private void SetEditMode() {
        // Callers set the title text and any list or bar before calling this, so the tool bar
        // appears already filled.
        mode = EDIT;
        tool_bar.setVisibility(View.VISIBLE);
        tx_title.setVisibility(View.VISIBLE);
    }

    /**
     * Closes every tool: bars are removed, the list is unbound and its adapter disposed, the label
     * flag is cleared and the ad is shown again. Tool handlers call it first to start from a clean
     * state, then call SetEditMode.
     */
    private void SetBrowerMode() {

        resetBarViewStats();
        mode = BROWSE;
        bt_share.setVisibility(View.VISIBLE);
        tool_bar.setVisibility(View.INVISIBLE);
        tx_title.setVisibility(View.INVISIBLE);
        
        imgLayout.setAdapter(null);
        if (adapter != null) {
        	adapter.dispose();
            adapter = null;
        }
        isEditLable = false;
        ShowAd();
    }

    /**
     * Removes and disposes whichever of the frame, filter and sticker bars exist and nulls their
     * fields, so it can be called any number of times. It also shows the list area again, since
     * the filter and frame tools hide it.
     */
    private void resetBarViewStats() {
        txtmessage.setVisibility(View.INVISIBLE);
        scrollview.setVisibility(View.VISIBLE);
        if (viewFrameBar != null) {
        	tool_bar.removeView(viewFrameBar);
            viewFrameBar.dispose();
            viewFrameBar = null;
        }
        if (filter_bottom_bar != null) {
        	tool_bar.removeView(filter_bottom_bar);
        	filter_bottom_bar.dispose();
        	filter_bottom_bar = null;
        }
        if (mViewStickerBar != null) {
            rootLayout.removeView(mViewStickerBar);
            mViewStickerBar.dispose();
            mViewStickerBar = null;
        }
        
        resetBottomViewBg();
    }

    /**
     * Slides the view up into place from height pixels below over animationDuration; with height
     * 200 the view starts 200 px lower and ends at its layout position.
     */
    protected void startAnimation(View view, int height) {
    	TranslateAnimation myAnimation_Translate = new TranslateAnimation(0.0f, 0.0f,height,0f);
        myAnimation_Translate.setDuration(animationDuration);
    	view.startAnimation(myAnimation_Translate);
    }

    // 返回拍摄或者相册选择的图片，或裁剪后的图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is a picked or camera picture, request 2 a crop result. On a return to this
        // screen the system delivers the result before onResume, so the flags set here drive the
        // reload there.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                // Save image imageUri for pic editor
                Uri uri = data.getData();
                // With no data URI but extras present, the URI is taken from the camera extras; if
                // that also fails a toast is shown and nothing changes.
                if (uri == null && data.getExtras() != null) {

                    uri = IntentUriUtil.uriFromCamera(data);
                    if(uri == null){

                    	Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    	return;
                    }

                }
                
                imageUri = uri;
                firstImageUri = uri;
                // file URIs give the path directly; other URIs are resolved to a path by
                // IntentUriUtil, and the result feeds the decode fallback in setFilter.
                if(uri.toString().startsWith("file://")){
                	  fileName = imageUri.getPath();
                }else{
                	fileName= IntentUriUtil.getPath(this, uri);
                }
                
                // Marking the image unloaded makes onResume decode the new picture and rebuild the
                // mirror style.
                isImageLoaded = false;
                break;

            case 2:
                // 裁剪后的图片
                Bitmap bitmap = BitmapIoCache.getBitmap("SWAP_CROP_FILE");
                if (oriBitmap != null && oriBitmap.isRecycled() == false) {
                    if (oriBitmap.isRecycled() == false)
                        oriBitmap.recycle();
                }
                oriBitmap = bitmap;

                this.Savetofile(oriBitmap, ".tmp", "oriimgtmp");
                // imageUri is pointed at the saved cropped file under the public Pictures folder,
                // so later reloads and filters read the crop while firstImageUri still names the
                // uncropped picture.
                String extStorageDirectory = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString();

                fileName = extStorageDirectory + "/.tmp/" + "oriimgtmp";
                File file = new File(fileName);
                imageUri = Uri.fromFile(file);

                // With a filter active the reload reruns it on the cropped file; without one the
                // cropped bitmap is shown directly.
                if (filterTypeString != "") {
                    if (filterBitmap != null && filterBitmap.isRecycled() == false) {
                        filterBitmap = null;
                    }
                    loadImage();
                } else {
                    mirrorView.setPictureImageBitmap(bitmap);
                }

                break;

            }

            if (resultCode == 256) {
                updateStickerBarFlag = true;
            }

        }
    }

    // 点击键盘回退按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in edit mode closes the open tool instead of leaving; a label in progress first
        // gets the key through backKey. In browse mode Back finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TemplateMirrorActivity.this.mode == EDIT) {
                if(isEditLable)
                {
                    instaTextView.backKey();
                    SetBrowerMode();
                }else
                {
                    SetBrowerMode();
                }
                resetBarViewStats();
            } else {
            	finish();
            }

        }

        return false;

    }

    // 存储到本地
    protected Boolean Savetofile(Bitmap bmp, String filename) {
        // Saves as JPEG through BitmapIoCache into the "PhotoMirror" folder; the three-argument
        // form takes the folder from the caller.
        return BitmapIoCache.saveBitmap(this, "PhotoMirror", filename, bmp, Bitmap.CompressFormat.JPEG);
    }

    protected Boolean Savetofile(Bitmap bmp, String folder, String filename) {
        return BitmapIoCache.saveBitmap(this, folder, filename, bmp,
                Bitmap.CompressFormat.JPEG);

    }

    // 重新应用当前滤镜
    private void filterImage() {
        // Reruns the whole filter path for currentFilterRes, including a fresh decode from
        // imageUri.
        setFilter(currentFilterRes);
    }

    // 裁剪图片：先缓存原图，再进入裁剪界面
    public void cropProcessing() {
        // Decodes the uncropped picture, parks it in BitmapIoCache for CropActivity and starts the
        // crop for request 2. The croping flag drops repeated taps until the load returns.
        if (croping) {
            return;
        }
        croping = true;
        resetBarViewStats();
        showProcessDialog();
        int maxSize;
        // Same decode size rule as loadImage: the larger of the "high" quality setting and the
        // container width.
        if (NetworkHelper.getImageQuality("high") > containerWidth) {
            maxSize = NetworkHelper.getImageQuality("high");
        } else {
            maxSize = containerWidth;
        }
        
        try{
        AsyncBitmapLoader.load(this, firstImageUri, maxSize,
                new AsyncBitmapLoader.LoadListener() {

                    @Override
                    public void onBitmapLoaded(Bitmap bmp) {
                        BitmapIoCache.putBitmap("SWAP_CROP_FILE", bmp);
                                // run() is called directly, so the dialog is closed and
                                // CropActivity started on the thread that delivers the callback.
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        dismissProcessDialog();
                                        croping = false;
                                        Intent it = new Intent(TemplateMirrorActivity.this, CropActivity.class);
                                        startActivityForResult(it, 2);

                                    }
                                }.run();
                    }
                });
        }catch(Exception e){
        	  // If the load call throws, the flag and dialog are reset so the crop button works
        	  // again.
        	  croping = false;
        	  dismissProcessDialog();
        }

    }

    /**
     * 返回按钮监听.
     * 
     */
    protected class BtnBackOnClickListener implements View.OnClickListener {
        /**
         * Unlike the Back key, this button finishes at once even when a tool is open.
         */
        public void onClick(View v) {
        	// 退出activity.
            finish();
        }
    }

    /**
     * Opens the gallery for an image; the pick comes back to onActivityResult as request 1.
     */
    protected class BtnCameraOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
        	// 使用隐含intent意图启动Android自带的相册 
        	Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // 启动Android自带的相册
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Paints all eight bottom buttons white; the handlers then color the chosen one with
     * bootomSelectColor.
     */
    private void resetBottomViewBg(){
		// 按钮 初始化为白色背景（无边框）
    	bt_style2d.setBackgroundColor(Color.WHITE);
        bt_style3d.setBackgroundColor(Color.WHITE);
        bt_scale.setBackgroundColor(Color.WHITE);
        
        bt_edit.setBackgroundColor(Color.WHITE);
        bt_filter.setBackgroundColor(Color.WHITE);
        bt_frame.setBackgroundColor(Color.WHITE);
        
        bt_sticker.setBackgroundColor(Color.WHITE);
        bt_label.setBackgroundColor(Color.WHITE);
    }
    
    //  编辑模式
    protected class BtnEditClickListener implements View.OnClickListener {
		/**
		 * Opens the edit list in the shared ImageLayout; its item clicks reach
		 * OnImageLayoutItemClickListener like the other lists.
		 */
		public void onClick(View v) {

            resetBarViewStats();
            // Set Edit Button Tab status
            resetBottomViewBg();
            bt_edit.setBackgroundColor(bootomSelectColor);

            if (adapter != null) {
            	adapter.dispose();
                adapter = null;
            }
            adapter = new BorderListAdapter(TemplateMirrorActivity.this);
            tx_title.setText(getString(R.string.title_edit));
            imgLayout.setAdapter(adapter);
            startAnimation(imgLayout,scrollview.getLayoutParams().height);
            SetEditMode();

        }
    }

    //	滤镜模式
    protected class BtnFilterClickListener implements View.OnClickListener {
		/**
		 * Opens the filter bar in the tool bar with a thumbnail preview; choosing an entry runs
		 * setFilter on the full picture.
		 */
		public void onClick(View v) {

            resetBarViewStats();
            SetBrowerMode();
            // Set Filter Button Tab status
            bt_filter.setBackgroundColor(bootomSelectColor);
            
            scrollview.setVisibility(View.INVISIBLE);

            // SetBrowerMode, through resetBarViewStats, has just disposed and nulled any old bar,
            // so a new bar and listener are built on every tap.
            if (filter_bottom_bar == null) {
                // 生成滤镜预览用的小图
                if (oriSmallBitmap == null || oriSmallBitmap.isRecycled() == true) {
                    if (oriBitmap != null && oriBitmap.isRecycled() == false) {
                        oriSmallBitmap = BitmapUtil.cropCenterScaleBitmap(oriBitmap,
                                130, 130);
                    } else {
                        oriSmallBitmap = BitmapUtil.CropSquareImage(
                                TemplateMirrorActivity.this, firstImageUri, 130);
                    }
                }
                filter_bottom_bar = new FilterBarView(TemplateMirrorActivity.this,
                        oriSmallBitmap);
                filter_bottom_bar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {

                    @Override
                    public void resourceFilterChanged(WBRes res, String strCategoryId,
                            int resGroup, int dataPosition) {
                        if (res != null) {
                            FilterRes filterRes = (FilterRes) res;
                            setFilter(filterRes);
                        }
                    }

                    @Override
                    public void onFilterBarDisappear() {
                    }

                });
            }
            
            // The bar is given the filter image height plus 8 dp and pinned to the bottom of the
            // tool bar.
            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams)filter_bottom_bar.getLayoutParams();
            if(lf == null){
                lf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,(int) getResources().getDimension(
                		R.dimen.mirror_filter_bar_image_h));
            }
            lf.width = FrameLayout.LayoutParams.FILL_PARENT;
            lf.height = (int) getResources().getDimension(
            		R.dimen.mirror_filter_bar_image_h) + ScreenInfoUtil.dip2px(TemplateMirrorActivity.this, 8);
            lf.gravity = Gravity.BOTTOM;
            tool_bar.addView(filter_bottom_bar, lf);
            
            tx_title.setText(getString(R.string.title_filter));
            
            startAnimation(filter_bottom_bar,scrollview.getLayoutParams().height);
            SetEditMode();

        }
    }

    //  相框效果
    protected class BtnFrameOnClickListener implements View.OnClickListener {
		/**
		 * Opens the frame selector in the tool bar; the list area is hidden while it shows.
		 */
		public void onClick(View v) {
        	resetBarViewStats();
            SetBrowerMode();
            bt_frame.setBackgroundColor(bootomSelectColor);
            scrollview.setVisibility(View.INVISIBLE);
            if (viewFrameBar == null) {
            	viewFrameBar = new ViewTemplateFrame(TemplateMirrorActivity.this, null);
            	viewFrameBar.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnTemplateFrameSeletorListener(){
				
					@Override
					public void onFrameChange(WBRes res) {
						 // The chosen resource is taken as a border resource and applied to the
						 // mirror view, and its name is kept for the share analytics.
						 TBorderRes borderRes = (TBorderRes) res;
						 mirrorView.setBorder(borderRes);
						 useFrameString = borderRes.getName();
						
					}

					@Override
					public void onFrameCancel() {
						
					}
        		});

            }
            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams)viewFrameBar.getLayoutParams();
            if(lf == null){
                // The frame bar is given the bottom tool height plus 1 pixel and pinned to the
                // bottom.
                lf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(
                		R.dimen.mirror_bottom_tool_fl_h) + 1);
            }
            lf.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lf.height = (int) getResources().getDimension(
            		R.dimen.mirror_bottom_tool_fl_h) + 1;
            lf.gravity = Gravity.BOTTOM;
            tool_bar.addView(viewFrameBar, lf);
            
            tx_title.setText(getString(R.string.title_frame));
            
            startAnimation(viewFrameBar,scrollview.getLayoutParams().height);
            SetEditMode();
        }
    }

    //	贴图效果
    protected class BtnStickerOnClickListener implements View.OnClickListener {
		/**
		 * Also called from onResume after the online store returns.
		 */
		public void onClick(View v) {
            onStickerItemClicked();
        }
    }
//	贴图效果
    private void onStickerItemClicked() {
        resetBarViewStats();
        SetBrowerMode();
        bt_sticker.setBackgroundColor(bootomSelectColor);
        HideAd();
        mViewStickerBar = new ViewStickerBar(TemplateMirrorActivity.this, null);
        
        RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams)mViewStickerBar.getLayoutParams();
        // The bar is 200 dp tall, and the same height is the start offset of its slide-in
        // animation.
        int height = ScreenInfoUtil.dip2px(this, 200);
        if(lf == null){
                lf = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
        }
        lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mViewStickerBar.setLayoutParams(lf);
        
        rootLayout.addView(mViewStickerBar);
        mViewStickerBar.setStickerOnClickListener(new ViewStickerBar.OnStickerChangedListener() {
			/*
			 * 当添加贴纸到图片上
			 */
            public void resourceChanged(WBRes res, String strCategoryId) {
                WBImageRes imgRes = (WBImageRes) res;
                // The sticker image loads asynchronously and is added to the text layer's sticker
                // view in the listener.
                imgRes.getImageBitmap(TemplateMirrorActivity.this,new WBImageRes.OnResImageLoadListener() {

                    public void onImageLoadFinish(Bitmap bmp) {
                        if(instaTextView!=null)
                        {
                            ISShowTextStickerView sv=(ISShowTextStickerView)instaTextView.getShowTextView();
                            if(sv!=null)
                            {
                                // At most 8 stickers are kept: with 8 already placed a toast is
                                // shown and the new bitmap is not added.
                                if(sv.getStickerCount()>=8){
                                    String newToast  = getResources().getString(R.string.max_sticker_toast);
                                    
                                    Toast.makeText(TemplateMirrorActivity.this,newToast, Toast.LENGTH_LONG).show();
                                }else
                                    sv.addSticker(bmp);
                            }
                        }
                       
                
                    }

                    public void onImageLoadFaile() {
                        Toast.makeText(TemplateMirrorActivity.this,"Resource Load faile !",Toast.LENGTH_LONG).show();

                    }

                });
            }

            // Leaves for the online sticker store; the flag makes onResume reopen this bar on
            // return.
            public void moreOnClick() {
                SetBrowerMode();
                resetBarViewStats();
                updateStickerBarFlag = true;
                Intent intent = new Intent(TemplateMirrorActivity.this,OnlineGroupActivity.class);
				intent.putExtra("appName", "photomirror");
				intent.putExtra("functionName", "sticker");
                startActivityForResult(intent, 256);

            }

            @Override
            public void backOnClick() {
                // Returns to browse mode, which also shows the ad again.
                SetBrowerMode();
                ShowAd();
            }
        });
        SetEditMode();
        tool_bar.setVisibility(View.INVISIBLE);
    	
        TranslateAnimation myAnimation_Translate = new TranslateAnimation(0.0f, 0.0f,height,0f);
        myAnimation_Translate.setDuration(animationDuration);
        mViewStickerBar.startAnimation(myAnimation_Translate);
        tx_title.setText(getString(R.string.title_sticker));
    }
    
    /*
     * 添加文字的点击事件
     */
    protected class BtnLabelOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            onLabelItemClicked();

        }
    }
    /**
     * Starts a new text label over the picture; editing ends through the finish callbacks set in
     * iniInstaTextView.
     */
    private void onLabelItemClicked(){
        resetBarViewStats();
        SetBrowerMode();
        bt_label.setBackgroundColor(bootomSelectColor);
        // Set after SetBrowerMode, which clears it, so the Back key goes to the label while it is
        // open.
        isEditLable = true;
        HideAd();
        if(instaTextView!= null)
        	instaTextView.addLabel();
        SetEditMode();
        tool_bar.setVisibility(View.INVISIBLE);
        tx_title.setText(getString(R.string.title_text));
        
    }
    // 2D样式
    protected class BtnTemplate2DOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            Template2DClick(); 
        }
    }
    // 显示2D样式列表
    private void Template2DClick(){

        // Shows FrameListAdapter in the shared list; also run from onCreate so this is the first
        // tool on screen.
        resetBarViewStats();
        resetBottomViewBg();
        bt_style2d.setBackgroundColor(bootomSelectColor);

        if (adapter != null) {
        	adapter.dispose();
            adapter = null;
        }
        adapter = new FrameListAdapter(this);
        tx_title.setText(getString(R.string.title_2dstyle));
        imgLayout.setAdapter(adapter);
        
        startAnimation(imgLayout,scrollview.getLayoutParams().height);
        
        
        SetEditMode();

    }
    
    // 3D样式
    protected class BtnTemplate3DOnClickListener implements View.OnClickListener {
        /**
         * Shows StyleListAdapter in the shared list; the old adapter is disposed and then
         * replaced.
         */
        public void onClick(View v) {
            resetBarViewStats();
            resetBottomViewBg();
            bt_style3d.setBackgroundColor(bootomSelectColor);
           
            if (adapter != null) {
            	adapter.dispose();
            }
            adapter = new StyleListAdapter(TemplateMirrorActivity.this);
            tx_title.setText(getString(R.string.title_3dstyle));
            imgLayout.setAdapter(adapter);
            
            startAnimation(imgLayout,scrollview.getLayoutParams().height);
            
            SetEditMode();
        }
    }
    //	关闭工具栏，回到浏览模式
    protected class BtnScrollCloseOnClickListener implements View.OnClickListener {
        /**
         * Closes any open tool and returns to browse mode.
         */
        public void onClick(View v) {

            SetBrowerMode();

        }
    }

    // 进入尺寸大小调整模式
    protected class BtnScaleOnClickListener implements View.OnClickListener {
		/**
		 * Shows SizeListAdapter; its item messages reach the ratio branch of
		 * OnImageLayoutItemClickListener.
		 */
		public void onClick(View v) {
            resetBarViewStats();

            resetBottomViewBg();
            bt_scale.setBackgroundColor(bootomSelectColor);
            if(adapter != null){
                adapter.dispose();
            }
            adapter = new SizeListAdapter(TemplateMirrorActivity.this);
            tx_title.setText(getString(R.string.title_scale));
            imgLayout.setAdapter(adapter);
            
            startAnimation(imgLayout,scrollview.getLayoutParams().height);
            
            SetEditMode();

        }
    }
// 分享效果
    protected class BtnShareOnClickListener implements View.OnClickListener {

        /**
         * Renders the current mirror picture and text layer into one bitmap and hands it to
         * ShareActivity; blnShareClicked blocks repeated taps while this runs.
         */
        public void onClick(View v) {
            if (blnShareClicked == false) {

                SetBrowerMode();
                resetBarViewStats();
                

                try{
                    // Each non-empty name of the frame, filter and template in use is reported as
                    // its own analytics event; any exception from the reporting is swallowed so
                    // sharing goes on.
                    if (useFrameString != null && useFrameString != "") {
                        HashMap<String, String> maps = new HashMap<String, String>();
                        maps.put("FrameUse", useFrameString);
                        FlurryAgent.logEvent("FrameUse", maps);
                    }

                    if (useFilterString != null && useFilterString != "") {
                        HashMap<String, String> maps = new HashMap<String, String>();
                        maps.put("FilterUse", useFilterString);
                        FlurryAgent.logEvent("FilterUse", maps);
                    }

                    if (useTemplateString != null && useTemplateString != "") {
                        HashMap<String, String> maps = new HashMap<String, String>();
                        maps.put("TemplateUse", useTemplateString);
                        FlurryAgent.logEvent("TemplateUse", maps);
                    }
                }catch(Exception e){
                	
                }
                
                blnShareClicked = true;
                // The old share render and the filter thumbnail are freed before rendering so the
                // new bitmap has room.
                if(shareBitmap != null && shareBitmap.isRecycled() == false){
                	BitmapUtil.ourBitmapRecycle(shareBitmap, true);
                }
                if(oriSmallBitmap != null && oriSmallBitmap.isRecycled() == false){
                	oriSmallBitmap.recycle();
                	oriSmallBitmap = null;
                }
                shareBitmap = null;
                
                //这里分享质量分为几个档次.
                int intimagequarlity = NetworkHelper.getImageQuality("high");
                //图片尺寸
                if (mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DLEFTRIGHT || mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DRIGHTLEFT || mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DLEFTRIGHTTEXT || mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DRIGHTLEFTTEXT
                		|| mirrorView.getLayoutType() == MirrorView.LayoutType.HEART_MERRY3DLEFTRIGHT || mirrorView.getLayoutType() == MirrorView.LayoutType.HEART_MERRY3DRIGHTLEFT || mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN1 || mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN2
                			|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN3 || mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN4 || mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN5 || mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN6 || mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN7 || mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN8
                				|| mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN5_MERRY || mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN6_MERRY || mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN7_MERRY || mirrorView.getLayoutType() == MirrorView.LayoutType.FOURSCREEN8_MERRY) {
                    // Heart and four-screen layouts render at 90 percent of the "high" setting,
                    // and at 81 percent when the picture is taller than wide. With a setting of
                    // 1000 this gives 900, or 1000 * 9 / 10 * 9 / 10 = 810 with integer steps.
                    intimagequarlity = NetworkHelper.getImageQuality("high") * 9 / 10 ;

                    if (screenscale > 1) {
                        intimagequarlity = NetworkHelper.getImageQuality("high") * 9 / 10 * 9 / 10;
                    }
                }
                // The output is rendered at full target size first. Each OutOfMemoryError triggers
                // a gc and a retry at a smaller size: 0.9, 0.8, 0.7 and then 0.6 of the target.
                // With a target of 900 the sizes run 900, 810, 720, 630 and 540. If all five fail,
                // a "SaveError" event is logged and the share is given up.
                try{
                      shareBitmap= mirrorView.createResultBitmap(intimagequarlity,screenscale);
                	
                    // The text layer is drawn from its full bounds onto the whole share bitmap, so
                    // labels and stickers line up whatever size the render came out; it is
                    // recycled once drawn.
                    Canvas fontCanvas = new Canvas(shareBitmap);
                    fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
        					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        			
        			Bitmap fontBitmap = instaTextView.getResultBitmap();
        			if(fontBitmap != null){
        				fontCanvas.drawBitmap(
        						fontBitmap,
        						new Rect(0, 0, fontBitmap.getWidth(), fontBitmap
        								.getHeight()),
        						new RectF(0, 0, shareBitmap.getWidth(),
        								shareBitmap.getHeight()), null);
        				if (!fontBitmap.isRecycled())
        					fontBitmap.recycle();
        			}
                    
                    
                }catch (OutOfMemoryError e) {
                    System.gc();
                    try{
                    	   shareBitmap = mirrorView.createResultBitmap((int)(intimagequarlity * 0.9f),screenscale);
                           Canvas fontCanvas = new Canvas(shareBitmap);
                           fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
               					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
               			
               			Bitmap fontBitmap = instaTextView.getResultBitmap();
               			if(fontBitmap != null){
               				fontCanvas.drawBitmap(
               						fontBitmap,
               						new Rect(0, 0, fontBitmap.getWidth(), fontBitmap
               								.getHeight()),
               						new RectF(0, 0, shareBitmap.getWidth(),
               								shareBitmap.getHeight()), null);
               				if (!fontBitmap.isRecycled())
               					fontBitmap.recycle();
               			}
                    }catch (OutOfMemoryError e2) {
                        System.gc();
                        try{
                        	 
                        	shareBitmap = mirrorView.createResultBitmap((int)(intimagequarlity * 0.8f),screenscale);
                            Canvas fontCanvas = new Canvas(shareBitmap);
                            fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                			
                			Bitmap fontBitmap = instaTextView.getResultBitmap();
                			if(fontBitmap != null){
                				fontCanvas.drawBitmap(
                						fontBitmap,
                						new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()),
                						new RectF(0, 0, shareBitmap.getWidth(),
                								shareBitmap.getHeight()), null);
                				if (!fontBitmap.isRecycled())
                					fontBitmap.recycle();
                			}
                        }catch (OutOfMemoryError e3) {
                                System.gc();
                                try{
                                	 
                                	shareBitmap = mirrorView.createResultBitmap((int)(intimagequarlity * 0.7f),screenscale);
                                    Canvas fontCanvas = new Canvas(shareBitmap);
                                    fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                        					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        			
                        			Bitmap fontBitmap = instaTextView.getResultBitmap();
                        			if(fontBitmap != null){
                        				fontCanvas.drawBitmap(
                        						fontBitmap,
                        						new Rect(0, 0, fontBitmap.getWidth(), fontBitmap
                        								.getHeight()),
                        						new RectF(0, 0, shareBitmap.getWidth(),
                        								shareBitmap.getHeight()), null);
                        				if (!fontBitmap.isRecycled())
                        					fontBitmap.recycle();
                        			}
                                }catch (OutOfMemoryError e4) {
                                        System.gc();
                                        try{
                                        	
                                        	shareBitmap = mirrorView.createResultBitmap((int)(intimagequarlity * 0.6f),screenscale);
                                            Canvas fontCanvas = new Canvas(shareBitmap);
                                            fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                                					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                			
                                			Bitmap fontBitmap = instaTextView.getResultBitmap();
                                			if(fontBitmap != null){
                                				fontCanvas.drawBitmap(
                                						fontBitmap,
                                						new Rect(0, 0, fontBitmap.getWidth(), fontBitmap
                                								.getHeight()),
                                						new RectF(0, 0, shareBitmap.getWidth(),
                                								shareBitmap.getHeight()), null);
                                				if (!fontBitmap.isRecycled())
                                					fontBitmap.recycle();
                                			}
                                        }catch (OutOfMemoryError e5) {

                                            FlurryAgent.logEvent("SaveError");
                                            blnShareClicked = false;
                                            return;
                                        }
                                        
                                }
                                
                        }
                        
                    }
                        
                }
               
                
                // The render is placed in the application's swap slot and cached as a JPG under a
                // fixed key for ShareActivity; the application must be a MirrorArtApplication
                // here.
                MirrorArtApplication application = (MirrorArtApplication)getApplication();
                
                application.setSwapBitmap(null);
                application.setSwapBitmap(shareBitmap);

                BitmapIoCache.putJPG("photomirror_share_img", shareBitmap);
                // Cleared before ShareActivity starts so the button works again on return.
                blnShareClicked = false;
                Intent intent = new Intent(TemplateMirrorActivity.this, ShareActivity.class);
                startActivity(intent);
            }

        }

    }

    // 样式、编辑、比例列表的点击处理
    public class OnImageLayoutItemClickListener implements ImageLayout.OnItemClickListener {

        /**
         * Handles every item of the style, edit and ratio lists; each message selects a mirror
         * layout, a move or zoom, a crop, or a new picture ratio.
         */
        @Override
        public void onItemClick(View vw, String strMessage) {
            // 图片未加载或已被回收时重新加载
            if (filterTypeString == "") {
                // Before acting, a missing picture is reloaded: oriBitmap when no filter is set,
                // filterBitmap when one is, since setFilter recycles oriBitmap once the filtered
                // copy is shown.
                if (oriBitmap == null || oriBitmap.isRecycled()) {
                    loadImage();
                }
            } else if (filterBitmap == null || filterBitmap.isRecycled()) {
                loadImage();
            }

            // Style messages are kept for the share analytics even when they match no layout
            // below.
            if (strMessage.startsWith("style")) {
                useTemplateString = strMessage;
            }

            // Filter messages are handled by the filter bar, not here.
            if (strMessage.startsWith("filter")) {
                return;
            }

            if (strMessage == "edit_crop") {
                cropProcessing();
            } else if (strMessage == "edit_right") {
                // Moves are 10 units in x or y per tap; zoom steps are 1.1 and 0.9, so zooming in
                // then out gives 0.99 of the start.
                mirrorView.moveMirror(10.0f, 0.0f);
            } else if (strMessage == "edit_left") {
                mirrorView.moveMirror(-10.0f, 0.0f);
            } else if (strMessage == "edit_down") {
                mirrorView.moveMirror(0.0f, 10.0f);
            } else if (strMessage == "edit_up") {
                mirrorView.moveMirror(0.0f, -10.0f);
            } else if (strMessage == "edit_zoom") {
                mirrorView.zoom(1.1f);
            } else if (strMessage == "edit_narrow") {
                mirrorView.zoom(0.9f);
            } else if (strMessage == "style_topbottom") {
                // Each style sets its layout type and rebuilds the mirror with the current
                // container size.
                mirrorView.setLayoutType(MirrorView.LayoutType.TOPBOTTOM);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_bottomtop") {
                mirrorView.setLayoutType(MirrorView.LayoutType.BOTTOMTOP);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_leftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.LEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_rightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.RIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_leftleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.LEFTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_toptop") {
                mirrorView.setLayoutType(MirrorView.LayoutType.TOPTOP);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_rightright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.RIGHTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourleftleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURLEFTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourrightright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURRIGHTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_leftbottom") {
                mirrorView.setLayoutType(MirrorView.LayoutType.LEFTBOTTOM);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_topright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.TOPRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_4_1") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURLEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_reflcation_leftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.REFLACTIONLEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_reflcation_rightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.REFLACTIONRIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_reflcation_left") {
                mirrorView.setLayoutType(MirrorView.LayoutType.REFLACTIONLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_reflcation_right") {
                mirrorView.setLayoutType(MirrorView.LayoutType.REFLACTIONRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_4_2") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURRIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_4_3") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPBOTTOM);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_4_4") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMTOP);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_4_5") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURTOPTOP);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_4_6") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_heartleftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.Heart3DLEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_heartrightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.Heart3DRIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_heartleftright_t") {
                mirrorView.setLayoutType(MirrorView.LayoutType.Heart3DLEFTRIGHTTEXT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_heartrightleft_t") {
                mirrorView.setLayoutType(MirrorView.LayoutType.Heart3DRIGHTLEFTTEXT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen1") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN1);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen2") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN2);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen3") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN3);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen4") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN4);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen5") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN5);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen6") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN6);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen7") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN7);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen8") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN8);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_butterflyleftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.BUTTERFLY3DLEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_butterflyrightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.BUTTERFLY3DRIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_taoxinleftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.TAOXINLEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_taoxinrightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.TAOXINRIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_pageleftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.PAGELEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_pagerightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.PAGERIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_bookleftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.BOOKLEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_bookrightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.BOOKRIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_stamp2") {
                mirrorView.setLayoutType(MirrorView.LayoutType.STAMP2);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen5_merry") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN5_MERRY);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen6_merry") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN6_MERRY);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen7_merry") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN7_MERRY);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_fourscreen8_merry") {
                mirrorView.setLayoutType(MirrorView.LayoutType.FOURSCREEN8_MERRY);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_heart2dleftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.HEARTLEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_heart2drightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.HEARTRIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_heart_merry3dleftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.HEART_MERRY3DLEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_heart_merry3drightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.HEART_MERRY3DRIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_batleftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.BAT3DLEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_batrightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.BAT3DRIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_leafleftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.LEAF3DLEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_leafrightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.LEAF3DRIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_heartdbleftright") {
                mirrorView.setLayoutType(MirrorView.LayoutType.HEARTDBLEFTRIGHT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else if (strMessage == "style_heartdbrightleft") {
                mirrorView.setLayoutType(MirrorView.LayoutType.HEARTDBRIGHTLEFT);
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            } else {
                // 画面比例（高/宽）
                if (strMessage == "s1_1") {
                    // Ratios are height over width: "s3_4" is 4/3, about 1.333, a picture taller
                    // than wide. An unknown message keeps the current ratio and still runs the
                    // resize below.
                    screenscale = 1.0f;
                } else if (strMessage == "s2_3") {
                    screenscale = 1.5f;
                } else if (strMessage == "s3_2") {
                    screenscale = 0.6666667f;
                } else if (strMessage == "s3_4") {
                    screenscale = 1.3333334f;
                } else if (strMessage == "s4_3") {
                    screenscale = 0.75f;
                } else if (strMessage == "s3_5") {
                    screenscale = 1.6666666f;
                } else if (strMessage == "s5_3") {
                    screenscale = 0.6f;
                } else if (strMessage == "s5_7") {
                    screenscale = 1.4f;
                } else if (strMessage == "s7_5") {
                    screenscale = 0.71428573f;
                } else if (strMessage == "s9_16") {
                    screenscale = 1.7777778f;
                } else if (strMessage == "s16_9") {
                    screenscale = 0.5625f;
                }

                // A picture that fits under screenHeight takes the full width; otherwise the
                // height is fixed and the width derived. With 720 by 840, "s4_3" gives 720 by 540,
                // while "s3_4" gives 960 > 840, so 630 by 840.
                if (screenHeight > (int) (screenWidth * screenscale + 0.5f)) {
                    FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();

                    ly.width = screenWidth;
                    ly.height = (int) (screenWidth * screenscale + 0.5f);

                    containerWidth = ly.width;
                    containerHeight = ly.height;
                } else {
                    FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();

                    ly.width = (int) (screenHeight / screenscale + 0.5f);
                    ly.height = screenHeight;

                    containerWidth = ly.width;
                    containerHeight = ly.height;
                }
                // The mirror is rebuilt for the new container, resetting the layout to the new
                // size.
                mirrorView.setMirrorStyle(null, containerHeight, containerWidth);
            }
        }
    }

    /**
     * Decodes imageUri again, runs the filter on the full picture and shows the result while
     * keeping mirror state. A null resource only clears the current filter state, with no reload.
     */
    public void setFilter(FilterRes filterRes) {
        if (filtering) return;
        currentFilterRes = filterRes;
        filterTypeString = "";
        // The filtering flag drops new filter requests while one is still running. It is cleared
        // only when the load callback finishes with a live mirror view, or when the load call
        // throws.
        if (currentFilterRes != null && filtering == false) {
            filtering = true;
            showProcessDialog();
            filterTypeString = filterRes.getName();
            // The filter named "ori" counts as no filter, so reload paths later show oriBitmap
            // directly.
            if (filterTypeString.equals("ori"))
                filterTypeString = "";

            // The old filtered bitmap stays on show; the mirror view recycles it when the new one
            // replaces it.
            filterBitmap = null;
            // 裁剪出图片
            int maxSize;
            // Same decode size rule as loadImage: the larger of the "high" quality setting and the
            // container width.
            if (NetworkHelper.getImageQuality("high") > containerWidth) {
                maxSize = NetworkHelper.getImageQuality("high");
            } else {
                maxSize = containerWidth;
            }
            try{
            AsyncBitmapLoader.load(this, imageUri,
                    maxSize, new AsyncBitmapLoader.LoadListener() {

                        @Override
                        public void onBitmapLoaded(Bitmap bmp) {
                            // If the load gives no bitmap, the image is decoded directly from
                            // fileName, which holds the last picked or cropped file path.
                            if (bmp == null) {
                                // 裁剪失败时直接从文件读取
                                bmp = BitmapFactory.decodeFile(fileName);
                            }
                            // The previous source is recycled unless the loader returned that same
                            // bitmap.
                            if (bmp != oriBitmap && oriBitmap != null && oriBitmap.isRecycled() == false) {
                                oriBitmap.recycle();
                            }
                            oriBitmap = null;
                            oriBitmap = bmp;
                            Bitmap filtredBmp = FilterProcessor
                                    .filter(
                                            oriBitmap,
                                            currentFilterRes.getFilterType());

                            // If the filter gives no result the unfiltered picture is shown
                            // instead.
                            if (filtredBmp == null) {
                                filtredBmp = oriBitmap;
                            }
                            if (mirrorView != null) {
                                mirrorView
                                        .setPictrueImageBitmapWithStatKeep(filtredBmp);
                                mirrorView.invalidate();
                                // Once the filtered copy is on screen the unfiltered source is
                                // recycled, leaving filterBitmap as the only full picture held.
                                if (oriBitmap != filtredBmp && oriBitmap != null && oriBitmap.isRecycled() == false) {
                                    oriBitmap.recycle();
                                    oriBitmap = null;
                                }
                                // The filter name is kept for share analytics only once the filter
                                // has been shown.
                                useFilterString = currentFilterRes.getName();
                                filterBitmap = filtredBmp;
                                dismissProcessDialog();

                                filtering = false;
                            }

                        }
                    });
            }catch(Exception e){

                // If the load call throws, the flag and dialog are reset so the next filter can
                // run.
                filtering = false;
                dismissProcessDialog();
            }

        }
    }

    /**
     * Adds a 50 dp AdView banner to the ad area; load errors only set the failure flag, and
     * onDestroy destroys the view.
     */
    protected void loadAdView() {

        adViewFacebook = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID",
                AdSize.BANNER_HEIGHT_50);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
        layout.addView(adViewFacebook);
        adViewFacebook.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                isAdFacebookLoadFail = true;

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

        });
        // An exception from the load call switches to the AdWithClass banner in the same
        // container; any other throwable is ignored.
        try {
            adViewFacebook.loadAd();
        } catch (Exception e) {
            loadAdmobNormalAd();
            isAdFacebookLoadFail = true;
        } catch (Throwable e) {
            
        }
    }
    /**
     * Loads the AdWithClass banner into the ad area, swallowing every failure; onDestroy clears it
     * through AdWithClass.clearBannerAd.
     */
    protected void loadAdmobNormalAd(){
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
            AdWithClass.loadBannerAd(this,layout, "YOUR_ADMOB_BANNER_UNIT_ID");
        } catch (Exception e) {
            
        } catch (Throwable e) {
            
        }
    }
    
}
