/*
 * Builds the photo collage editor. The picked image URIs come in through the launching intent,
 * CollageLoader crops them in the background, and the results are laid into a TemplateView using
 * the first style of a CollageManager. A row of bottom buttons each opens one tool: template,
 * adjust, frame, scale, common background, sticker, label or background store. Each opener first
 * tears down whatever was showing through resetBarViewStats, then switches to edit mode, while
 * back or a panel's own close returns to browse mode. Blur, shadow colour, frame and aspect ratio
 * are kept in fields so they can be reapplied after layout or template changes. Share renders the
 * collage with its text overlay at shrinking sizes until it fits in memory, then hands it to
 * ShareActivity.
 */
package com.miribex.mirror.activity.templateMirror;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import image.loader.async.task.CollageLoader;
import com.beltabex.lib.border.TBorderRes;
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.miribex.stylephotomirror.R;
import com.miribex.stylephotomirror.activity.ShareActivity;
import com.beltabex.photomirror.activity.NetworkHelper;
import com.miribex.stylephotomirror.ad.AdWithClass;
import com.beltabex.photomirror.filter.FilterBarView;
import com.beltabex.photomirror.res.collage.CollageStyle;
import com.beltabex.photomirror.manager.resource.collage.CollageManager;
import com.beltabex.photomirror.bar.item.adapter.SizeListAdapter;
import com.beltabex.photomirror.view.collage.TemplateView;
import com.beltabex.photomirror.view.custome.ScrollAdapter;
import com.beltabex.photomirror.widget.CommonBarView;
import com.beltabex.photomirror.widget.ViewScrollLayout;
import com.beltabex.photomirror.widget.ViewTemplateAdjust;
import com.beltabex.photomirror.widget.ViewTemplateFrame;
import com.beltabex.photomirror.widget.ViewTemplateFrame.OnTemplateFrameSeletorListener;
import com.beltabex.photomirror.widget.ViewTemplateHorizonList;
import com.beltabex.photomirror.widget.bg.BackgroundItem;
import com.beltabex.photomirror.widget.bg.BgRes;
import com.beltabex.photomirror.widget.bg.GradientRes;
import com.beltabex.photomirror.widget.bg.ViewbgBar;
import com.beltabex.photomirror.widget.bg.ViewbgBar.OnBgChangedListener;
import com.beltabex.photomirror.widget.label.ISInstaTextView;
import com.beltabex.photomirror.widget.label.ISShowTextStickerView;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar.OnStickerChangedListener;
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
import org.obvivex.lib.resource.WBImageRes.FitType;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.WBRes.LocationType;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.widget.colorgradient.ColorGradientDialogView;
import org.obvivex.lib.widget.colorpicker.ColorPickerDialogView;
import org.obvivex.lib.widget.colorpicker.ColorPickerDialogView.OnColorChangedListener;

/**
 * Implements the listeners of the common bar, the crop loader, the template list and the collage
 * view's filter panel, so all of those components call straight back into this activity.
 */
public class TemplateCollageActivity extends BaseFragmentActivity implements CommonBarView.CommonClickListener, CollageLoader.CollageListener, ViewTemplateHorizonList.TemplateChangedListener, TemplateView.FilterListener {
    /**
     * Request code for the gallery pick started from the common bar's blur item; onActivityResult
     * handles it and shows the blur slider for the new image.
     */
    static final int BG_PICK_IMAGE = 1;
    public static final int BROWSE = 1;
    public static final int EDIT = 2;

    ColorPickerDialogView colorPickerView;
    ColorGradientDialogView colorGradientView;
    AlertDialog colorPickerDialog;
    AlertDialog colorGradientDialog;
    private ScrollAdapter adapter;
    View sel_view;
    FrameLayout tool_bar;

    LinearLayout bt_edit;
    LinearLayout bt_template;
    View bt_back;
    private View bt_sticker;
    private View bt_label;
    View bt_bg;
    View v_share;
    LinearLayout bt_scale;
    LinearLayout bt_common;
    LinearLayout bt_frame;
    ImageView bt_share;

    TextView tx_title;
    TextView txtmessage;

    TemplateView tlView;
    private FrameLayout barlayout;
    FrameLayout seekbarlayout;
    private View bottom_layout_view;

    /**
     * Either BROWSE or EDIT. onKeyDown reads it to decide whether back closes the open panel or
     * finishes the screen.
     */
    int mode = BROWSE;
    FilterBarView filter_bottom_bar;
    Uri imageUri;
    CollageManager clmanager;
    /**
     * Parsed from the intent's "uris" extra. Its size sets the crop size and chooses which
     * CollageManager constructor is used.
     */
    List<Uri> uris;
    int intCollageIndex = 0;
    /**
     * Pixel size of the collage view. initView and changeScale recompute it, and every
     * setCollageStyle call receives it.
     */
    int containerWidth = 0;
    int containerHeight = 0;
    /**
     * Height-to-width ratio of the collage; 1 gives a square, 1.5 a collage half again as high as
     * it is wide.
     */
    float screenscale = 1f;
    boolean isCropedImage = false;
    /**
     * Last rendered share image, kept so the next share and onDestroy can recycle it.
     */
    Bitmap shareBitmap = null;
    private CommonBarView common_bar;
    /**
     * Cropped source images delivered by CollageLoader. The first one also serves as the default
     * blur background, so it can be the same object as bgBitmap.
     */
    private List<Bitmap> mSrcBitmaps;
    boolean mDestroy = false;

    /**
     * Set while a share render runs so repeated taps do nothing; cleared after success and after
     * the final out-of-memory failure.
     */
    boolean blnShareClicked = false;
    boolean blnCropClicked = false;
    private ViewTemplateAdjust mViewTplAdjust;
    String fileName;
    File vFile;

    private ViewStickerBar mViewStickerBar;
    private ViewbgBar mViewbgBar;

    private RelativeLayout rootLayout;
    /**
     * Style source for the template list and for the first layout. For several images initView
     * builds it; for a single image onImagesLoaded builds it from the decoded size.
     */
    private CollageManager mtlManager;
    private ViewTemplateHorizonList viewTemplateBar;
    /**
     * Border kept so changeScale and onTemplateChanged can reapply it; null means no frame is
     * stored.
     */
    TBorderRes mBorderRes;
    private ViewTemplateFrame viewFrameBar;
    private ViewScrollLayout viewScaleBar;
    int sys_img_quality = 960;
    private String useFrameString = "";//当前使用frame name
    private String useTemplateString = "";//当前使用模板NAME
    private boolean isUseShadow = false;
    private boolean isSelectNewBg = false;// if select new bg,update seekbar,else not update
    /**
     * Crop edge length passed to CollageLoader and setCollageImages; onCreate replaces the default
     * with the value from NetworkHelper.
     */
    private int mCropSize = 612;
    /**
     * Set just before opening the sticker store so onResume reopens the sticker bar on return;
     * updateBgBarFlag does the same for the background store.
     */
    private boolean updateStickerBarFlag = false;
    private boolean updateBgBarFlag = false;
    private ISInstaTextView instaTextView;
    int animationDuration = 300;
    /**
     * True while a text label is being added, so back hands the key to the text view before
     * leaving edit mode.
     */
    boolean isEditLable = false;

