/*
 * Builds a free-form collage from the image URIs passed in the launching intent, loading them
 * through CollageLoader and handing the bitmaps to FreeView, which draws and exports the result. A
 * bottom bar opens one tool panel at a time: common tools, color backgrounds, stickers, text,
 * background resources and template frames. Every panel opener first calls clearPanels, and the
 * mode field records whether a panel is open (2) or the main menu is showing (1), so Back either
 * closes the panel or finishes the activity. Sharing renders FreeView, shrinking the size after
 * each out-of-memory failure, overlays the text layer, caches and saves the JPEG, then opens
 * ShareActivity. The bitmaps held in pictureBitmaps, sourceBitmap and shareBitmap are shared
 * across panels and recycled in onDestroy.
 */
package com.beltabex.photomirror.activity;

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

import com.beltabex.lib.border.TBorderRes;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.callback.SaveCallback;
import com.beltabex.photomirror.res.collage.scroll.ColorScrollAdapter;
import com.beltabex.photomirror.save.ImageSaver;
import com.beltabex.photomirror.view.FreeView;
import com.beltabex.photomirror.view.MirrorView;
import com.beltabex.photomirror.view.custome.ScrollAdapter;
import com.beltabex.photomirror.widget.ViewScrollLayout;
import com.beltabex.photomirror.widget.ViewTemplateFrame;
import com.beltabex.photomirror.widget.bg.BackgroundBuilder;
import com.beltabex.photomirror.widget.bg.BackgroundItem;
import com.beltabex.photomirror.widget.bg.ViewbgBar;
import com.beltabex.photomirror.widget.free.ViewFreeBottomBar;
import com.beltabex.photomirror.widget.free.ViewFreeCommonBar;
import com.beltabex.photomirror.widget.free.ViewFreePhotoEditorBar;
import com.beltabex.photomirror.widget.label.ISInstaTextView;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar;

import java.util.ArrayList;
import java.util.List;

import image.loader.async.task.CollageLoader;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextView;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.io.BitmapIoCache;
import org.obvivex.lib.io.IntentUriUtil;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.instatextview.textview.InstaTextViewInit;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.widget.colorgradient.ColorGradientDialogView;

/**
 * Acts as the listener for common-bar item taps, for collage loading callbacks and for FreeView
 * photo-editor callbacks, all of which are handled by the overridden methods below.
 */
public class FreeCollageActivity extends BaseActivity implements ViewFreeCommonBar.CommonItemListener, CollageLoader.CollageListener, FreeView.PhotoEditorBarListener {
	FreeView freeView;

	ViewFreeBottomBar bottomBar;
	private ViewFreeCommonBar commonBar;
	private ViewbgBar backgroundBar;
	private ViewStickerBar stickerBar;
	SeekBar blurSeekBar;
	SeekBar shadowSeekBar;

	private ViewTemplateFrame templateFrame;
	private ViewScrollLayout scrollLayout;
	private ScrollAdapter scrollAdapter;

	TBorderRes borderRes;
	ISInstaTextView labelView;

	private View contentView;
	private FrameLayout bottomContainer;
	FrameLayout sideContainer;

	FrameLayout editorContainer;
	ViewFreePhotoEditorBar photoEditorBar;

	FrameLayout toolbarContainer;
	private RelativeLayout rootLayout;

	View backButton;
	TextView titleView;
	TextView captionView;
	ImageView placeholderView;

	View doneButton;

	/**
	 * Pixel bounds for the collage canvas, set in initViews. Both the square layout there and
	 * setScale use them to fit the canvas on screen.
	 */
	int screenWidth;
	int maxCanvasHeight;
	/**
	 * 1 means the main menu is showing and 2 means a tool panel is open. onKeyDown reads this
	 * value to decide whether Back closes the panel or the activity.
	 */
	int mode = 1;
	/**
	 * The current FreeView size in pixels. It is passed to layoutCollage whenever the collage is
	 * laid out again.
	 */
	int canvasWidth = 0, canvasHeight = 0;
	/**
	 * Height-to-width ratio of the canvas. setScale sets it and initViews resets it to 1.
	 */
	float scale = 1.0f;
	boolean isBusy = false;
	private List<Bitmap> pictureBitmaps;
	Bitmap shareBitmap = null;
	boolean isDestroyed = false;
	/**
	 * Blocks a second share tap from starting another export while one is still running.
	 */
	boolean isSaving = false;
	boolean isLoading = false;
	/**
	 * Overwritten in onCreate with the size returned by the helper for "high".
	 */
	int highQualitySize = 960; // 高质量大小
	/**
	 * Image used for the blurred background. It can be the same object as pictureBitmaps.get(0),
	 * so code that recycles it must first check that it is not that picture.
	 */
	private Bitmap sourceBitmap;
	private String tempPath = "";
	private String tempName = "";
	private boolean isShadowEnabled = false; // 阴影是否开启
	/**
	 * True when the blur item was tapped while its seek bar was already showing. A second tap on
	 * that item then opens the gallery picker instead of the seek bar.
	 */
	private boolean hasPicked = false;
	private int cropSize = 612;

	/**
	 * Set from onActivityResult and read in onResume, which opens the matching panel once and
	 * clears the flag.
	 */
	boolean pendingSticker = false;

	boolean pendingBackground = false;

