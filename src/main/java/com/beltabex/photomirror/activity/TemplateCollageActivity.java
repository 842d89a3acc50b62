/*
 * Builds a photo collage screen from the image uris passed in the intent and lets the user style,
 * decorate, render and share it. onCreate turns the "uris" extra into Uri objects, starts the
 * asynchronous CollageLoader and sizes the square canvas; onImagesLoaded then stores the bitmaps,
 * applies the first collage style and opens the common bar. Each bottom panel (template list,
 * frame, colour scroll, adjust, common, background, sticker, text, filter) is shown by a method
 * that first calls clearPanels, so at most one panel is attached to the shared containers at a
 * time. panelState is 1 while no panel is open and 2 while one is, and the back key reads it to
 * choose between closing the panel and leaving the screen. The save button renders the
 * TemplateView, retrying at smaller sizes when memory runs out, draws the text layer on top,
 * caches and writes the result, then opens ShareActivity.
 */
package com.beltabex.photomirror.activity;

import android.app.AlertDialog;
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

import com.beltabex.lib.border.TBorderRes;
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.callback.SaveCallback;
import com.beltabex.photomirror.filter.FilterBarView;
import com.beltabex.photomirror.manager.resource.collage.CollageManager;
import com.beltabex.photomirror.res.collage.CollageStyle;
import com.beltabex.photomirror.res.collage.scroll.ColorScrollAdapter;
import com.beltabex.photomirror.save.ImageSaver;
import com.beltabex.photomirror.view.collage.TemplateView;
import com.beltabex.photomirror.view.custome.ScrollAdapter;
import com.beltabex.photomirror.widget.CollageBottomBar;
import com.beltabex.photomirror.widget.CommonBarView;
import com.beltabex.photomirror.widget.ViewScrollLayout;
import com.beltabex.photomirror.widget.ViewTemplateAdjust;
import com.beltabex.photomirror.widget.ViewTemplateFrame;
import com.beltabex.photomirror.widget.ViewTemplateHorizonList;
import com.beltabex.photomirror.widget.bg.ViewbgBar;
import com.beltabex.photomirror.widget.label.ISInstaTextView;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instatextview.textview.InstaTextViewInit;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.io.BitmapIoCache;
import org.obvivex.lib.io.IntentUriUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.widget.colorgradient.ColorGradientDialogView;
import org.obvivex.lib.widget.colorpicker.ColorPickerDialogView;

import image.loader.async.task.CollageLoader;

/**
 * Receives the common-bar item taps, the loader's result, template-list changes and filter-panel
 * events. Bitmaps are held in three fields: bitmapList, backgroundBitmap and shareBitmap.
 * backgroundBitmap may point at bitmapList's first element, so any recycling of it is guarded by
 * that comparison.
 */
