/*
 * Hosts a photo editing screen that loads one picture from the launching intent into a SizeView
 * preview. It lets the user open one tool panel at a time: filter, blurred background, size,
 * sticker, background, text or tag. onCreate reads the source Uri and builds the views. onResume
 * starts the asynchronous load once, and setPictureBitmap records the decoded picture as
 * originalBitmap, which filter thumbnails and blur fallbacks reuse. Every panel opener first calls
 * clearPanels, and panelMode 2 tells the Back key to close the panel rather than the screen. The
 * share button renders the composition, retrying smaller on OutOfMemoryError, caches it, saves it
 * as JPEG and opens ShareActivity.
 */
package com.beltabex.photomirror.activity;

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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.filter.FilterBarView;
import com.beltabex.photomirror.save.ImageSaver;
import com.beltabex.photomirror.callback.SaveCallback;
import com.beltabex.photomirror.view.SizeView;
import com.beltabex.photomirror.widget.CommonBarView;
import com.beltabex.photomirror.widget.SizeBottomBar;
import com.beltabex.photomirror.widget.SizeEditBarView;
import com.beltabex.photomirror.widget.ViewScrollLayout;
import com.beltabex.photomirror.widget.ViewSelectorBlur;
import com.beltabex.photomirror.widget.ViewTemplateAdjust;
import com.beltabex.photomirror.widget.bg.ViewbgBar;
import com.beltabex.photomirror.widget.label.ISInstaTextView;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.HashMap;

import org.obvivex.instafilter.FilterProcessor;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.InstaTextViewInit;
import org.obvivex.lib.SysSnap.DragSnapView;
import org.obvivex.lib.SysSnap.KeyboardLayout;
import org.obvivex.lib.SysSnap.TagNewBarView;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.io.BitmapIoCache;
import org.obvivex.lib.io.IntentUriUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Panels are created lazily into toolContainer, bottomContainer, overlayLayout or tagContainer and
 * are torn down together by clearPanels, so fields for panels stay null while those panels are
 * closed.
 */
public class SizeActivity extends BaseActivity {
   SizeBottomBar bottomBar;
   SizeEditBarView sizeEditBar;
   FrameLayout toolContainer;
   ViewSelectorBlur blurBar;
   FilterProcessor filterHelper;
   FrameLayout bottomContainer;
   ImageView imageView;

   TextView titleText;
   TextView topLabel;
   View backButton;
   View shareButton;
   SizeView sizeView;
   private ViewScrollLayout scrollLayout;
   private FrameLayout topContainer;
   private CommonBarView commonBar;
   private ViewbgBar bgBar;
   private SeekBar seekBarPrimary;
   private SeekBar seekBarSecondary;
   private View contentView;
   private FilterBarView filterBar;
   private Bitmap filterThumbBitmap;
   private ViewStickerBar stickerBar;
   private RelativeLayout overlayLayout;
   private ViewTemplateAdjust templateAdjust;
   ISInstaTextView textView;
   Bitmap blurSourceBitmap;

   /**
    * 1 means no tool panel is open and 2 means one is; onKeyDown reads this to decide whether Back
    * closes a panel or the activity.
    */
   int panelMode = 1;
   /**
    * Available preview height in pixels: the screen height in dp minus 220 dp, converted to px;
    * initViews compares it with screenWidth to size the preview square.
    */
   int maxPreviewSize;
   int lastWidth = 0;
   /**
    * sizeWidth and sizeHeight hold the preview size chosen in initViews; scaleFactor is set to 1
    * there in both branches.
    */
   int sizeWidth = 0;
   int sizeHeight = 0;
   float scaleFactor = 1;
   /**
    * Set before the load starts in onResume, so later resumes do not start a second load.
    */
   boolean imageLoaded = false;
   /**
    * Composed output of the share click; any previous one is recycled before a new render and
    * again in onDestroy.
    */
   Bitmap shareBitmap = null;
   boolean destroyed = false;
   /**
    * Blocks a second share tap while a render is in progress; it is cleared on success and after
    * the last OutOfMemoryError.
    */
   boolean sharing = false;
   boolean ready = false;
   /**
    * The 960 default is replaced in onCreate by NetworkHelper.getImageSize("high").
    */
   int maxSize = 960;
   /**
    * These two flags defer opening a panel until onResume, which opens the panel and then clears
    * the flag; pendingStickerAdd is set by onActivityResult for result code 256.
    */
   boolean pendingStickerAdd = false;
   boolean pendingBgAdd = false;
   SaveCallback saveTask = null;
   int animDuration = 300;
   /**
    * Percentage handed to applyBlur as blurValue / 100f; with the default 10 this is 0.1, giving a
    * blur radius of (int)(55 * 0.1f) = 5.
    */
   int blurValue = 10;
   boolean blurApplied = false;
   float zoomScale = 1.0f;
   /**
    * Starts at -1 and becomes 1 once initBlurPanel has applied a picked blur source.
    */
   int blurState = -1;
   /**
    * True while a text sticker is being edited, so Back cancels that edit before closing the
    * panel.
    */
   boolean textEditing = false;
   private View bottomLayerView;
   Uri sourceUri;
   Uri originalUri;
   private Bitmap originalBitmap;
   private FrameLayout tagContainer;
   TagNewBarView tagNewBar;
   private KeyboardLayout keyboardLayout;
   DragSnapView dragSnapView;
   EditText inputEditText;
   private InputMethodManager inputMethodManager;
   private int lastAction = -1;
   /**
    * Converted from 103 dp in initEditText and used as the top margin of the tag EditText.
    */
   private int tagTopMargin = 0;
   private boolean tagEditing = false;