	/**
	 * When non-null, the share flow saves the image and waits for this callback's trigger before
	 * opening ShareActivity.
	 */
	SaveCallback saveCallback = null;
	int animDuration = 300;
	boolean isTextEditing = false;
	Handler handler = new Handler();
	/**
	 * Blur strength as a percentage (0 to 100). The seek bar listener never lets it drop below 5.
	 */
	int blurProgress = 20;
	/**
	 * Shadow preset index (0 to 6). applyShadowColor maps it to a color.
	 */
	int shadowProgress = 0;
	ColorGradientDialogView colorGradientView;
	AlertDialog colorDialog;
	private int currentIndex = -1;
	List<Uri> imageUris;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so the window flags are set first.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.free_collage_activity);

		Intent intent = getIntent();
		// Expects the intent to carry the extra "uris" as a list of URI strings. Each string is
		// parsed into imageUris, in order.
		List<String> uriStrs = intent.getStringArrayListExtra("uris");
		imageUris = new ArrayList<Uri>();
		for (int i = 0; i < uriStrs.size(); i++) {
			imageUris.add(Uri.parse(uriStrs.get(i)));
		}

		this.highQualitySize = NetworkHelper.getImageSize("high");
		// The crop size depends on both the high-quality size and the number of images, so a
		// larger collage can load each picture smaller.
		this.cropSize = NetworkHelper.getCropSize(this.highQualitySize, imageUris.size());

		// Starts loading the pictures. The bitmaps come back through onImagesLoaded, which needs
		// freeView, and freeView is set up by initViews just below.
		CollageLoader.load(this, imageUris, this.cropSize, this);

		// initViews must run before initTextView, because initTextView attaches the text layer to
		// freeView.
		initViews();
		initTextView();

		freeView.setCropSize(this.cropSize);

		// Applies a default background item (index 18 from the builder) so the canvas is not blank
		// before the user chooses one.
		BackgroundBuilder backgroundBuilder = new BackgroundBuilder(this, 2, null);
		BackgroundItem backgroundItem = backgroundBuilder.getItem(18);
		freeView.setBackground(1, backgroundItem);

		// When ads are off, the ad bar is hidden and the bottom containers move down into its
		// space. The bottom bar's margin becomes the menu height minus 50dp, the scroll layout
		// sits at the bottom and the toolbar sits 50dp up.
		if (!((MirrorArtApplication) getApplication()).isShowAd()) {
			LinearLayout adBar = (LinearLayout) this.findViewById(R.id.adBarLayout);

			adBar.setVisibility(View.INVISIBLE);

			FrameLayout bottomBarLayout = (FrameLayout) this.findViewById(R.id.freeBottomBarContainer);
			RelativeLayout.LayoutParams bottomBarLp = (RelativeLayout.LayoutParams) bottomBarLayout.getLayoutParams();
			bottomBarLp.bottomMargin = (int) this.getResources().getDimension(R.dimen.bottom_menu_height) - ScreenInfoUtil.dip2px(this, 50.0f);
			bottomBarLayout.setLayoutParams(bottomBarLp);

			FrameLayout bottomLayout = (FrameLayout) this.findViewById(R.id.iscrolllayout);
			RelativeLayout.LayoutParams bottomLp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
			bottomLp.bottomMargin = 0;
			bottomLayout.setLayoutParams(bottomLp);

			// 副面版
			FrameLayout sideLayout = (FrameLayout) this.findViewById(R.id.freeToolBarContainer);
			RelativeLayout.LayoutParams sideLp = (RelativeLayout.LayoutParams) sideLayout.getLayoutParams();
			sideLp.bottomMargin = ScreenInfoUtil.dip2px(this, 50.0f);
			sideLayout.setLayoutParams(sideLp);
		}
	}

	/**
	 * 
	 * 添加文字
	 */
	@SuppressWarnings("deprecation")
	private void initTextView() {
		labelView = (ISInstaTextView) this.findViewById(R.id.editbar_label_layout);

		// The text layer draws onto FreeView's canvas view, so text lines up with the collage.
		labelView.getShowTextView().setStickerCanvasView(freeView.getCanvasView());

		InstaTextViewInit.init(this);
		// Keeps the text layer's area the same as FreeView's size each time the view is resized.
		freeView.setSizeChanged(new MirrorView.SizeChangedListener() {

			public void onSizeChanged2(int w, int h, int oldw, int oldh) {
				labelView.setTextSize(new RectF(0, 0, w, h));
			}
		});

		freeView.addListener(labelView.getShowTextView());

		labelView.setVisibility(View.VISIBLE);

		// Finishing a text edit returns to the main menu. isTextEditing is cleared after
		// resetToMainMenu, which also clears it.
		labelView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {

			public void finishEdit(ShowTextView view) {
				resetToMainMenu();
				isTextEditing = false;
			}
		});

		labelView.setFinishEditLabelCall(new InstaTextView.FinishEditLabelCall() {

			public void finishEdit(ShowTextView view) {
			}
		});

		// Double-tapping a text item shows the toolbar and sets mode to 2.
		labelView.setOnDoubleClickListener(new InstaTextView.OnDoubleClickListener() {

			@Override
			public void onDoubleClicked(ShowTextView showTextView) {
				showBottomBar();
			}
		});
	}

	private void initViews() {
		rootLayout = (RelativeLayout) this.findViewById(R.id.free_collage_activity_root_layout);
		freeView = (FreeView) this.findViewById(R.id.free_collage_activity_content_view);
		freeView.setPhotoEditorBarOnClickListener(this);
		backButton = this.findViewById(R.id.close_page_button);
		backButton.setOnClickListener(new BackClickListener());
		bottomBar = (ViewFreeBottomBar) this.findViewById(R.id.free_collage_activity_edit_menu_bar);
		bottomBar.setBottomBarItemClickListener(new ViewFreeBottomBar.BottomBarItemClickListener() {
			// Maps bottom-bar positions to panels: 0 common tools, 1 color scroll, 2 stickers, 3
			// text, 4 background resources, 5 template frames.
			public void onItemClick(int index) {
				switch (index) {
				case 0:
					scrollLayout = null;
					showCommonBar();
					break;
				case 1:
					scrollLayout = null;
					showScrollPanel();
					break;
				case 2:
					showStickerBar();
					break;
				case 3:
					showTextEditor();
					break;
				case 4:
					showBackgroundBar();
					break;
				case 5:
					showTemplateFrame();
					break;
				}
			}
		});
		titleView = (TextView) this.findViewById(R.id.title);

		captionView = (TextView) this.findViewById(R.id.caption);

		placeholderView = (ImageView) this.findViewById(R.id.placeholder);
		doneButton = this.findViewById(R.id.done);
		doneButton.setOnClickListener(new ShareClickListener());

		toolbarContainer = (FrameLayout) this.findViewById(R.id.freeToolBarContainer);
		sideContainer = (FrameLayout) this.findViewById(R.id.free_collage_activity_right_panel);
		editorContainer = (FrameLayout) this.findViewById(R.id.photoEditoFrameLayout);

		// Screen height in dp minus 220dp, converted to pixels. This leaves room for the bars
		// above and below the canvas.
		maxCanvasHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.getScreenHeightDp(this) - 220);
		screenWidth = ScreenInfoUtil.getScreenWidth(this);

		bottomContainer = (FrameLayout) this.findViewById(R.id.common_use_free_view_panel_scroll_view);

		contentView = this.findViewById(R.id.free_collage_activity_content_layout);

		ViewGroup.LayoutParams clp = contentView.getLayoutParams();

		if (contentView != null) {
			// On screens wider than 450dp, the content layout is forced to the full screen width.
			if (screenWidth > ScreenInfoUtil.dip2px(this, 450.0f)) {
				clp.width = screenWidth;
				contentView.setMinimumWidth(clp.width);
			}
		} else {
			clp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (screenWidth > ScreenInfoUtil.dip2px(this, 450.0f)) {
				clp.width = screenWidth;
				contentView.setMinimumWidth(clp.width);
			}
		}

		contentView.setLayoutParams(clp);

		FrameLayout.LayoutParams canvasParams = null;
		// The canvas starts square. Its side is the screen width if that fits under
		// maxCanvasHeight, otherwise maxCanvasHeight. For example, a width of 1080 and a limit of
		// 1500 gives 1080x1080, while a limit of 900 gives 900x900.
		if (maxCanvasHeight > (int) (screenWidth + 0.5f)) {
			canvasParams = (FrameLayout.LayoutParams) freeView.getLayoutParams();
			canvasParams.width = screenWidth;
			canvasParams.height = (int) (canvasParams.width + 0.5f);
		} else {
			canvasParams = (FrameLayout.LayoutParams) freeView.getLayoutParams();
			canvasParams.width = maxCanvasHeight;
			canvasParams.height = (int) (canvasParams.width + 0.5f);
		}

		// Records the starting size that setupFreeView later passes to layoutCollage.
		scale = 1.0f;
		canvasWidth = canvasParams.width;
		canvasHeight = canvasParams.height;
	}

	protected class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			closeActivity();
		}
	}

	protected class ShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Ignores taps while an export is in progress. isSaving is reset on every exit path
			// below.
			if (isSaving)
				return;
			isSaving = true;
			// Recycles the previous export first, so two full-size bitmaps are never held at once.
			if (shareBitmap != null && !shareBitmap.isRecycled()) {
				BitmapUtil.recycle(shareBitmap, true);
			}
			shareBitmap = null;
			int size = NetworkHelper.getImageSize("high");

			try {
				// Renders the collage at the requested size, then stretches the text layer over
				// the whole bitmap. The text bitmap is recycled once it has been drawn.
				shareBitmap = freeView.exportBitmap(size);
				Canvas canvas = new Canvas(shareBitmap);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
				Bitmap bitmap = labelView.getResultBitmap();
				if (bitmap != null) {

					canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
							new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}

				}
			} catch (OutOfMemoryError e) {
				System.gc();

				// After each out-of-memory failure, the size is cut again by a growing factor. For
				// example, 960 becomes 864, then 691, then 483, then 289 (integer division). The
				// fifth failure gives up.
				size = size * 9 / 10;
				try {
					shareBitmap = freeView.exportBitmap(size);

					Canvas canvas = new Canvas(shareBitmap);
					canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
					Bitmap bitmap = labelView.getResultBitmap();
					if (bitmap != null) {

						canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
								new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
							bitmap = null;
						}

					}
				} catch (OutOfMemoryError ex) {
					System.gc();

					size = size * 8 / 10;
					try {
						shareBitmap = freeView.exportBitmap(size);

						Canvas canvas = new Canvas(shareBitmap);
						canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
						Bitmap bitmap = labelView.getResultBitmap();
						if (bitmap != null) {

							canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
									new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
							if (!bitmap.isRecycled()) {
								bitmap.recycle();
								bitmap = null;
							}

						}
					} catch (OutOfMemoryError e1) {
						System.gc();
						size = size * 7 / 10;
						try {
							shareBitmap = freeView.exportBitmap(size);

							Canvas canvas = new Canvas(shareBitmap);
							canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
							Bitmap bitmap = labelView.getResultBitmap();
							if (bitmap != null) {

								canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
										new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
								if (!bitmap.isRecycled()) {
									bitmap.recycle();
									bitmap = null;
								}

							}
						} catch (OutOfMemoryError e2) {
							System.gc();
							size = size * 6 / 10;
							try {
								shareBitmap = freeView.exportBitmap(size);

								Canvas canvas = new Canvas(shareBitmap);
								canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
								Bitmap bitmap = labelView.getResultBitmap();
								if (bitmap != null) {

									canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
											new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
									if (!bitmap.isRecycled()) {
										bitmap.recycle();
										bitmap = null;
									}

								}
							} catch (OutOfMemoryError e3) {
								// Every attempt failed, so the method returns without sharing.
								dismissProcessDialog();
								isSaving = false;
								return;
							}

						}
					}
				}
			}

			// Publishes the export in two places: the application's cached bitmap and
			// BitmapIoCache under the share key. saveResultImage falls back to the BitmapIoCache
			// copy.
			MirrorArtApplication app = (MirrorArtApplication) getApplication();
			app.setCachedBitmap(null);
			app.setCachedBitmap(shareBitmap);

			BitmapIoCache.putCachedBitmap("photomirror_share_img", shareBitmap);

			isSaving = false;
			// Both branches save first. With a callback, ShareActivity opens only when the
			// callback fires its trigger; without one, it opens at once.
			if (saveCallback != null) {
				saveResultImage();
				saveCallback.execute(new SaveCallback.SaveCallbackTrigger() {
					@Override
					public void onTrigger() {
						openShare();
					}
				});
			} else {
				saveResultImage();
				openShare();
			}
		}
	}

	private void openShare() {
		Intent intent = new Intent(FreeCollageActivity.this, ShareActivity.class);
		startActivity(intent);

	}


	final void showBackgroundBar() {
		// A new ViewbgBar is built each time and added to the root layout, aligned to the bottom
		// at 200dp tall. clearPanels removes it from the root layout and releases it.
		clearPanels();
		toolbarContainer.setVisibility(View.INVISIBLE);
		hideAdBanner();
		backgroundBar =new ViewbgBar(this,null);

		RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) backgroundBar.getLayoutParams();
		int barHeight = ScreenInfoUtil.dip2px(this, 200.0f);
		if (barParams == null) {
			barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
		}

		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		backgroundBar.setLayoutParams(barParams);
		rootLayout.addView(backgroundBar);
		backgroundBar.setBgOnClickListener(new ViewbgBar.BgClickListener() {

			@Override
			public void onBgSelected(WBRes res, String fromWhere) {
				// Gradient resources are applied as a gradient drawable. Any other resource goes
				// through setBackground with type 1.
				if (res instanceof com.beltabex.photomirror.widget.bg.GradientRes) freeView.setViewGradientBackground(((com.beltabex.photomirror.widget.bg.GradientRes) res).getGradientDrawable());
				else freeView.setBackground(1, res);
				resetToMainMenu();
			}

			public void onBgStoreOpen() {
			}

			public void onBgCancel() {
				resetToMainMenu();
			}
		});
		slideIn(backgroundBar, barHeight);
		captionView.setText(getString(R.string.bgView));
		// Marks a panel as open, so Back closes this bar instead of the activity.
		mode = 2;
		captionView.setVisibility(View.VISIBLE);

	}
	/**
	 * 常用功能
	 */
	final void showCommonBar() {
		clearPanels();
		// clearPanels has just set commonBar to null, so a new bar is built on every call.
		if(commonBar==null){
			commonBar = new ViewFreeCommonBar(this);
			commonBar.setOnCommonClickedListener(this);
		}
		// A freshly built bar may have no layout params yet. Either way, its height is set to
		// 70dp.
		RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) commonBar.getLayoutParams();
		if (panelParams == null) {
			int panelHeight = ScreenInfoUtil.dip2px(this, 70.0f);
			panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, panelHeight);
		} else {
			int panelHeight = ScreenInfoUtil.dip2px(this, 70.0f);
			panelParams.height = panelHeight;
		}
		commonBar.setLayoutParams(panelParams);
		bottomContainer.addView(commonBar);
		onBarHeightChanged(commonBar.getLayoutParams().height);
		// 查询高斯图
		if (sourceBitmap == null || sourceBitmap.isRecycled()) {
			sourceBitmap = null;
			if (pictureBitmaps != null) {
				sourceBitmap = pictureBitmaps.get(0);
			}
		}

		commonBar.setBlurImage(sourceBitmap);
		// The add-image control is hidden until the blur seek bar is shown.
		commonBar.setImgAddVisible(false);
		captionView.setText(getString(R.string.common_use));
		
		slideIn(commonBar, panelParams.height);
		showBottomBar();
	}
	

	
	/**
	 * 添加文字
	 */
	@SuppressWarnings("deprecation")
	final void showTextEditor() {
		clearPanels();
		// resetToMainMenu clears isTextEditing, so the flag is set to true only after it.
		// showBottomBar then puts mode back to 2, so Back can cancel the edit.
		resetToMainMenu();
		isTextEditing = true;
		hideAdBanner();
		if (labelView != null) {

			labelView.addText();
		}
		showBottomBar();
		toolbarContainer.setVisibility(View.INVISIBLE);
		captionView.setText(getString(R.string.bar_item_text));
	}
	
	/**
	 * 贴纸
	 */
	final void showStickerBar() {
		// Built like the background bar: a new 200dp bar at the bottom of the root layout, which
		// clearPanels removes.
		clearPanels();
		toolbarContainer.setVisibility(View.INVISIBLE);
		hideAdBanner();
		stickerBar = new ViewStickerBar(this,null);

		RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
		int panelHeight = ScreenInfoUtil.dip2px(this, 200.0f);
		if (panelParams == null) {
			panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, panelHeight);
		}

		panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		stickerBar.setLayoutParams(panelParams);
		rootLayout.addView(stickerBar);
		stickerBar.setStickerOnClickListener(new ViewStickerBar.StickerListener() {

			public void onStickerSelected(WBRes res, String url) {
				// The chosen sticker is added to the canvas as a photo item. This cast assumes the
				// resource is a WBImageRes.
				freeView.addPhoto(((WBImageRes) res).getLocalImageBitmap());
				resetToMainMenu();
			}

			public void onOpen() {
			}

			public void onClose() {
			}
		});
		slideIn(stickerBar, panelHeight);
		captionView.setText(getString(R.string.sticker));
		mode = 2;
		captionView.setVisibility(View.VISIBLE);
	}

	protected void slideIn(View panelView, int panelHeight) {
		// Starts the panel panelHeight pixels below its place and slides it up over animDuration
		// (300ms).
		TranslateAnimation animation = new TranslateAnimation(0, 0, panelHeight, 0);
		animation.setDuration(animDuration);
		panelView.startAnimation(animation);
	}

	/**
	 * Tears down every panel view and resets its field, so only one panel is live at a time.
	 * Nearly every transition calls it, and so does onDestroy.
	 */
	final void clearPanels() {
		titleView.setVisibility(View.INVISIBLE);
		bottomContainer.removeAllViews();
		sideContainer.removeAllViews();
		editorContainer.removeAllViews();
		if (templateFrame != null) {
			templateFrame.release();
			templateFrame = null;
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
			rootLayout.removeView(stickerBar);
			stickerBar.release();
			stickerBar = null;
		}
		if (backgroundBar != null) {
			rootLayout.removeView(backgroundBar);
			backgroundBar.releaseResources();
			backgroundBar = null;
		}
		if (photoEditorBar != null) {
			editorContainer.removeAllViews();
			photoEditorBar.releaseResources();
			photoEditorBar = null;
		}
		// Resetting hasPicked means the next blur tap shows the seek bar again before it opens the
		// gallery.
		hasPicked = false;
	}

	public void closeActivity() {
		if (!this.isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases FreeView and recycles the bitmaps it holds before the activity's own
		// references. Every recycle checks isRecycled, because the same bitmap can appear in
		// several of these lists.
		if (freeView != null) {
			freeView.release();
			freeView.clearListeners();
			if (freeView.bitmapList != null) {
				for (int i = 0; i < freeView.bitmapList.size(); i++) {
					Bitmap bmp = freeView.bitmapList.get(i);
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
			}
		}
		if (shareBitmap != null) {
			if (!shareBitmap.isRecycled()) {
				shareBitmap.recycle();
			}
			shareBitmap = null;
		}

		if (pictureBitmaps != null) {

			for (int i = 0; i < this.pictureBitmaps.size(); i++) {
				if (pictureBitmaps.get(i) != null && !pictureBitmaps.get(i).isRecycled()) {
					pictureBitmaps.get(i).recycle();
				}

			}
			this.pictureBitmaps.clear();
			this.pictureBitmaps = null;

		}
		if (this.commonBar != null) {
			commonBar.setBlurImage(null);
			commonBar = null;
		}
		// sourceBitmap may be pictureBitmaps.get(0), which was recycled above. The isRecycled
		// check stops a second recycle.
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (stickerBar != null) {
			rootLayout.removeView(stickerBar);
			stickerBar.release();
			stickerBar = null;
		}

		// clearPanels runs before freeView is set to null.
		clearPanels();
		freeView = null;
		isDestroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the panels that onActivityResult asked for once the activity is back in front.
		// Each flag is cleared after one use.
		if (pendingSticker) {
			showStickerBar();
			pendingSticker = false;
		}
		if (pendingBackground) {
			showBackgroundBar();
			pendingBackground = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In a panel (mode 2), Back cancels any text edit, returns to the main menu and resets the
		// bottom-bar highlights. From the main menu it finishes the activity. The method returns
		// false for every key and does not call super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mode == 2) {
				if (isTextEditing) {
					labelView.cancelEdit();
				}
				resetToMainMenu();
				clearPanels();
				if (bottomBar != null) {
					bottomBar.resetItemBackgrounds();
				}
			} else {
				closeActivity();
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Request code 1 is the gallery pick started from onCommonItemSelected.
			if (requestCode == 1) {
				Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
				// Some pickers return no data URI. The code then tries IntentUriUtil and, if that
				// also fails, uses the bitmap in the "data" extra.
				if (selectedImage == null && data.getExtras() != null) {
					selectedImage = IntentUriUtil.getUri(data);
					if (selectedImage == null) {
						Bundle extras = data.getExtras();
						// The old blur source is recycled only when it is not the first collage
						// picture, which FreeView still draws.
						if (pictureBitmaps == null || sourceBitmap != pictureBitmaps.get(0)) {
							if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
								sourceBitmap.recycle();
								sourceBitmap = null;
							}
						}

						sourceBitmap = (Bitmap) extras.get("data");
						showBlurSeekBar();
						return;
					}
				}
				if (selectedImage != null) {
					if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
						// Same rule as above: the blur source is recycled unless it refers to
						// pictureBitmaps.get(0).
						if (pictureBitmaps != null && sourceBitmap != pictureBitmaps.get(0)) {
							sourceBitmap.recycle();
							sourceBitmap = null;
						}
						if (pictureBitmaps == null) {
							sourceBitmap.recycle();
							sourceBitmap = null;
						}
					}
					// The image is loaded with 400 as the size argument and then shown through the
					// blur seek bar.
					sourceBitmap = BitmapUtil.loadFromUri(this, selectedImage, 400);
					showBlurSeekBar();
				} else {
					Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
				}
			}
		}
		// Checked for any request code. The sticker bar then opens in onResume.
		if (resultCode == 256) {
			pendingSticker = true;
		}
	}

	public void setScale(float s) {
		scale = s;
		FrameLayout.LayoutParams canvasParams = null;
		// Fits the canvas to the ratio. Full screen width is used when width times scale fits
		// under maxCanvasHeight; otherwise the height is capped and the width derived from it. For
		// example, with width 1080, limit 1500 and scale 1.5: 1620 is over 1500, so the canvas is
		// 1000x1500.
		if (maxCanvasHeight > (int) (screenWidth * scale + 0.5f)) {
			canvasParams = (FrameLayout.LayoutParams) freeView.getLayoutParams();
			canvasParams.width = screenWidth;
			canvasParams.height = (int) (canvasParams.width * scale + 0.5f);
		} else {
			canvasParams = (FrameLayout.LayoutParams) freeView.getLayoutParams();
			canvasParams.width = (int) (maxCanvasHeight / scale + 0.5f);
			canvasParams.height = maxCanvasHeight;
		}
		canvasWidth = canvasParams.width;
		canvasHeight = canvasParams.height;
		freeView.setLayoutParams(canvasParams);
		// Layout is posted 5ms later, after the new layout params have been applied. The null
		// check covers the activity being destroyed in between.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (freeView != null) {
					freeView.layoutCollage(canvasWidth, canvasHeight);
				}
			}
		}, 5);
		// Keeps the text layer the same size as the resized canvas.
		labelView.setTextSize(new RectF(0.0f, 0.0f, canvasWidth, canvasHeight));
	}

	// 应用高斯模糊滤镜
	private void applyBlur(float blurSize) {
		
		// Falls back to the first loaded picture. Returns with no change when nothing has been
		// loaded.
		if (sourceBitmap == null || sourceBitmap.isRecycled()) {
			if (pictureBitmaps == null || pictureBitmaps.size() == 0) {
				return;
			}
			sourceBitmap = pictureBitmaps.get(0);
		}

		// Blurs a 400x400 copy to keep the filter cheap. If that fails, a 200x200 copy is tried.
		Bitmap effectBitmap = BitmapUtil.scale(sourceBitmap, 400, 400);
		if (effectBitmap == null || effectBitmap.isRecycled()) {
			if (sourceBitmap != null) {
				if (!sourceBitmap.isRecycled()) {
				}
			}
			try {
				effectBitmap = BitmapUtil.scale(sourceBitmap, 200, 200);
			} catch (Exception e) {
			}
		}

		Log.i("blur", "BlurStart");
		if (blurSize != 0) {
			if (effectBitmap == null) {
				if (sourceBitmap != null) {
					if (!sourceBitmap.isRecycled()) {
					}
				}

			} else {
				// blurSize is between 0 and 1, so the radius runs up to 55. For example, the
				// default progress of 20 gives 0.2 × 55 = radius 11, and the minimum of 5 gives
				// radius 2.
				int radius = (int) (blurSize * 55f);
				effectBitmap = FastBlurFilter.blur(effectBitmap, radius, true);

			}
		}
		Log.i("blur", "BlurEnd");
		if (effectBitmap != null && !effectBitmap.isRecycled()) {
			BitmapDrawable bd = new BitmapDrawable(getResources(), effectBitmap);
			bd.setDither(true);
			// The blurred bitmap becomes the canvas background, both as a dithered drawable and as
			// a raw bitmap.
			freeView.setBackgroundBitmapDrawable(bd, effectBitmap);
		}

	}

	/**
	 * Used by common item 0. It turns the shadow off and sets a white background.
	 */
	private void resetShadow() {
		isShadowEnabled = false;
		freeView.setShadow(false);
		freeView.setBackgroundColor(Color.WHITE);
	}

	private void showBlurSeekBar() {
		if (sourceBitmap != null) {

			// Shows the current blur source in the common bar's thumbnail.
			if (commonBar != null) {
				commonBar.setBlurImage(sourceBitmap);
			}
		}

		// Created at most once while the panel is open. clearPanels and onCommonItemSelected set
		// it to null, so the next call builds a new one.
		if (blurSeekBar == null) {
			blurSeekBar = new SeekBar(this);
			blurSeekBar.setMax(100);

			blurSeekBar.setProgress(blurProgress);
			blurSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb4));
			blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_blur_track));
			blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Clamps the progress to at least 5. Because of this, applyBlur never gets a
					// zero strength from the slider.
					if (progress <= 5) {
						progress = 5;
						blurSeekBar.setProgress(progress);
					}
					blurProgress = progress;
					applyBlur(blurProgress / 100f);
				}
			});
		}
		ViewGroup.LayoutParams lp = blurSeekBar.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The bar is attached only if it is not already there. The add-image control appears with
		// it, hinting that another tap picks a new image.
		if (sideContainer.indexOfChild(blurSeekBar) < 0) {
			sideContainer.addView(blurSeekBar, lp);
			if (commonBar != null) {
				commonBar.setImgAddVisible(true);
			}
		}
		// Applies the stored strength at once, so the blur shows without touching the slider.
		applyBlur(blurProgress / 100f);
	}

	private void setupFreeView() {
		if (pictureBitmaps != null && pictureBitmaps.size() > 0) {
			if (freeView != null) {
				// The collage type is the number of loaded pictures.
				freeView.type = pictureBitmaps.size();
				freeView.setBitmapList(pictureBitmaps, imageUris);
				freeView.layoutCollage(canvasWidth, canvasHeight);
			}
		}
	}

	@Override
	public void onDismiss() {
		// Closes the photo editor bar and returns to the main menu.
		if (photoEditorBar != null) {
			editorContainer.removeAllViews();
			photoEditorBar.releaseResources();
			photoEditorBar = null;
		}
		resetToMainMenu();
	}

	@Override
	public void onCommonItemSelected(int itemIndex) {
		// Every item first removes any open seek bar. hasPicked records whether the blur bar was
		// showing, so a second tap on item 2 opens the gallery.
		if (blurSeekBar != null) {
			hasPicked = true;
			blurSeekBar.destroyDrawingCache();
			sideContainer.removeView(blurSeekBar);
			if (commonBar != null) {
				commonBar.setImgAddVisible(false);
			}
			blurSeekBar = null;
		} else {
			hasPicked = false;
		}
		if (shadowSeekBar != null) {
			shadowSeekBar.destroyDrawingCache();
			sideContainer.removeView(shadowSeekBar);
			shadowSeekBar = null;
		}
		// Item mapping: 0 turns the shadow off, 2 handles blur or picking an image, 3 opens the
		// color dialog, 4 toggles the shadow, and 5 clears the sticker selection and lays the
		// collage out again.
		if (itemIndex == 0) {
			resetShadow();
		}
		if (itemIndex == 5) {
			freeView.clearStickerSelection();
			freeView.layoutCollage(canvasWidth, canvasHeight);
			freeView.invalidate();
		} else {

			if (itemIndex == 2) {
				// The gallery opens only when a blur source exists and the seek bar was showing.
				// Otherwise this tap just shows the seek bar.
				if (sourceBitmap != null && hasPicked) {
					Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					pickIntent.setType("image/*");
					startActivityForResult(pickIntent, 1);
					return;
				}
				showBlurSeekBar();
			} else if (itemIndex == 3) {
				showColorDialog();
			} else if (itemIndex == 4) {
				if (!isShadowEnabled) {
					isShadowEnabled = true;
					if (shadowSeekBar == null) {
						shadowSeekBar = new SeekBar(this);
						// The range is 0 to 6. The blurProgress set here is clamped to 6 by
						// SeekBar, then replaced by shadowProgress below.
						shadowSeekBar.setMax(6);
						shadowSeekBar.setProgress(blurProgress);
						shadowSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb3));
						shadowSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_shadow_track));
						shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							public void onStopTrackingTouch(SeekBar seekBar) {
							}

							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
								// Clamps the progress to at least 1.
								if (progress <= 1) {
									progress = 1;
									shadowSeekBar.setProgress(progress);
								}
								shadowProgress = progress;
								applyShadowColor(shadowProgress);
							}
						});
					}
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shadowSeekBar.getLayoutParams();
					if (lp == null) {
						lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					}
					if (sideContainer.indexOfChild(shadowSeekBar) < 0) {
						sideContainer.addView(shadowSeekBar, lp);
					}

					shadowSeekBar.setProgress(shadowProgress);
					applyShadowColor(shadowProgress);
				} else {
					// A second tap on item 4 turns the shadow off.
					isShadowEnabled = false;
					freeView.setShadow(isShadowEnabled);
				}
			}
		}

		// Counts uses of every item except 1 and 4 in preferences. The count is stored as a string
		// and stops rising at 10.
		if (((itemIndex != 1) && (itemIndex != 4))) {
			String countStr = PreferencesUtil.get(MirrorArtApplication.getContext(), "Setting", "CommonUseCount");
			int count = 0;
			if (countStr != null) {
				count = Integer.valueOf(countStr);
			}
			if (count < 10) {
				PreferencesUtil.save(MirrorArtApplication.getContext(), "Setting", "CommonUseCount", String.valueOf(count + 1));
			}
		}

	}

	final void applyShadowColor(int progress) {
		int color = Color.rgb(0xf9, 0xea, 0x00);
		// Maps each progress value to a fixed color: 5 and 6 share one color, and any other value
		// keeps the starting color.
		if (progress == 5 || progress == 6) {
			color = Color.rgb(0xd, 0xd, 0xd);
		} else if (progress == 4) {
			color = Color.rgb(0xf9, 0xea, 0x00);
		} else if (progress == 3) {
			color = Color.rgb(0xe5, 0x99, 0xec);
		} else if (progress == 2) {
			color = Color.rgb(0x69, 0xfa, 0xf5);
		} else if (progress == 1) {
			color = Color.rgb(0x8e, 0xa6, 0xd6);
		} else if (progress == 0) {
			color = Color.rgb(0xfb, 0x7b, 0x9b);
		}
		freeView.setShadow(isShadowEnabled, color);
	}

	@Override
	public void onBitmapReady(Bitmap bitmap, Uri uri) {
		// A tap is ignored while an editor bar is already open, so only one photo is edited at a
		// time.
		if (photoEditorBar != null) {
			return;
		}
		clearPanels();
		bottomBar.resetItemBackgrounds();
		// Opens an editor bar for the tapped photo and its URI. The bar is 70dp tall and centered
		// in the editor container. Cancel and confirm both return to the main menu.
		photoEditorBar = new ViewFreePhotoEditorBar(this, bitmap);
		photoEditorBar.setImageUri(uri);
		photoEditorBar.setOnViewFreePhotoEditorBarListener(new ViewFreePhotoEditorBar.OnViewFreePhotoEditorBarListener() {
			public void onCancel() {
				resetToMainMenu();
			}

			public void onConfirm() {
				resetToMainMenu();
			}
		});
		FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) photoEditorBar.getLayoutParams();

		if (panelParams == null) {
			int panelHeight = ScreenInfoUtil.dip2px(this, 70.0f);
			panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, panelHeight);
		}
		panelParams.gravity = Gravity.CENTER;
		photoEditorBar.setLayoutParams(panelParams);
		editorContainer.addView(photoEditorBar);
		editorContainer.setVisibility(View.VISIBLE);

		// Marks a panel as open, so Back closes the editor bar.
		mode = 2;
		captionView.setText(R.string.photo_editor);
		captionView.setVisibility(View.VISIBLE);
	}

	final void resetToMainMenu() {
		// Returns to the main menu: removes the panels, sets mode to 1, hides the toolbar and
		// caption, clears the text-edit flag and shows the ad banner again.
		clearPanels();
		mode = 1;
		placeholderView.setVisibility(View.VISIBLE);
		toolbarContainer.setVisibility(View.INVISIBLE);
		captionView.setVisibility(View.INVISIBLE);
		isTextEditing = false;
		showAdBanner();
	}

	private void onBarHeightChanged(int height) {

	}

	private void showBottomBar() {
		// Shows the toolbar container and the caption, and marks a panel as open.
		mode = 2;
		toolbarContainer.setVisibility(View.VISIBLE);
		captionView.setVisibility(View.VISIBLE);
	}

	private void saveResultImage() {
		try {
			// 保存图片
			if (shareBitmap == null) {
				try {
					shareBitmap = BitmapIoCache.getCachedBitmap("photomirror_share_img");
				} catch (Throwable e) {

				}
			}
			if (shareBitmap == null) {

				return;
			}
			if (shareBitmap.isRecycled()) {

				return;
			}
			// Saves as JPEG to the app's pictures folder. On success, the URI string, with spaces
			// removed, is stored in the application for sharing. Any exception is ignored, so a
			// failed save does not stop the share flow.
			ImageSaver.save(this, shareBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new ImageSaver.ImageSaveListener() {
				public void onImageSaveComplete(Uri uri) {
					if (uri != null) {
						String url = uri.toString().replace(" ", "");
						MirrorArtApplication app = (MirrorArtApplication) getApplication();
						if (app != null) {
							app.setCachedShareBmpUrl(url);
						}

					}
				}
			});
		} catch (Exception e) {

		}
	}

	protected void showColorDialog() {
		// The dialog is built once and reused, with the picker reset each time it is shown again.
		// OK applies the picked color as the shadow color; Cancel does nothing.
		if (colorDialog == null) {
			colorGradientView = new ColorGradientDialogView(this, new int[] { this.getResources().getColor(R.color.color_dialog_begin), this.getResources().getColor(R.color.color_dialog_over) });
			colorDialog = new AlertDialog.Builder(this).setTitle(null).setView(colorGradientView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					freeView.setShadowColor(colorGradientView.getResultColor());
				}

			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();

		} else {
			colorGradientView.reset();
		}

		colorDialog.show();
	}

	public void showScrollPanel() {
		clearPanels();

		// Releases the previous adapter before building a new color adapter.
		if (scrollAdapter != null) {
			scrollAdapter.release();
			scrollAdapter = null;
		}
		scrollAdapter = new ColorScrollAdapter(this);
		scrollLayout = new ViewScrollLayout(this);
		scrollLayout.setAdapter(scrollAdapter);

		RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) scrollLayout.getLayoutParams();
		if (panelParams == null) {
			int panelHeight = (int) getResources().getDimension(R.dimen.bottom_bar_height);
			panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, panelHeight);
		}

		scrollLayout.setOnScrollLayoutListener(new ViewScrollLayout.ScrollLayoutListener() {

			@Override
			public void onItemSelected(View view, String key) {
				// Maps the tapped item's key to a background item and applies it as type 1.
				BackgroundItem item = ((ColorScrollAdapter) scrollAdapter).getBackgroundItem(key);
				freeView.setBackground(1, item);
			}
		});

		scrollLayout.setLayoutParams(panelParams);
		bottomContainer.addView(scrollLayout);
		onBarHeightChanged(scrollLayout.getLayoutParams().height);
		captionView.setText(getString(R.string.background));
		slideIn(scrollLayout, scrollLayout.getLayoutParams().height);
		showBottomBar();
	}

	public void showTemplateFrame() {
		clearPanels();
		// resetToMainMenu calls clearPanels again, which sets templateFrame to null, so a new
		// frame is always built here.
		resetToMainMenu();
		if (templateFrame == null) {
			templateFrame = new ViewTemplateFrame(this,null);
			templateFrame.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.TemplateSelectedListener() {

				@Override
				public void onTemplateSelected(WBRes res) {
					// Applies the chosen template as FreeView's border.
					freeView.setBorder((TBorderRes) res);
				}
			});
		}

		FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) templateFrame.getLayoutParams();
		if (frameParams == null) {
			frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.bottom_bar_height) + 1);
		}
		// The size is set again even when params exist: full width, the bottom bar height plus 1,
		// aligned to the bottom.
		frameParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		frameParams.height = (int) getResources().getDimension(R.dimen.bottom_bar_height) + 1;
		frameParams.gravity = Gravity.BOTTOM;
		bottomContainer.addView(templateFrame, frameParams);
		onBarHeightChanged(templateFrame.getLayoutParams().height);
		captionView.setText(getString(R.string.templateFrame));
		slideIn(templateFrame, frameParams.height);
		showBottomBar();
	}

	@Override
	public void onImagesLoaded(List<Bitmap> resultBitmaps) {
		pictureBitmaps = resultBitmaps;
		// A null or empty result shows a message and leaves the canvas empty. Otherwise the
		// pictures go to FreeView and the common bar opens.
		if (pictureBitmaps == null || pictureBitmaps.size() < 1) {
			Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
		} else {
			setupFreeView();

			showCommonBar();
		}
		// The progress dialog is dismissed in both cases.
		dismissProcessDialog();

	}

	@Override
	public void onRefreshRequested() {
		// Paired with onPreviewRefresh: that method shows the progress dialog and this one
		// dismisses it.
		dismissProcessDialog();
	}

	@Override
	public void onPreviewRefresh() {
		showProcessDialog();
	}

}