public class TemplateCollageActivity extends BaseActivity
        implements CommonBarView.CommonClickListener, CollageLoader.CollageListener, ViewTemplateHorizonList.TemplateChangedListener, TemplateView.FilterListener {
    /**
     * Request code for the gallery pick launched from common-bar item 2; onActivityResult only
     * handles results carrying this code.
     */
    private static final int PICK_BG = 1;
    View backButton;
    private ViewTemplateFrame templateFrameView;
    private FrameLayout contentLayout;
    /**
     * Decoded photos in collage order, handed to TemplateView in refreshCollage. Element 0 doubles
     * as the fallback blur background. onDestroy recycles every element.
     */
    private List<Bitmap> bitmapList;
    /**
     * Kept in the same order as bitmapList; onCollageImagesSwapped swaps both lists with the same
     * indices.
     */
    List<Uri> imageUris;
    TemplateView templateView;
    /**
     * 1 means no panel is open, 2 means one is. showPanelControls and the full-height panels set
     * 2, while resetPanels and onPanelClosed set 1.
     */
    int panelState = 1;
    private ScrollAdapter scrollAdapter;
    private ViewScrollLayout scrollLayout;
    private ViewTemplateHorizonList templateListView;
    private ViewTemplateAdjust adjustView;
    private CommonBarView commonBar;
    private ViewbgBar bgBar;
    private RelativeLayout bottomLayout;
    CollageBottomBar bottomBar;
    TextView hintText;
    TextView titleText;
    ImageView homeIcon;
    View saveButton;
    FrameLayout panelLayout;
    FrameLayout seekBarContainer;
    int lastIndex = 0;
    /**
     * Canvas size in pixels, set by initViews and setZoomScale and passed to setCollageStyle in
     * height, width order.
     */
    int canvasWidth = 0;
    int canvasHeight = 0;
    private CollageManager collageManager;
    CollageManager thumbnailManager;
    /**
     * Height-to-width ratio of the canvas. 1 gives a square, and setZoomScale multiplies the width
     * by it to get the height.
     */
    float zoomScale = 1.0f;
    boolean pendingRestore = false;
    /**
     * Source image for the blurred background. It is either a picked image or bitmapList.get(0),
     * so code that recycles it first checks it is not the first photo.
     */
    private Bitmap backgroundBitmap;
    /**
     * Last rendered collage. It is recycled before each new render and in onDestroy.
     */
    Bitmap shareBitmap = null;
    boolean destroyed = false;
    /**
     * Set while a render is running, so a second tap on save returns at once.
     */
    boolean saving = false;
    boolean hasLoaded = false;
    int maxResolution = 960;
    /**
     * Largest canvas side in pixels: the screen height in dp minus 220 dp, converted to pixels in
     * initViews.
     */
    int canvasMaxSize;
    int displayWidth;
    SeekBar blurSeekBar;
    SeekBar shadowSeekBar;
    TBorderRes borderRes;
    ISInstaTextView textView;
    /**
     * Toggled by common-bar item 4. applyShadowColor and onTemplateChanged pass it on to the
     * TemplateView.
     */
    private boolean shadowEnabled = false;
    /**
     * True only when an item tap found the blur slider already showing. That makes a following tap
     * on item 2 open the gallery instead of showing the slider again; clearPanels resets it.
     */
    private boolean blurActive = false;
    /**
     * Size the loader decodes photos to. onCreate replaces the 612 default before loading starts.
     */
    private int outputSize = 612;
    private View previewContainer;
    /**
     * Set when a result arrives with result code 256. onResume then opens the sticker panel once
     * and clears the flag.
     */
    boolean stickerOnResume = false;
    /**
     * When true, onResume opens the background panel once and clears the flag.
     */
    boolean textOnResume = false;
    SaveCallback saveCallback = null;
    /**
     * Slide-in animation length in milliseconds, used by startSlideIn.
     */
    int animDuration = 300;
    /**
     * True while the text editor is open. The back key then calls textView.c() before closing the
     * panels.
     */
    boolean textMode = false;
    Handler handler = new Handler();
    /**
     * Blur slider position from 0 to 100, kept across slider rebuilds; 20 gives a blur level of
     * 0.2.
     */
    int blurProgress = 20;
    /**
     * Shadow slider position from 0 to 6, used by applyShadowColor to pick a colour.
     */
    int shadowProgress = 0;
    /**
     * Colour the picker dialog opens with each time it is shown.
     */
    int pickedColor = Color.WHITE;
    private ViewStickerBar stickerBar;
    FilterBarView filterBar;
    AlertDialog gradientDialog;
    ColorGradientDialogView gradientDialogView;
    AlertDialog colorDialog;
    ColorPickerDialogView colorPickerView;

    /**
     * Shows the blur slider under the common bar and blurs the canvas background at the stored
     * level. The slider is built lazily with a range of 0 to 100 and starts at blurProgress, so
     * its position survives the rebuild that follows each clearPanels.
     */
    private void showBlurBar() {
        if (backgroundBitmap != null && commonBar != null)
            commonBar.setBlurImage(backgroundBitmap);
        if (blurSeekBar == null) {
            blurSeekBar = new SeekBar(this);
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(blurProgress);
            blurSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_seek_thumb));
            blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar));
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    blurProgress = progress;
                    applyBlurBackground(progress / 100.0f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        // A freshly built SeekBar has no layout params yet, so a full-width, wrap-height set is
        // made for it.
        ViewGroup.LayoutParams lparams = blurSeekBar.getLayoutParams();
        if (lparams == null) {
            lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The indexOfChild check keeps the slider from being added twice, because a View that
        // already has a parent cannot be added again. The image-add control on the common bar is
        // only shown together with the slider.
        if (seekBarContainer.indexOfChild(blurSeekBar) < 0) {
            seekBarContainer.addView(blurSeekBar, lparams);
            if (commonBar != null)
                commonBar.setImgAddVisible(true);

        }
        // Applies the current level immediately so the canvas is blurred before the user moves the
        // slider; with progress 20 this is a level of 0.2.
        applyBlurBackground(blurProgress / 100.0f);
    }


    /**
     * Lays the loaded photos into style 0 of the manager. The manager is created here, sized to
     * the photo count, if neither initViews nor onImagesLoaded made one. The canvas is passed as
     * height first, then width, and the photos are handed over together with their uris and the
     * decode size outputSize.
     */
    private void refreshCollage() {
        if (bitmapList != null && bitmapList.size() > 0 && templateView != null) {
            if (collageManager == null) {
                collageManager = new CollageManager(this, bitmapList.size());
            }
            CollageStyle cs = collageManager.getStyle(0);
            templateView.imageCount = bitmapList.size();
            templateView.setCollageStyle(cs, this.canvasHeight, this.canvasWidth);
            templateView.setBitmapList(bitmapList);
            templateView.setCollageImages(bitmapList, imageUris, true, outputSize);
        }
    }

    /**
     * Blurs the background source and sets it as the TemplateView background. level runs from 0 to
     * 1 and sets the blur radius as (int)(55 * level): for example 0.2 gives 11 and 1.0 gives 55.
     * Without a picked image the first photo is used; with no photos at all the method returns and
     * the background stays as it is.
     */
    private void applyBlurBackground(float level) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            if (bitmapList == null || bitmapList.size() == 0) return;
            backgroundBitmap = bitmapList.get(0);
        }
        // Blurs a 400 by 400 copy rather than the full image. If that copy comes back null or
        // recycled, a 200 by 200 copy is tried instead.
        Bitmap scaledBitmap = BitmapUtil.scale(backgroundBitmap, 400, 400);
        if (scaledBitmap == null || scaledBitmap.isRecycled()) {
            if (backgroundBitmap != null) {
                backgroundBitmap.isRecycled();
            }
            try {
                scaledBitmap = BitmapUtil.scale(backgroundBitmap, 200, 200);
                if (scaledBitmap != null) {
                    scaledBitmap.isRecycled();
                }
            } catch (Exception e) {
            }
        }
        Bitmap blur = null;
        Log.i("blur", "BlurStart");
        // Progress 0 gives exactly 0.0f, so the scaled copy is used as is and no blur pass runs.
        if (level == 0) {
            blur = scaledBitmap;
        } else {
            if (scaledBitmap == null) {
                if (backgroundBitmap != null) {
                    backgroundBitmap.isRecycled();
                }
            } else {
                blur = FastBlurFilter.blur(scaledBitmap, (int) (55 * level), true);
            }
        }
        Log.i("blur", "BlurEnd");
        // When no usable bitmap came out, the current background is left untouched.
        if (blur == null || blur.isRecycled()) {

        } else {
            // The drawable is dithered, and the bitmap is passed alongside it to the TemplateView.
            BitmapDrawable drawable = new BitmapDrawable(getResources(), blur);
            drawable.setDither(true);
            templateView.setBackgroundBitmapDrawable(drawable, blur);
        }
    }

    private void onBarHeightChanged(int height) {
        // Intentionally empty.
    }

    /**
     * Maps a shadow slider position to a colour and applies it with the current shadowEnabled
     * flag. Positions 0 to 4 each have their own colour and 5 and 6 share the dark one; any other
     * value keeps the yellow set on the first line.
     */
    final void applyShadowColor(int progress) {
        int color = Color.rgb(249, 234, 0);

        if (progress == 5 || progress == 6) {
            color = Color.rgb(13, 13, 13);
        } else if (progress == 4) {
            color = Color.rgb(249, 234, 0);
        } else if (progress == 3) {
            color = Color.rgb(229, 153, 236);
        } else if (progress == 2) {
            color = Color.rgb(105, 250, 245);
        } else if (progress == 1) {
            color = Color.rgb(142, 166, 214);
        } else if (progress == 0) {
            color = Color.rgb(251, 123, 155);
        }
        templateView.setShadow(shadowEnabled, color);
    }

    /**
     * Opens the frame selector. resetPanels goes through clearPanels, which releases and nulls any
     * earlier frame view, so a new one is built on every call with TemplateFrameSelectListener
     * attached.
     */
    final void showFramePanel() {
        resetPanels();
        if (templateFrameView == null) {
            templateFrameView = new ViewTemplateFrame(this, null);
            templateFrameView.setOnTemplateFrameSeletorListener(new TemplateFrameSelectListener(this));
        }
        FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) templateFrameView.getLayoutParams();
        if (lparams == null) {
            lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.bg_bar_size) + 1);
        }
        // Width, height and gravity are set even when params already existed, so the bar always
        // sits at the bottom and is bg_bar_size plus 1 pixel tall.
        lparams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lparams.height = (int) getResources().getDimension(R.dimen.bg_bar_size) + 1;
        lparams.gravity = Gravity.BOTTOM;

        contentLayout.addView(templateFrameView, lparams);

        onBarHeightChanged(templateFrameView.getLayoutParams().height);

        titleText.setText(getString(R.string.tab_frame));
        // The slide starts one bar height below its resting place, so the bar appears to rise from
        // the bottom edge. showPanelControls comes after resetPanels so the state ends at 2.
        startSlideIn(templateFrameView, lparams.height);
        showPanelControls();
    }

    /**
     * Opens the colour scroll panel with a newly built ColorScrollAdapter, releasing the previous
     * adapter first. The ViewScrollLayout is also new, so it has no layout params and always gets
     * a full-width, bg_bar_size-tall set.
     */
    final void showScrollPanel() {
        clearPanels();
        if (scrollAdapter != null) {
            scrollAdapter.release();
            scrollAdapter = null;
        }
        scrollAdapter = new ColorScrollAdapter(this);
        scrollLayout = new ViewScrollLayout(this);
        scrollLayout.setAdapter(scrollAdapter);
        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) scrollLayout.getLayoutParams();
        if (lparams == null) {
            int height = (int) getResources().getDimension(R.dimen.bg_bar_size);
            lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }

        scrollLayout.setOnScrollLayoutListener(new ScrollLayoutListener(this));

        scrollLayout.setLayoutParams(lparams);
        contentLayout.addView(scrollLayout);
        onBarHeightChanged(scrollLayout.getLayoutParams().height);

        titleText.setText(getString(R.string.scroll_type_color));
        startSlideIn(scrollLayout, scrollLayout.getLayoutParams().height);
        showPanelControls();

    }

    /**
     * Closes whichever panel is open and returns the top bar to its idle look: home icon shown,
     * panel controls and title hidden. It also leaves text mode and calls exitFullPanel, the
     * counterpart of the enterFullPanel calls in the background, sticker and text panels.
     */
    final void resetPanels() {
        clearPanels();
        panelState = 1;
        homeIcon.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.INVISIBLE);

        titleText.setVisibility(View.INVISIBLE);
        textMode = false;
        exitFullPanel();
    }

    /**
     * Marks a panel as open so the back key closes it instead of finishing the activity, and shows
     * the panel controls and title.
     */
    private void showPanelControls() {
        panelState = 2;
        panelLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the template list, backed by the same CollageManager that refreshCollage uses. The
     * activity registers as its listener, so a pick lands in onTemplateChanged.
     */
    final void showTemplateList() {
        clearPanels();
        resetPanels();
        if (templateListView == null) {
            templateListView = new ViewTemplateHorizonList(this, null);
        }
        FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) templateListView.getLayoutParams();
        if (lparams == null) {
            lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.bg_bar_size) + 1);
        }
        lparams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lparams.height = (int) getResources().getDimension(R.dimen.bg_bar_size) + 1;
        lparams.gravity = Gravity.BOTTOM;
        templateListView.setManager(collageManager);
        templateListView.setOnTemplateChangedListener(this);
        contentLayout.addView(templateListView, lparams);
        onBarHeightChanged(templateListView.getLayoutParams().height);
        titleText.setText(getString(R.string.tab_template));
        startSlideIn(templateListView, templateListView.getLayoutParams().height);
        showPanelControls();
    }

    /**
     * Connects the text overlay and the collage sticker canvas in both directions: the text view
     * is given the canvas, and the canvas reports sticker events back to the text view. It needs
     * templateView, so onCreate calls it after initViews, and InstaTextViewInit.init runs before
     * the text view is wired.
     */
    private void initTextLayer() {
        textView = (ISInstaTextView) findViewById(R.id.showTextView);
        InstaTextViewInit.init(this);
        textView.getShowTextView().setStickerCanvasView(templateView.getStickerCanvasView());
        templateView.getStickerCanvasView().setStickerCallBack(textView.getShowTextView());
        textView.setFinishEditTextCall(new TextEditFinishListener(this));
        textView.setFinishEditLabelCall(new LabelEditFinishListener(this));
        textView.setOnDoubleClickListener(new TextDoubleClickListener(this));
    }

    /**
     * Looks up the screen's views, attaches their listeners and fixes the starting canvas size. A
     * CollageManager is only made here for two or more uris; for a single photo, onImagesLoaded
     * builds it from that photo's dimensions.
     */
    private void initViews() {
        bottomLayout = (RelativeLayout) findViewById(R.id.collageBottLayout);
        if (imageUris.size() > 1)
            collageManager = new CollageManager(this, imageUris.size());
        templateView = (TemplateView) findViewById(R.id.collageView);
        templateView.setFilterOnClickListener(this);
        templateView.editListener = new ImageEditListener(this);
        templateView.swapListener = new ImageSwapListener(this);
        // A second manager sized to the uri count, kept separately from collageManager.
        thumbnailManager = new CollageManager(this, imageUris.size());
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new BackClickListener());
        bottomBar = (CollageBottomBar) findViewById(R.id.bottomBar);
        bottomBar.setBottomBarItemClickListener(new BottomBarClickListener(this));
        hintText = (TextView) findViewById(R.id.hintTextView);
        titleText = (TextView) findViewById(R.id.titleTextView);
        homeIcon = (ImageView) findViewById(R.id.homeImageView);
        saveButton = findViewById(R.id.rightButton);
        saveButton.setOnClickListener(new SaveClickListener());
        panelLayout = (FrameLayout) findViewById(R.id.itemContainer);
        seekBarContainer = (FrameLayout) findViewById(R.id.seekbar_container);
        // For example, a screen 640 dp tall at density 3 gives (640 - 220) * 3 = 1260 pixels.
        canvasMaxSize = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.getScreenHeightDp(this) - 220);
        displayWidth = ScreenInfoUtil.getScreenWidth(this);
        contentLayout = (FrameLayout) findViewById(R.id.collageContentLayout);
        previewContainer = findViewById(R.id.previewContainer);
        ViewGroup.LayoutParams lparams = previewContainer.getLayoutParams();
        if (previewContainer != null) {
            // On displays wider than 450 dp, the preview container is pinned to the full display
            // width.
            if (displayWidth > ScreenInfoUtil.dip2px(this, 450.0f)) {
                lparams.width = displayWidth;
                previewContainer.setMinimumWidth(lparams.width);
            }
        } else {
            lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (displayWidth > ScreenInfoUtil.dip2px(this, 450.0f)) {
                lparams.width = displayWidth;
                previewContainer.setMinimumWidth(lparams.width);
            }
        }
        previewContainer.setLayoutParams(lparams);
        FrameLayout.LayoutParams templateLayoutLP;
        // The canvas starts square: the display width if it fits under canvasMaxSize, otherwise
        // canvasMaxSize. With a 1080 pixel wide display and canvasMaxSize 1260, the first branch
        // gives 1080 by 1080.
        if (canvasMaxSize > (int) (displayWidth + 0.5f)) {
            templateLayoutLP = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            templateLayoutLP.width = displayWidth;
            templateLayoutLP.height = (int) (displayWidth + 0.5f);

        } else {
            templateLayoutLP = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            templateLayoutLP.width = (int) (canvasMaxSize + 0.5f);
            templateLayoutLP.height = canvasMaxSize;
        }
        // The square start matches a zoomScale of 1, and canvasWidth and canvasHeight carry the
        // chosen size to later setCollageStyle calls.
        this.zoomScale = 1;
        this.canvasWidth = templateLayoutLP.width;
        this.canvasHeight = templateLayoutLP.height;
    }

    private void startShare() {
        Intent intent = new Intent(this, ShareActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the adjust sliders on a new ViewTemplateAdjust that is 80 dp tall. The sliders are
     * seeded from the TemplateView's current outer width, inner width, corner radius and rotation,
     * and changes come back through AdjustValueListener.
     */
    final void showAdjustPanel() {
        clearPanels();
        adjustView = new ViewTemplateAdjust(this);
        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) adjustView.getLayoutParams();
        int h = ScreenInfoUtil.dip2px(this, 80.0f);
        if (lparams == null) {
            lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        } else {
            lparams.height = ScreenInfoUtil.dip2px(this, 80.0f);
        }
        adjustView.setLayoutParams(lparams);
        contentLayout.addView(adjustView);

        adjustView.setOuterValue(templateView.getOuterWidth());
        adjustView.setInnerValue(templateView.getInnerWidth());
        adjustView.setCornerValue(templateView.getRadius());
        // The rotation slider holds the degree shifted by 15, so a rotation of -5 shows as 10 and
        // a rotation of 0 as 15.
        adjustView.setRotationValue(15 + templateView.getRotaitonDegree());
        adjustView.adjustListener = new AdjustValueListener(this);
        titleText.setText(getString(R.string.tab_adjust));
        onBarHeightChanged(adjustView.getLayoutParams().height);
        startSlideIn(adjustView, adjustView.getLayoutParams().height);
        this.showPanelControls();
    }

    /**
     * Opens the background bar in bottomLayout instead of contentLayout, 200 dp tall and aligned
     * to the bottom. panelState is set to 2 directly rather than through showPanelControls, which
     * would make panelLayout visible again.
     */
    final void showBackgroundPanel() {
        clearPanels();
        this.panelLayout.setVisibility(View.INVISIBLE);
        enterFullPanel();
        bgBar = new ViewbgBar(this, null);
        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) bgBar.getLayoutParams();
        int h = ScreenInfoUtil.dip2px(this, 200.0f);
        if (lparams == null) {
            lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        }
        lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bgBar.setLayoutParams(lparams);
        bottomLayout.addView(bgBar);
        bgBar.setBgOnClickListener(new BgClickListener(this));
        startSlideIn(bgBar, h);
        titleText.setText(getString(R.string.instamirror_tab_bg));
        panelState = 2;
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the common bar (reset, colour, blur, gradient and shadow items). clearPanels has just
     * nulled commonBar, so it is rebuilt here, 70 dp tall, with this activity as its click
     * listener.
     */
    final void showCommonBar() {
        clearPanels();
        if (commonBar == null) {
            commonBar = new CommonBarView(this);
            commonBar.setOnCommonClickedListener(this);
        }
        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) commonBar.getLayoutParams();
        if (lparams == null) {
            int h = ScreenInfoUtil.dip2px(this, 70.0f);
            lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        } else {
            lparams.height = ScreenInfoUtil.dip2px(this, 70.0f);
        }
        commonBar.setLayoutParams(lparams);
        contentLayout.addView(commonBar);
        onBarHeightChanged(commonBar.getLayoutParams().height);
        // A recycled or missing background falls back to the first photo so the bar's blur preview
        // has an image.
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            backgroundBitmap = null;
            if (bitmapList != null) {
                backgroundBitmap = bitmapList.get(0);
            }
        }
        commonBar.setBlurImage(backgroundBitmap);
        // The image-add control stays hidden until showBlurBar adds the slider.
        commonBar.setImgAddVisible(false);
        titleText.setText(getString(R.string.tab_common));
        startSlideIn(commonBar, commonBar.getLayoutParams().height);
        showPanelControls();
    }

    /**
     * Opens the text editor full height. textMode makes the back key call textView.c() before
     * closing. showPanelControls runs before panelLayout is hidden again, so the state becomes 2
     * while the panel controls stay out of view.
     */
    final void startTextEdit() {
        clearPanels();
        resetPanels();

        textMode = true;
        enterFullPanel();
        if (textView != null) {
            textView.a();
        }
        this.showPanelControls();
        this.panelLayout.setVisibility(View.INVISIBLE);
        titleText.setText(getString(R.string.text_str));
    }

    /**
     * Opens the sticker bar in bottomLayout, 200 dp tall and aligned to the bottom; a pick goes
     * through StickerClickListener. Like the background panel, it sets panelState itself so that
     * panelLayout stays hidden.
     */
    final void showStickerPanel() {
        clearPanels();

        this.panelLayout.setVisibility(View.INVISIBLE);
        enterFullPanel();

        stickerBar = new ViewStickerBar(this, null);
        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
        int h = ScreenInfoUtil.dip2px(this, 200.0f);
        if (lparams == null) {
            lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        }
        lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBar.setLayoutParams(lparams);
        bottomLayout.addView(stickerBar);
        stickerBar.setStickerOnClickListener(new StickerClickListener(this));

        startSlideIn(stickerBar, h);
        this.titleText.setText(this.getString(R.string.instamirror_tab_sticker));
        panelState = 2;
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Detaches every panel and releases and nulls each panel field, so the next show method builds
     * its panel afresh. panelState and the title are left alone; callers that close for good also
     * call resetPanels. The sticker and background bars live in bottomLayout, which removeAllViews
     * on contentLayout does not cover, so they are removed one by one.
     */
    final void clearPanels() {
        hintText.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        seekBarContainer.removeAllViews();
        if (templateView != null) {
            templateView.clearSelection();
            if (filterBar != null) {
                filterBar.release();
                filterBar = null;
            }
        }
        if (adjustView != null) {
            adjustView = null;
        }
        if (templateListView != null) {
            templateListView.release();
            templateListView = null;
        }
        if (templateFrameView != null) {
            templateFrameView.release();
            templateFrameView = null;
        }
        if (scrollLayout != null) {
            scrollLayout.clearAdapter();
            scrollLayout = null;
        }
        if (commonBar != null) {
            commonBar.setBlurImage(null);
            commonBar = null;
        }
        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            blurSeekBar = null;
        }
        if (shadowSeekBar != null) {
            shadowSeekBar.destroyDrawingCache();
            shadowSeekBar = null;
        }
        if (stickerBar != null) {
            bottomLayout.removeView(stickerBar);
            stickerBar.release();
            stickerBar = null;
        }
        if (bgBar != null) {
            bottomLayout.removeView(bgBar);
            bgBar.releaseResources();
            bgBar = null;
        }
        blurActive = false;
    }

    /**
     * Common-bar item 0: turns the shadow off and sets a white canvas background.
     */
    private void resetShadow() {
        shadowEnabled = false;
        templateView.setShadow(false);
        templateView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Handles a common-bar item: 0 resets shadow and background, 1 opens the colour picker, 2
     * blurs or picks a background image, 3 opens the gradient picker, 4 toggles the shadow. Both
     * sliders are taken down first, so every tap starts with an empty slider area.
     */
    @Override
    public void onItemClicked(int pos) {
        // Tapping item 2 once builds the blur slider. Tapping it again finds the slider showing,
        // sets blurActive and, because backgroundBitmap is now set, opens the gallery instead. A
        // tap on any other item also removes the slider and sets blurActive.
        if (blurSeekBar != null) {
            blurActive = true;
            blurSeekBar.destroyDrawingCache();
            seekBarContainer.removeView(blurSeekBar);
            if (commonBar != null) {
                commonBar.setImgAddVisible(false);
            }
            blurSeekBar = null;
        } else {
            blurActive = false;
        }
        if (shadowSeekBar != null) {
            shadowSeekBar.destroyDrawingCache();
            seekBarContainer.removeView(shadowSeekBar);
            shadowSeekBar = null;
        }
        if (pos == 0) {
            resetShadow();
        }
        if (pos == 1) {
            showColorPicker();
        } else if (pos == 2) {
            // Unlike pos 1 to 4, which are chained with else, pos 0 is checked on its own.
            if (backgroundBitmap == null || !blurActive) {
                showBlurBar();
            } else {
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                );
                intent.setType("image/*");
                this.startActivityForResult(intent, PICK_BG);
            }
        } else if (pos == 3) {
            showGradientPicker();
        } else if (pos == 4) {
            // The first tap turns the shadow on and shows a 0 to 6 slider. The next tap, with the
            // shadow already on, turns it off without showing the slider.
            if (!shadowEnabled) {
                shadowEnabled = true;
                if (shadowSeekBar == null) {
                    shadowSeekBar = new SeekBar(this);
                    shadowSeekBar.setMax(6);
                    shadowSeekBar.setProgress(blurProgress);
                    shadowSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_seek_thumb1));
                    shadowSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar1));
                    shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            shadowProgress = progress;
                            applyShadowColor(progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                }
                RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) shadowSeekBar.getLayoutParams();
                if (lparams == null) {
                    lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                if (seekBarContainer.indexOfChild(shadowSeekBar) < 0) {
                    seekBarContainer.addView(shadowSeekBar, lparams);
                }
                // Restores the last chosen colour position and applies it at once, so the shadow
                // appears without touching the slider.
                shadowSeekBar.setProgress(shadowProgress);
                applyShadowColor(shadowProgress);
            } else {
                shadowEnabled = false;
                templateView.setShadow(shadowEnabled);
            }
        }
    }

    /**
     * Applies a template picked in the list. info must be a CollageStyle. The current inner and
     * outer widths, corner radius and rotation are read just after the new style is set and
     * written back to it, with rotation cleared to 0 first and then restored.
     */
    @Override
    public void onTemplateChanged(Bitmap style, WBRes info) {
        templateView.clearSelection();
        CollageStyle sty = (CollageStyle) info;
        templateView.setCollageStyle(sty, this.canvasHeight, this.canvasWidth);
        int inner = templateView.getInnerWidth();
        int outer = templateView.getOuterWidth();
        int radius = templateView.getRadius();
        int rotation = templateView.getRotaitonDegree();
        templateView.setRotationDegree(0);
        templateView.invalidate();
        templateView.setFrameWidths(0, inner, outer);
        templateView.setCornerRadius(radius);
        templateView.setRotationDegree(rotation);
        templateView.setShadow(shadowEnabled);
        templateView.setBorder(borderRes);
        templateView.invalidate();
        // The saved rotation is applied once more by RotationRestoreTask, posted 5 ms later on the
        // main-thread handler.
        handler.postDelayed(new RotationRestoreTask(this, rotation), 5);
    }

    /**
     * Slides view up into place over animDuration milliseconds. from is the starting offset in
     * pixels below its final position, usually the view's own height.
     */
    protected void startSlideIn(View view, int from) {
        TranslateAnimation ani = new TranslateAnimation(0, 0, from, 0);
        ani.setDuration(animDuration);
        view.startAnimation(ani);
    }

    /**
     * Closes the panel area after the filter panel and releases only the filter bar. Unlike
     * resetPanels, it leaves the other panel fields, textMode and the full-panel state untouched.
     */
    @Override
    public void onPanelClosed(RelativeLayout sub) {
        hintText.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        seekBarContainer.removeAllViews();
        if (templateView != null) {
            if (filterBar != null) {
                filterBar.release();
                filterBar = null;
            }
        }
        panelState = 1;
        homeIcon.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);
    }

    /**
     * Loader callback with the decoded photos. An empty or null list only shows a toast. With one
     * photo, the manager is built from that photo's width and height when the width is positive,
     * so templates can follow its shape; with more photos the manager from initViews is kept.
     */
    @Override
    public void onImagesLoaded(List<Bitmap> thumbnails) {
        bitmapList = thumbnails;
        if (bitmapList == null || bitmapList.size() < 1) {
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
        } else {
            if (bitmapList.size() == 1) {
                if (thumbnails.get(0) != null && thumbnails.get(0).getWidth() > 0)
                    collageManager = new CollageManager(this, bitmapList.size(),
                            thumbnails.get(0).getWidth(),
                            thumbnails.get(0).getHeight());
                else
                    collageManager = new CollageManager(this, bitmapList.size());
            }
            // Order matters: the collage is laid out before the common bar is built, because the
            // bar uses bitmapList.get(0) as its blur preview.
            refreshCollage();
            showCommonBar();
            dismissLoading();
        }
    }

    @Override
    public void onRefreshRequested() {
        dismissLoading();
    }

    /**
     * Shows the filter panel the TemplateView hands over. Open panels are closed first. sub must
     * be a FilterBarView, and it is centred in contentLayout with a default height of
     * select_bar_size.
     */
    @Override
    public void onFilterPanelShown(RelativeLayout sub) {
        onPanelClosed(null);
        titleText.setText(getString(R.string.effect_title));
        FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) sub.getLayoutParams();
        if (lparams == null) {
            int h = (int) getResources().getDimension(R.dimen.select_bar_size);
            lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
        }
        lparams.gravity = Gravity.CENTER;
        sub.setLayoutParams(lparams);
        filterBar = (FilterBarView) sub;
        contentLayout.addView(sub);
        startSlideIn(filterBar, filterBar.getLayoutParams().height);
        this.showPanelControls();
    }

    @Override
    public void onPreviewRefresh() {
        showLoading();
    }

    /**
     * The isFinishing check keeps finish from running twice when the back button and back key both
     * fire.
     */
    public void exitActivity() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Resizes the canvas to a height-to-width ratio of value, capping the height at canvasMaxSize.
     * With a 1080 pixel display and canvasMaxSize 1260: a ratio of 0.75 fits as 1080 by 810, while
     * 1.25 would need 1350, so the width becomes 1260 / 1.25 = 1008 and the height 1260.
     */
    public void setZoomScale(float value) {
        zoomScale = value;

        FrameLayout.LayoutParams templateLayoutLP;
        if (canvasMaxSize > (int) (displayWidth * zoomScale + 0.5f)) {
            templateLayoutLP = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            templateLayoutLP.width = displayWidth;
            templateLayoutLP.height = (int) (templateLayoutLP.width * zoomScale + 0.5f);
        } else {
            templateLayoutLP = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            templateLayoutLP.width = (int) (canvasMaxSize / zoomScale + 0.5f);
            templateLayoutLP.height = canvasMaxSize;
        }
        canvasWidth = templateLayoutLP.width;
        canvasHeight = templateLayoutLP.height;
        // The style is passed as null together with the new size, and the current rotation is set
        // again. CollageRefreshTask then runs 10 ms later on the handler.
        templateView.setCollageStyle(null, this.canvasHeight, this.canvasWidth);
        templateView.setRotationDegree(templateView.getRotaitonDegree());
        handler.postDelayed(new CollageRefreshTask(this), 10);
    }


    /**
     * The colour dialog is built on first use and kept. Later calls only move the picker to
     * pickedColor, and the alpha slider and hex field are hidden. Save and cancel go to
     * ColorConfirmListener and ColorCancelListener.
     */
    protected void showColorPicker() {
        if (colorDialog == null) {
            colorPickerView = new ColorPickerDialogView(this, pickedColor);
            colorPickerView.setOnColorChangedListener(new PickerColorChangedListener(this));
            colorPickerView.setAlphaSliderVisible(false);
            colorPickerView.setHexValueEnabled(false);
            colorDialog = new AlertDialog.Builder(this).setTitle(null).setView(
                    colorPickerView).setPositiveButton(R.string.save,
                    new ColorConfirmListener(this)).setNegativeButton(R.string.cancel,
                    new ColorCancelListener(this)).create();
        } else {
            colorPickerView.setColor(pickedColor);
        }
        colorDialog.show();
    }

    /**
     * The gradient dialog is built on first use from the gradient_start and gradient_end colours
     * and kept. Later calls reset the view before showing it again.
     */
    protected void showGradientPicker() {
        if (gradientDialog == null) {
            gradientDialogView = new ColorGradientDialogView(this, new int[]{getResources().getColor(R.color.gradient_start),
                    getResources().getColor(R.color.gradient_end)});
            gradientDialog = new AlertDialog.Builder(this).setTitle(null).setView(
                    gradientDialogView).setPositiveButton(R.string.save,
                    new GradientConfirmListener(this)).setNegativeButton(R.string.cancel,
                    new GradientCancelListener(this)).create();
        } else {
            gradientDialogView.reset();
        }
        gradientDialog.show();
    }

    /**
     * Takes a picked background image and shows the blur slider for it. A content uri is
     * preferred; failing that, IntentUriUtil looks for one in the extras, and failing that, a
     * bitmap under the "data" extra is used directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_BG) {
                Uri uri = data.getData();
                if (uri == null && data.getExtras() != null) {
                    uri = IntentUriUtil.getUri(data);
                    if (uri == null) {
                        Bundle bundle = data.getExtras();
                        // The old background is recycled only when it is not the first photo,
                        // because that photo is still drawn in the collage.
                        if (bitmapList == null || backgroundBitmap != bitmapList.get(0)) {
                            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                                backgroundBitmap.recycle();
                                backgroundBitmap = null;
                            }
                        }
                        backgroundBitmap = (Bitmap) bundle.get("data");
                        showBlurBar();
                        return;
                    }
                }
                if (uri != null) {
                    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                        if (bitmapList != null && backgroundBitmap != bitmapList.get(0)) {
                            backgroundBitmap.recycle();
                            backgroundBitmap = null;
                        }
                        if (bitmapList == null) {
                            backgroundBitmap.recycle();
                            backgroundBitmap = null;
                        }
                    }
                    // Loaded with 400 as the size argument, the same size applyBlurBackground
                    // scales to before blurring.
                    backgroundBitmap = BitmapUtil.loadFromUri(this, uri, 400);
                    showBlurBar();
                } else {
                    Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Result code 256 is checked for any request; it makes onResume open the sticker panel.
        if (resultCode == 256) {
            stickerOnResume = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why these two calls
        // come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collage);

        Intent intent = getIntent();
        // The "uris" extra is read as a list of uri strings.
        List<String> uriArray = intent.getStringArrayListExtra("uris");

        imageUris = new ArrayList<Uri>();
        for (int i = 0; i < uriArray.size(); i++) {
            imageUris.add(Uri.parse(uriArray.get(i)));
        }
        // The decode size depends on the resolution and the number of photos, and must be known
        // before CollageLoader.load starts.
        maxResolution = NetworkHelper.getMaxResolution("high");
        outputSize = NetworkHelper.getOutputSize(maxResolution, imageUris.size());
        CollageLoader.load(this, imageUris, outputSize, this);
        // initViews and then initTextLayer run after loading is started; the loaded photos arrive
        // through onImagesLoaded.
        initViews();

        initTextLayer();
        // While the application reports it is not initialized, the adContainer view is hidden and
        // the layout is shifted: the main frame's bottom margin becomes bottom_bar_height minus 50
        // dp, the collage container loses its bottom margin and the item container is raised by 50
        // dp.
        if (!((MirrorArtApplication) getApplication()).isInitialized()) {
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
            adContainer.setVisibility(View.INVISIBLE);
            FrameLayout mainFrame = (FrameLayout) findViewById(R.id.collageMainFrame);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainFrame.getLayoutParams();
            params.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_bar_height) - ScreenInfoUtil.dip2px(this, 50.0f);
            mainFrame.setLayoutParams(params);

            FrameLayout collageContainer = (FrameLayout) findViewById(R.id.collageContainer);
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) collageContainer.getLayoutParams();
            containerParams.bottomMargin = 0;
            collageContainer.setLayoutParams(containerParams);

            FrameLayout itemContainer = (FrameLayout) findViewById(R.id.itemContainer);
            RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) itemContainer.getLayoutParams();
            itemParams.bottomMargin = ScreenInfoUtil.dip2px(this, 50.0f);
            itemContainer.setLayoutParams(itemParams);
        }
    }

    /**
     * Frees the TemplateView and recycles every bitmap the screen holds. Each recycle is guarded
     * by isRecycled, because backgroundBitmap may be the first photo, which has already been
     * recycled with bitmapList. templateView is nulled only after clearPanels, because clearPanels
     * uses it.
     */
    @Override
    protected void onDestroy() {
        if (templateView != null) {
            templateView.release();
            if (templateView.imageBitmaps != null) {
                for (int i = 0; i < templateView.imageBitmaps.size(); i++) {
                    Bitmap bm = templateView.imageBitmaps.get(i);
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                    }
                }
            }
        }

        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled())
                shareBitmap.recycle();
            shareBitmap = null;
        }
        if (commonBar != null) {
            commonBar.setBlurImage(null);
            commonBar = null;
        }
        if (bitmapList != null) {
            for (int i = 0; i < bitmapList.size(); i++) {
                if (bitmapList.get(i) != null && !bitmapList.get(i).isRecycled()) {
                    bitmapList.get(i).recycle();
                }
            }
            bitmapList.clear();
            bitmapList = null;
        }
        if (commonBar != null) {
            commonBar.setBlurImage(null);
            commonBar = null;
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (stickerBar != null) {
            bottomLayout.removeView(stickerBar);
            stickerBar.release();
            stickerBar = null;
        }
        clearPanels();
        templateView = null;
        destroyed = true;
        super.onDestroy();
    }

    /**
     * With a panel open, back closes it: text mode is ended first with textView.c(), and the
     * bottom bar's button colours are reset. With no panel open, the activity finishes. The method
     * returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (panelState == 2) {
                    if (textMode) {
                        textView.c();
                    }
                    resetPanels();
                    clearPanels();
                    if (bottomBar != null) {
                        bottomBar.resetButtonColors();
                    }
                } else {
                    this.exitActivity();
                }
                break;
        }
        return false;
    }

    /**
     * Once the collage is loaded, the current rotation is set again on each resume. Then any panel
     * requested through stickerOnResume or textOnResume is opened once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bitmapList != null && collageManager != null && templateView != null) {
            templateView.setRotationDegree(templateView.getRotaitonDegree());
        }
        if (stickerOnResume) {
            showStickerPanel();
            stickerOnResume = false;
        }
        if (textOnResume) {
            showBackgroundPanel();
            textOnResume = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            exitActivity();
        }
    }

    /**
     * Renders the collage at full resolution and then caches, saves and shares it. The saving flag
     * blocks repeat taps until the render ends or gives up.
     */
    protected class SaveClickListener implements View.OnClickListener {
        void openShare() {
            startShare();
        }

        @Override
        public void onClick(View v) {
            if (saving)
                return;
            saving = true;
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                BitmapUtil.recycle(shareBitmap, true);
            }
            shareBitmap = null;
            // On OutOfMemoryError, the render retries with the resolution scaled by 9/10, then
            // 8/10, then 7/10, then 6/10 of the previous value. Starting from 1000 that gives 900,
            // 720, 504 and 302 pixels, five attempts in all.
            int resolution = NetworkHelper.getMaxResolution("high");
            try {
                shareBitmap = templateView.createOutputBitmap(resolution);

                final Canvas canvas = new Canvas(shareBitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                        | Paint.FILTER_BITMAP_FLAG));
                // The text layer is stretched over the whole output and recycled straight after
                // drawing, because it is only needed for this one render.
                Bitmap textToDraw = textView.getResultBitmap();
                if (textToDraw != null) {
                    canvas.drawBitmap(textToDraw, new Rect(0, 0, textToDraw.getWidth(), textToDraw.getHeight()),
                            new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                    if (!textToDraw.isRecycled()) {
                        textToDraw.recycle();
                    }
                }
            } catch (OutOfMemoryError err) {
                System.gc();
                resolution = resolution * 9 / 10;
                try {
                    shareBitmap = templateView.createOutputBitmap(resolution);

                    final Canvas canvas = new Canvas(shareBitmap);
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                            | Paint.FILTER_BITMAP_FLAG));
                    Bitmap textToDraw = textView.getResultBitmap();
                    if (textToDraw != null) {
                        canvas.drawBitmap(textToDraw, new Rect(0, 0, textToDraw.getWidth(), textToDraw.getHeight()),
                                new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                        if (!textToDraw.isRecycled()) {
                            textToDraw.recycle();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                    resolution = resolution * 8 / 10;
                    try {
                        shareBitmap = templateView.createOutputBitmap(resolution);

                        final Canvas canvas = new Canvas(shareBitmap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                | Paint.FILTER_BITMAP_FLAG));
                        Bitmap textToDraw = textView.getResultBitmap();
                        if (textToDraw != null) {
                            canvas.drawBitmap(textToDraw, new Rect(0, 0, textToDraw.getWidth(), textToDraw.getHeight()),
                                    new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                            if (!textToDraw.isRecycled()) {
                                textToDraw.recycle();
                            }
                        }
                    } catch (OutOfMemoryError e1) {
                        System.gc();
                        resolution = resolution * 7 / 10;
                        try {
                            shareBitmap = templateView.createOutputBitmap(resolution);

                            final Canvas canvas = new Canvas(shareBitmap);
                            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                    | Paint.FILTER_BITMAP_FLAG));
                            Bitmap textToDraw = textView.getResultBitmap();
                            if (textToDraw != null) {
                                canvas.drawBitmap(textToDraw, new Rect(0, 0, textToDraw.getWidth(), textToDraw.getHeight()),
                                        new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                                if (!textToDraw.isRecycled()) {
                                    textToDraw.recycle();
                                }
                            }
                        } catch (OutOfMemoryError e2) {
                            System.gc();
                            resolution = resolution * 6 / 10;
                            try {
                                shareBitmap = templateView.createOutputBitmap(resolution);

                                final Canvas canvas = new Canvas(shareBitmap);
                                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                        | Paint.FILTER_BITMAP_FLAG));
                                Bitmap textToDraw = textView.getResultBitmap();
                                if (textToDraw != null) {
                                    canvas.drawBitmap(textToDraw, new Rect(0, 0, textToDraw.getWidth(), textToDraw.getHeight()),
                                            new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                                    if (!textToDraw.isRecycled()) {
                                        textToDraw.recycle();
                                    }
                                }
                            } catch (OutOfMemoryError e3) {
                                // If the last attempt also runs out of memory, nothing is cached,
                                // saved or shared.
                                dismissLoading();
                                saving = false;
                                return;
                            }
                        }
                    }
                }
            }

            // The render is stored both on the application and in BitmapIoCache under
            // "photomirror_share_img"; saveShareImage reads it back from that cache if the field
            // is empty.
            MirrorArtApplication application = (MirrorArtApplication) getApplication();
            application.setCachedBitmap(null);
            application.setCachedBitmap(shareBitmap);
            BitmapIoCache.putBitmap("photomirror_share_img", shareBitmap);
            saving = false;

            // With a saveCallback, sharing starts from ShareAfterSaveListener once saving
            // finishes. Otherwise ShareActivity opens right after the save is started.
            if (saveCallback != null) {
                saveShareImage();
                saveCallback.setFinishListener(new ShareAfterSaveListener(this));
            } else {
                saveShareImage();
                startShare();
            }
        }
    }

    /** A photo was replaced by its edit: the activity's list follows, so it is freed and re-laid out with it. */
    void onCollageImageEdited(int index, Bitmap bitmap) {
        // An index past the end leaves the list unchanged.
        if (bitmapList != null && index < bitmapList.size()) bitmapList.set(index, bitmap);
    }

    /** Two photos changed places: the activity's photo and uri lists follow. */
    void onCollageImagesSwapped(int first, int second) {
        // Each list is swapped only when both indices fit within its size.
        if (bitmapList != null && first < bitmapList.size() && second < bitmapList.size())
            java.util.Collections.swap(bitmapList, first, second);
        if (imageUris != null && first < imageUris.size() && second < imageUris.size())
            java.util.Collections.swap(imageUris, first, second);
    }

    /** A background of the background bar: a colour, or an image tiled or stretched over the canvas. */
    void onCollageBgSelected(WBRes res) {
        // A BackgroundItem is checked first, for its colour; gradients, plain colour resources and
        // image resources follow, in that order.
        if (res instanceof com.beltabex.photomirror.widget.bg.BackgroundItem && ((com.beltabex.photomirror.widget.bg.BackgroundItem) res).isColor()) {
            templateView.setBackgroundColor(((com.beltabex.photomirror.widget.bg.BackgroundItem) res).getColorValue());
        } else if (res instanceof com.beltabex.photomirror.widget.bg.GradientRes) {
            templateView.setBackground(((com.beltabex.photomirror.widget.bg.GradientRes) res).getGradientDrawable());
        } else if (res instanceof org.obvivex.lib.resource.WBColorRes) {
            templateView.setBackgroundColor(((org.obvivex.lib.resource.WBColorRes) res).getColorValue());
        } else if (res instanceof org.obvivex.lib.resource.WBImageRes) {
            org.obvivex.lib.resource.WBImageRes imageRes = (org.obvivex.lib.resource.WBImageRes) res;
            Bitmap bmp = imageRes.getLocalImageBitmap();
            // If the image cannot be loaded, the current background stays. Fit type TITLE repeats
            // the image on both axes; any other fit type leaves the drawable's default drawing.
            if (bmp == null) return;
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
            if (imageRes.getFitType() == org.obvivex.lib.resource.WBImageRes.FitType.TITLE)
                drawable.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
            templateView.setBackgroundBitmapDrawable(drawable, bmp);
        }
    }

    /** A sticker of the sticker bar goes onto the collage's sticker canvas. */
    void onCollageStickerSelected(WBRes res) {
        // res must be a WBImageRes. The bitmap is shown through the text overlay's sticker view,
        // and the panels close even when no bitmap loads.
        Bitmap bmp = ((org.obvivex.lib.resource.WBImageRes) res).getLocalImageBitmap();
        if (bmp != null) ((com.beltabex.photomirror.widget.label.ISShowTextStickerView) textView.getShowTextView()).showBitmapSticker(bmp);
        onCollagePanelDone();
    }

    /** A bar finished its work: the panels close. */
    void onCollagePanelDone() {
        // Closes the panels and resets the bottom bar's button colours.
        resetPanels();
        if (bottomBar != null) bottomBar.resetButtonColors();
    }

    /**
     * Writes the rendered collage as a JPEG into the app's pictures folder, reporting to
     * ShareImageSaveListener. If the field is empty, the copy cached under the same key is used. A
     * missing or recycled bitmap, or any exception, ends the call without saving.
     */
    private void saveShareImage() {
        try {
            if (shareBitmap == null) {
                try {
                    shareBitmap = BitmapIoCache.getBitmap("photomirror_share_img");
                } catch (Throwable throwable) {
                }
            }
            if (shareBitmap == null) return;
            if (shareBitmap.isRecycled()) return;

            ImageSaver.save(this, shareBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new ShareImageSaveListener(this));
        } catch (Exception exp) {
        }
    }
}
