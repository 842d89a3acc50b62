/*
 * Hosts a mirror-template photo editor. It takes one image from a share intent or from the
 * launching screen, loads it asynchronously in onResume, and lays it into the template that the
 * fragment view draws. A bottom bar switches between the template, frame, edit, filter, sticker,
 * label and snap panels. Each show method first clears the other panels through hideBars, and
 * panelState records whether a panel is open so the back key can close it. The done button renders
 * the puzzle, draws labels and snaps over it, caches and saves the result, then starts sharing.
 */
package com.beltabex.photomirror.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.lib.border.TBorderRes;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.callback.SaveCallback;
import com.beltabex.photomirror.res.layer.LayerItem;
import com.beltabex.photomirror.resource.layer.edit.ImageEditAdapter;
import com.beltabex.photomirror.save.ImageSaver;
import com.beltabex.photomirror.filter.FilterBarView;
import com.beltabex.photomirror.view.FragmentView;
import com.beltabex.photomirror.view.custome.ImageLayout;
import com.beltabex.photomirror.view.custome.ScrollAdapter;
import com.beltabex.photomirror.widget.FragmentBottomBar;
import com.beltabex.photomirror.widget.ViewSelectorGroupLayer;
import com.beltabex.photomirror.widget.ViewTemplateFrame;
import com.beltabex.photomirror.widget.label.ISInstaTextView;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar;

import puzzle.lib.core.model.PuzzleInfoParser;
import appbase.lib.res.data.SharedData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.instatextview.textview.InstaTextViewInit;
import org.obvivex.lib.SysSnap.DragSnapView;
import org.obvivex.lib.SysSnap.KeyboardLayout;
import org.obvivex.lib.SysSnap.TagNewBarView;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.io.BitmapIoCache;
import org.obvivex.lib.io.FileLocation;
import org.obvivex.lib.io.IntentUriUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;

/**	下方显示图片在设备上的主窗口
 *
 */
public class FragmentMirrorActivity extends BaseActivity implements FragmentBottomBar.FragmentBottomItemListener {
	private RelativeLayout overlayLayout;
	private View closeButton;
	private View doneButton;
	private TextView titleText;
	FragmentView fragmentView;
	/**
	 * Panel state: 1 means no tool panel is open and 2 means one is shown. The back key closes the
	 * panel in state 2 and finishes the activity in state 1.
	 */
	private int panelState = 1;
	int screenWidth;
	
	private View toolbarView;
	
	private FrameLayout bottomPanel;
	FragmentBottomBar bottomBar;
	
	private View toolPanel;
	private ImageLayout imageLayout;
	private View paperView;
	
	FilterRes filterItem;
	
	private FilterBarView filterBar;
	private ViewTemplateFrame templateFrame;
	private ViewSelectorGroupLayer selectorLayer;
	private ViewStickerBar stickerBar;
	
	private FrameLayout tagContainer;
	EditText editText;
	private InputMethodManager inputMethodManager;
	DragSnapView dragSnapView;
	TagNewBarView tagNewBar;
	
	/**
	 * Small thumbnail that the filter bar uses for its previews. It is built once and kept until
	 * it is recycled.
	 */
	Bitmap filterBitmap;
	
	/**
	 * The image the user picked or shared. Crops always start from this image, while imageUri may
	 * later point to a cropped temporary file.
	 */
	Uri sourceUri;
	
	String imagePath;
	Uri imageUri;
	
	/**
	 * Set to false whenever a new image is chosen, so the next onResume reloads it.
	 */
	boolean imageLoaded=false;
	String filterName="";
	/**
	 * Re-entrancy guard for applyFilter. It stays true until the async load listener finishes.
	 */
	boolean filtering=false;
	
	private ScrollAdapter editAdapter;

	int viewWidth=0;
	int viewHeight=0;
	int panelHeight;
	float zoomScale=1.0f;
	
	Bitmap originalBitmap;
	Bitmap mirroredBitmap;
	Bitmap shareBitmap;
	
	boolean destroyed=false;
	
	/**
	 * applying and cropping block repeated taps on export and crop while work is still in
	 * progress.
	 */
	boolean applying=false;
	boolean cropping=false;
	
	private KeyboardLayout keyboardLayout;
	
	private String filterEvent="";
	private String templateEvent="";
	String lastAction="";
	SaveCallback shareCallback;
	TBorderRes border=null;
	ISInstaTextView textView;
	
	Handler handler=new Handler();
	
	boolean labelMode=false;
	
	int animDuration=300;
	
	SharedData puzzle;
	LayerItem puzzleItem=null;
	
	private int editTopMargin=0;
	
	private boolean tagEditing=false;
	
	/**
	 * Requests to open a bar from onResume. They are set while the activity is in the background,
	 * for example by a result code of 256.
	 */
	boolean showStickerOnResume;
	boolean showTemplateOnResume;
	
	MirrorArtApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initViews, initLabelView and initEditText, because all
		// three look up views by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mirror_layout);
		
