/*
 * Builds a mirror-style photo puzzle from one image and lets the user decorate and share it.
 * onCreate takes the image uri from a share intent or a "uri" extra, and onResume decodes it in
 * the background. From the decoded image it keeps a full-size bitmap and a small blurred copy, and
 * feeds both into a FragmentView through a template read from PuzzleInfo.xml. Bottom-bar items
 * open one editing panel at a time (template, frame, edit, filter, sticker, label).
 * resetBarViewStats tears down whichever panels exist before a new one is built, and SetBrowerMode
 * returns to the browse state. Filter and crop results replace oriBitmap and re-apply the current
 * template, while sharing renders the puzzle with the text layer on top and hands it to
 * ShareActivity.
 */
package com.miribex.mirror.activity.templateMirror;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.beltabex.lib.fragmentonlinestore.activity.OnlineGroupActivity;
import collage.puzzle.layout.model.PuzzleImage;
import appbase.lib.res.data.SharedData;
import puzzle.lib.core.model.PuzzleInfoParser;
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.miribex.stylephotomirror.R;
import com.beltabex.photomirror.activity.CropActivity;
import com.miribex.stylephotomirror.activity.ShareActivity;
import com.beltabex.photomirror.activity.NetworkHelper;
import com.miribex.stylephotomirror.ad.AdWithClass;
import com.beltabex.photomirror.filter.FilterBarView;
import com.beltabex.photomirror.ui.adapter.LayerManager;
import com.beltabex.photomirror.res.layer.LayerItem;
import com.beltabex.photomirror.resource.layer.edit.ImageEditAdapter;
import com.beltabex.photomirror.view.FragmentView;
import com.beltabex.photomirror.view.custome.ScrollAdapter;
import com.beltabex.photomirror.view.custome.ImageLayout;
import com.beltabex.photomirror.widget.FragmentBottomBar;
import com.beltabex.photomirror.widget.ViewSelectorGroupLayer;
import com.beltabex.photomirror.widget.ViewTemplateFrame;
import com.beltabex.photomirror.widget.label.ISInstaTextView;
import com.beltabex.photomirror.widget.label.ISShowTextStickerView;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.FilterProcessor;
import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.instatextview.textview.AndroidBug5497Workaround;
import appbase.lib.res.online.material.LayerLoader;
import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.io.BitmapIoCache;
import org.obvivex.lib.io.FileLocation;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Acts as the bottom bar's item listener, so every tap on a bar button arrives in onItemSelected
 * on this activity.
 */
public class FragmentMirrorActivity extends org.obvivex.lib.activity.BaseFragmentActivity implements FragmentBottomBar.FragmentBottomItemListener {

    /**
     * mode takes one of these two values. In EDIT the hardware back key closes the open panel, and
     * in BROWSE it finishes the activity.
     */
    public static final int BROWSE = 1;
    public static final int EDIT = 2;
    /**
     * Created only by loadAdView when the application asks for a banner, and destroyed in
     * onDestroy.
     */
    private AdView adViewFacebook;
    /**
     * Adapter shown in imgLayout by EditClick. It is disposed and nulled before a new one is made
     * and whenever browse mode is entered, so at most one is alive at a time.
     */
    private ScrollAdapter adapter;
    MirrorArtApplication application;
    private View bt_back;
    private FragmentBottomBar bottombar;
    private FilterBarView filter_bottom_bar;
    private ImageLayout imgLayout;
    private ISInstaTextView instaTextView;
    private int mode;
    private FragmentView mirrorView;
    private View scrollview;
    private TextView tx_title;
    private ViewStickerBar mViewStickerBar;
    private ViewSelectorGroupLayer viewFragmentBar;
    private ViewTemplateFrame viewFrameBar;
    private View v_share;

    private FrameLayout tool_bar;
    private RelativeLayout rootLayout;
    /**
     * Set just before leaving for a store screen. onResume reads the flag, reopens the template
     * bar and clears it again.
     */
    private boolean updateFragmentBarFlag;
    /**
     * Set when the sticker store is opened. onResume reopens the sticker bar once and clears the
     * flag.
     */
    private boolean updateStickerBarFlag;

    /**
     * The image the puzzle and filters decode from. After a crop it points at the saved temporary
     * crop file instead of the source.
     */
    Uri imageUri;
    /**
     * The source image as picked or shared. Crops always start from this uri, so cropping twice
     * does not crop an already cropped image.
     */
    Uri firstImageUri;
    /**
     * False until a decode in onResume succeeds. Setting it back to false makes the next onResume
     * decode imageUri again and rebuild the puzzle.
     */
    boolean isImageLoaded;
    String filterTypeString;

    /**
     * Guard that lets only one filter load run at a time. Filter picks made while it is true are
     * dropped.
     */
    boolean filtering;

    /**
     * oriBitmap is the full-size (possibly filtered or cropped) image for normal pieces, and
     * blurBitmap is a 400-px-wide blurred copy for mirror pieces. oriSmallBitmap is a 130x130
     * thumbnail for the filter bar that is reused while it is not recycled.
     */
    Bitmap oriBitmap, blurBitmap, oriSmallBitmap;
    /**
     * Last template that parsed as valid. A template that fails to parse leaves this and the view
     * unchanged.
     */
    SharedData mPuzzle;
    /**
     * Local path of the current image. setFilter decodes it directly when the async load yields no
     * bitmap.
     */
    String fileName;
    /**
     * Side of the square puzzle view in px, fixed in initView. Decodes ask for at least this size.
     */
    int containerWidth;
    int containerHeight;
    /**
     * screenHeight is the height left for the puzzle after 220 dp of bars, in px. screenWidth is
     * the full screen width.
     */
    int screenWidth, screenHeight;
    float screenscale;

    boolean mDestroy;
    /**
     * Last rendered share image. It is freed before each new render and in onDestroy.
     */
    Bitmap shareBitmap;
    /**
     * Blocks a second share tap while a render is running. It is cleared before ShareActivity
     * starts or when every render size has failed.
     */
    boolean blnShareClicked;
    /**
     * Blocks a second crop request while the source image is still loading.
     */
    boolean croping;
    private FilterRes currentFilterRes;

    /**
     * Names of the last used filter, template and frame, sent as analytics events when the user
     * shares. An empty string means nothing was used.
     */
    private String useFilterString;
    private String useTemplateString;
    private String useFrameString;

    /**
     * Posts delayed work such as the zoom after a template change back onto the thread that
     * created the activity.
     */
    Handler handler;
    /**
     * True while a text label is being edited. The back key then passes to instaTextView before
     * browse mode is restored.
     */
    boolean isEditLable;