    Handler handler = new Handler();
    String sizefileName;
    private SeekBar blurSeekBar;
    private SeekBar shadowColorSeekBar;
    /**
     * Image behind the blurred background. It may be the very object held in mSrcBitmaps.get(0),
     * which the collage still draws, so code that recycles it checks for that first.
     */
    private Bitmap bgBitmap;
    /**
     * Blur slider position from 0 to 100, kept across openings of the slider; 20 means a blur
     * ratio of 0.2.
     */
    int mBlurProgress = 20;
    /**
     * Shadow colour slider position from 0 to 6, restored when the shadow is turned on again.
     */
    int mShadowProgress = 0;
    /**
     * Last colour chosen in the colour picker, used to preset the picker when it is reopened.
     */
    private int defaultColor = Color.WHITE;
    private AdView adViewFacebook;
    private boolean isAdFacebookLoadFail = false;
    /**
     * Highlight for the selected bottom button; resetBottomViewBg turns every button back to
     * white.
     */
    int bootomSelectColor = Color.rgb(215, 243, 255);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen without a title bar; both calls must come before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_template_collage);
        // The caller must supply the "uris" extra; without it the list is null and size() throws.
        List<String> string_uris = getIntent().getStringArrayListExtra("uris");
        uris = new ArrayList<Uri>();
        for (int i = 0; i < string_uris.size(); i++) {
            uris.add(Uri.parse(string_uris.get(i)));
        }

        // The crop size depends on the quality setting and on how many images share the collage.
        sys_img_quality = NetworkHelper.getImageQuality("high");
        int cropSize = NetworkHelper.getCollageCropSize(sys_img_quality, uris.size());
        mCropSize = cropSize;

        // Cropping runs asynchronously. Results come back through onPreviewRefresh,
        // onImagesLoaded and onRefreshRequested on this activity, while the view below is set
        // up at once.
        CollageLoader.load(this, uris, cropSize, this);
        // initView must run before iniInstaTextView, which reads tlView.
        initView();
        iniInstaTextView();

        MirrorArtApplication application = (MirrorArtApplication) getApplication();
        // A banner is loaded only when the application allows ads and no banner exists yet. Any
        // Throwable from that setup is swallowed, so the screen still opens without an ad.
        if (application.isShowAdBannerFlag()) {
            try {
                Class.forName("android.os.AsyncTask");
                if (MirrorArtApplication.adView == null) {
                    loadAdView();
                }
            } catch (Throwable throwable) {

            }
        } else {
            // With no banner, the banner slot is hidden, the image area's bottom margin shrinks by
            // 50 dp, and the bottom bar and tool bar drop to the bottom edge.
            findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
            FrameLayout imLayout = (FrameLayout) findViewById(org.aurona.photoeditor.R.id.image);
            RelativeLayout.LayoutParams imLP = (RelativeLayout.LayoutParams) imLayout.getLayoutParams();
            imLP.bottomMargin = (int) (getResources().getDimension(R.dimen.mirror_image_mbottom)) - ScreenInfoUtil.dip2px(this, 50);
            imLayout.setLayoutParams(imLP);
            FrameLayout bBarLaout = (FrameLayout) findViewById(R.id.bottombar);
            RelativeLayout.LayoutParams bBarLP = (RelativeLayout.LayoutParams) bBarLaout.getLayoutParams();
            bBarLP.bottomMargin = 0;
            bBarLaout.setLayoutParams(bBarLP);
            FrameLayout toolLaout = (FrameLayout) findViewById(R.id.toolbar);
            RelativeLayout.LayoutParams toolLP = (RelativeLayout.LayoutParams) toolLaout.getLayoutParams();
            toolLP.bottomMargin = 0;
            toolLaout.setLayoutParams(toolLP);
        }
    }

    /**
     * Links the text overlay and the collage's sticker canvas in both directions, so stickers and
     * labels share one canvas. When text or label editing ends, the panels are cleared and browse
     * mode returns. It needs tlView, so onCreate calls it after initView.
     */
    private void iniInstaTextView() {
        instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);

        AndroidBug5497Workaround.assistActivity(this);
        instaTextView.getShowTextView().setStickerCanvasView(tlView.getStickerCanvasView());
        tlView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());
        instaTextView.setFinishEditTextCall(new ISInstaTextView.FinishEditTextCall() {
            @Override
            public void startEditing() {
                //开始编辑回调 隐藏广告
                HideAd();
            }

            @Override
            public void findshEditing() {
                //编辑完成回调，恢复广告
                resetBarViewStats();
                SetBrowerMode();
            }
        });
        instaTextView.setFinishEditLabelCall(new ISInstaTextView.FinishEditLabelCall() {
            @Override
            public void startEditing() {

            }

            @Override
            public void findshEditing() {
                //编辑完成回调，恢复广告
                resetBarViewStats();
                SetBrowerMode();
            }
        });
        instaTextView.setOnDoubleClickListener(new ISInstaTextView.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                //是否双击编辑文字
                HideAd();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapply the current rotation degree
        if (mSrcBitmaps != null && mtlManager != null && tlView != null) {
            tlView.setRotationDegree(tlView.getRotaitonDegree());
        }
        // Returning from a store reopens the matching bar so new downloads appear; each flag is
        // cleared so later resumes do not reopen it.
        if (updateStickerBarFlag) {
            onStickerItemClicked();
            updateStickerBarFlag = false;
        }
        if (updateBgBarFlag) {
            onBgItemClicked();
            updateBgBarFlag = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view and every bitmap still held, then sets mDestroy, and only then
        // calls super.onDestroy.
        if (adViewFacebook != null) adViewFacebook.destroy();

        if (tlView != null) {
            // The collage view is reset before its image bitmaps are recycled one by one, skipping
            // nulls and those already recycled.
            tlView.restCollageViewAndClearBitmap();
            if (tlView.imageBitmaps != null)
                for (int i = 0; i < tlView.imageBitmaps.size(); i++) {
                    Bitmap bmp = tlView.imageBitmaps.get(i);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
        }
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        if (common_bar != null) {
            common_bar.setBlurImage(null);
            common_bar = null;
        }

        // Source bitmaps are recycled individually, then the list is cleared and dropped.
        if (mSrcBitmaps != null) {
            for (int i = 0; i < mSrcBitmaps.size(); i++) {
                if (mSrcBitmaps.get(i) != null && !mSrcBitmaps.get(i).isRecycled()) {
                    mSrcBitmaps.get(i).recycle();
                }
            }
            mSrcBitmaps.clear();
            mSrcBitmaps = null;
        }
        if (common_bar != null) {
            common_bar.setBlurImage(null);
            common_bar = null;
        }

        // The isRecycled check covers the case where bgBitmap is the first source bitmap and was
        // already recycled above.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }

        if (mViewStickerBar != null) {
            rootLayout.removeView(mViewStickerBar);
            mViewStickerBar.dispose();
            mViewStickerBar = null;
        }

        // Runs while tlView is still set, so the collage popup is reset too.
        resetBarViewStats();
        tlView = null;
        mDestroy = true;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Finds the views, attaches a listener to each bottom button, and sizes the collage view. For
     * more than one image the style manager is built here; a single image waits for its decoded
     * size in onImagesLoaded.
     */
    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        if (uris.size() > 1) {
            mtlManager = new CollageManager(this, uris.size());
        }
        tlView = (TemplateView) findViewById(R.id.size);
        tlView.setFilterOnClickListener(this);
        // A tap on an image hides the swap hint; a long press shows it.
        tlView.mItemlistener = new TemplateView.OnItemClickListener() {

            @Override
            public void ItemClick(View vw, String strfilename) {

                txtmessage.setVisibility(View.INVISIBLE);
            }
        };

        tlView.mItemLonglistener = new TemplateView.OnItemLongClickListener() {

            @Override
            public void ItemLongClick(View vw, int iResID, String strfilename) {

                String strmsg = getString(R.string.exchangeimage);
                txtmessage.setText(strmsg);
                if (uris != null) {
                    // A single image has nothing to swap with, so the hint stays hidden.
                    if (uris.size() != 1)
                        txtmessage.setVisibility(View.VISIBLE);
                }
            }
        };

        bt_edit = (LinearLayout) findViewById(R.id.bottom_edit);
        bt_edit.setOnClickListener(new BtnEditClickListener());

        clmanager = new CollageManager(this, uris.size());
        bt_template = (LinearLayout) findViewById(R.id.bottom_template);
        bt_template.setOnClickListener(new BtnTemplateOnClickListener());

        bt_back = findViewById(R.id.vBack);
        bt_back.setOnClickListener(new BtnBackOnClickListener());

        bt_frame = (LinearLayout) findViewById(R.id.bottom_frame);
        bt_frame.setOnClickListener(new BtnFrameOnClickListener());

        bt_scale = (LinearLayout) findViewById(R.id.bottom_scale);
        bt_scale.setOnClickListener(new BtnScaleOnClickListener());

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

        bt_share = (ImageView) findViewById(R.id.btshare);
        v_share = findViewById(R.id.vshare);
        v_share.setOnClickListener(new BtnShareOnClickListener());

        tool_bar = (FrameLayout) findViewById(R.id.toolbar);
        seekbarlayout = (FrameLayout) findViewById(R.id.seekbarlayout);

        // Height left for the collage: the screen height less 220 dp, converted to pixels.
        screenHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this) - 220);
        screenWidth = ScreenInfoUtil.screenWidth(this);

        barlayout = (FrameLayout) findViewById(R.id.barlayout);
        bottom_layout_view = findViewById(R.id.bottom_layout_view);
        ViewGroup.LayoutParams bly = bottom_layout_view.getLayoutParams();
        if (bottom_layout_view != null) {
            // On screens wider than 450 dp the bottom button row is stretched to the full screen
            // width.
            if (screenWidth > ScreenInfoUtil.dip2px(this, 450)) {
                bly.width = screenWidth;
                bottom_layout_view.setMinimumWidth(screenWidth);
            }
        } else {
            bly = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (screenWidth > ScreenInfoUtil.dip2px(this, 450)) {
                bly.width = screenWidth;
                bottom_layout_view.setMinimumWidth(screenWidth);
            }
        }
        bottom_layout_view.setLayoutParams(bly);
        // The collage starts square, using the smaller of the screen width and the available
        // height. Example: a 1080 px wide screen with 1260 px available gives 1080 by 1080, while
        // 900 px available gives 900 by 900.
        if (screenHeight > (int) (screenWidth + 0.5f)) {


            FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();

            ly.width = screenWidth;
            ly.height = (int) (screenWidth + 0.5f);
            screenscale = 1f;
            containerWidth = ly.width;
            containerHeight = ly.height;
        } else {

            FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();

            ly.width = (int) (screenHeight + 0.5f);
            ly.height = screenHeight;
            screenscale = 1f;
            containerWidth = ly.width;
            containerHeight = ly.height;

        }
    }

    int screenWidth;
    int screenHeight;

    /**
     * Resizes the collage to height = width × scale, fitted inside screenWidth by screenHeight.
     * Example with width 1080 and height 1400: scale 1 gives 1080 by 1080; scale 4/3 would need
     * 1440 rows, more than 1400, so the height stays 1400 and the width becomes 1050.
     */
    public void changeScale(float scale) {
        screenscale = scale;
        if (screenHeight > (int) (screenWidth * screenscale + 0.5f)) {


            FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();

            ly.width = screenWidth;
            ly.height = (int) (screenWidth * screenscale + 0.5f);
            containerWidth = ly.width;
            containerHeight = ly.height;

        } else {

            FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView.getLayoutParams();

            ly.width = (int) (screenHeight / screenscale + 0.5f);
            ly.height = screenHeight;
            containerWidth = ly.width;
            containerHeight = ly.height;
        }
        // The style is re-laid with a null style and the new size, and the rotation is reapplied
        // at once.
        tlView.setCollageStyle(null, containerHeight, containerWidth);
        tlView.setRotationDegree(tlView.getRotaitonDegree());
        // After 10 ms the stored frame, if any, and the rotation are applied again through the
        // handler.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (mBorderRes != null) {
                    tlView.addFrame(mBorderRes);
                }
                tlView.setRotationDegree(tlView.getRotaitonDegree());
            }
        }, 10);
    }

    /**
     * Returns the bottom area to an empty state. It hides the hint, empties both bar containers,
     * disposes each tool bar and drops its reference, removes the sticker and background bars from
     * the root layout, and whitens all bottom buttons. Openers rely on this to start from null
     * references and build fresh bars.
     */
    private void resetBarViewStats() {
        txtmessage.setVisibility(View.INVISIBLE);
        barlayout.removeAllViews();
        seekbarlayout.removeAllViews();
        if (tlView != null) {
            tlView.resetPopupWindow();
            if (filter_bottom_bar != null) {
                filter_bottom_bar.dispose();
                filter_bottom_bar = null;
            }
        }
        if (mViewTplAdjust != null) {
            mViewTplAdjust = null;
        }
        if (viewTemplateBar != null) {
            viewTemplateBar.dispose();
            viewTemplateBar = null;
        }
        if (viewFrameBar != null) {
            viewFrameBar.dispose();
            viewFrameBar = null;
        }
        if (viewScaleBar != null) {
            viewScaleBar.dispose();
            viewScaleBar = null;
        }
        if (common_bar != null) {
            common_bar.setBlurImage(null);
            common_bar = null;
        }
        // The seek bars are dropped here along with the bar views so the next opening builds fresh
        // ones; setBlurSeekBar and onItemClicked rely on them being null to re-create them.
        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            blurSeekBar = null;
        }
        if (shadowColorSeekBar != null) {
            shadowColorSeekBar.destroyDrawingCache();
            shadowColorSeekBar = null;
        }

        // The sticker and background bars live in rootLayout, not barlayout, so they have to be
        // removed there.
        if (mViewStickerBar != null) {
            rootLayout.removeView(mViewStickerBar);
            mViewStickerBar.dispose();
            mViewStickerBar = null;
        }
        if (mViewbgBar != null) {
            rootLayout.removeView(mViewbgBar);
            mViewbgBar.dispose();
            mViewbgBar = null;

        }
        // Forgets whether the blur slider was showing, so the next blur tap shows the slider again
        // instead of opening the gallery.
        isSelectNewBg = false;
        resetBottomViewBg();
    }

    /**
     * In edit mode, back closes the panel instead of leaving. A label in progress gets the key
     * first, then browse mode returns and the panels are cleared. In browse mode, back finishes
     * the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode == EDIT) {
                if (isEditLable) {
                    instaTextView.backKey();
                    SetBrowerMode();
                } else {
                    SetBrowerMode();
                }
                resetBarViewStats();
            } else {
                finish();
            }
        }

        return false;
    }

    /**
     * Shows the tool bar and title. Callers set the title text and add their bar before calling
     * it.
     */
    private void SetEditMode() {
        mode = EDIT;
        tool_bar.setVisibility(View.VISIBLE);
        tx_title.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the panels, shows the share button, hides the tool bar and title, ends label editing
     * and shows the ad again.
     */
    private void SetBrowerMode() {
        resetBarViewStats();
        mode = BROWSE;
        bt_share.setVisibility(View.VISIBLE);

        tool_bar.setVisibility(View.INVISIBLE);
        tx_title.setVisibility(View.INVISIBLE);

        isEditLable = false;
        ShowAd();
    }

    /**
     * Saves the bitmap as JPEG under a PhotoMirror folder through BitmapIoCache and returns its
     * result.
     */
    protected Boolean Savetofile(Bitmap bmp, String filename) {
        return BitmapIoCache.saveBitmap(this, "PhotoMirror", filename, bmp, Bitmap.CompressFormat.JPEG);
    }

    /**
     * CollageLoader callback that shows the progress dialog; onImagesLoaded and onRefreshRequested
     * dismiss it.
     */
    @Override
    public void onPreviewRefresh() {
        showProcessDialog();
    }

    /**
     * Runs once the asynchronous crop of all picked images has finished. An empty or null list
     * shows a toast, logs the event and closes the progress dialog.
     */
    @Override
    public void onImagesLoaded(List<Bitmap> bmps) {
        mSrcBitmaps = bmps;
        if (mSrcBitmaps == null || mSrcBitmaps.size() < 1) {
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
            FlurryAgent.logEvent("TemplateBitmapCropError");
            dismissProcessDialog();
        } else {
            // A single image gets a style manager sized to that image when its width is positive;
            // otherwise the count-only constructor is used.
            if (mSrcBitmaps.size() == 1) {
                if (bmps.get(0) != null && bmps.get(0).getWidth() > 0) {
                    mtlManager = new CollageManager(this, mSrcBitmaps.size(), bmps.get(0).getWidth(), bmps.get(0).getHeight());
                } else {
                    mtlManager = new CollageManager(this, mSrcBitmaps.size());
                }
            }

            // Lays the images into the first style, then opens the common bar as the default
            // panel.
            withTemplateAndCollage();
            onBottomCommonClick();

            dismissProcessDialog();
        }

    }

    /**
     * Lays the sources into style 0 of mtlManager, building the manager from the bitmap count if
     * none exists yet. Does nothing without source bitmaps or without the collage view.
     */
    private void withTemplateAndCollage() {
        if (mSrcBitmaps != null && mSrcBitmaps.size() > 0) {
            if (tlView != null) {
                if (mtlManager == null) {
                    mtlManager = new CollageManager(this, mSrcBitmaps.size());
                }
                CollageStyle tlRes = mtlManager.getStyle(0);
                // A missing style is logged to Flurry with the image count, but it is still passed
                // on to setCollageStyle.
                if (tlRes == null) {
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("TemplateResIsNull", "TemplateResIsNull_" + mSrcBitmaps.size());
                    FlurryAgent.logEvent("TemplateResIsNull", maps);
                }
                // The image count and style go in first, then the bitmap list, then the images
                // with their URIs and the crop size.
                tlView.imageCount = mSrcBitmaps.size();
                tlView.setCollageStyle(tlRes, containerHeight, containerWidth);
                tlView.setBitmapList(mSrcBitmaps);
                tlView.setCollageImages(mSrcBitmaps, uris, true, mCropSize);
            }
        }
    }

    /**
     * Only dismisses the progress dialog.
     */
    @Override
    public void onRefreshRequested() {
        dismissProcessDialog();
    }

    /**
     * Opens the template list. resetBarViewStats has just disposed and nulled viewTemplateBar, so
     * a new list is built on each tap. The bar is the mirror_bottom_tool_fl_h dimension plus 1
     * pixel high, sits at the bottom, and reports picks to onTemplateChanged.
     */
    protected class BtnTemplateOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            resetBarViewStats();
            // SetBrowerMode resets again and shows the ad. The button highlight is set after it
            // because the reset whitens every button.
            SetBrowerMode();
            bt_template.setBackgroundColor(bootomSelectColor);
            if (viewTemplateBar == null) {
                viewTemplateBar = new ViewTemplateHorizonList(
                        TemplateCollageActivity.this, null);
            }
            LayoutParams lf = (LayoutParams) viewTemplateBar.getLayoutParams();
            if (lf == null) {
                lf = new LayoutParams(LayoutParams.FILL_PARENT,
                        (int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1);
            }

            lf.width = LayoutParams.FILL_PARENT;
            lf.height = (int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1;
            lf.gravity = Gravity.BOTTOM;
            viewTemplateBar.setManager(mtlManager);
            viewTemplateBar.setOnTemplateChangedListener(TemplateCollageActivity.this);
            barlayout.addView(viewTemplateBar, lf);
            changeScrollViewHeihgt(viewTemplateBar.getLayoutParams().height);
            tx_title.setText(getString(R.string.title_template));
            startAnimation(viewTemplateBar, viewTemplateBar.getLayoutParams().height);
            SetEditMode();

        }

    }

    /**
     * Opens an 80 dp adjust bar preset from the collage's current outer width, inner width, corner
     * radius and rotation. Rotation is shown shifted by 15, so slider value 15 means no tilt.
     */
    public void onAdjustItemClicked() {
        resetBarViewStats();
        bt_edit.setBackgroundColor(bootomSelectColor);
        mViewTplAdjust = new ViewTemplateAdjust(this);
        RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewTplAdjust.getLayoutParams();
        int height = ScreenInfoUtil.dip2px(this, 80);
        if (lf == null) {
            lf = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
        } else {
            lf.height = ScreenInfoUtil.dip2px(this, 80);
        }
        mViewTplAdjust.setLayoutParams(lf);
        barlayout.addView(mViewTplAdjust);
        mViewTplAdjust.setOuterValue(tlView.getOuterWidth());
        mViewTplAdjust.setInnerValue(tlView.getInnerWidth());
        mViewTplAdjust.setCornerValue(tlView.getRadius());
        mViewTplAdjust.setRotationValue(tlView.getRotaitonDegree() + 15);
        mViewTplAdjust.adjustListener = new ViewTemplateAdjust.AdjustListener() {

            @Override
            public void onAdjustChanged(int which, int progress) {
                // which is zero-based; mode turns it into 1 to 4.
                int mode = which + 1;
                tlView.resetPopupWindow();
                // The first two sliders pass their value and twice their value to Changelayout,
                // with -1 in the slot of the other width, and then reapply the rotation.
                if (mode == 1) {
                    int progressDp = progress;
                    tlView.Changelayout(progressDp, -1, progressDp * 2);
                    tlView.setRotationDegree(tlView.getRotaitonDegree());
                } else if (mode == 2) {
                    int progressDp = progress;
                    tlView.Changelayout(progressDp, progressDp * 2, -1);
                    tlView.setRotationDegree(tlView.getRotaitonDegree());
                } else if (mode == 3) {
                    int progressDp = ScreenInfoUtil.dip2px(TemplateCollageActivity.this, progress);
                    tlView.changeCornerRadius(progressDp);
                } else {
                    // Values 13 to 17 snap to 15, leaving a dead zone around zero tilt. Example:
                    // 16 gives 0 degrees, 10 gives -5 and 25 gives 10.
                    int progressDp = progress;
                    if (progress >= 13 && progress <= 17) {
                        progressDp = 15;
                    }
                    tlView.setRotationDegree(progressDp - 15);
                }
            }
        };
        tx_title.setText(getString(R.string.title_edit));
        changeScrollViewHeihgt(mViewTplAdjust.getLayoutParams().height);
        startAnimation(mViewTplAdjust, mViewTplAdjust.getLayoutParams().height);
        SetEditMode();
    }

    /**
     * Slides the view up from height pixels below its place over animationDuration milliseconds,
     * which is 300 by default.
     */
    protected void startAnimation(View view, int height) {
        TranslateAnimation myAnimation_Translate = new TranslateAnimation(
                0.0f, 0.0f, height, 0.0f);
        myAnimation_Translate.setDuration(animationDuration);
        view.startAnimation(myAnimation_Translate);
    }


    /**
     * Opens the 70 dp common bar. resetBarViewStats has just nulled common_bar, so a new bar is
     * built and wired to onItemClicked. Its blur thumbnail is bgBitmap, falling back to the first
     * source image. The add-image marker starts hidden and appears once the blur slider is shown.
     */
    private void onBottomCommonClick() {

        resetBarViewStats();
        bt_common.setBackgroundColor(bootomSelectColor);
        if (common_bar == null) {
            common_bar = new CommonBarView(this);
            common_bar.setOnCommonClickedListener(this);
        }
        RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) common_bar.getLayoutParams();
        if (lf == null) {
            int height = ScreenInfoUtil.dip2px(this, 70);
            lf = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
        } else {
            lf.height = ScreenInfoUtil.dip2px(this, 70);
        }
        common_bar.setLayoutParams(lf);
        barlayout.addView(common_bar);
        changeScrollViewHeihgt(common_bar.getLayoutParams().height);
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            bgBitmap = null;
            if (mSrcBitmaps != null && mSrcBitmaps.size() > 0) {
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
     * Applies a new template while keeping the user's inner width, outer width, corner radius,
     * rotation, shadow and frame. The rotation is zeroed while the layout is redone, restored
     * afterwards, and set once more 5 ms later through the handler. The name goes into
     * useTemplateString for the share event.
     */
    @Override
    public void onTemplateChanged(final Bitmap bmp, WBRes res) {
        tlView.resetPopupWindow();
        CollageStyle tlRes = (CollageStyle) res;
        useTemplateString = "template_" + res.getName();
        tlView.setCollageStyle(tlRes, containerHeight, containerWidth);
        int inner = tlView.getInnerWidth();
        int outter = tlView.getOuterWidth();
        int corner = tlView.getRadius();
        final int rotation = tlView.getRotaitonDegree();
        tlView.setRotationDegree(0);
        tlView.invalidate();
        tlView.Changelayout(0, inner, outter);
        tlView.changeCornerRadius(corner);
        tlView.setRotationDegree(rotation);
        tlView.setShadow(isUseShadow);
        tlView.addFrame(mBorderRes);
        tlView.invalidate();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                tlView.setRotationDegree(rotation);

            }
        }, 5);

    }


    /**
     * Called by the collage view with its filter panel. onPanelClosed first clears anything else
     * that is showing. The panel must be a FilterBarView, since it is cast to one, and it is
     * centred in barlayout.
     */
    @Override
    public void onFilterPanelShown(RelativeLayout layout) {
        onPanelClosed(null);
        tx_title.setText(getString(R.string.title_filter));
        LayoutParams lf = (LayoutParams) layout.getLayoutParams();
        if (lf == null) {
            int fLayoutHeight = (int) (getResources().getDimension(R.dimen.bottom_filter_bar_image_h));
            lf = new LayoutParams(LayoutParams.FILL_PARENT, fLayoutHeight);
        }
        lf.gravity = Gravity.CENTER;
        layout.setLayoutParams(lf);

        filter_bottom_bar = (FilterBarView) layout;
        barlayout.addView(layout);

        startAnimation(filter_bottom_bar, filter_bottom_bar.getLayoutParams().height);
        SetEditMode();

    }

    /**
     * A lighter reset than resetBarViewStats. It empties both containers and disposes only the
     * filter bar, leaving the other bar references, the button colours and the ad as they are.
     */
    @Override
    public void onPanelClosed(RelativeLayout layout) {
        txtmessage.setVisibility(View.INVISIBLE);
        barlayout.removeAllViews();
        seekbarlayout.removeAllViews();
        if (tlView != null) {
            if (filter_bottom_bar != null) {

                filter_bottom_bar.dispose();
                filter_bottom_bar = null;
            }
        }
        mode = BROWSE;
        bt_share.setVisibility(View.VISIBLE);
        tool_bar.setVisibility(View.INVISIBLE);
        tx_title.setVisibility(View.INVISIBLE);

    }


    protected class BtnEditClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            resetBarViewStats();
            onAdjustItemClicked();
        }

    }

    /**
     * Opens the frame list. Picks are stored in mBorderRes so later scale and template changes
     * reapply them.
     */
    protected class BtnFrameOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            resetBarViewStats();
            SetBrowerMode();
            bt_frame.setBackgroundColor(bootomSelectColor);
            if (viewFrameBar == null) {
                viewFrameBar = new ViewTemplateFrame(TemplateCollageActivity.this, null);
                viewFrameBar.setOnTemplateFrameSeletorListener(new OnTemplateFrameSeletorListener() {
                    @Override
                    public void onFrameCancel() {

                    }

                    @Override
                    public void onFrameChange(WBRes res) {
                        TBorderRes borderRes = (TBorderRes) res;
                        mBorderRes = borderRes;
                        // A border named b00 is still applied now, but mBorderRes is left null.
                        if (borderRes.getName().equals("b00")) {
                            mBorderRes = null;
                        }
                        tlView.addFrame(borderRes);
                    }
                });
            }
            LayoutParams lf = (LayoutParams) viewFrameBar.getLayoutParams();
            if (lf == null) {
                lf = new LayoutParams(LayoutParams.FILL_PARENT,
                        (int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1);
            }

            lf.width = LayoutParams.FILL_PARENT;
            lf.height = (int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h) + 1;
            lf.gravity = Gravity.BOTTOM;
            barlayout.addView(viewFrameBar, lf);
            changeScrollViewHeihgt(viewFrameBar.getLayoutParams().height);
            tx_title.setText(getString(R.string.title_frame));
            startAnimation(viewFrameBar, lf.height);
            SetEditMode();
        }

    }

    protected class BtnStickerOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            onStickerItemClicked();
        }
    }

    /**
     * Adds a text label through the text view and hides the ad. isEditLable makes back close the
     * label first. SetEditMode shows the tool bar, so it is hidden again right after.
     */
    private void onLabelItemClicked() {
        resetBarViewStats();
        SetBrowerMode();

        bt_label.setBackgroundColor(bootomSelectColor);
        isEditLable = true;
        HideAd();

        if (instaTextView != null) {
            instaTextView.addLabel();
        }
        SetEditMode();
        tool_bar.setVisibility(View.INVISIBLE);
        tx_title.setText(getString(R.string.title_text));
    }

    /**
     * Opens a 200 dp sticker bar pinned to the bottom of the root layout and hides the tool bar
     * and ad. It sets mode and title itself instead of calling SetEditMode, so the tool bar stays
     * hidden.
     */
    private void onStickerItemClicked() {
        resetBarViewStats();
        bt_sticker.setBackgroundColor(bootomSelectColor);
        tool_bar.setVisibility(View.INVISIBLE);
        HideAd();
        mViewStickerBar = new ViewStickerBar(TemplateCollageActivity.this, null);
        RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewStickerBar.getLayoutParams();
        int height = ScreenInfoUtil.dip2px(this, 200);

        if (lf == null) {
            lf = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
        }
        lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mViewStickerBar.setLayoutParams(lf);
        rootLayout.addView(mViewStickerBar);
        mViewStickerBar.setStickerOnClickListener(new OnStickerChangedListener() {

            @Override
            public void resourceChanged(WBRes res, String type) {
                // The chosen sticker image loads asynchronously; a failed load shows a toast.
                WBImageRes imgRes = (WBImageRes) res;
                imgRes.getImageBitmap(TemplateCollageActivity.this, new WBImageRes.OnResImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(Bitmap bitmap) {
                        if (instaTextView != null) {
                            ISShowTextStickerView showView = (ISShowTextStickerView) instaTextView.getShowTextView();
                            if (showView != null) {
                                // At most 8 stickers: once the view holds 8, a toast is shown
                                // instead of adding one.
                                if (showView.getStickerCount() >= 8) {
                                    String toastText = getResources().getString(R.string.max_sticker_toast);
                                    Toast.makeText(TemplateCollageActivity.this, toastText, Toast.LENGTH_LONG).show();
                                } else {
                                    showView.addSticker(bitmap);
                                }
                            }
                        }
                    }

                    @Override
                    public void onImageLoadFaile() {
                        Toast.makeText(TemplateCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();

                    }
                });
            }

            @Override
            public void moreOnClick() {
                SetBrowerMode();
                resetBarViewStats();

                // Open the online store with the sticker category for photomirror
                updateStickerBarFlag = true;
                Intent intent = new Intent(TemplateCollageActivity.this, OnlineGroupActivity.class);
                intent.putExtra("appName", "photomirror");
                intent.putExtra("functionName", "sticker");
                // Request code 256; onResume reads updateStickerBarFlag to reopen this bar on
                // return.
                startActivityForResult(intent, 256);
            }

            @Override
            public void backOnClick() {

                // Back from the bar returns to browse mode and shows the ad.
                SetBrowerMode();
                ShowAd();

            }
        });
        startAnimation(mViewStickerBar, height);

        tx_title.setText(getString(R.string.title_sticker));
        mode = EDIT;
        tx_title.setVisibility(View.VISIBLE);

    }

    protected class BtnLabelOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            onLabelItemClicked();
        }
    }

    protected class BtnBgOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            onBgItemClicked();
        }
    }

    protected class BtnCommonOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            resetBarViewStats();
            onBottomCommonClick();
        }
    }

    /**
     * Renders the collage, stretches the text overlay across it, stores the result on the
     * application and in BitmapIoCache as photomirror_share_img, then starts ShareActivity.
     * blnShareClicked blocks repeat taps until this finishes.
     */
    protected class BtnShareOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (!blnShareClicked) {
                blnShareClicked = true;
                try {
                    // Template and frame usage are logged to Flurry first; a failure there is
                    // ignored.
                    if (useFrameString != null && useFrameString != "") {
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("FrameUse", useFrameString);
                        FlurryAgent.logEvent("FrameUse", maps);

                    }
                    if (useTemplateString != null && useTemplateString != "") {
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("TemplateUse", useTemplateString);
                        FlurryAgent.logEvent("TemplateUse", maps);
                    }
                } catch (Exception e) {

                }
                // The previous share image is recycled before the new one is rendered.
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    BitmapUtil.ourBitmapRecycle(shareBitmap, true);
                }
                shareBitmap = null;
                int intimagequarlity = NetworkHelper.getImageQuality("high");
                try {
                    shareBitmap = tlView.getOutputImage(intimagequarlity);
                    // The text and label bitmap is scaled over the whole image with anti-aliasing
                    // and filtering, then recycled.
                    Canvas fontCanvas = new Canvas(shareBitmap);
                    fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    Bitmap fontBitmap = instaTextView.getResultBitmap();
                    if (fontBitmap != null) {
                        fontCanvas.drawBitmap(fontBitmap,
                                new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()),
                                new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()),
                                null);
                        if (!fontBitmap.isRecycled()) {
                            fontBitmap.recycle();
                        }
                    }
                } catch (OutOfMemoryError er) {
                    // Each out-of-memory failure retries at a smaller size, scaling the already
                    // reduced size again. Starting from 1000, the steps are 900, 720, 504 and 302.
                    System.gc();
                    intimagequarlity = intimagequarlity * 9 / 10;
                    try {
                        shareBitmap = tlView.getOutputImage(intimagequarlity);
                        Canvas fontCanvas = new Canvas(shareBitmap);
                        fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        Bitmap fontBitmap = instaTextView.getResultBitmap();
                        if (fontBitmap != null) {
                            fontCanvas.drawBitmap(fontBitmap,
                                    new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()),
                                    new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()),
                                    null);
                            if (!fontBitmap.isRecycled()) {
                                fontBitmap.recycle();
                            }
                        }
                    } catch (OutOfMemoryError er2) {
                        System.gc();
                        intimagequarlity = intimagequarlity * 8 / 10;
                        try {
                            shareBitmap = tlView.getOutputImage(intimagequarlity);
                            Canvas fontCanvas = new Canvas(shareBitmap);
                            fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            Bitmap fontBitmap = instaTextView.getResultBitmap();
                            if (fontBitmap != null) {
                                fontCanvas.drawBitmap(fontBitmap,
                                        new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()),
                                        new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()),
                                        null);
                                if (!fontBitmap.isRecycled()) {
                                    fontBitmap.recycle();
                                }
                            }
                        } catch (OutOfMemoryError er3) {
                            System.gc();
                            intimagequarlity = intimagequarlity * 7 / 10;
                            try {
                                shareBitmap = tlView.getOutputImage(intimagequarlity);
                                Canvas fontCanvas = new Canvas(shareBitmap);
                                fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                Bitmap fontBitmap = instaTextView.getResultBitmap();
                                if (fontBitmap != null) {
                                    fontCanvas.drawBitmap(fontBitmap,
                                            new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()),
                                            new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()),
                                            null);
                                    if (!fontBitmap.isRecycled()) {
                                        fontBitmap.recycle();
                                    }
                                }
                            } catch (OutOfMemoryError er4) {
                                System.gc();
                                intimagequarlity = intimagequarlity * 6 / 10;
                                try {
                                    shareBitmap = tlView.getOutputImage(intimagequarlity);
                                    Canvas fontCanvas = new Canvas(shareBitmap);
                                    fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                    Bitmap fontBitmap = instaTextView.getResultBitmap();
                                    if (fontBitmap != null) {
                                        fontCanvas.drawBitmap(fontBitmap,
                                                new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()),
                                                new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()),
                                                null);
                                        if (!fontBitmap.isRecycled()) {
                                            fontBitmap.recycle();
                                        }
                                    }
                                } catch (OutOfMemoryError er5) {
                                    // When all five sizes run out of memory, the event is logged,
                                    // the progress dialog is dismissed and the share is given up.
                                    FlurryAgent.logEvent("SaveError");


                                    dismissProcessDialog();
                                    blnShareClicked = false;
                                    return;
                                }
                            }
                        }
                    }
                }

                // The swap bitmap is cleared before the new image is set, and the JPEG is cached
                // before ShareActivity starts.
                MirrorArtApplication application = (MirrorArtApplication) getApplication();
                application.setSwapBitmap(null);
                application.setSwapBitmap(shareBitmap);
                BitmapIoCache.putJPG("photomirror_share_img", shareBitmap);
                blnShareClicked = false;

                Intent intent = new Intent(TemplateCollageActivity.this, ShareActivity.class);
                startActivity(intent);
            }
        }

    }

    protected class BtnBackOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            finish();

        }
    }

    /**
     * Opens the aspect ratio list. Each key sets screenscale as height over width, so s2_3 gives
     * 1.5 and a collage 2 wide by 3 high. A key not listed keeps the previous value, and
     * changeScale then resizes the collage.
     */
    protected class BtnScaleOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            resetBarViewStats();
            // The previous adapter is disposed before a new one is made.
            if (adapter != null) {
                adapter.dispose();
                adapter = null;
            }
            bt_scale.setBackgroundColor(bootomSelectColor);

            adapter = new SizeListAdapter(TemplateCollageActivity.this);

            viewScaleBar = new ViewScrollLayout(TemplateCollageActivity.this);
            viewScaleBar.setAdapter(adapter);
            RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) viewScaleBar.getLayoutParams();
            if (lf == null) {
                int height = (int) getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h);
                lf = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
            }
            viewScaleBar.setOnScrollLayoutListener(new ViewScrollLayout.ScrollLayoutListener() {

                @Override
                public void onItemSelected(View vw, String strMessage) {

                    if (strMessage == "s1_1") {
                        screenscale = 1f;
                    } else if (strMessage == "s2_3") {
                        screenscale = 3.0f / 2.0f;
                    } else if (strMessage == "s3_2") {
                        screenscale = 2.0f / 3.0f;
                    } else if (strMessage == "s3_4") {
                        screenscale = 4.0f / 3.0f;
                    } else if (strMessage == "s4_3") {
                        screenscale = 3.0f / 4.0f;
                    } else if (strMessage == "s3_5") {
                        screenscale = 5.0f / 3.0f;
                    } else if (strMessage == "s5_3") {
                        screenscale = 3.0f / 5.0f;
                    } else if (strMessage == "s5_7") {
                        screenscale = 7.0f / 5.0f;
                    } else if (strMessage == "s7_5") {
                        screenscale = 5.0f / 7.0f;
                    } else if (strMessage == "s9_16") {
                        screenscale = 16.0f / 9.0f;
                    } else if (strMessage == "s16_9") {
                        screenscale = 9.0f / 16.0f;
                    }
                    changeScale(screenscale);
                }
            });
            viewScaleBar.setLayoutParams(lf);
            barlayout.addView(viewScaleBar);
            changeScrollViewHeihgt(viewScaleBar.getLayoutParams().height);

            tx_title.setText(getString(R.string.title_scale));
            startAnimation(viewScaleBar, viewScaleBar.getLayoutParams().height);
            SetEditMode();

        }
    }


    /**
     * Opens a 200 dp background bar at the bottom of the root layout. Like the sticker bar, it
     * sets edit mode by hand so the tool bar stays hidden.
     */
    private void onBgItemClicked() {
        resetBarViewStats();
        bt_bg.setBackgroundColor(bootomSelectColor);

        tool_bar.setVisibility(View.INVISIBLE);
        HideAd();
        mViewbgBar = new ViewbgBar(TemplateCollageActivity.this, null);
        RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewbgBar.getLayoutParams();
        int height = ScreenInfoUtil.dip2px(this, 200);

        if (lf == null) {
            lf = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
        }
        lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mViewbgBar.setLayoutParams(lf);
        rootLayout.addView(mViewbgBar);
        mViewbgBar.setBgOnClickListener(new OnBgChangedListener() {

            @Override
            public void resourceChanged(WBRes res, String type) {
                // Three kinds of resource are handled: a colour item sets a plain colour, a
                // gradient sets a drawable, and an image resource is copied into a new BgRes with
                // this activity as context.
                if (res instanceof BackgroundItem && ((BackgroundItem) res).isColor()) {
                    BackgroundItem cres = (BackgroundItem) res;

                    tlView.resetPopupWindow();
                    tlView.setBackgroundColor(cres.getColorValue());
                } else if (res instanceof GradientRes) {
                    GradientRes gRes = (GradientRes) res;
                    tlView.resetPopupWindow();
                    tlView.setViewGradientBackground(gRes.getGradientDrawable());
                } else if (res instanceof BgRes) {
                    WBImageRes imgRes = (WBImageRes) res;
                    WBImageRes wbImageRes = new BgRes(imgRes.getName(), imgRes.getImageFileName(), imgRes.getImageType());
                    wbImageRes.setContext(TemplateCollageActivity.this);
                    wbImageRes.setImageFileName(imgRes.getImageFileName());

                    // Location and fit type are copied over only for these values.
                    if (imgRes.getImageType() == LocationType.ASSERT) {
                        wbImageRes.setImageType(LocationType.ASSERT);
                    } else if (imgRes.getImageType() == LocationType.CACHE) {
                        wbImageRes.setImageType(LocationType.CACHE);
                    }

                    if (imgRes.getFitType() == FitType.TITLE) {
                        wbImageRes.setScaleType(FitType.TITLE);
                    } else if (imgRes.getFitType() == FitType.SCALE) {
                        wbImageRes.setScaleType(FitType.SCALE);
                    }
                    // The copied image resource is passed to the collage background with the value
                    // 1.
                    tlView.setBackground(1, wbImageRes);
                }
            }

            @Override
            public void moreOnClick() {
                SetBrowerMode();
                resetBarViewStats();
                // Request code 257; updateBgBarFlag makes onResume reopen this bar.
                updateBgBarFlag = true;
                Intent intent = new Intent(TemplateCollageActivity.this, OnlineBgStoreActivity.class);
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

    private void changeScrollViewHeihgt(int height) {
    }


    /**
     * Handles the gallery pick from the blur item: the picked image becomes bgBitmap and the blur
     * slider is shown for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BG_PICK_IMAGE:
                    Uri uri = data == null ? null : data.getData();
                    // Without a data URI, a camera URI is tried. If that is also missing, the
                    // bitmap in the "data" extra is used directly.
                    if (uri == null && data != null && data.getExtras() != null) {
                        uri = IntentUriUtil.uriFromCamera(data);
                        if (uri == null) {
                            Bundle bundle = data.getExtras();
                            // The old background is recycled only when it is not the first source
                            // image, which the collage still uses.
                            if (mSrcBitmaps == null || (bgBitmap != mSrcBitmaps.get(0))) {
                                if (bgBitmap != null
                                        && !bgBitmap.isRecycled()) {
                                    bgBitmap.recycle();
                                    bgBitmap = null;
                                }
                            }
                            bgBitmap = (Bitmap) bundle.get("data");
                            setBlurSeekBar();
                            return;
                        }
                    }
                    if (uri != null) {
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            if (mSrcBitmaps != null) {
                                if (bgBitmap != mSrcBitmaps.get(0)) {
                                    bgBitmap.recycle();
                                    bgBitmap = null;
                                }
                            }
                            if (mSrcBitmaps == null) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                        }
                        // A picked URI is cropped to a 400 px square before use.
                        bgBitmap = BitmapUtil.CropSquareImage(
                                TemplateCollageActivity.this, uri, 400);
                        setBlurSeekBar();
                    } else {
                        Toast.makeText(this, "The image does not exist!",
                                Toast.LENGTH_LONG).show();
                    }
                    break;

            }
            if (resultCode == 256) {
                updateStickerBarFlag = true;
            }
        }
    }


    /**
     * Returns to browse mode and clears the panels.
     */
    protected class BtnScrollCloseOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            SetBrowerMode();
            resetBarViewStats();

        }
    }

    /**
     * Shows the 0 to 100 blur slider under the collage and applies the stored blur at once. The
     * slider is built only when missing and added only when it is not already a child, so repeated
     * calls do not stack sliders.
     */
    private void setBlurSeekBar() {
        if (bgBitmap != null) {
            if (common_bar != null) {
                common_bar.setBlurImage(bgBitmap);
            }
        }
        if (blurSeekBar == null) {
            blurSeekBar = new SeekBar(this);
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(mBlurProgress);
            blurSeekBar.setThumb(getResources().getDrawable(R.drawable.xml_seekthumb));
            blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_seekbar));
            blurSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                // The blur is redone on release and the position saved; during a drag only a value
                // of 0 is applied at once.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mBlurProgress = blurSeekBar.getProgress();
                    float ratio = blurSeekBar.getProgress() / 100.0f;
                    setBlurBackground(ratio);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float ratio = blurSeekBar.getProgress() / 100.0f;
                    if (ratio == 0) {
                        setBlurBackground(ratio);
                    }
                }
            });
        }
        ViewGroup.LayoutParams lf = blurSeekBar.getLayoutParams();
        if (lf == null) {
            lf = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int index = seekbarlayout.indexOfChild(blurSeekBar);
        if (index < 0) {
            seekbarlayout.addView(blurSeekBar, lf);
            // The add-image marker appears together with the slider; a second blur tap then opens
            // the gallery.
            if (common_bar != null) {
                common_bar.setImgAddVisible(true);
            }
        }
        setBlurBackground(mBlurProgress / 100.0f);
    }

    /**
     * Maps the shadow slider position 0 to 6 to a colour. Positions 5 and 6 share the dark tone,
     * and any other value keeps the yellow default.
     */
    private void setShadowColor(int value) {
        int color = Color.rgb(249, 234, 0);
        if (value == 5 || value == 6) {
            //黑色
            color = Color.rgb(13, 13, 13);
        } else if (value == 4) {
            //黄色
            color = Color.rgb(249, 234, 0);
        } else if (value == 3) {
            //粉红色
            color = Color.rgb(229, 153, 236);
        } else if (value == 2) {
            //浅蓝色
            color = Color.rgb(105, 250, 245);
        } else if (value == 1) {
            //蓝色
            color = Color.rgb(142, 166, 214);
        } else if (value == 0) {
            //红色
            color = Color.rgb(251, 123, 155);
        }
        tlView.setShadow(isUseShadow, color);
    }

    /**
     * Builds the collage background from a centre crop of bgBitmap, or of the first source image
     * when bgBitmap is missing or recycled. With no source at all it returns without change.
     */
    private void setBlurBackground(float ratio) {
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            if (mSrcBitmaps == null || mSrcBitmaps.size() == 0) {
                return;
            }
            bgBitmap = mSrcBitmaps.get(0);
        }

        Bitmap blurBitmap = BitmapUtil.cropCenterScaleBitmap(bgBitmap, 400, 400);
        // When the 400 by 400 crop comes back empty, it is logged and retried at 200 by 200; an
        // exception there is ignored.
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));
                FlurryAgent.logEvent("Square_Blur_Crop_bgBlurBitmap_IsNull", maps);
            }
            try {
                blurBitmap = BitmapUtil.cropCenterScaleBitmap(bgBitmap, 200, 200);
                if (blurBitmap == null || blurBitmap.isRecycled()) {
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));
                    FlurryAgent.logEvent("Blur_Crop_bgBlurBitmap_IsNull", maps);
                }
            } catch (Exception e) {

            }
        }
        Log.i("blur", "BlurStart");
        // A non-zero ratio blurs with radius 55 × ratio, truncated: slider 20 gives 0.2 and radius
        // 11. Ratio 0 uses the unblurred crop.
        if (ratio != 0) {
            if (blurBitmap == null) {
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("Blur_Crop_blurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));
                    FlurryAgent.logEvent("Blur_Crop_bgBlurBitmap_IsNull", maps);
                }
            } else {
                blurBitmap = FastBlurFilter.blur(blurBitmap, (int) (55 * ratio), true);
            }
        }
        Log.i("blur", "BlurEnd");
        // The crop is set with dithering as both drawable and bitmap of the collage background.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), blurBitmap);
            drawable.setDither(true);
            tlView.setBackgroundBitmapDrawable(drawable, blurBitmap);

        }
    }


    /**
     * Position 0 of the common bar: shadow off and a white background.
     */
    private void resetPic() {
        isUseShadow = false;
        tlView.setShadow(false);
        tlView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Builds the gradient dialog once, seeded with the two gradient colours, and later reopens it
     * after a reset. OK applies the view's result colour as the collage background; cancel does
     * nothing.
     */
    protected void onColorPickDialog() {

        if (colorGradientDialog == null) {
            colorGradientView = new ColorGradientDialogView(TemplateCollageActivity.this, new int[]{
                    getResources().getColor(R.color.gradient_start_color),
                    getResources().getColor(R.color.gradient_end_color)});
            colorGradientDialog = new AlertDialog.Builder(TemplateCollageActivity.this)
                    .setTitle(null)
                    .setView(colorGradientView)
                    .setPositiveButton(org.aurona.instafilter.R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    tlView.resetPopupWindow();
                                    tlView.setBackgroundColor(colorGradientView
                                            .getResultColor());
                                }
                            }).setNegativeButton(org.aurona.instafilter.R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).create();
        } else {
            colorGradientView.reset();
        }

        colorGradientDialog.show();

    }

    /**
     * Builds the colour picker once, without alpha or hex input. Each change is applied live and
     * kept in defaultColor, which presets the picker when it is reopened.
     */
    protected void onBgColorPickDialog() {

        if (colorPickerDialog == null) {
            colorPickerView = new ColorPickerDialogView(TemplateCollageActivity.this, defaultColor);
            colorPickerView.setOnColorChangedListener(new OnColorChangedListener() {

                @Override
                public void onColorChanged(int color) {
                    tlView.resetPopupWindow();
                    defaultColor = color;
                    tlView.setBackgroundColor(color);

                }
            });
            colorPickerView.setAlphaSliderVisible(false);
            colorPickerView.setHexValueEnabled(false);
            colorPickerDialog = new AlertDialog.Builder(TemplateCollageActivity.this).setTitle(null)
                    .setView(colorPickerView)
                    .setPositiveButton(org.aurona.instafilter.R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // OK forwards to the picker's own handler; cancel leaves the
                            // live-applied colour in place.
                            colorPickerView.onOKClick();
                        }
                    }).setNegativeButton(org.aurona.instafilter.R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
        } else {
            colorPickerView.setColor(defaultColor);
        }
        colorPickerDialog.show();
    }

    /**
     * Handles the common bar buttons. Position 0 resets to white without shadow, 1 opens the colour
     * picker, 2 handles the blurred image background, 3 opens the gradient picker, and 4 toggles
     * the shadow. Any seek bar already on screen is removed first. isSelectNewBg records whether
     * the blur slider was showing before this tap.
     */
    @Override
    public void onItemClicked(int pos) {
        if (blurSeekBar != null) {
            isSelectNewBg = true;
            blurSeekBar.destroyDrawingCache();
            seekbarlayout.removeView(blurSeekBar);
            if (common_bar != null) {
                common_bar.setImgAddVisible(false);
            }
            blurSeekBar = null;
        } else {
            isSelectNewBg = false;
        }
        if (shadowColorSeekBar != null) {
            shadowColorSeekBar.destroyDrawingCache();
            seekbarlayout.removeView(shadowColorSeekBar);
            shadowColorSeekBar = null;
        }

        // Position 0 also falls through the later checks, which match nothing further.
        if (pos == 0) {
            resetPic();
        }

        if (pos == 1) {
            onBgColorPickDialog();
        } else if (pos == 2) {
            // A second tap on the blur item while its slider was showing opens the gallery,
            // provided a background image exists; otherwise the slider is shown.
            if (bgBitmap != null && isSelectNewBg) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, BG_PICK_IMAGE);
            } else {
                setBlurSeekBar();
            }
        } else if (pos == 3) {
            onColorPickDialog();
        } else if (pos == 4) {
            // The shadow item toggles. Turning it on shows the 0 to 6 colour slider at its last
            // position and applies that colour; turning it off removes the shadow.
            if (!isUseShadow) {
                isUseShadow = true;

                if (shadowColorSeekBar == null) {
                    shadowColorSeekBar = new SeekBar(this);
                    shadowColorSeekBar.setMax(6);
                    shadowColorSeekBar.setProgress(mBlurProgress);
                    shadowColorSeekBar.setThumb(getResources().getDrawable(R.drawable.xml_shadowseekthumb));
                    shadowColorSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_shadowseekbar));
                    shadowColorSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            mShadowProgress = shadowColorSeekBar.getProgress();
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        // Each slider move recolours the shadow at once, and the position is saved
                        // on release.
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            setShadowColor(seekBar.getProgress());
                        }
                    });
                }
                RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) shadowColorSeekBar.getLayoutParams();
                if (lf == null) {
                    lf = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                }
                int index = seekbarlayout.indexOfChild(shadowColorSeekBar);
                if (index < 0) {
                    seekbarlayout.addView(shadowColorSeekBar, lf);
                }
                shadowColorSeekBar.setProgress(mShadowProgress);
                setShadowColor(mShadowProgress);
            } else {
                isUseShadow = false;
                tlView.setShadow(isUseShadow);
            }
        }
    }

    /**
     * Adds a 50-high Facebook banner to the ad slot. If loadAd throws an Exception,
     * loadAdmobNormalAd fills the slot instead and the failure flag is set; any other Throwable is
     * ignored.
     */
    protected void loadAdView() {

        adViewFacebook = new AdView(TemplateCollageActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);

        layout.addView(adViewFacebook);
        adViewFacebook.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error only sets the failure flag.
                isAdFacebookLoadFail = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        try {
            adViewFacebook.loadAd();
        } catch (Exception e) {
            loadAdmobNormalAd();
            isAdFacebookLoadFail = true;
        } catch (Throwable e) {

        }

    }

    /**
     * Loads the fallback banner into the same slot through AdWithClass, swallowing any Throwable.
     */
    protected void loadAdmobNormalAd() {

        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
            AdWithClass.loadBannerAd(this, layout, "YOUR_ADMOB_BANNER_UNIT_ID");
        } catch (Exception e) {

        } catch (Throwable exception) {

        }
    }

    /**
     * Whitens all eight bottom buttons; each opener then highlights its own button.
     */
    private void resetBottomViewBg() {
        bt_template.setBackgroundColor(Color.WHITE);
        bt_scale.setBackgroundColor(Color.WHITE);
        bt_edit.setBackgroundColor(Color.WHITE);
        bt_common.setBackgroundColor(Color.WHITE);
        bt_frame.setBackgroundColor(Color.WHITE);
        bt_sticker.setBackgroundColor(Color.WHITE);
        bt_label.setBackgroundColor(Color.WHITE);
        bt_bg.setBackgroundColor(Color.WHITE);
    }
}