   private Handler handler = new Handler();
   /**
    * Toggled by resizePreview: true means the next call fits the preview to the picture's aspect
    * ratio, false means it returns the preview to a square.
    */
   boolean fitToScreen = true;

   int screenWidth;

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);


      // requestWindowFeature has to run before setContentView, or the framework rejects it; the
      // fullscreen flag hides the status bar.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.size_act_main);

      // Get intent, action and MIME type
      Intent intent = getIntent();
      // "PicturePath" carries the Uri when the activity is started from inside the app rather than
      // by a share intent.
      Uri uri = intent.getParcelableExtra("PicturePath");
      String action = intent.getAction();
      String type = intent.getType();
      // An ACTION_SEND intent with an image MIME type supplies the picture as EXTRA_STREAM.
      if (Intent.ACTION_SEND.equals(action) && type != null) {
         if (type.startsWith("image/")) {
            sourceUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // A share intent without a stream shows a message and finishes the activity.
            if (sourceUri == null) {
               Toast.makeText(this, R.string.uri_is_corrupt, Toast.LENGTH_LONG).show();
               finish();
            }
            // originalUri is what showFilterPanel decodes the filter thumbnail from when
            // originalBitmap is missing or recycled.
            originalUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
         }
      } else {
         if (uri != null) {
            sourceUri = uri;
            String s = uri.toString();
            // Parsing the string form gives originalUri its own Uri object with the same value as
            // sourceUri.
            originalUri = Uri.parse(s);
         } else {
            // Without a "PicturePath" Uri, the source comes from the "uri" string extra.
            String s = intent.getStringExtra("uri");
            sourceUri = Uri.parse(s);
            originalUri = Uri.parse(s);
         }
      }

      maxSize = NetworkHelper.getImageSize("high");
      // initViews has to run first because initTextView and initEditText read the sticker canvas
      // and drag snap view from sizeView.
      initViews();
      initTextView();
      initEditText();

      MirrorArtApplication application = (MirrorArtApplication) getApplication();

      // When the application reports it is not initialized, the bottom button bar is hidden and
      // the containers above it are shifted down to fill its space.
      if (application.isInitialized() == false) {
         LinearLayout btnBar = (LinearLayout) findViewById(R.id.size_act_bottombar);
         btnBar.setVisibility(View.INVISIBLE);

         FrameLayout topFrame = (FrameLayout) findViewById(R.id.top_container_frame_layout);
         RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topFrame.getLayoutParams();
         // The top frame's bottom margin is the top bar height minus 50 dp; for example, a 100 px
         // bar on a density-2 screen (50 dp = 100 px) gives a margin of 0.
         int actualTopPadding = (int) getResources().getDimension(R.dimen.top_bar_height) - ScreenInfoUtil.dip2px(this, 50.0F);
         topParams.bottomMargin = actualTopPadding;
         topFrame.setLayoutParams(topParams);

         // 底层容器设为0
         FrameLayout contentFrame = (FrameLayout) findViewById(R.id.content_panel_frame_layout);
         RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
         contentParams.bottomMargin = 0;
         contentFrame.setLayoutParams(contentParams);

         // 工具容器
         FrameLayout tool = (FrameLayout) findViewById(R.id.tool_container_frame_layout);
         RelativeLayout.LayoutParams toolParams = (RelativeLayout.LayoutParams) tool.getLayoutParams();
         // The tool container keeps a 50 dp bottom margin while the content panel's margin drops
         // to 0.
         toolParams.bottomMargin = ScreenInfoUtil.dip2px(this, 50.0F);
         tool.setLayoutParams(toolParams);
      }
   }

   @Override
   protected void onDestroy() {
      // The share render is recycled only if it has not been recycled already, then dropped.
      if (shareBitmap != null) {
         if (!shareBitmap.isRecycled()) {
            shareBitmap.recycle();
         }
         shareBitmap = null;
      }

      if (commonBar != null) {
         commonBar.setBlurImage(null);
         commonBar = null;
      }

      if (commonBar != null) {
         commonBar.setBlurImage(null);
         commonBar = null;
      }

      // The blur source is recycled here along with the other bitmaps the activity holds.
      if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
         blurSourceBitmap.recycle();
         blurSourceBitmap = null;
      }

      // The sticker bar sits in overlayLayout, so it is removed from there before its resources
      // are released.
      if (stickerBar != null) {
         overlayLayout.removeView(stickerBar);
         stickerBar.release();
         stickerBar = null;
      }

      // clearPanels still needs topLabel, the containers and bottomLayerView, none of which are
      // nulled above, so it runs before sizeView is dropped and before super.onDestroy.
      clearPanels();
      sizeView = null;

      destroyed = true;
      
      super.onDestroy();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // With a panel open, Back cancels any text edit, closes the panel and restores the bottom
      // bar buttons; otherwise it finishes the activity.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         if (panelMode == 2) {
            if (textEditing) textView.cancelEditing();

            resetPanel();
            clearPanels();

            if (bottomBar != null) bottomBar.resetButtonColors();
         } else {
            finishActivity();
         }
      }

      return false;
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The square background is reset on every resume, before the one-time load and any deferred
      // panel.
      sizeView.resetSquareBackground();

      // imageLoaded is set before the asynchronous load begins, so a resume that happens while the
      // load is still running does not start another.
      if (!imageLoaded) {
         imageLoaded = true;
         showProcessDialog();
         int sampleSize = NetworkHelper.getSampleSize();

         // The picture is decoded off the UI thread with the sample size from NetworkHelper, and
         // the result is handed to a LoadCompleteCallback bound to this activity.
         AsyncBitmapLoader.loadBitmap(this, sourceUri, sampleSize, new LoadCompleteCallback(this));
      }

      // onActivityResult runs before onResume when the activity returns, so a sticker request
      // recorded there opens its panel here.
      if (pendingStickerAdd) {
         showStickerPanel();
         pendingStickerAdd = false;
      }

      if (pendingBgAdd) {
         showBgPanel();
         pendingBgAdd = false;
      }
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   private void initViews() {
      overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);

      sizeView = (SizeView) findViewById(R.id.size_view);

      bottomLayerView = findViewById(R.id.size_view_bottom_layer);

      backButton = findViewById(R.id.back_btn);
      backButton.setOnClickListener(new BackClickListener());

      bottomBar = (SizeBottomBar) findViewById(R.id.bottom_bar);
      bottomBar.setBottomBarItemClickListener(new BottomBarItemClickListener(this));

      topLabel = (TextView) findViewById(R.id.top_label);
      titleText = (TextView) findViewById(R.id.title_text);

      imageView = (ImageView) findViewById(R.id.share_btn);

      shareButton = findViewById(R.id.share_btn1);
      shareButton.setOnClickListener(new ShareClickListener());

      toolContainer = (FrameLayout) findViewById(R.id.tool_container_frame_layout);
      bottomContainer = (FrameLayout) findViewById(R.id.bottom_container_layout);

      // Example: on a screen 640 dp tall at density 2, (640 - 220) dp = 420 dp = 840 px.
      maxPreviewSize = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this) - 220);
      screenWidth = ScreenInfoUtil.screenWidthPx(this);

      topContainer = (FrameLayout) findViewById(R.id.top_container_layout);

      contentView = findViewById(R.id.content_view);
      ViewGroup.LayoutParams params = contentView.getLayoutParams();
      // On screens wider than 450 dp, the content view is forced to the full screen width in
      // pixels.
      if (contentView != null) {
         int widthPixels = screenWidth;
         int legalWidth = ScreenInfoUtil.dip2px(this, 450f);
         if (widthPixels > legalWidth) {
            params.width = widthPixels;
            contentView.setMinimumWidth(widthPixels);
         }
      } else {
         params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         int widthPixels = screenWidth;
         int legalWidth = ScreenInfoUtil.dip2px(this, 450f);
         if (widthPixels > legalWidth) {
            params.width = widthPixels;
            contentView.setMinimumWidth(widthPixels);
         }
      }
      contentView.setLayoutParams(params);

      // If the available height exceeds the screen width, the preview is a square as wide as the
      // screen; otherwise it is a square of the available height. With 840 px available and a 720
      // px wide screen, the preview is 720 x 720.
      if (maxPreviewSize > (int) (screenWidth + 0.5f)) {
         FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
         layoutParams.width = screenWidth;
         layoutParams.height = (int) (layoutParams.width + 0.5f);
         layoutParams.topMargin = 0;
         sizeView.setLayoutParams(layoutParams);

         scaleFactor = 1.0f;
         sizeWidth = layoutParams.width;
         sizeHeight = layoutParams.height;
      } else {
         FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
         layoutParams.width = (int) (maxPreviewSize + 0.5f);
         layoutParams.height = maxPreviewSize;
         layoutParams.topMargin = 0;
         sizeView.setLayoutParams(layoutParams);

         scaleFactor = 1.0f;
         sizeWidth = (int) (maxPreviewSize + 0.5f);
         sizeHeight = maxPreviewSize;
      }
   }

   private void initEditText() {
      // The tag EditText is placed 103 dp below the top of its parent and its text is centred.
      tagTopMargin = ScreenInfoUtil.dip2px(this, 103.0F);
      tagContainer = (FrameLayout) findViewById(R.id.tag_container_frame_layout);
      dragSnapView = sizeView.getDragSnapView();
      // The drag snap view comes from sizeView, so tags are drawn over the picture and can later
      // be painted onto the share canvas by drawTags.
      dragSnapView.setOnSnapListener(new SnapListener(this));

      inputEditText = (EditText) findViewById(R.id.tag_edit_text);
      inputEditText.setOnEditorActionListener(new EditorActionListener(this));
      inputEditText.setOnKeyListener(new KeyListener(this));
      // Kept for focusInput and endTextInput, which show and hide the soft keyboard for the tag
      // EditText.
      inputMethodManager = (InputMethodManager) (inputEditText.getContext()).getSystemService(INPUT_METHOD_SERVICE);

      keyboardLayout = (KeyboardLayout) findViewById(R.id.edit_keyboard_layout);
      // Keyboard show and hide events come through this layout's size change listener.
      keyboardLayout.setOnSizeChangedListener(new SizeChangedListener(this));

      inputEditText.setGravity(Gravity.CENTER);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputEditText.getLayoutParams();
      params.topMargin = tagTopMargin;
      inputEditText.setLayoutParams(params);
   }

   private void initTextView() {
      textView = (ISInstaTextView) findViewById(R.id.instaTextView_ics);
      // InstaTextViewInit.init runs before the text view is linked to the canvas.
      InstaTextViewInit.init(this);
      // The link runs both ways: the text view draws into sizeView's sticker canvas, and the
      // canvas calls back into the same view.
      textView.getShowTextView().setStickerCanvasView(sizeView.getStickerCanvasView());
      sizeView.getStickerCanvasView().setStickerCallBack(textView.getShowTextView());

      // Callbacks for finishing text and label edits and for double taps are bound to this
      // activity.
      textView.setFinishEditTextCall(new FinishEditTextCall(this));
      textView.setFinishEditLabelCall(new FinishEditLabelCall(this));
      textView.setOnDoubleClickListener(new DoubleClickListener(this));
   }

   /**
    * Closes any panel and returns to the plain state: mode 1, share image visible, bottom
    * container and title hidden, text editing off.
    */
   final void resetPanel() {
      clearPanels();
      panelMode = 1;

      imageView.setVisibility(View.VISIBLE);
      bottomContainer.setVisibility(View.INVISIBLE);
      titleText.setVisibility(View.INVISIBLE);

      textEditing = false;

      onPanelHidden();
   }


   /**
    * Marks a panel as open and shows the bottom container and title; the caller adds the panel
    * view first.
    */
   private void showBottomPanel() {
      panelMode = 2;

      bottomContainer.setVisibility(View.VISIBLE);
      titleText.setVisibility(View.VISIBLE);
   }

   protected class BackClickListener implements View.OnClickListener {
      @Override
      public void onClick(final View view) {
         finishActivity();
      }
   }

   protected class ShareClickListener implements View.OnClickListener {
      @Override
      public void onClick(final View view) {
         // Ignores taps while an earlier share render is still running.
         if (sharing) return;
         sharing = true;

         // recycle old bitmap
         if (shareBitmap != null && !shareBitmap.isRecycled()) {
            // The previous render is recycled before a new one is made, keeping only one share
            // bitmap in memory.
            BitmapUtil.recycle(shareBitmap, true);
         }
         shareBitmap = null;

         // The first attempt uses the "high" image size; each OutOfMemoryError retries at a
         // smaller size.
         int outputSize = NetworkHelper.getImageSize("high");
         try {
            // Each attempt renders the preview at outputSize, stretches the text layer over the
            // whole render, recycles that layer and then draws the tags on top.
            shareBitmap = sizeView.renderSnapshot(outputSize);
            Canvas canvas = new Canvas(shareBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Bitmap textBitmap = textView.getResultBitmap();
            if (textBitmap != null) {
               // The source rectangle covers the whole text bitmap and the destination covers the
               // whole render, so the text layer is scaled to the output size.
               canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                       new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
               if (!textBitmap.isRecycled()) {
                  textBitmap.recycle();
               }
            }

            // 刷新标签绘制
            if (dragSnapView != null) dragSnapView.drawTags(canvas);
         } catch (OutOfMemoryError e) {
            System.gc();

            // The size factors compound in integer arithmetic: starting at 1000, the retries use
            // 900, 720 (900 * 8 / 10), 504 and 302.
            outputSize = outputSize * 9 / 10;
            try {
               shareBitmap = sizeView.renderSnapshot(outputSize);
               Canvas canvas = new Canvas(shareBitmap);
               canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
               Bitmap textBitmap = textView.getResultBitmap();
               if (textBitmap != null) {
                  canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                          new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                  if (!textBitmap.isRecycled()) {
                     textBitmap.recycle();
                  }
               }

               // 刷新标签绘制
               if (dragSnapView != null) dragSnapView.drawTags(canvas);
            } catch (OutOfMemoryError e1) {
               System.gc();

               outputSize = outputSize * 8 / 10;
               try {
                  shareBitmap = sizeView.renderSnapshot(outputSize);
                  Canvas canvas = new Canvas(shareBitmap);
                  canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                  Bitmap textBitmap = textView.getResultBitmap();
                  if (textBitmap != null) {
                     canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                             new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                     if (!textBitmap.isRecycled()) {
                        textBitmap.recycle();
                     }
                  }

                  // 刷新标签绘制
                  if (dragSnapView != null) dragSnapView.drawTags(canvas);
               } catch (OutOfMemoryError e2) {
                  System.gc();

                  outputSize = outputSize * 7 / 10;
                  try {
                     shareBitmap = sizeView.renderSnapshot(outputSize);
                     Canvas canvas = new Canvas(shareBitmap);
                     canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                     Bitmap textBitmap = textView.getResultBitmap();
                     if (textBitmap != null) {
                        canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                                new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                        if (!textBitmap.isRecycled()) {
                           textBitmap.recycle();
                        }
                     }

                     // 刷新标签绘制
                     if (dragSnapView != null) dragSnapView.drawTags(canvas);
                  } catch (OutOfMemoryError e3) {
                     System.gc();

                     outputSize = outputSize * 6 / 10;
                     try {
                        shareBitmap = sizeView.renderSnapshot(outputSize);
                        Canvas canvas = new Canvas(shareBitmap);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        Bitmap textBitmap = textView.getResultBitmap();
                        if (textBitmap != null) {
                           canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                                   new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                           if (!textBitmap.isRecycled()) {
                              textBitmap.recycle();
                           }
                        }

                        // 刷新标签绘制
                        if (dragSnapView != null) dragSnapView.drawTags(canvas);
                     } catch (OutOfMemoryError e4) {
                        // After the fifth failure nothing is cached, saved or shared.
                        onOutOfMemory();
                        // Clearing the flag lets a later tap try again.
                        sharing = false;
                        return;
                     }
                  }
               }
            }
         }

         // The render goes to the application's cached bitmap and to BitmapIoCache under
         // "photomirror_share_img", which saveShareImage reads back when shareBitmap is null.
         MirrorArtApplication application = (MirrorArtApplication) getApplication();
         application.setCachedBitmap(null);
         application.setCachedBitmap(shareBitmap);
         BitmapIoCache.putBitmap("photomirror_share_img", shareBitmap);

         // The guard is released before the save starts.
         sharing = false;

         // When a save task is set, the image is saved and the task is then started with an
         // ExportCallback bound to this activity.
         if (saveTask != null) {
            saveShareImage();
            saveTask.start(new ExportCallback(this));
            // The save task's ExportCallback opens the share screen on this path.
            return;
         }
         // Without a save task, saving and opening the share screen happen back to back.
         saveShareImage();
         openShareActivity();
      }
   }

   /**
    * Opens the tag bar in new-tag mode.
    */
   public void openTagNew() {
      showTagNewBar(true);
   }

   public void noop() {
   }

   /**
    * Slides the view up from height pixels below its final place to that place over animDuration
    * (300 ms).
    */
   protected void animateSlideIn(final View view, int height) {
      TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
      animation.setDuration(animDuration);
      view.startAnimation(animation);
   }

   /**
    * Tears down every panel. Each step is guarded by a null check, so repeat calls find nothing
    * left to release, and views are removed from their containers before their resources are
    * released.
    */
   final void clearPanels() {
      topLabel.setVisibility(View.INVISIBLE);

      topContainer.removeAllViews();
      bottomContainer.removeAllViews();

      if (templateAdjust != null) {
         templateAdjust = null;
      }
      if (scrollLayout != null) {
         // The scroll layout's adapter is cleared before the field is dropped.
         scrollLayout.clearAdapter();
         scrollLayout = null;
      }
      if (commonBar != null) {
         commonBar.setBlurImage(null);
         commonBar = null;
      }
      
      if (sizeEditBar != null) {
         toolContainer.removeView(sizeEditBar);
         sizeEditBar = null;
      }

      if (blurBar != null) {
         toolContainer.removeView(blurBar);
         blurBar = null;
      }
      if (filterBar != null) {
         toolContainer.removeView(filterBar);
         filterBar = null;
      }

      if (seekBarPrimary != null) {
         seekBarPrimary.destroyDrawingCache();
         seekBarPrimary = null;
      }
      if (seekBarSecondary != null) {
         seekBarSecondary.destroyDrawingCache();
         seekBarSecondary = null;
      }

      if (stickerBar != null) {
         overlayLayout.removeView(stickerBar);
         stickerBar.release();
         stickerBar = null;
      }

      if (bgBar != null) {
         overlayLayout.removeView(bgBar);
         bgBar.releaseResources();
         bgBar = null;
      }

      if (tagNewBar != null) {
         tagContainer.removeView(tagNewBar);
         tagNewBar.dispose();
         tagNewBar = null;
      }

      // showTagNewBar hides the bottom layer, so it is shown again here; blurApplied is reset for
      // the next blur.
      bottomLayerView.setVisibility(View.VISIBLE);
      blurApplied = false;
   }

   /**
    * The isFinishing check keeps the back button and the Back key from calling finish twice.
    */
   public void finishActivity() {
      if (!isFinishing()) {
         this.finish();
      }
   }

   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      // Only the photo pick request (code 9) sets a new blur source; result code 256 is handled
      // separately below.
      if (resultCode == RESULT_OK) {
         if (requestCode == REQ_CODE_PICK_PHOTOS) {
            Uri selectedImageUri = data.getData();

            // When the result has no data Uri, IntentUriUtil is tried next, then the "data" bitmap
            // in the extras.
            if (selectedImageUri == null && data.getExtras() != null) {
               selectedImageUri = IntentUriUtil.getUri(data);
               if (selectedImageUri == null) {
                  Bundle extras = data.getExtras();
                  // recycle blurBitmap if needed
                  if (originalBitmap == null || blurSourceBitmap != originalBitmap) {
                     if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
                        blurSourceBitmap.recycle();
                        blurSourceBitmap = null;
                     }
                  }
                  blurSourceBitmap = (Bitmap) extras.get("data");
                  initBlurPanel();
                  return;
               }
            }

            if (selectedImageUri != null) {
               // recycle blurBitmap if needed
               if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
                  if (originalBitmap != null) {
                     if (blurSourceBitmap != originalBitmap) {
                        blurSourceBitmap.recycle();
                        blurSourceBitmap = null;
                     }
                  }

                  if (originalBitmap == null) {
                     blurSourceBitmap.recycle();
                     blurSourceBitmap = null;
                  }
               }
               // The picked picture is decoded down to about 400 px for blurring, then the blur
               // panel is refreshed.
               blurSourceBitmap = BitmapUtil.decodeSampled(this, selectedImageUri, 400);
               initBlurPanel();
            } else {
               Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
            }


         }

      }

      // Result code 256 defers opening the sticker panel to onResume.
      if (resultCode == 256) {
         pendingStickerAdd = true;
      }
   }

   /**
    * Passes the new source to the blur bar if it is open, reblurs at the current blurValue and
    * sets blurState to 1.
    */
   private void initBlurPanel() {
      if (null != blurSourceBitmap && null != blurBar) blurBar.setBlurImage(blurSourceBitmap);
      applyBlur(blurValue / 100f);
      blurState = 1;
   }


   final void showFilterPanel() {
      // clearPanels has just nulled filterBar, so the bar is built anew each time the panel opens.
      clearPanels();
      resetPanel();
      if (filterBar == null) {
         // The 130 x 130 thumbnail is kept across opens and rebuilt only when missing or recycled,
         // from originalBitmap if usable or else decoded from originalUri.
         if (filterThumbBitmap == null || filterThumbBitmap.isRecycled()) {
            if (null != originalBitmap && !originalBitmap.isRecycled())
               filterThumbBitmap = BitmapUtil.scale(originalBitmap, 130, 130);
            else filterThumbBitmap = BitmapUtil.decodeSampled(this, originalUri, 130);
         }

         filterBar = new FilterBarView(this, filterThumbBitmap);
         filterBar.setOnFilterBarViewListener(new FilterBarListener(this));
      }

      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filterBar.getLayoutParams();
      if (layoutParams == null) {
         int height = (int) getResources().getDimension(R.dimen.bottom_bar_height);
         layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
      }
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      // The filter bar is 8 dp taller than the standard bottom bar height and is pinned to the
      // bottom of toolContainer.
      layoutParams.height = (int) getResources().getDimension(R.dimen.bottom_bar_height) + ScreenInfoUtil.dip2px(this, 8f);
      layoutParams.gravity = Gravity.BOTTOM;

      toolContainer.addView(filterBar, layoutParams);

      titleText.setText(getString(R.string.pmc_function_filter));

      animateSlideIn(filterBar, layoutParams.height);

      showBottomPanel();


   }

   public void beginTextInput(boolean isNew) {
      // While text is typed, the snap view shows white text over a translucent black mask.
      dragSnapView.setTextColor(Color.WHITE);
      dragSnapView.setMaskColor(Color.parseColor("#88000000"));
      inputEditText.setVisibility(View.VISIBLE);
      focusInput(isNew);
   }

   /**
    * isNew clears the field first. Focus is re-enabled before requestFocus because endTextInput
    * turns it off, and then the soft keyboard is shown.
    */
   public void focusInput(boolean isNew) {

      if (isNew) inputEditText.setText("");
      inputEditText.setFocusable(true);
      inputEditText.setFocusableInTouchMode(true);
      inputEditText.requestFocus();
      inputMethodManager.showSoftInput(inputEditText, 0);
   }

   public void endTextInput() {
      // The typed text goes into the snap view before the field is hidden and loses focus.
      dragSnapView.setSnapText(inputEditText.getText());
      inputEditText.setFocusable(false);
      inputEditText.setFocusableInTouchMode(false);
      inputEditText.setVisibility(View.INVISIBLE);
      tagEditing = false;
      // The keyboard is hidden through the EditText's window token, and only while the input
      // method is active.
      if (inputMethodManager != null && inputMethodManager.isActive()) {
         inputMethodManager.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);
      }
   }

   /**
    * When the tag bar is already open, clearPanels removes it, so the call acts as a toggle.
    * Otherwise a new bar is added to tagContainer, the bottom layer is hidden until clearPanels
    * restores it, and the input text is cleared when isNewTag is false.
    */
   public void showTagNewBar(boolean isNewTag) {
      if (tagNewBar != null) {
         clearPanels();
      } else {
         clearPanels();
         dismissProcessDialog();
         tagNewBar = new TagNewBarView(this, inputEditText, inputMethodManager);
         bottomLayerView.setVisibility(View.INVISIBLE);
         tagEditing = true;
         if (!isNewTag) clearInputText();
         tagNewBar.setOnTagNewListenerListener(new TagNewListener(this));
         tagContainer.addView(tagNewBar);
         tagNewBar.open();
      }
   }

   public void clearInputText() {
      inputEditText.setText("");
   }

   /**
    * The sticker bar goes into overlayLayout, 200 dp tall and aligned to the bottom, while
    * toolContainer is hidden.
    */
   final void showStickerPanel() {
      clearPanels();
      toolContainer.setVisibility(View.INVISIBLE);
      dismissProcessDialog();

      stickerBar = new ViewStickerBar(this, null);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
      int barHeight = ScreenInfoUtil.dip2px(this, 200f);
      if (params == null) {
         params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
      }
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      stickerBar.setLayoutParams(params);

      overlayLayout.addView(stickerBar);
      stickerBar.setStickerOnClickListener(new StickerClickListener(this));

      animateSlideIn(stickerBar, barHeight);

      titleText.setText(getString(R.string.pmc_title_btn_sticker));

      // panelMode is set directly instead of through showBottomPanel, so bottomContainer keeps its
      // visibility.
      panelMode = 2;
      titleText.setVisibility(View.VISIBLE);
   }

   /**
    * Same layout as the sticker panel, with ViewbgBar and a background click listener.
    */
   final void showBgPanel() {
      clearPanels();
      toolContainer.setVisibility(View.INVISIBLE);
      dismissProcessDialog();

      bgBar = new ViewbgBar(this, null);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgBar.getLayoutParams();
      int barHeight = ScreenInfoUtil.dip2px(this, 200f);
      if (layoutParams == null) {
         layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
      }
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      bgBar.setLayoutParams(layoutParams);

      overlayLayout.addView(bgBar);

      bgBar.setBgOnClickListener(new BgClickListener(this));

      animateSlideIn(bgBar, barHeight);

      titleText.setText(getString(R.string.pmc_title_btn_background));

      panelMode = 2;
      titleText.setVisibility(View.VISIBLE);
   }

   /**
    * The blur bar starts at the current blurValue, and the background is reblurred at once so it
    * matches the bar.
    */
   final void showBlurPanel() {
      clearPanels();
      resetPanel();
      if (blurBar == null)
         blurBar = new ViewSelectorBlur(this, null);

      blurBar.setBlurValue(blurValue);
      blurBar.setBlurOnClickListener(new BlurClickListener(this));

      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) blurBar.getLayoutParams();
      if (layoutParams == null) {
         layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.bottom_bar_height));
      }
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutParams.height = (int) getResources().getDimension(R.dimen.bottom_bar_height);
      layoutParams.gravity = Gravity.BOTTOM;

      toolContainer.addView(blurBar, layoutParams);

      titleText.setText(getString(R.string.pmc_function_blur));

      applyBlur(blurValue / 100f);

      // The source is passed to the bar after applyBlur, which may have just fallen back to
      // originalBitmap.
      if (null != blurSourceBitmap && null != blurBar) blurBar.setBlurImage(blurSourceBitmap);

      animateSlideIn(blurBar, layoutParams.height);

      showBottomPanel();


   }

   /**
    * Sets textEditing so Back cancels the edit, then adds a new text item through the text view;
    * toolContainer is hidden.
    */
   final void showTextEditPanel() {
      clearPanels();
      resetPanel();

      // begin edit text sticker
      textEditing = true;
      dismissProcessDialog();


      if (textView != null) textView.addText();

      showBottomPanel();

      toolContainer.setVisibility(View.INVISIBLE);
      titleText.setText(getString(R.string.pmc_title_btn_text));
   }

   /**
    * The size edit bar is 100 dp tall and pinned to the bottom of toolContainer.
    */
   final void showSizeEditPanel() {
      clearPanels();
      resetPanel();

      if (sizeEditBar == null) {
         sizeEditBar = new SizeEditBarView(this);
         sizeEditBar.setOnSizeEditBarViewListener(new SizeEditBarListener(this));
      }

      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeEditBar.getLayoutParams();
      if (layoutParams == null) {
         layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(this, 100f));
      }
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutParams.height = ScreenInfoUtil.dip2px(this, 100f);
      layoutParams.gravity = Gravity.BOTTOM;

      toolContainer.addView(sizeEditBar, layoutParams);

      titleText.setText(getString(R.string.pmc_function_size));

      animateSlideIn(sizeEditBar, layoutParams.height);

      showBottomPanel();
   }

   // Toggles the preview between the picture's aspect ratio and a square
   final void resizePreview() {
      clearPanels();

      // resize to center
      if (fitToScreen) {
         // Without a usable originalBitmap nothing changes and fitToScreen stays true.
         if (originalBitmap != null && !originalBitmap.isRecycled()) {
            int maxHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this) - 220);
            int maxWidth = ScreenInfoUtil.screenWidthPx(this);
            FrameLayout.LayoutParams layoutParams;
            int resultWidth;
            int resultHeight;
            float ratio = (float) originalBitmap.getWidth() / originalBitmap.getHeight();
            resultHeight = maxHeight;
            resultWidth = maxWidth;
            int topPadding = 0;
            // On a tall area, a picture in portrait or square format keeps the full width and is
            // shortened. For example, with 840 px of height and 720 px of width, a 1600 x 1200
            // picture (ratio 1.333) becomes 720 x 540, and a 900 x 1200 picture (ratio 0.75)
            // becomes 540 x 720.
            if (maxHeight > maxWidth) {
               layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
               if (ratio > 1) {
                  layoutParams.width = resultWidth;
                  resultHeight = resultWidth = (int) (maxWidth / ratio + 0.5f);
               } else {
                  layoutParams.width = (int) (maxWidth * ratio + 0.5f);
               }
               layoutParams.height = resultWidth;
               topPadding = 0;
               layoutParams.topMargin = topPadding;
               sizeView.setLayoutParams(layoutParams);
            } else {
               layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
               // On a wide area, a picture in landscape format takes maxHeight as its width and
               // maxHeight / ratio as its height; otherwise the height is maxHeight and the width
               // is maxHeight * ratio.
               if (ratio > 1) {
                  layoutParams.width = resultHeight;
                  resultHeight = resultWidth = (int) (maxHeight / ratio + 0.5f);
               } else {
                  layoutParams.width = (int) (maxHeight * ratio + 0.5f);
               }
               layoutParams.height = resultHeight;
               topPadding = 0;
               layoutParams.topMargin = topPadding;

               sizeView.setLayoutParams(layoutParams);
            }
            fitToScreen = false;
            // The preview's display type switches to fit-to-screen after the resize.
            sizeView.applyDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
         }
      } else {
         // Switching back makes the preview a square of the smaller of the available height and
         // the screen width.
         int maxHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this) - 220);
         int maxWidth = ScreenInfoUtil.screenWidthPx(this);
         FrameLayout.LayoutParams layoutParams;
         int topPadding = 0;
         if (maxHeight > maxWidth) {
            layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            layoutParams.width = maxWidth;
            layoutParams.height = maxWidth;
            topPadding = 0;
            layoutParams.topMargin = topPadding;
            sizeView.setLayoutParams(layoutParams);
         } else {
            layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            layoutParams.width = maxHeight;
            layoutParams.height = maxHeight;
            topPadding = 0;
            layoutParams.topMargin = topPadding;
            sizeView.setLayoutParams(layoutParams);
         }
         fitToScreen = true;
      }

      resetPanel();

      // The background bounds are updated after the new layout parameters and the panel reset.
      sizeView.updateBackgroundBounds();
   }

   void applyBlur(float value) {
      // setStrawable(false) runs before the background is replaced.
      sizeView.setStrawable(false);

      // Without a usable picked source, the loaded picture itself becomes the blur source.
      if (blurSourceBitmap == null || blurSourceBitmap.isRecycled()) blurSourceBitmap = originalBitmap;

      // The source is scaled to a 400 x 400 working size; if that yields nothing, 200 x 200 is
      // tried.
      Bitmap processedBitmap = BitmapUtil.scale(blurSourceBitmap, 400, 400);
      if (null == processedBitmap || processedBitmap.isRecycled()) {
         if (null != blurSourceBitmap && !blurSourceBitmap.isRecycled()) {
            new HashMap<String, String>().put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(blurSourceBitmap.getWidth()) + "_" + String.valueOf(blurSourceBitmap.getHeight()));
         }


         try {
            processedBitmap = BitmapUtil.scale(blurSourceBitmap, 200, 200);
            if (null == processedBitmap || processedBitmap.isRecycled()) {
               if (null != blurSourceBitmap)
                  new HashMap<String, String>().put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(blurSourceBitmap.getWidth()) + "_" + String.valueOf(blurSourceBitmap.getHeight()));

            }
         } catch (Exception e) {

         }
      }

      Log.i("blur", "BlurStart");
      // value 0 skips blurring, so the scaled bitmap becomes the background as is.
      if (value != 0) {
         if (null != processedBitmap && !processedBitmap.isRecycled()) {
            String errorInfo;
            try {
               int maxBlurValue = 55;
               // The radius is 55 times value, truncated: 0.1 gives 5 and 1.0 gives 55.
               int radius = (int) (maxBlurValue * value);
               processedBitmap = FastBlurFilter.blur(processedBitmap, radius, true);

            } catch (Exception e) {
               errorInfo = e.toString();

               new HashMap<String, String>().put("Blur_Crop_blurBitmap_Error", errorInfo);
            } catch (Throwable e) {
               errorInfo = e.toString();

               new HashMap<String, String>().put("Blur_Crop_blurBitmap_Error", errorInfo);
            }
         } else {
            if (null != blurSourceBitmap) {
               new HashMap<String, String>().put("Blur_Crop_blurBitmap_IsNull", String.valueOf(blurSourceBitmap.getWidth()) + "_" + String.valueOf(blurSourceBitmap.getHeight()));
            }

         }
      }
      Log.i("blur", "BlurEnd");
      if (processedBitmap != null && !processedBitmap.isRecycled()) {
         // The result is set as the square background through a dithered BitmapDrawable.
         BitmapDrawable bd = new BitmapDrawable(getResources(), processedBitmap);
         bd.setDither(true);
         sizeView.setSquareBackground(bd);

      }

      blurApplied = true;
   }

   /**
    * Turns on rotation and scaling in the preview and records the bitmap as originalBitmap, which
    * the filter thumbnail and blur fallback read.
    */
   void setPictureBitmap(Bitmap bitmap) {
      sizeView.setPictureImageBitmap(bitmap);
      sizeView.setSizeRotationEnable(true);
      sizeView.setSizeScaleEnable(true);
      originalBitmap = bitmap;
      imageLoaded = true;
   }

   void applyFilter(WBRes res) {
      // A progress dialog is shown before the filter resource is handed to sizeView with a
      // FilterCallback bound to this activity.
      showProcessDialog();
      sizeView.setFilter(res, new FilterCallback(this));
   }

   private void openShareActivity() {
      // No extras are attached; the rendered image has already been placed in the application
      // cache and BitmapIoCache.
      Intent intent = new Intent(this, ShareActivity.class);
      startActivity(intent);
   }

   // Saves the share image to the pictures folder
   private void saveShareImage() {
      try {
         // When the field is null, the copy stored in BitmapIoCache under the share key is used
         // instead.
         if (shareBitmap == null) {
            try {
               shareBitmap = BitmapIoCache.getBitmap("photomirror_share_img");
            } catch (Throwable e) {
               // do nothing
            }
         }

         // Nothing is saved when no bitmap can be found or it has been recycled.
         if (shareBitmap == null)
            return;


         if (shareBitmap.isRecycled())
            return;

         // Written as JPEG into the app's pictures directory, with the result reported to a
         // SaveResultCallback.
         ImageSaver.saveImage(this, shareBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveResultCallback(this));

      } catch (Exception e) {
      }
   }

   /**
    * Request code that onActivityResult matches to the photo pick that supplies a new blur source.
    */
   private static final int REQ_CODE_PICK_PHOTOS = 9;

}