		//获取Intent中传递过来的数据
		Intent intent = getIntent();
		Uri uri = intent.getParcelableExtra("PicturePath");
		String action = intent.getAction();
		String type = intent.getType();
		String url;
		app=(MirrorArtApplication) getApplication();
		puzzle=app.getSharedData();
		// Images shared from another app arrive in EXTRA_STREAM. Any other launch uses the
		// PicturePath parcelable, or falls back to the "uri" string extra.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				imageUri=intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri == null) {
					Toast.makeText(this, R.string.error_pick_photo, Toast.LENGTH_LONG).show();
					finish();
				}
				
				sourceUri=intent.getParcelableExtra(Intent.EXTRA_STREAM);
			}
		} else {
			if ( uri != null) {
				imageUri=uri;
				url=imageUri.toString();
			} else {
				url=intent.getStringExtra("uri");
				imageUri=Uri.parse(url);
			}
			sourceUri=Uri.parse(url);
		}
		
		// 实例化并初始化界面上要用到的组件
		initViews();
		
		initLabelView();
		
		initEditText();
		
		// When ads are off, the close bar is hidden and the canvas, tag bar and bottom panel are
		// moved down by changing their bottom margins. The canvas keeps the bottom bar height
		// minus 70dp.
		if( getApplication() instanceof MirrorArtApplication){
			MirrorArtApplication application = (MirrorArtApplication) getApplication();
			if(!application.isShowAd()){
				findViewById(R.id.closebar).setVisibility(View.INVISIBLE);
				FrameLayout canvas = (FrameLayout) findViewById(R.id.photoEditLayout);
				RelativeLayout.LayoutParams canvasLP = (RelativeLayout.LayoutParams) canvas.getLayoutParams();
				canvasLP.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_bar_height) - ScreenInfoUtil.dpToPx(this, 70);
				canvas.setLayoutParams(canvasLP);
				FrameLayout tag = (FrameLayout) findViewById(R.id.tagBarLayout);
				RelativeLayout.LayoutParams tagLP = (RelativeLayout.LayoutParams) tag.getLayoutParams();
				tagLP.bottomMargin = 0;
				tag.setLayoutParams(tagLP);

				FrameLayout overlay = (FrameLayout) findViewById(R.id.bottomPanel);
				RelativeLayout.LayoutParams overlayLP = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
				overlayLP.bottomMargin = ScreenInfoUtil.dpToPx(this, 50);
				overlay.setLayoutParams(overlayLP);
			}
		}
		// The template selector opens automatically on the first screen.
		showTemplateBar();
	}
	
	/**	显示边框栏
	 * 
	 */
	private void showFrameBar() {
		// hideBars and resetPanel remove every other bar before the frame bar is added, so only
		// one panel is attached to bottomPanel at a time.
		hideBars();
		resetPanel();
		
		toolPanel.setVisibility(View.INVISIBLE);
		
		if (templateFrame == null) {
			templateFrame=new ViewTemplateFrame(this, null);
			templateFrame.setOnTemplateFrameSeletorListener(new FragmentFrameListener(this));
		}
		
		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) templateFrame.getLayoutParams();
		if (params == null) {
			params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			(int) getResources().getDimension(R.dimen.fragment_bottom_bar_height)
			);
		}
		params.width=ViewGroup.LayoutParams.MATCH_PARENT;
		// The height is the bottom-bar dimension plus one pixel, and the view is pinned to the
		// bottom of the panel.
		params.height=(int) getResources().getDimension(R.dimen.fragment_bottom_bar_height) + 1;
		params.gravity=Gravity.BOTTOM;
		bottomPanel.addView(templateFrame, params);
		
		titleText.setText(getString(R.string.fragment_bottom_frame));
		// Slides the bar up from its own height below its resting place.
		slideIn(templateFrame, templateFrame.getLayoutParams().height);
		showPanel();
	}
	
	private void initViews() {
		overlayLayout=(RelativeLayout) findViewById(R.id.overlayLayout);
		closeButton=findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new CloseClickListener());
		doneButton=findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new ApplyClickListener());
		
		titleText=(TextView) findViewById(R.id.titleText);
		
		fragmentView=(FragmentView) findViewById(R.id.fragmentView);
		
		// Space left for the photo: screen height in dp minus 60 and 160, then converted to
		// pixels.
		panelHeight=ScreenInfoUtil.getScreenHeightDp(this) - 60 - 160;
		panelHeight=ScreenInfoUtil.dpToPx(this, panelHeight);
		screenWidth= ScreenInfoUtil.getScreenWidth(this);
		
		bottomPanel=(FrameLayout) findViewById(R.id.bottomPanel);
		bottomBar=(FragmentBottomBar) findViewById(R.id.bottomBar);
		bottomBar.setBottomBarItemClickListener(this);
		
		toolPanel=findViewById(R.id.toolPanel);
		imageLayout=(ImageLayout) findViewById(R.id.imgLayout);
		imageLayout.editItemClickListener=new ImageLayoutEditListener();
		paperView=findViewById(R.id.paper);
		ViewGroup.LayoutParams lParams=paperView.getLayoutParams();
		if (paperView != null) {
			// On screens wider than 390dp, the paper view is stretched to the full screen width.
			if (screenWidth > ScreenInfoUtil.dpToPx(this, 390)) {
				lParams.width=screenWidth;
				paperView.setMinimumWidth(screenWidth);
			}
		} else {
			lParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
			if (screenWidth > ScreenInfoUtil.dpToPx(this, 390)) {
				lParams.width=screenWidth;
				paperView.setMinimumWidth(screenWidth);
			}
		}
		paperView.setLayoutParams(lParams);

		// The photo view is a square whose side is the smaller of the screen width and
		// panelHeight. For example, a 640dp-tall screen at density 2 gives panelHeight 840px; a
		// 720px-wide screen is narrower, so the side is 720.
		if (panelHeight > (int) (screenWidth + 0.5f)) {
			FrameLayout.LayoutParams photoParams=(FrameLayout.LayoutParams) fragmentView.getLayoutParams();
			photoParams.width=screenWidth;
			photoParams.height=(int) (photoParams.width + 0.5f);
		} else {
			FrameLayout.LayoutParams photoParams=(FrameLayout.LayoutParams) fragmentView.getLayoutParams();
			photoParams.width=panelHeight;
			photoParams.height=(int) (photoParams.width + 0.5f);
		}
		zoomScale=1.0f;
		// viewWidth and viewHeight keep that square size. Image loads use it as the lower bound
		// for their output size.
		viewWidth=((FrameLayout.LayoutParams) fragmentView.getLayoutParams()).width;
		viewHeight=((FrameLayout.LayoutParams) fragmentView.getLayoutParams()).height;
	}

	/**	显示贴纸工具栏和list，并展示所有贴纸
	 *
	 */
	private void showStickerBar() {
		hideBars();
		onBarShow();
		// A new sticker bar is built on every call. The previous one was already released by
		// hideBars.
		stickerBar=new ViewStickerBar(this, null);
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
		// The sticker bar is 200dp tall and aligned to the bottom of overlayLayout.
		int height=ScreenInfoUtil.dpToPx(this, 200);
		if (params == null) {
			params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			height
			);
		}
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		stickerBar.setLayoutParams(params);
		overlayLayout.addView(stickerBar);
		stickerBar.setStickerOnClickListener(new OverlayOnClickListener(this));
		slideIn(stickerBar, height);
		titleText.setText(getString(R.string.fragment_bottom_sticker));
		// Sets the state directly instead of calling showPanel, because this bar lives in
		// overlayLayout rather than bottomPanel.
		panelState=2;
		titleText.setVisibility(View.VISIBLE);
	}

	/**	恢复初始显示状态（panelState为1）
	 * 
	 */
	final void resetPanel() {
		//主要是恢复显示状态(小工具界面/底部状态)的效果
		hideBars();
		panelState=1;
		doneButton.setVisibility(View.VISIBLE);
		
		bottomPanel.setVisibility(View.INVISIBLE);
		
		titleText.setVisibility(View.INVISIBLE);
		
		// Detaches and releases the edit adapter so the edit buttons stop showing until
		// showEditBar builds a new one.
		imageLayout.setAdapter(null);
		if (editAdapter != null) {
			editAdapter.release();
			editAdapter=null;
		}
		labelMode=false;
		onBarHide();
	}
	/**	显示底部面板和标题
	 * 
	 */
	private void showPanel() {
		panelState=2;
		
		bottomPanel.setVisibility(View.VISIBLE);
		
		titleText.setVisibility(View.VISIBLE);
	}

	protected class ApplyClickListener implements View.OnClickListener {
	
		@Override
		public void onClick(View v) {
			// While a render is in progress, further taps are ignored.
			if (applying) {
				return;
			}
			try {
				if (lastAction != null) {
					String event1=lastAction;
				}
				if (filterEvent != null) {
					String event2=filterEvent;
				}
				if (templateEvent != null && templateEvent != "") {
					String event3=templateEvent;
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("EffectActivity", event3);
				}
			} catch (Exception e) {}
			// Closes any open panel first, so the render is not affected by the panel's own
			// editing state.
			resetPanel();
			bottomBar.resetButtonColors();
			applying=true;
			// Frees the previous export before a new one is rendered.
			if (shareBitmap != null && !shareBitmap.isRecycled()) {
				BitmapUtil.recycle(shareBitmap, true);
			}
			shareBitmap=null;
			// Renders at the "high" size. Each OutOfMemoryError retries at a smaller size: with a
			// size of 1000, the retries ask for 900, 800, 700 and 600.
			int outputSize=NetworkHelper.getImageSize("high");
			try {
				shareBitmap=fragmentView.renderPuzzle(outputSize);
				Canvas canvas=new Canvas(shareBitmap);
				// Smooth drawing is turned on so the label layer scales cleanly onto the render.
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Bitmap labelBitmap=textView.getResultBitmap();
				if (labelBitmap != null) {
					// The label bitmap is stretched over the whole output, then recycled because
					// it is only needed for this draw.
					canvas.drawBitmap(labelBitmap, new Rect(0, 0, labelBitmap.getWidth(), labelBitmap.getHeight()), new RectF(0, 0,
					shareBitmap.getWidth(),
					shareBitmap.getHeight()), null);
					if (!labelBitmap.isRecycled()) {
						labelBitmap.recycle();
					}
				}
				if (dragSnapView != null) {
					// Snaps are drawn last so they sit on top of the labels.
					dragSnapView.drawSnaps(canvas);
				}
			} catch (OutOfMemoryError e) {
				System.gc();
				try {
					outputSize=NetworkHelper.getImageSize("high") * 9 / 10;
					shareBitmap=fragmentView.renderPuzzle(
					outputSize);
					Canvas canvas=new Canvas(shareBitmap);
					canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
					Bitmap labelBitmap=textView.getResultBitmap();
					if (labelBitmap != null) {
						canvas.drawBitmap(labelBitmap, new Rect(0, 0, labelBitmap.getWidth(), labelBitmap.getHeight()), new RectF(0, 0,
								shareBitmap.getWidth(),
								shareBitmap.getHeight()), null);
						if (!labelBitmap.isRecycled()) {
							labelBitmap.recycle();
						}
					}
					if (dragSnapView != null) {
						dragSnapView.drawSnaps(canvas);
					}
				} catch (OutOfMemoryError e1) {
					System.gc();
					try {
						outputSize=NetworkHelper.getImageSize("high") * 8 / 10;
						shareBitmap=fragmentView.renderPuzzle(
						outputSize);
						Canvas canvas=new Canvas(shareBitmap);
						canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
						Bitmap labelBitmap=textView.getResultBitmap();
						if (labelBitmap != null) {
							canvas.drawBitmap(labelBitmap, new Rect(0, 0, labelBitmap.getWidth(), labelBitmap.getHeight()), new RectF(0, 0,
									shareBitmap.getWidth(),
									shareBitmap.getHeight()), null);
							if (!labelBitmap.isRecycled()) {
								labelBitmap.recycle();
							}
						}
						if (dragSnapView != null) {
							dragSnapView.drawSnaps(canvas);
						}
					} catch (OutOfMemoryError e2) {
						System.gc();
						try {
							outputSize=NetworkHelper.getImageSize("high") * 7 / 10;
							shareBitmap=fragmentView.renderPuzzle(
							outputSize);
							Canvas canvas=new Canvas(shareBitmap);
							canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
							Bitmap labelBitmap=textView.getResultBitmap();
							if (labelBitmap != null) {
								canvas.drawBitmap(labelBitmap, new Rect(0, 0, labelBitmap.getWidth(), labelBitmap.getHeight()), new RectF(0, 0,
										shareBitmap.getWidth(),
										shareBitmap.getHeight()), null);
								if (!labelBitmap.isRecycled()) {
									labelBitmap.recycle();
								}
							}
							if (dragSnapView != null) {
								dragSnapView.drawSnaps(canvas);
							}
						} catch (OutOfMemoryError e3) {
							System.gc();
							try {
								outputSize=NetworkHelper.getImageSize("high") * 6 / 10;
								shareBitmap=fragmentView.renderPuzzle(
								outputSize);
								Canvas canvas=new Canvas(shareBitmap);
								canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
								Bitmap labelBitmap=textView.getResultBitmap();
								if (labelBitmap != null) {
									canvas.drawBitmap(labelBitmap, new Rect(0, 0, labelBitmap.getWidth(), labelBitmap.getHeight()), new RectF(0, 0,
											shareBitmap.getWidth(),
											shareBitmap.getHeight()), null);
									if (!labelBitmap.isRecycled()) {
										labelBitmap.recycle();
									}
								}
								if (dragSnapView != null) {
									dragSnapView.drawSnaps(canvas);
								}
							} catch (OutOfMemoryError e4) {
								// If the 60% attempt also fails, the export is dropped: the busy
								// dialog is dismissed and the flag cleared.
								dismissProcessDialog();
								applying=false;
								return;
							}
						}
					}
				}
			}
			MirrorArtApplication application=(MirrorArtApplication) getApplication();
			// The cache is cleared before the new bitmap is set in it.
			application.setCachedBitmap(null);
			application.setCachedBitmap(shareBitmap);
			
			// Also written to the "photomirror_share_img" cache key, which saveShareImage reads if
			// the field is lost.
			BitmapIoCache.saveBitmap(
			"photomirror_share_img"
			, shareBitmap);
			applying=false;
			// With a share callback, that callback takes over after saving. Otherwise the share
			// screen opens directly.
			if (shareCallback != null) {
				saveShareImage();
				shareCallback.saveImage(new ShareSaveFinishListener(this));
				return;
			}
			saveShareImage();
			startShare();
		} 
	}

	private void startShare() {
		startActivity(new Intent(this, ShareActivity.class));
	}
	 
	private void saveShareImage() {
		try {
			// If the in-memory export is gone, it is reloaded from the cache key written on
			// export. Load failures are ignored, and nothing is saved if no usable bitmap remains.
			if (shareBitmap == null) {
				try {
					shareBitmap=BitmapIoCache.loadBitmap("photomirror_share_img");
				} catch (Throwable e) {
				}
			}
			if (shareBitmap == null) {
				return;
			}
			if (shareBitmap.isRecycled()) {
				return;
			}
			// Saves as JPEG into the app's pictures folder, and reports back through
			// ShareImageSaveListener.
			ImageSaver.saveImage(this, shareBitmap, SaveDIR.PICTURESAPPDIR,
			Bitmap.CompressFormat.JPEG,
			new ShareImageSaveListener(this));
		} catch (Exception e) {}
		
	}
	
	protected class CloseClickListener implements View.OnClickListener {
	
		@Override
		public void onClick(View v) {
			finishActivity();
		}
	}


	public class ImageLayoutEditListener implements ImageLayout.OnEditItemClickListener {
	
		@Override
		public void onItemClick(View view, String text) {
			// Commands starting with "filter" are ignored here. Moves shift the image by 10 units,
			// zoom scales by 1.1, and narrow scales by 0.9.
			if (!text.startsWith("filter")) {
				if (text == "edit_crop") {
					cropImage();
				} else if (text == "edit_reversal_leftright") {
					fragmentView.setImageMirrorHorizintal();
				} else if (text == "edit_reversal_updown") {
					fragmentView.setImageMirrorVertical();
				} else if (text == "edit_right") {
					fragmentView.moveImage(10, 0);
				} else if (text == "edit_left") {
					fragmentView.moveImage(-10, 0);
				} else if (text == "edit_down") {
					fragmentView.moveImage(0, 10);
				} else if (text == "edit_up") {
					fragmentView.moveImage(0, -10);
				} else if (text == "edit_zoom") {
					fragmentView.zoomImage(1.1f);
				} else if (text == "edit_narrow") {
					fragmentView.zoomImage(0.9f);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the view and the three large bitmaps before the panels. The destroyed flag lets
		// async listeners see that the screen is gone.
		if (fragmentView != null) {
			fragmentView.release();
		}
		fragmentView=null;
		editAdapter=null;
		imageLayout.setAdapter(null);
		
		if (originalBitmap != null && !originalBitmap.isRecycled()) {
			originalBitmap.recycle();
			originalBitmap=null;
		}
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
			shareBitmap=null;
		}
		if (mirroredBitmap != null && !mirroredBitmap.isRecycled()) {
			mirroredBitmap.recycle();
			mirroredBitmap=null;
		}
		destroyed=true;
		if (templateFrame != null) {
			bottomPanel.removeView(templateFrame);
			templateFrame.release();
			templateFrame=null;
		}
		if (stickerBar != null) {
			overlayLayout.removeView(stickerBar);
			stickerBar.release();
			stickerBar=null;
		}
		if (selectorLayer != null) {
			overlayLayout.removeView(selectorLayer);
			selectorLayer.release();
			selectorLayer=null;
		}
		// resetPanel still works here because imageLayout, the panels and the buttons are not
		// nulled.
		resetPanel();
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In panel state 2, back cancels any label edit in progress, closes the panel and
			// clears the highlighted button instead of leaving the screen.
			if (panelState == 2) {
				if (labelMode) {
					textView.cancelTextEdit();
				}
				resetPanel();
				hideBars();
				if (bottomBar != null) {
					bottomBar.resetButtonColors();
				}
			} else {
				finishActivity();
			}
		}
		return false;
	}

	protected Boolean saveBitmap(Bitmap bitmap, String name, String folder) {
		// Writes the bitmap as JPEG under the given name and folder through BitmapIoCache.
		return BitmapIoCache.save(this, name, folder, bitmap, Bitmap.CompressFormat.JPEG);
	}


	/**	移除所有的底部视图，并设置imagelayout等视图的显示/隐藏
	 *
	 */
	final void hideBars() {
		// Each bar is removed from its parent, released and nulled, so later show calls always
		// build fresh views.
		toolPanel.setVisibility(View.VISIBLE);

		if (templateFrame != null) {
			bottomPanel.removeView(templateFrame);
			templateFrame.release();
			templateFrame=null;
		}
		
		if (filterBar != null) {
			bottomPanel.removeView(filterBar);
			filterBar.release();
			filterBar=null;
		}
		if (stickerBar != null) {
			overlayLayout.removeView(stickerBar);
			stickerBar.release();
			stickerBar=null;
		}
		if (selectorLayer != null) {
			overlayLayout.removeView(selectorLayer);
			selectorLayer.release();
			selectorLayer=null;
		}
		if (tagNewBar != null) {
			tagContainer.removeView(tagNewBar);
			tagNewBar.release();
			tagNewBar=null;
		}
		// Restores the toolbar that showTagBar hides.
		toolbarView.setVisibility(View.VISIBLE);
	}

	protected void slideIn(View view, int y) {
		// Animates from y pixels below the resting position up to it, over animDuration (300 ms).
		TranslateAnimation translateAnimation=new TranslateAnimation(0, 0,
				y, 0);
		translateAnimation.setDuration(animDuration);
		view.startAnimation(translateAnimation);
	}



	@Override
	// 显示底部各组件栏
	public void onItemSelected(FragmentBottomBar.FragmentBottomItem item) {
		// Template and snap act as toggles: tapping them again while their bar is open only closes
		// it.
		if (item == FragmentBottomBar.FragmentBottomItem.Template) { //模板
			showTemplateBar();
		} else if (item == FragmentBottomBar.FragmentBottomItem.Frame) { //边框
			showFrameBar();
		} else if (item == FragmentBottomBar.FragmentBottomItem.Edit) { //编辑
			showEditBar();
		} else if (item == FragmentBottomBar.FragmentBottomItem.Filter) { //滤镜
			showFilterBar();
		} else if (item == FragmentBottomBar.FragmentBottomItem.Sticker) { //贴图
			showStickerBar();
		} else if (item == FragmentBottomBar.FragmentBottomItem.Label) { //标签
			showLabelBar();
		} else if (item == FragmentBottomBar.FragmentBottomItem.Snap) {
			showTagBar(false);
		}
	}
	
	public void applyFilter(FilterRes filter) {
		// filterName is cleared before the busy check, so it is empty even when a call is ignored.
		filterName="";
		if (filtering) {
			return;
		}

		filtering=true;
		showProcessDialog();
		filterEvent="filter_" + filter.getName();
		filterName=filter.getName();
		// "ori" means no filter and is stored as an empty name.
		if (filterName.equals("ori")) {
			filterName="";
		}
		
		int maxSize;
		// The output size is the larger of the "high" image size and the view width.
		if (NetworkHelper.getImageSize("high") > viewWidth) {
			maxSize=NetworkHelper.getImageSize("high");
		} else {
			maxSize=viewWidth;
		}
		try {
			// The image is reloaded from imageUri at that size, and FilterImageLoadListener
			// applies the filter. If the load cannot start, the flag and dialog are reset.
			AsyncBitmapLoader.load(this, imageUri, maxSize, new FilterImageLoadListener(this));
		} catch (Exception e) {
			filtering=false;
			dismissProcessDialog();
		}
	}

	public void showTagBar(boolean showOnly){
		// If the tag bar is already open, hideBars closes it; otherwise a new one is built.
		if (tagNewBar != null) {
			hideBars();
		} else {
			hideBars();
			onBarShow();
			tagNewBar=new TagNewBarView(this, editText,
			inputMethodManager);

			// The toolbar is hidden while tagging. hideBars makes it visible again.
			toolbarView.setVisibility(View.INVISIBLE);
			tagEditing=true;
			// showOnly keeps any text already typed; otherwise the edit field is emptied first.
			if (!showOnly) {
				clearEditText();
			}
			tagNewBar.setOnTagNewListenerListener(new OnTagNewListener(this));
			tagContainer.addView(tagNewBar);
			tagNewBar.showBar();
		}
	}

	/**	图像编辑按钮，旋转摆正等
	 * 
	 */
	public void showEditBar() {
		hideBars();
		if (editAdapter != null) {
			editAdapter.release();
			editAdapter=null;
		}
		// A fresh adapter is created for each call, after any earlier one is released.
		editAdapter=new ImageEditAdapter(this, true);
		
		titleText.setText(getString(R.string.fragment_bottom_textedit));
		imageLayout.setAdapter(editAdapter);
		// Slides the edit buttons in from the tool panel's height.
		slideIn(imageLayout, toolPanel.getLayoutParams().height);
		showPanel();
	}
	
	/**	显示滤镜编辑列表
	 * 
	 */
	public void showFilterBar() {
		hideBars();
		if (editAdapter != null) {
			editAdapter.release();
			editAdapter=null;
		}
		if (filterBar != null) {
			hideBars();
			return;
		}
		resetPanel();
		
		toolPanel.setVisibility(View.INVISIBLE);
		
		if (filterBar == null) {
			// The 130-pixel thumbnail is scaled from the loaded original if it exists. Otherwise
			// it is sampled straight from sourceUri.
			if (filterBitmap == null || filterBitmap.isRecycled()) {
				if(originalBitmap!=null && !originalBitmap.isRecycled()){
					filterBitmap=BitmapUtil.scale(originalBitmap, 130, 130);
				}
				else{
					filterBitmap= BitmapUtil.loadSampled(this, sourceUri, 130);
				}
			}
			filterBar=new FilterBarView(this, filterBitmap);
			filterBar.setOnFilterBarViewListener(new OnFilterListener(this));
		}
		
		
		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) filterBar.getLayoutParams();
		if (params == null) {
			params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			(int) getResources().getDimension(R.dimen.fragment_bottom_bar_height)
			);
		}
		params.width=ViewGroup.LayoutParams.MATCH_PARENT;
		// The filter bar is 10dp taller than the bottom-bar dimension.
		params.height=(int) getResources().getDimension(R.dimen.fragment_bottom_bar_height) + ScreenInfoUtil.dpToPx(this, 10);
		params.gravity=Gravity.BOTTOM;
		bottomPanel.addView(filterBar, params);
		titleText.setText(getString(R.string.fragment_bottom_filter));
		slideIn(filterBar, filterBar.getLayoutParams().height);
		showPanel();
	}

	
	/**	显示模板选择菜单
	 * 
	 */
	private void showTemplateBar() {
		// If the selector is already showing, this call only closes it.
		if(selectorLayer != null){
			hideBars();
			return;
		}
		resetPanel();
		onBarShow();
		
		toolPanel.setVisibility(View.INVISIBLE);

		if (selectorLayer == null) {
			selectorLayer=new ViewSelectorGroupLayer(this, null);
			selectorLayer.setOnFragmentChangeListener(new FragmentTemplateListener(this));
			selectorLayer.setClickStoreListener(new OnClickStoreListener(this));
			// Items load once, when the selector is created.
			selectorLayer.loadItems();
		}

		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) selectorLayer.getLayoutParams();
		// The selector is 150dp tall, aligned to the bottom of overlayLayout.
		int height=ScreenInfoUtil.dpToPx(this, 150);
		if (params == null) {
			params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			height);
		}
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		selectorLayer.setLayoutParams(params);
		overlayLayout.addView(selectorLayer);
		titleText.setText(getString(R.string.fragment_bottom_template));
		slideIn(selectorLayer, height);
		panelState=2;
		titleText.setVisibility(View.VISIBLE);

	}
	
	/**	生成模板
	 * @param item
	 */
	private void loadTemplate(LayerItem item){
		try {
			// The item is stored before parsing so reloadCurrentTemplate can rebuild it later,
			// even if this attempt fails.
			puzzleItem=item;
			InputStream stream=null;
			// Cached templates are read from a file in their root folder. Bundled ones are opened
			// from assets, with PuzzleInfo.xml appended directly to the root path.
			if (item.getLocationType() == WBRes.LocationType.CACHE) {
				File file=new File(item.getRootPath() + "/PuzzleInfo.xml");
				stream=new FileInputStream(file);
			} else {
				stream=getResources().getAssets().open(item.getRootPath() + "PuzzleInfo.xml");
			}
			SharedData data=PuzzleInfoParser.parse(stream);

			if (data != null) {
				templateEvent="Template_" + puzzleItem.getName();
				// An invalid template is ignored and the current puzzle stays in place.
				if (!data.isInvalid()) {
					puzzle=data;
					data.setRootPath(item.getRootPath());
					if (item.getLocationType() == WBRes.LocationType.CACHE) {
						data.setFileLocation(FileLocation.SDCARD);
					} else {
						data.setFileLocation(FileLocation.ASSERT);
					}
					//预置传入的图片
					List<Bitmap> bitmapList= new ArrayList<Bitmap>();
					List<Uri> uriList= new ArrayList<Uri>();
					// Every image slot gets the loaded photo: slots marked as mirror get the
					// mirrored bitmap and the rest get the original. All slots share imageUri.
					for(int i=0;i<puzzle.getImages().size();i++){
						if(data.getImages().get(i).isMirror()){
							bitmapList.add(mirroredBitmap);
						}else{
							bitmapList.add(originalBitmap);
						}
						uriList.add(imageUri);
					}
					if (puzzle != null) {
						fragmentView.setPhotos(bitmapList, uriList, false);
						fragmentView.setPuzzle(puzzle);

						if (handler == null) {
							handler=new Handler();
						}
						
						// TemplateReadyRunnable runs 10 ms later, after the new puzzle has been
						// given to the view.
						handler.postDelayed(new TemplateReadyRunnable(this), 10);
					}
				}
			}
		} catch (Exception e) {	}
	}
	
	/**	用当前模板重新生成
	 */
	final void reloadCurrentTemplate(){
		try {
			// Rebuilds from the stored item, for example after a crop replaces originalBitmap.
			loadTemplate(puzzleItem);
		} catch (Exception e) {}
	}
	
	public void showTextInput(boolean isCreate) {
		// Selecting -1 clears the current snap selection, and a semi-transparent black mask is
		// laid over the image while text is typed.
		dragSnapView.selectItem(-1);
		dragSnapView.setBackgroundMaskColor(Color.parseColor("#88000000"));
		editText.setVisibility(View.VISIBLE);
		focusEditText(isCreate);
	}


	public void focusEditText(boolean isCreate) {
		// A new entry starts from empty text; editing keeps the existing text.
		if (isCreate) {
			editText.setText("");
		}
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		inputMethodManager.showSoftInput(editText, 0);
	}

	public void cropImage(){
		if (cropping) {return;}
		
		cropping=true;
		hideBars();
		showProcessDialog();

		int outputSize;
		// The crop source is loaded from sourceUri at the larger of the "high" size and the view
		// width. CropImageLoadListener continues from there.
		if (NetworkHelper.getImageSize("high") > viewWidth) {
			outputSize=NetworkHelper.getImageSize(
			"high");
		} else {
			outputSize=viewWidth;
		}
		try {
			AsyncBitmapLoader.load(this, sourceUri, outputSize, new CropImageLoadListener(this));
		} catch (Exception e) {
			dismissProcessDialog();
			cropping=false;
		}
		
		
	}

	
	public void hideTextInput(){
		// The typed text is handed to the snap view before the field is hidden and the keyboard
		// dismissed.
		dragSnapView.addText(editText.getText());
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		editText.setVisibility(View.INVISIBLE);
		tagEditing=false;
		if (inputMethodManager != null) {
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
			}
		}
		
	}
	
	public void clearEditText() {
		editText.setText("");
	}

	private void initEditText() {
		// The edit field sits 103dp from the top.
		editTopMargin=ScreenInfoUtil.dpToPx(this, 103);
		toolbarView=findViewById(R.id.toolbar);
		tagContainer=(FrameLayout) findViewById(R.id.tagContainer);
		// Needs fragmentView, so this runs after initViews.
		dragSnapView=fragmentView.getDragSnapView();
		dragSnapView.setOnSnapListener(new OnSnapListener(this));
		editText=(EditText) findViewById(R.id.editText);
		editText.setOnEditorActionListener(new EditTextActionListener(this));
		editText.setOnKeyListener(new EditTextKeyListener(this));
		inputMethodManager=(InputMethodManager) editText.getContext().getSystemService(
		Context.INPUT_METHOD_SERVICE);
		keyboardLayout=(KeyboardLayout) findViewById(R.id.keyboardLayout);
		keyboardLayout.setOnSizeChangedListener(new KeyboardSizeListener(this));
		editText.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) editText.getLayoutParams();
		params.topMargin=editTopMargin;
		editText.setLayoutParams(params);
	}
	
	public void showTagBarQuiet(){
		showTagBar(true);
	}
	
	// label feature
	private void initLabelView() {
		textView=(ISInstaTextView) findViewById(R.id.insta_text_bar);  //专门作为显示编辑层的布局
		InstaTextViewInit.init(this);  //初始化文字工厂
		// Links the label view and the sticker canvas both ways, so each can call back into the
		// other.
		textView.getShowTextView().setStickerCanvasView(fragmentView.getStickerCanvasView());
		fragmentView.getStickerCanvasView().setStickerCallBack(textView.getShowTextView());
		
		textView.setFinishEditTextCall(new LabelTextFinishListener(this)); //标签文字输入完毕时

		textView.setFinishEditLabelCall(new LabelEditFinishListener(this)); //标签编辑完毕时
		
		textView.setOnDoubleClickListener(new LabelDoubleClickListener(this)); //控件双击事件监听
		
	}

	/**	显示标签栏
	 * 
	 */
	private void showLabelBar() {
		hideBars();
		resetPanel();
		onBarShow();
		labelMode=true;
		if (textView != null) {
			textView.showTextEdit();
		}
		// showPanel sets state 2 and shows the title, so back can close label mode. The bottom
		// panel is then hidden again because label editing has no bar of its own.
		showPanel();
		bottomPanel.setVisibility(View.INVISIBLE);
		titleText.setText(getString(R.string.fragment_bottom_label));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String path = null;
			Uri uri = null;
			// Request 1 returns a newly picked image. Its URI comes from the data, or from the
			// extras if the data has none.
			if (requestCode == 1) {
				uri= data.getData();
				// If the result carries no data URI, the extras are tried. A missing image is
				// reported when neither yields one.
				if (uri == null) {
					if (data.getExtras() != null) {
						uri= IntentUriUtil.getUriFromIntent(data);
					}
					if (uri == null) {
						Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
						return;
					}
				}
				imageUri=uri;
				sourceUri=uri;
				if (uri.toString().startsWith("file://")) {
					path=imageUri.getPath();
				} else {
					path=IntentUriUtil.getPath(this, uri);
				}
				imagePath=path;
				// Clearing imageLoaded makes onResume load the new image.
				imageLoaded=false;
			} else if (requestCode == 2) {
				// Request 2 returns a cropped bitmap from the "SWAP_CROP_FILE" cache entry. The
				// old original is recycled only when it is a different object.
				Bitmap bitmap=BitmapIoCache.loadBitmap("SWAP_CROP_FILE"); //获取传回的照片
				if (bitmap != originalBitmap) {
					if (originalBitmap != null && !originalBitmap.isRecycled()) {
						originalBitmap.recycle();
						originalBitmap=null;
					}
				}
				originalBitmap=bitmap;
				// The cropped image is saved as a temporary file, and imageUri is pointed at it,
				// so later filter loads start from the crop.
				saveBitmap(originalBitmap, "oriimgtmp", ".tmp"); //将原图作为temp图片

				imagePath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/.tmp/oriimgtmp";
				imageUri=Uri.fromFile(new File(imagePath));
				
				reloadCurrentTemplate();
			}
		}
		// Result code 256 asks for the sticker bar, which onResume opens.
		if(resultCode==256){
			showStickerOnResume=true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		destroyed=false;
		// Loads the current image at the larger of the "high" size and the view width.
		// SourceImageLoadListener handles the result.
		if (!imageLoaded) {
			showProcessDialog();
			int outputSize;
			if (NetworkHelper.getImageSize("high") > viewWidth) {
				outputSize=NetworkHelper.getImageSize("high");
			} else {
				outputSize=viewWidth;
			}
			try {
				AsyncBitmapLoader.load(this, imageUri, outputSize, new SourceImageLoadListener(this));
			} catch (Exception e) {
				Toast.makeText(FragmentMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
				dismissProcessDialog();
			}
		}
		
		// Each request flag is cleared after use, so the bar opens only once.
		if(showStickerOnResume ){
			showStickerBar();
			showStickerOnResume=false;
		}
		if(showTemplateOnResume){
			hideBars();
			showTemplateBar();
			showTemplateOnResume=false;
		}
		
	}

	public void finishActivity(){
		// Skips finish when the activity is already finishing, so repeated close requests are
		// harmless.
		if (!isFinishing()) {
			finish(); //关闭该activity
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void onSnapIdle(){}
	
}