    /**
     * Length of the panel slide-in animation in milliseconds.
     */
    int animationDuration;

    /**
     * Template currently applied. setPuzzle() without arguments re-applies it after the bitmaps
     * change.
     */
    LayerItem mPuzzleRes;

    private boolean isAdFacebookLoadFail;

    /**
     * Sets the starting state: browse mode, no image loaded, no guards held and empty usage
     * strings. Creating the Handler here ties it to the thread that constructs the activity.
     */
    public FragmentMirrorActivity() {
        this.mode = BROWSE;
        this.isImageLoaded = false;
        this.filterTypeString = "";
        this.filtering = false;
        this.containerWidth = 0;
        this.containerHeight = 0;
        this.screenscale = 1.0F;
        this.mDestroy = false;
        this.blnShareClicked = false;
        this.croping = false;
        this.useFilterString = "";
        this.useTemplateString = "";
        this.useFrameString = "";
        this.handler = new Handler();
        this.isEditLable = false;
        this.animationDuration = 300;
        this.mPuzzleRes = null;
        this.isAdFacebookLoadFail = false;
    }

    /**
     * Reads the image uri, builds the views and optional ad banner, then opens the template bar.
     * Decoding itself is left to onResume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_mirror);
        Intent it = getIntent();
        String action = it.getAction();
        String type = it.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {//如果是分享图片
            if (type.startsWith("image/")) {
                imageUri = (Uri) it.getParcelableExtra(Intent.EXTRA_STREAM);
                // No return follows finish(), so onCreate goes on with a null imageUri. The load in
                // onResume then runs with that null value.
                if (this.imageUri == null) {
                    Toast.makeText(this, org.aurona.instafilter.R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
                // Read separately from the same extra so that later crops reload the untouched
                // source.
                firstImageUri = (Uri) it.getParcelableExtra(Intent.EXTRA_STREAM);
            }
        } else {
            // Every other launch must carry the image as a "uri" string extra. The same value
            // seeds both imageUri and firstImageUri.
            String uri = it.getStringExtra("uri");
            imageUri = Uri.parse(uri);
            firstImageUri = Uri.parse(uri);
        }
        // initView must run first, because iniInstaTextView links the text layer to mirrorView's
        // sticker canvas.
        initView();
        iniInstaTextView();
        // Ad layout is decided only when the application object is MirrorArtApplication. Otherwise
        // the banner area keeps its layout defaults.
        if (getApplication() instanceof MirrorArtApplication) {
            MirrorArtApplication application = (MirrorArtApplication) getApplication();
            if (application.isShowAdBannerFlag()) {
                try {
                    // Loads the AsyncTask class on this thread before the banner is created. Any
                    // throwable from either step is swallowed, so ad problems never stop the
                    // screen from opening.
                    Class.forName("android.os.AsyncTask");
                    if (MirrorArtApplication.adView == null) {
                        loadAdView();
                    }
                } catch (Throwable e) {
                }

            } else {
                // Without a banner, the ad strip is hidden and the image area's bottom margin
                // shrinks by 70 dp. The bottom bar and tool bar are moved down to the parent's
                // bottom edge.
                findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
                FrameLayout imLayout = (FrameLayout) findViewById(org.aurona.photoeditor.R.id.image);
                RelativeLayout.LayoutParams imLP = (RelativeLayout.LayoutParams) imLayout.getLayoutParams();
                imLP.bottomMargin = (int) (getResources().getDimension(R.dimen.mirror_image_mbottom)) - ScreenInfoUtil.dip2px(this, 70);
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
        // Opens the template panel straight away, so the screen starts in EDIT mode with the
        // template bar showing.
        TemplateClick();


    }


    /**
     * Connects the text overlay and the puzzle's sticker canvas in both directions. This way
     * stickers added through the text view draw on the canvas, and canvas events reach the text
     * view.
     */
    private void iniInstaTextView() {

        this.instaTextView = ((ISInstaTextView) findViewById(R.id.instaTextView));

        AndroidBug5497Workaround.assistActivity(this);
        this.instaTextView.getShowTextView().setStickerCanvasView(this.mirrorView.getStickerCanvasView());
        this.mirrorView.getStickerCanvasView().setStickerCallBack(this.instaTextView.getShowTextView());

        // Starting a text edit hides the banner, and finishing it closes every panel and returns
        // to browse mode.
        this.instaTextView.setFinishEditTextCall(new ISInstaTextView.FinishEditTextCall() {
            public void startEditing() {
                FragmentMirrorActivity.this.HideAd();
            }

            public void findshEditing() {
                FragmentMirrorActivity.this.resetBarViewStats();
                FragmentMirrorActivity.this.SetBrowerMode();
            }
        });
        // Finishing a label edit also clears the highlighted bottom-bar button, which text edits
        // do not do.
        this.instaTextView.setFinishEditLabelCall(new ISInstaTextView.FinishEditLabelCall() {
            public void startEditing() {
            }

            public void findshEditing() {
                resetBarViewStats();
                SetBrowerMode();
                if (bottombar != null)
                    bottombar.resetButtonColors();

            }
        });
        this.instaTextView.setOnDoubleClickListener(new ISInstaTextView.OnDoubleClickListener() {
            public void onDoubleClick() {
                FragmentMirrorActivity.this.HideAd();
            }
        });
    }

    /**
     * Finds the views, wires the buttons and sizes mirrorView as a square that fits the space left
     * for it.
     */
    private void initView() {
        this.rootLayout = ((RelativeLayout) findViewById(R.id.root_layout));
        this.bt_back = findViewById(R.id.vBack);
        this.bt_back.setOnClickListener(new FragmentMirrorActivity.BtnBackOnClickListener());
        this.v_share = findViewById(R.id.vshare);
        this.v_share.setOnClickListener(new BtnShareOnClickListener());
        this.tx_title = ((TextView) findViewById(R.id.tx_title));
        this.mirrorView = (FragmentView) findViewById(R.id.size);

        // Converts the dp space left after 220 dp of bars into px. For example, a 640 dp tall
        // screen at density 3 gives (640 - 220) * 3 = 1260 px.
        this.screenHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this) - 220);


        this.screenWidth = ScreenInfoUtil.screenWidth(this);


        this.tool_bar = ((FrameLayout) findViewById(R.id.toolbar));
        this.bottombar = ((FragmentBottomBar) findViewById(R.id.bottom_bar));
        this.bottombar.setBottomBarItemClickListener(this);
        this.scrollview = findViewById(org.aurona.photoeditor.R.id.scrollview);
        this.imgLayout = ((ImageLayout) findViewById(R.id.ImageLayout));
        this.imgLayout.itemClickListener = new OnImageLayoutItemClickListener();
        // The square side is the smaller of width and the available height. For example, width
        // 1080 and height 1260 give a 1080x1080 view, while width 1080 and height 900 give
        // 900x900.
        if (this.screenHeight > (int) (this.screenWidth + 0.5F)) {
            // Width fit
            FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) this.mirrorView
                    .getLayoutParams();
            ly.width = this.screenWidth;
            ly.height = (int) (this.screenWidth + 0.5F);
            this.screenscale = 1f;
            this.containerWidth = ly.width;
            this.containerHeight = ly.height;
        } else {
            // Height fit
            FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) this.mirrorView
                    .getLayoutParams();
            ly.width = (int) (this.screenHeight + 0.5F);
            ly.height = this.screenHeight;
            this.screenscale = 1f;
            this.containerWidth = ly.width;
            this.containerHeight = ly.height;
        }

    }

    /**
     * The first resume, and any resume after isImageLoaded is reset, decodes the source image
     * again and rebuilds the puzzle. Later resumes only reopen the panels that were flagged before
     * leaving for a store screen.
     */
    protected void onResume() {
        super.onResume();
        this.mDestroy = false;
        if (!this.isImageLoaded) {
            showProcessDialog();
            // Asks the loader for the larger of the "high" quality size and the container width.
            // For example, a quality of 960 with a 1080 container asks for 1080.
            int maxSize = 0;
            if (NetworkHelper.getImageQuality("high") > this.containerWidth) {
                maxSize = NetworkHelper.getImageQuality("high");
            } else
                maxSize = this.containerWidth;
            try {
                AsyncBitmapLoader.load(this, imageUri, maxSize,
                        new AsyncBitmapLoader.LoadListener() {
                            public void onBitmapLoaded(Bitmap bitmap) {
                                // A previous oriBitmap that differs from the new one is dropped
                                // before the new bitmap takes its place.
                                if (oriBitmap != bitmap
                                        && oriBitmap != null
                                        && !oriBitmap.isRecycled()) {
                                    oriBitmap.isRecycled();
                                    oriBitmap = null;
                                }
                                oriBitmap = bitmap;
                                if (oriBitmap != null) {
                                    // Center-crops to 400 px wide while keeping the aspect ratio,
                                    // then blurs with radius 6. For example, a 1200x1600 image
                                    // becomes 400x533 before blurring. The intermediate copy is
                                    // recycled only when it is neither the blur result nor
                                    // oriBitmap itself.
                                    Bitmap bmp = BitmapUtil.cropCenterScaleBitmap(oriBitmap, 400, oriBitmap.getHeight() * 400 / oriBitmap.getWidth());
                                    blurBitmap = FastBlurFilter.blur(bmp, 6, false);
                                    if (blurBitmap != bmp && oriBitmap != bmp && bmp != null && !bmp.isRecycled()) {
                                        bmp.recycle();
                                    }
                                }
                                // A failed decode leaves isImageLoaded false. Because of that, the
                                // next onResume tries the decode again.
                                if (bitmap == null || mirrorView == null) {
                                    java.util.HashMap<String, String> maps = new java.util.HashMap<String, String>();
                                    maps.put("CropIsNull", imageUri.toString());
                                    FlurryAgent.logEvent("CropIsNull", maps);
                                    Toast.makeText(FragmentMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                                    dismissProcessDialog();

                                } else {
                                    // Builds the template catalogue from LayerLoader so that the
                                    // first group's first entry can be looked up by its group
                                    // name.
                                    LayerManager layerManager = new LayerManager(FragmentMirrorActivity.this, LayerLoader.load(FragmentMirrorActivity.this));
                                    // Always starts from the first template of the group the template bar shows first.
                                    // setPuzzle is posted so it runs after this callback returns.
                                    mPuzzleRes = layerManager.getLayersByGroup("s_photomirror_fragment_11_4").get(0);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            setPuzzle(mPuzzleRes);
                                        }
                                    }, 10);
                                    // Set only on the success path, after the template apply has
                                    // been posted.
                                    isImageLoaded = true;
                                    dismissProcessDialog();
                                }
                            }
                        });
            } catch (Exception e) {
                // A synchronous failure from the loader is logged to analytics and shown as a
                // toast. isImageLoaded stays false, so the next resume tries again.
                java.util.HashMap<String, String> maps = new java.util.HashMap<String, String>();
                maps.put("CropError", e.toString());
                FlurryAgent.logEvent("CropError", maps);
                Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                dismissProcessDialog();
            }


        }
        // Reopens the sticker bar after a return from the sticker store.
        if (updateStickerBarFlag) {
            onStickerItemClicked();
            updateStickerBarFlag = false;
        }

        // Rebuilds the template bar after a return from the store, and loadItems runs again on the
        // new bar.
        if (updateFragmentBarFlag) {
            resetBarViewStats();
            TemplateClick();
            updateFragmentBarFlag = false;

        }
    }

    /**
     * mirrorView is nulled early. Any callback posted from here on that touches mirrorView, such
     * as the delayed zoom in setPuzzle, meets a null.
     */
    protected void onDestroy() {
        AdWithClass.clearBannerAd();
        if (this.adViewFacebook != null) this.adViewFacebook.destroy();
        if (this.mirrorView != null) {
            this.mirrorView.release();
        }
        this.mirrorView = null;
        if (this.adapter != null) this.adapter.dispose();
        this.adapter = null;
        // The adapter is detached from imgLayout only after it has been disposed and nulled above.
        this.imgLayout.setAdapter(null);
        if (this.oriBitmap != null && !this.oriBitmap.isRecycled()) {
            this.oriBitmap.recycle();
            this.oriBitmap = null;
        }
        if (this.shareBitmap != null && !this.shareBitmap.isRecycled()) {
            this.shareBitmap.recycle();
            this.shareBitmap = null;
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        // mDestroy is set to true here. Nothing reads it.
        this.mDestroy = true;
        // Frame, sticker and template bars are removed from their parents and disposed so they
        // release their resources.
        if (this.viewFrameBar != null) {
            this.tool_bar.removeView(this.viewFrameBar);
            this.viewFrameBar.dispose();
            this.viewFrameBar = null;
        }
        if (this.mViewStickerBar != null) {
            this.rootLayout.removeView(this.mViewStickerBar);
            this.mViewStickerBar.dispose();
            this.mViewStickerBar = null;
        }
        if (this.viewFragmentBar != null) {
            this.rootLayout.removeView(this.viewFragmentBar);
            this.viewFragmentBar.release();
            this.viewFragmentBar = null;
        }


        // SetBrowerMode runs resetBarViewStats, which also removes the filter bar that the steps
        // above leave alone.
        SetBrowerMode();

        // Hints the VM to collect now that the large bitmaps have been recycled.
        System.gc();
        super.onDestroy();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Switches to EDIT and shows the tool bar and title. It builds no panel itself, so callers add
     * their panel first.
     */
    private void SetEditMode() {
        this.mode = EDIT;
        this.tool_bar.setVisibility(View.VISIBLE);
        this.tx_title.setVisibility(View.VISIBLE);
    }

    /**
     * Closes every panel, hides the tool bar and title, shows the share button, drops the edit
     * adapter and clears label editing. Panel-opening methods call it first so the previous
     * panel's state is gone before theirs is built.
     */
    private void SetBrowerMode() {
        resetBarViewStats();
        this.mode = BROWSE;
        this.v_share.setVisibility(View.VISIBLE);
        this.tool_bar.setVisibility(View.INVISIBLE);
        this.tx_title.setVisibility(View.INVISIBLE);
        this.imgLayout.setAdapter(null);
        if (this.adapter != null) {
            this.adapter.dispose();
            this.adapter = null;

        }
        isEditLable = false;
        ShowAd();

    }

    /**
     * Removes and disposes each panel that exists and makes the scroll view visible again. Frame
     * and filter bars live in tool_bar, while sticker and template bars live in rootLayout. Each
     * panel is null-checked, so a second call in a row only re-shows the scroll view.
     */
    private void resetBarViewStats() {
        this.scrollview.setVisibility(View.VISIBLE);
        if (this.viewFrameBar != null) {
            this.tool_bar.removeView(this.viewFrameBar);
            this.viewFrameBar.dispose();
            this.viewFrameBar = null;
        }
        if (this.filter_bottom_bar != null) {
            this.tool_bar.removeView(this.filter_bottom_bar);
            this.filter_bottom_bar.dispose();
            this.filter_bottom_bar = null;
        }
        if (this.mViewStickerBar != null) {
            this.rootLayout.removeView(this.mViewStickerBar);
            this.mViewStickerBar.dispose();
            this.mViewStickerBar = null;
        }

        if (this.viewFragmentBar != null) {
            this.rootLayout.removeView(this.viewFragmentBar);
            this.viewFragmentBar.release();
            this.viewFragmentBar = null;
        }
    }

    /**
     * Handles results only when they are RESULT_OK. Request 2 is the crop screen, and request 1 is
     * a newly picked or captured image.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Reads the bitmap stored under SWAP_CROP_FILE, the same cache key
                    // cropProcessing uses to hand the source to the crop screen.
                    Bitmap bitmap = BitmapIoCache.getBitmap(
                            "SWAP_CROP_FILE");
                    if (bitmap != this.oriBitmap
                            && this.oriBitmap != null
                            && !this.oriBitmap.isRecycled()) {
                        oriBitmap.recycle();
                        oriBitmap = null;
                    }
                    this.oriBitmap = bitmap;
                    // Saves the crop as .tmp/oriimgtmp and points imageUri at that file under the
                    // public Pictures folder, so later filter reloads start from the crop.
                    // firstImageUri keeps the source.
                    Savetofile(oriBitmap, ".tmp", "oriimgtmp");
                    String extStorageDirectory = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString();
                    fileName = extStorageDirectory + "/.tmp/" + "oriimgtmp";
                    File file = new File(fileName);
                    imageUri = Uri.fromFile(file);
                    // Re-applies the current template with the new oriBitmap. blurBitmap is not
                    // rebuilt here, so mirror pieces keep the earlier blur.
                    setPuzzle();
                    break;
                // A pick without data may still carry a camera result in its extras. If no uri can
                // be recovered, a toast is shown and nothing changes.
                case 1:
                    Uri uri = data.getData();
                    if (uri == null && data != null
                            && data.getExtras() != null) {
                        uri = IntentUriUtil.uriFromCamera(data);
                        if (uri == null) {
                            Toast.makeText(this, "The image does not exist!",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    this.imageUri = uri;
                    this.firstImageUri = uri;
                    // File uris give their path directly, and any other scheme is resolved to a
                    // path through IntentUriUtil.
                    if (uri.toString().startsWith("file://"))
                        this.fileName = this.imageUri.getPath();
                    else
                        this.fileName = IntentUriUtil.getPath(this, uri);
                    // Makes the next onResume decode the new image and rebuild the puzzle from
                    // scratch.
                    isImageLoaded = false;
                    break;
                default:
                    break;
            }

            if (resultCode == 256)
                updateStickerBarFlag = true;
        }
    }

    /**
     * In EDIT mode, back closes the panel (and forwards to the text view while a label is edited)
     * instead of leaving. In BROWSE mode it finishes the activity. The method returns false in
     * every case.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mode == EDIT) {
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
     * Writes the bitmap as JPEG through BitmapIoCache into the "PhotoMirror" folder and returns
     * the cache's result.
     */
    protected Boolean Savetofile(Bitmap bmp, String filename) {
        return BitmapIoCache.saveBitmap(FragmentMirrorActivity.this, "PhotoMirror", filename, bmp, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Same as the two-argument form, but the caller names the folder. The crop flow uses ".tmp".
     */
    protected Boolean Savetofile(Bitmap bmp, String folder, String filename) {
        return BitmapIoCache.saveBitmap(FragmentMirrorActivity.this, folder, filename, bmp, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Closes the screen in any mode. Unlike the hardware back key, it does not close an open panel
     * first.
     */
    protected class BtnBackOnClickListener implements View.OnClickListener {
        protected BtnBackOnClickListener() {
        }

        public void onClick(View view) {
            FragmentMirrorActivity.this.finish();
        }
    }

    /**
     * Closes all panels and returns to browse mode.
     */
    protected class BtnScrollCloseOnClickListener implements View.OnClickListener {
        protected BtnScrollCloseOnClickListener() {
        }

        public void onClick(View view) {
            FragmentMirrorActivity.this.SetBrowerMode();
        }
    }

    /**
     * Renders the final image, reducing the size on memory errors, and opens ShareActivity with
     * it.
     */
    protected class BtnShareOnClickListener implements View.OnClickListener {
        protected BtnShareOnClickListener() {
        }

        public void onClick(View view) {


            if (!FragmentMirrorActivity.this.blnShareClicked) {
                try {
                    // Sends one analytics event for each non-empty usage string. Any exception
                    // while logging is ignored so that sharing goes on.
                    if (useFrameString != null && useFrameString != "") {
                        java.util.HashMap<String, String> maps = new java.util.HashMap<String, String>();
                        maps.put("FrameUse", useFrameString);
                        FlurryAgent.logEvent("FrameUse", maps);
                    }
                    if (useFilterString != null && useFilterString != "") {
                        java.util.HashMap<String, String> maps = new java.util.HashMap<String, String>();
                        maps.put("FilterUse", useFilterString);
                        FlurryAgent.logEvent("FilterUse", maps);
                    }
                    if (useTemplateString != null && useTemplateString != "") {
                        java.util.HashMap<String, String> maps = new java.util.HashMap<String, String>();
                        maps.put("TemplateUse", useTemplateString);
                        FlurryAgent.logEvent("TemplateUse", maps);
                    }

                } catch (Exception e) {

                }
                // Closes panels first, then sets the guard before the slow render starts.
                FragmentMirrorActivity.this.SetBrowerMode();
                FragmentMirrorActivity.this.blnShareClicked = true;
                // The previous share render is recycled before a new one is made.
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    BitmapUtil.ourBitmapRecycle(shareBitmap, true);
                }
                shareBitmap = null;
                // Renders at the "high" size, and after each OutOfMemoryError retries at 90, 80,
                // 70 and then 60 percent. For example, a size of 1200 gives 1200, 1080, 960, 840
                // and 720 in turn.
                int intimagequarlity = NetworkHelper.getImageQuality("high");
                try {
                    shareBitmap = mirrorView.renderPuzzle(intimagequarlity);
                    // The text and sticker layer from instaTextView is scaled from its own size to
                    // fill the whole render, then recycled.
                    Canvas fontCanvas = new Canvas(shareBitmap);
                    fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    Bitmap fontBitmap = instaTextView.getResultBitmap();
                    if (fontBitmap != null) {
                        fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                        if (!fontBitmap.isRecycled())
                            fontBitmap.recycle();
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                    intimagequarlity = NetworkHelper.getImageQuality("high") * 9 / 10;
                    try {
                        shareBitmap = mirrorView.renderPuzzle(intimagequarlity);
                        Canvas fontCanvas = new Canvas(shareBitmap);
                        fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        Bitmap fontBitmap = instaTextView.getResultBitmap();
                        if (fontBitmap != null) {
                            fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                            if (!fontBitmap.isRecycled())
                                fontBitmap.recycle();
                        }
                    } catch (OutOfMemoryError e2) {
                        System.gc();
                        intimagequarlity = NetworkHelper.getImageQuality("high") * 8 / 10;
                        try {
                            shareBitmap = mirrorView.renderPuzzle(intimagequarlity);
                            Canvas fontCanvas = new Canvas(shareBitmap);
                            fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            Bitmap fontBitmap = instaTextView.getResultBitmap();
                            if (fontBitmap != null) {
                                fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                                if (!fontBitmap.isRecycled())
                                    fontBitmap.recycle();
                            }
                        } catch (OutOfMemoryError e3) {
                            System.gc();
                            intimagequarlity = NetworkHelper.getImageQuality("high") * 7 / 10;
                            try {
                                shareBitmap = mirrorView.renderPuzzle(intimagequarlity);
                                Canvas fontCanvas = new Canvas(shareBitmap);
                                fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                Bitmap fontBitmap = instaTextView.getResultBitmap();
                                if (fontBitmap != null) {
                                    fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                                    if (!fontBitmap.isRecycled())
                                        fontBitmap.recycle();
                                }
                            } catch (OutOfMemoryError e4) {
                                System.gc();
                                intimagequarlity = NetworkHelper.getImageQuality("high") * 6 / 10;
                                try {
                                    shareBitmap = mirrorView.renderPuzzle(intimagequarlity);
                                    Canvas fontCanvas = new Canvas(shareBitmap);
                                    fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                    Bitmap fontBitmap = instaTextView.getResultBitmap();
                                    if (fontBitmap != null) {
                                        fontCanvas.drawBitmap(fontBitmap, new Rect(0, 0, fontBitmap.getWidth(), fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                                        if (!fontBitmap.isRecycled())
                                            fontBitmap.recycle();
                                    }
                                } catch (OutOfMemoryError e5) {
                                    // When even 60% fails, nothing is passed on and the share is
                                    // given up.
                                    FlurryAgent.logEvent("SaveError");
                                    dismissProcessDialog();
                                    blnShareClicked = false;
                                    return;
                                }
                            }
                        }
                    }
                }

                // The render travels only through the application's swap bitmap and the JPG cache
                // entry "photomirror_share_img". The intent to ShareActivity carries no extras.
                MirrorArtApplication application = (MirrorArtApplication) getApplication();
                application.setSwapBitmap(null);
                application.setSwapBitmap(shareBitmap);
                BitmapIoCache.putJPG("photomirror_share_img", shareBitmap);
                blnShareClicked = false;
                Intent intent = new Intent(FragmentMirrorActivity.this, ShareActivity.class);
                FragmentMirrorActivity.this.startActivity(intent);

            }
        }
    }

    /**
     * Turns the edit adapter's item keys into calls on mirrorView.
     */
    public class OnImageLayoutItemClickListener
            implements ImageLayout.OnItemClickListener {
        public OnImageLayoutItemClickListener() {
        }

        public void onItemClick(View vw, String strMessage) {

            // Filter keys are ignored here, because filters come through the filter bar.
            if (strMessage.startsWith("filter"))
                return;
            else if (strMessage == "edit_crop")
                cropProcessing();
                //React LEFT & RIGHT
            else if (strMessage == "edit_reversal_leftright")
                mirrorView.setImageMirrorHorizintal();
                //React UP & DOWN
            else if (strMessage == "edit_reversal_updown")
                mirrorView.setImageMirrorVertical();

            else if (strMessage == "edit_right") {
                // Moves the image by a fixed step of 10 in the direction named by the key.
                mirrorView.moveImage(10, 0);
            } else if (strMessage == "edit_left") {
                mirrorView.moveImage(-10, 0);
            } else if (strMessage == "edit_down") {
                mirrorView.moveImage(0, 10);
            } else if (strMessage == "edit_up") {
                mirrorView.moveImage(0, -10);
            } else if (strMessage == "edit_zoom") {
                // Zooms by a factor of 1.1 or 0.9 for each tap.
                mirrorView.zoomImage(1.1f);
            } else if (strMessage == "edit_narrow") {
                mirrorView.zoomImage(0.9f);
            }
        }
    }

    /**
     * Decodes firstImageUri, not imageUri, so every crop starts from the source image. The decoded
     * bitmap goes into BitmapIoCache and CropActivity starts with request 2, whose result
     * onActivityResult reads back.
     */
    public void cropProcessing() {
        if (croping == false) {
            croping = true;
            resetBarViewStats();
            showProcessDialog();

            int maxSize = 0;
            if (NetworkHelper.getImageQuality("high") > this.containerWidth) {
                maxSize = NetworkHelper.getImageQuality("high");
            } else {
                maxSize = this.containerWidth;
            }
            try {
                AsyncBitmapLoader.load(this, this.firstImageUri, maxSize, new AsyncBitmapLoader.LoadListener() {
                    public void onBitmapLoaded(Bitmap bitmap) {
                        BitmapIoCache.putBitmap("SWAP_CROP_FILE", bitmap);
                        // The Runnable is run directly, so it executes inline inside the load
                        // callback and is not posted anywhere.
                        new Runnable() {
                            public void run() {
                                dismissProcessDialog();
                                croping = false;
                                Intent it = new Intent(FragmentMirrorActivity.this, CropActivity.class);
                                startActivityForResult(it, 2);
                            }
                        }.run();
                    }
                });
            } catch (Exception e) {
                // A synchronous load failure releases the guard and the dialog, so the user can
                // try again.
                croping = false;
                dismissProcessDialog();
            }
        }
    }

    /**
     * Each bottom-bar item maps to the method that builds its panel. Unknown items do nothing.
     */
    public void onItemSelected(FragmentBottomBar.FragmentBottomItem itemId) {
        if (itemId == FragmentBottomBar.FragmentBottomItem.Template) {
            TemplateClick();
        } else if (itemId == FragmentBottomBar.FragmentBottomItem.Frame) {
            FrameClick();
        } else if (itemId == FragmentBottomBar.FragmentBottomItem.Edit) {
            EditClick();
        } else if (itemId == FragmentBottomBar.FragmentBottomItem.Filter) {
            FilterClick();
        } else if (itemId == FragmentBottomBar.FragmentBottomItem.Sticker) {
            onStickerItemClicked();
        } else if (itemId == FragmentBottomBar.FragmentBottomItem.Label) {
            onLabelItemClicked();
        }
    }

    /**
     * Adds a 200 dp sticker bar at the bottom of rootLayout and slides it up from its own height.
     */
    private void onStickerItemClicked() {
        resetBarViewStats();

        HideAd();
        this.mViewStickerBar = new ViewStickerBar(this, null);
        RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) this.mViewStickerBar.getLayoutParams();
        int height = ScreenInfoUtil.dip2px(this, 200);
        if (lf == null) {
            lf = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.mViewStickerBar.setLayoutParams(lf);
        this.rootLayout.addView(mViewStickerBar);

        this.mViewStickerBar
                .setStickerOnClickListener(new ViewStickerBar.OnStickerChangedListener() {

                    public void resourceChanged(WBRes res, String type) {
                        WBImageRes imgRes = (WBImageRes) res;
                        imgRes.getImageBitmap(FragmentMirrorActivity.this,
                                new WBImageRes.OnResImageLoadListener() {

                                    public void onImageLoadFinish(Bitmap bitmap) {
                                        if (FragmentMirrorActivity.this.instaTextView != null) {
                                            ISShowTextStickerView showView = (ISShowTextStickerView) FragmentMirrorActivity.this.instaTextView.getShowTextView();
                                            if (showView != null) {
                                                // A showing canvas holds at most 8 stickers. When 8
                                                // are already there, a toast is shown instead of
                                                // adding a ninth.
                                                if (showView.getStickerCount() >= 8) {
                                                    String toastText = getResources().getString(R.string.max_sticker_toast);
                                                    Toast.makeText(FragmentMirrorActivity.this, toastText, Toast.LENGTH_LONG).show();
                                                } else {
                                                    showView.addSticker(bitmap);
                                                }
                                            }
                                        }
                                    }

                                    public void onImageLoadFaile() {
                                        Toast.makeText(
                                                FragmentMirrorActivity.this,
                                                "Resource Load faile !",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                    }

                    // Leaves for the sticker store with request 256 after setting
                    // updateStickerBarFlag, so onResume reopens the bar on return.
                    public void moreOnClick() {
                        SetBrowerMode();
                        resetBarViewStats();
                        updateStickerBarFlag = true;

                        Intent intent = new Intent(FragmentMirrorActivity.this, OnlineGroupActivity.class);
                        intent.putExtra("appName", "photomirror");
                        intent.putExtra("functionName", "sticker");
                        startActivityForResult(intent, 256);
                    }

                    // Closes the bar, clears the highlighted bottom-bar button and shows the
                    // banner.
                    @Override
                    public void backOnClick() {
                        SetBrowerMode();
                        if (FragmentMirrorActivity.this.bottombar != null) {
                            FragmentMirrorActivity.this.bottombar
                                    .resetButtonColors();
                        }
                        ShowAd();
                    }
                });

        startAnimation(mViewStickerBar, height);


        // mode is set directly instead of through SetEditMode, so the tool bar stays hidden while
        // the title shows.
        this.tx_title.setText(getString(R.string.title_sticker));
        this.mode = EDIT;
        this.tx_title.setVisibility(View.VISIBLE);
    }

    /**
     * Makes a new ImageEditAdapter for imgLayout each time. The slide-in distance is the scroll
     * view's layout height.
     */
    public void EditClick() {
        resetBarViewStats();
        if (this.adapter != null) {
            this.adapter.dispose();
            this.adapter = null;
        }
        this.adapter = new ImageEditAdapter(this, true);
        this.tx_title.setText(getString(R.string.title_edit));
        this.imgLayout.setAdapter(this.adapter);

        startAnimation(this.imgLayout, this.scrollview.getLayoutParams().height);

        SetEditMode();
    }


    /**
     * SetBrowerMode clears isEditLable, so the flag is set only after it. SetEditMode shows the
     * tool bar, which is then hidden again, leaving only the title and the label editor.
     */
    private void onLabelItemClicked() {
        resetBarViewStats();
        SetBrowerMode();
        HideAd();
        isEditLable = true;
        if (instaTextView != null) {
            instaTextView.addLabel();
        }
        SetEditMode();
        tool_bar.setVisibility(View.INVISIBLE);

        tx_title.setText(getString(R.string.title_text));
    }


    /**
     * Shows a filter bar in tool_bar built from a small thumbnail. A chosen filter is stored in
     * currentFilterRes and passed to setFilter.
     */
    public void FilterClick() {
        resetBarViewStats();
        if (this.adapter != null) {
            this.adapter.dispose();
            this.adapter = null;
        }

        if (this.filter_bottom_bar != null) {
            resetBarViewStats();

        } else {

            SetBrowerMode();

            this.scrollview.setVisibility(View.INVISIBLE);
            if (this.filter_bottom_bar == null) {
                // The 130x130 thumbnail comes from oriBitmap while that is alive. Otherwise it is
                // decoded as a square straight from firstImageUri.
                if (oriSmallBitmap == null || oriSmallBitmap.isRecycled())
                    if (this.oriBitmap != null && !this.oriBitmap.isRecycled()) {
                        oriSmallBitmap = BitmapUtil.cropCenterScaleBitmap(this.oriBitmap, 130, 130);
                    } else {
                        oriSmallBitmap = BitmapUtil.CropSquareImage(this, firstImageUri, 130);
                    }


                this.filter_bottom_bar = new FilterBarView(this, oriSmallBitmap);
                this.filter_bottom_bar
                        .setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
                            public void resourceFilterChanged(WBRes res,
                                                              String category, int categoryIndex,
                                                              int resIndex) {
                                if (res != null) {
                                    currentFilterRes = (FilterRes) res;
                                    setFilter(currentFilterRes);

                                }
                            }

                            public void onFilterBarDisappear() {

                            }
                        });
            }
            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) this.filter_bottom_bar.getLayoutParams();
            if (lf == null) {
                lf = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h)));
            }
            lf.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The bar is 10 dp taller than the mirror_bottom_tool_fl_h dimension.
            lf.height = (int) (getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h)) + ScreenInfoUtil.dip2px(this, 10);
            lf.gravity = Gravity.BOTTOM;
            this.tool_bar.addView(this.filter_bottom_bar, lf);

            this.tx_title.setText(getString(R.string.title_filter));
            startAnimation(this.filter_bottom_bar, this.filter_bottom_bar.getLayoutParams().height);
            SetEditMode();
        }

    }

    /**
     * Reloads imageUri at full size, applies the filter and re-applies the current template.
     */
    public void setFilter(FilterRes filterRes) {
        // Cleared even when the call is dropped because another filter is still running. The "ori"
        // filter leaves it empty, meaning no filter.
        this.filterTypeString = "";
        if (!this.filtering) {
            this.filtering = true;
            showProcessDialog();
            useFilterString = "filter_" + filterRes.getName();

            this.filterTypeString = filterRes.getName();
            if (this.filterTypeString.equals("ori")) {
                this.filterTypeString = "";
            }
            int size = 0;
            if (NetworkHelper.getImageQuality("high") > this.containerWidth) {
                size = NetworkHelper.getImageQuality("high");
            } else
                size = this.containerWidth;
            try {
                // Each filter starts from a fresh decode of imageUri, so filters never stack. For
                // example, choosing A and then B gives B on the unfiltered image.
                AsyncBitmapLoader.load(this, this.imageUri, size,
                        new AsyncBitmapLoader.LoadListener() {
                            public void onBitmapLoaded(Bitmap bitmap) {
                                // Nothing is done once onDestroy has nulled mirrorView.
                                if (mirrorView == null) return;
                                if (bitmap == null) {
                                    // When the async loader gives null, the image is decoded
                                    // directly from fileName.
                                    bitmap = BitmapFactory.decodeFile(FragmentMirrorActivity.this.fileName);
                                }
                                if (oriBitmap != null && !oriBitmap.isRecycled()) {
                                    oriBitmap.recycle();
                                }
                                oriBitmap = null;
                                oriBitmap = bitmap;

                                // Applies currentFilterRes, which the filter bar sets just before
                                // calling this method.
                                Bitmap filtered = FilterProcessor.filter(oriBitmap, currentFilterRes.getFilterType());
                                // The unfiltered source is recycled when the filter returned a
                                // different bitmap.
                                if (FragmentMirrorActivity.this.oriBitmap != filtered
                                        && FragmentMirrorActivity.this.oriBitmap != null
                                        && !FragmentMirrorActivity.this.oriBitmap.isRecycled()) {
                                    FragmentMirrorActivity.this.oriBitmap.recycle();
                                    FragmentMirrorActivity.this.oriBitmap = null;
                                }

                                oriBitmap = filtered;
                                // Rebuilds the puzzle with the filtered oriBitmap. blurBitmap is
                                // left as it was.
                                setPuzzle();
                                mirrorView.invalidate();
                                dismissProcessDialog();

                                filtering = false;
                            }
                        });
            } catch (Exception e) {
                filtering = false;
                dismissProcessDialog();
            }
        }

    }


    /**
     * Closes the template bar if it is open. Otherwise it builds a 150 dp ViewSelectorGroupLayer
     * at the bottom of rootLayout and loads its items.
     */
    private void TemplateClick() {
        if (viewFragmentBar != null) {
            resetBarViewStats();
        } else {
            SetBrowerMode();
            HideAd();
            this.scrollview.setVisibility(View.INVISIBLE);
            if (viewFragmentBar == null) {
                this.viewFragmentBar = new ViewSelectorGroupLayer(this, null);
                this.viewFragmentBar.setOnFragmentChangeListener(new ViewSelectorGroupLayer.LayerSelectedListener() {
                    // setPuzzle itself also posts a zoomImage(1.2f) 10 ms later, after this
                    // immediate zoom.
                    public void onLayerSelected(WBRes res) {
                        setPuzzle((LayerItem) res);
                        useTemplateString = "Template_" + res.getName();
                        mirrorView.zoomImage(1.2f);
                    }

                    // Resetting the bar returns to browse mode, shows the banner and clears the
                    // highlighted bottom-bar button.
                    public void onLayerReset() {
                        SetBrowerMode();
                        ShowAd();
                        if (FragmentMirrorActivity.this.bottombar != null) {
                            FragmentMirrorActivity.this.bottombar
                                    .resetButtonColors();
                        }
                    }
                });
                this.viewFragmentBar
                        .setClickStoreListener(new ViewSelectorGroupLayer.ClickStoreListener() {
                            // Opens the store without waiting for a result. updateFragmentBarFlag
                            // makes onResume rebuild this bar when the user returns.
                            public void onClickStore() {
                                updateFragmentBarFlag = true;
                                Intent intent = new Intent();
                                intent.setClass(FragmentMirrorActivity.this,
                                        OnlineGroupActivity.class);
                                startActivity(intent);
                            }
                        });
                this.viewFragmentBar.loadItems();
            }

            RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) this.viewFragmentBar.getLayoutParams();
            int height = ScreenInfoUtil.dip2px(this, 150);
            if (lf == null) {
                lf = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            this.viewFragmentBar.setLayoutParams(lf);
            this.rootLayout.addView(this.viewFragmentBar);

            this.tx_title.setText(getString(R.string.fragment));

            startAnimation(this.viewFragmentBar, height);


            // The tool bar stays hidden from SetBrowerMode, so only the title and this bar show in
            // EDIT mode.
            this.mode = EDIT;
            this.tx_title.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Slides the view from height px below its place up to its final position over
     * animationDuration ms. For example, 150 dp at density 3 starts 450 px lower.
     */
    protected void startAnimation(View view, int height) {
        TranslateAnimation myAnimation_Translate = new TranslateAnimation(
                0.0F, 0.0F, height, 0.0F);

        myAnimation_Translate.setDuration(animationDuration);

        view.startAnimation(myAnimation_Translate);
    }

    /**
     * resetBarViewStats nulls the frame bar, so a new ViewTemplateFrame is built on every tap. Its
     * height is the mirror_bottom_tool_fl_h dimension plus 1 px.
     */
    private void FrameClick() {
        resetBarViewStats();

        SetBrowerMode();

        this.scrollview.setVisibility(View.INVISIBLE);
        if (this.viewFrameBar == null) {
            this.viewFrameBar = new ViewTemplateFrame(this, null);
            this.viewFrameBar
                    .setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnTemplateFrameSeletorListener() {
                        public void onFrameChange(WBRes res) {
                            TBorderRes borderRes = (TBorderRes) res;
                            useFrameString = "Frame_" + borderRes.getName();
                            // Records the frame name for analytics and draws the chosen border on
                            // the puzzle.
                            mirrorView.setBorder(borderRes);
                        }

                        public void onFrameCancel() {
                        }
                    });
        }
        FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) this.viewFrameBar.getLayoutParams();
        if (lf == null) {
            lf = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h)));
        }
        lf.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lf.height = (int) (getResources().getDimension(R.dimen.mirror_bottom_tool_fl_h)) + 1;
        lf.gravity = Gravity.BOTTOM;
        this.tool_bar.addView(this.viewFrameBar, lf);

        this.tx_title.setText(getString(R.string.title_frame));
        startAnimation(this.viewFrameBar, this.viewFrameBar.getLayoutParams().height);
        SetEditMode();
    }


    /**
     * Opens the template's PuzzleInfo.xml, parses it and, when valid, gives mirrorView one bitmap
     * per piece and the puzzle layout.
     */
    private void setPuzzle(LayerItem puzzleRes) {
        try {
            // mPuzzleRes is updated before parsing, so a template that fails to parse still
            // becomes the one setPuzzle() re-applies later.
            this.mPuzzleRes = puzzleRes;
            InputStream puzzleStream;
            // Cached templates are read from disk with a "/" before the file name. Asset paths are
            // joined with no separator, so asset root paths must already end with one.
            if (puzzleRes.getLocationType() == WBRes.LocationType.CACHE) {
                File puzzleFile = new File(puzzleRes.getRootPath()
                        + "/PuzzleInfo.xml");
                puzzleStream = new FileInputStream(puzzleFile);
            } else {
                puzzleStream = getResources().getAssets().open(
                        puzzleRes.getRootPath() + "PuzzleInfo.xml");
            }

            SharedData puzzle = PuzzleInfoParser.parse(puzzleStream);
            if (puzzle != null) {
                // The usage name is recorded for any parsed template, even one that then proves
                // invalid.
                useTemplateString = "Template_" + mPuzzleRes.getName();
                if (!puzzle.isInvalid()) {
                    this.mPuzzle = puzzle;
                    puzzle.setRootPath(puzzleRes.getRootPath());
                    if (puzzleRes.getLocationType() == WBRes.LocationType.CACHE) {
                        // Tells the parsed puzzle where its own resources live: on storage for
                        // cached templates, in assets otherwise.
                        puzzle.setFileLocation(FileLocation.SDCARD);
                    } else {
                        puzzle.setFileLocation(FileLocation.ASSERT);
                    }
                    List<Uri> photoUris = new ArrayList<>();
                    List<Bitmap> photos = new ArrayList<>();
                    // Each photo piece gets the blurred or the original bitmap depending on its
                    // "mirror" flag in PuzzleInfo.xml, and all of them point at imageUri. The bitmaps are shared, not
                    // copied, so recycling oriBitmap affects every piece.
                    for (int i = 0; i < mPuzzle.getImages().size(); i++) {
                        PuzzleImage photoPiece = puzzle.getImages().get(i);
                        if (photoPiece.isMirror()) {
                            photos.add(blurBitmap);
                        } else {
                            photos.add(oriBitmap);
                        }
                        photoUris.add(imageUri);
                    }
                    if (mPuzzle != null) {
                        // Photos are set before the puzzle layout. The zoom is posted 10 ms later
                        // so it runs after both.
                        mirrorView.setPhotos(photos, photoUris, false);
                        mirrorView.setPuzzle(mPuzzle);
                        if (handler == null)
                            handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mirrorView.zoomImage(1.2f);
                            }
                        }, 10);

                    }
                }


            }
        } catch (Exception e) {

        }
    }

    /**
     * Re-applies mPuzzleRes after oriBitmap changes. When mPuzzleRes is still null, the exception
     * inside the other overload is caught there and nothing changes.
     */
    private void setPuzzle() {
        try {
            setPuzzle(mPuzzleRes);
        } catch (Exception e) {

        }

    }

    /**
     * A synchronous exception from loadAd falls back to the other banner network. An error
     * reported later only sets isAdFacebookLoadFail, which nothing reads.
     */
    protected void loadAdView() {

        // Creates a 50-px-high Facebook banner and places it in the ad_banner layout, which the
        // AdMob fallback also uses.
        this.adViewFacebook = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
        layout.addView(this.adViewFacebook);
        this.adViewFacebook.setAdListener(new AdListener() {
            public void onError(Ad ad, com.facebook.ads.AdError error) {
                FragmentMirrorActivity.this.isAdFacebookLoadFail = true;
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }
        });

        try {
            this.adViewFacebook.loadAd();
        } catch (Exception e) {
            loadAdmobNormalAd();
            isAdFacebookLoadFail = true;
        } catch (Throwable e) {
        }

    }

    /**
     * Loads an AdMob banner into ad_banner through AdWithClass. Every failure is swallowed, so the
     * screen works without an ad.
     */
    protected void loadAdmobNormalAd() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
            AdWithClass.loadBannerAd(this, layout, "YOUR_ADMOB_BANNER_UNIT_ID");
        } catch (Exception e) {
        } catch (Throwable e) {
        }

    }

}
