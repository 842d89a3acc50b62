/*
 * Lays out a free-form photo collage on an Android view: initViews inflates a layout holding a
 * background image view, a sticker canvas and a frame view, and registers this view as the
 * canvas's StickerCallback. Photos given to setBitmapList are placed by layoutCollage as rotated,
 * scaled photo stickers at points of a compose layout, and addPhoto drops extra stickers on top.
 * Touch events come back through the callback methods, which track currentSticker, forward each
 * event to registered listeners and hand a tapped photo to a PhotoEditorBarListener. Flip, turn,
 * filter and delete act on currentSticker through its index into the bitmaps list and the
 * photoStates map, so setBitmapList must run before layoutCollage or any of these. Each background
 * setter releases the previous colour, drawable or image, and exportBitmap renders the background
 * and border at a chosen width.
 */
package com.beltabex.photomirror.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltabex.lib.border.BorderImage;
import com.beltabex.lib.border.BorderLoader;
import com.beltabex.lib.border.TBorderRes;
import com.beltabex.lib.frames.FramesViewProcess;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.res.collage.CollageStyle;
import com.beltabex.photomirror.manager.resource.collage.ComposeInfo;
import com.beltabex.photomirror.manager.resource.collage.ComposeManager_Free;
import com.beltabex.photomirror.manager.resource.collage.ComposePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.canvas.core.StickerItem;
import org.obvivex.lib.collagelib.LibMaskImageViewTouch;
import org.obvivex.lib.collagelib.model.PhotoState;
import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;
import org.obvivex.lib.sticker.util.StickerCallback;
import org.obvivex.lib.view.image.IgnoreRecycleImageView;

public class FreeView extends RelativeLayout implements StickerCallback{
	/**
	 * Receives every onSizeChanged call of this view.
	 */
	private MirrorView.SizeChangedListener sizeChanged;
	private TBorderRes border;
	/**
	 * The caller's own list as passed to setBitmapList, while bitmaps holds a copy whose slots can
	 * be emptied.
	 */
	public List<Bitmap> bitmapList;
	public Bitmap resultBitmap;
	private float radius=0;
	/**
	 * Drawable background; when set, createBackground draws it in preference to backgroundImage or
	 * the flat colour.
	 */
	private Drawable backgroundDrawable;
	private IgnoreRecycleImageView backgroundView;
	/**
	 * Image background owned by this view: it is recycled whenever another background is set and
	 * in release.
	 */
	private Bitmap backgroundImage;
	/**
	 * Its FitType decides whether createTiledBackground stretches or tiles the image;
	 * setBackground and setBackgroundBitmapDrawable reset it to null.
	 */
	WBImageRes backgroundRes = null;
	/**
	 * A decode of the tapped photo's uri (size 300) handed to the editor bar; the previous one is
	 * recycled before each new load.
	 */
	private Bitmap filterBitmap;
	FilterRes filter;
	/**
	 * Bitmaps that came in through addPhoto; onStickerDeleted recycles a deleted sticker's bitmap
	 * only if it is in this list.
	 */
	private List<Bitmap> addedBitmaps=new ArrayList<Bitmap>();
	/**
	 * Keyed by photo index, the same index a photo StickerItem carries and its position in
	 * bitmaps; holds the uri plus flip and rotation state.
	 */
	private Map<Integer, PhotoState> photoStates = new HashMap<Integer, PhotoState>();
	private List<StickerCallback> listeners = new ArrayList<StickerCallback>();
	CollageStyle collageStyle;
	ImageView toolbarView;
	ImageView previewView;
	/**
	 * The last touched or selected sticker; set to null after a delete or when nothing is
	 * selected.
	 */
	StickerItem currentSticker;
	
	StickerCanvasView stickerView;
	FramesViewProcess framesView;
	
	FrameLayout frameLayout;
	
	public int type = 1;
	public Boolean enabled = false;
	/**
	 * Sets the length of photoPaths in initViews.
	 */
	public int maxCount = 9;
	int collageWidth;
	int collageHeight;
	int innerWidth = 10;
	int outerWidth = 10;
	int rotationDegree = 0;
	public int backgroundColor = Color.WHITE;
	public boolean hasBackgroundImage = false;
	List<LibMaskImageViewTouch> maskViews = new ArrayList<LibMaskImageViewTouch>();
	/**
	 * Refreshed to the view's width on each addPhoto and passed to the new StickerItem.
	 */
	int sourceWidth=720;
	/**
	 * Width used for border loading and the starting value of cropSize.
	 */
	int defaultSize = 612;
	/**
	 * Target size for the photo decode that setFilter starts.
	 */
	private int cropSize = defaultSize;
	
	Bitmap backgroundBitmap;
	Bitmap frameBitmap;
	public String[] photoPaths;
	/**
	 * Copy made by setBitmapList; a deleted photo's slot becomes null and layoutCollage skips null
	 * slots.
	 */
	List<Bitmap> bitmaps = null;
	
	/**
	 * Each constructor keeps the context for later bitmap loading and builds the child views
	 * through initViews.
	 */
	public FreeView(Context context) {
		super(context);
		this.context=context;
		initViews();
	}
	
	public FreeView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		initViews();
	}
	
	public FreeView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context=context;
		initViews();
	}
	
	/**
	 * Only a BitmapDrawable owns a bitmap that can be recycled; other drawables are left as they
	 * are, and an already recycled bitmap is skipped.
	 */
	private void recycleDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
	
	/**
	 * View.setBackground exists from API 16 on; callers check SDK_INT and use
	 * setBackgroundDrawable on older systems.
	 */
	@TargetApi(16)
	private void setViewBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}
	
	
	
	@TargetApi(16)
	private void setImageViewBackground(ImageView imageView, Drawable backgroundDrawable) {
		imageView.setBackground(backgroundDrawable);
	}
	
	/**
	 * The output keeps the view's aspect ratio: maxSize 1080 on a 720x960 view gives
	 * 1080*1.3333+0.5 = 1440. Drawable background wins over the image, and the image over the flat
	 * colour.
	 */
	private Bitmap createBackground(int maxSize){
		int width = maxSize;
		int height =  (int) (width * ((float)getHeight() / getWidth()) + 0.5f);
		// A view that has not been laid out yet has height 0, giving a square bitmap instead of an
		// empty one.
		if(height == 0){
			height = width;
		}
		if(backgroundDrawable != null){
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Rect newRect = new Rect();
			newRect.left = 0;
			newRect.right = width;
			newRect.top = 0;
			newRect.bottom = height;
			backgroundDrawable.setBounds(newRect);
			backgroundDrawable.draw(canvas);
			return bitmap;
		}else if(backgroundImage != null && !backgroundImage.isRecycled()){
			// The tiled path computes its own height from the view.
			return createTiledBackground(maxSize);
		} else{
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(backgroundColor);
			paint.setDither(false);
			Rect modifyRect = new Rect(0, 0, width, height);
			canvas.drawRect(modifyRect, paint);
			return bitmap;
		}
	}
	
	/**
	 * Column and row counts are ceiling divisions: width 1024 with a 300-pixel tile gives
	 * (1024+299)/300 = 4 columns, the last one cut off by the bitmap edge.
	 */
	private Bitmap createTiledBackground(int maxSize){
		int width = maxSize;
		int height =  (int) (width * ((float)this.getHeight() / this.getWidth()) + 0.5f);
		int singleWidth = backgroundImage.getWidth();
		int singleHeight = backgroundImage.getHeight();
		int widthCount = (width + singleWidth - 1) / singleWidth;
		int heightCount = (height + singleHeight - 1) / singleHeight;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		// With a SCALE fit one copy of the image is stretched over the whole bitmap instead of
		// being tiled.
		if(backgroundRes != null && backgroundRes.getFitType() == WBImageRes.FitType.SCALE){
			 Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
			 canvas.drawBitmap(backgroundImage, null, dst, null);
		 }else{
			// The outer loop draws row 0 of each column, so the inner loop starts at row 1.
			for(int i=0;i<widthCount;i++){
				canvas.drawBitmap(backgroundImage, i * singleWidth, 0, null);
				for(int j=1;j<heightCount;j++){
					canvas.drawBitmap(backgroundImage, i * singleWidth, j * singleHeight, null);
				}
			}
		 }
		 
		 return bitmap;
	}
	
	
	/**
	 * Places the photos with the compose layout at composeIndex and then advances that index, so
	 * calling it again cycles through the layouts for the same photo count. Compose points live in
	 * a 306-wide space: a collage 612 wide gives scaleFactor 2.0.
	 */
	public void layoutCollage(int width,int height){
		this.collageHeight=height;
		this.collageWidth=width;
		float scaleFactor=this.collageWidth/306.0f;
		ComposeManager_Free cm = new ComposeManager_Free();
		List<ComposeInfo> composeItems = cm.getComposeList(ComposeManager_Free.FreeComposeType.COMPOSE_11, this.bitmaps.size());
		// A new layout replaces the photos of the previous one; other stickers stay.
		for (StickerItem old : new ArrayList<StickerItem>(stickerView.getStickers())) if (old.isPhoto()) stickerView.getStickers().remove(old);
		for(int i=0;i<bitmaps.size();i++){
			if(bitmaps.get(i)==null){
				continue;
			}
			// The layout must hold a point for every index in bitmaps, since the index is used
			// directly.
			ComposePoint pointItem=composeItems.get(composeIndex).points.get(i);
			// Marks the sticker as photo i, linking it to bitmaps[i] and photoStates[i] for flip,
			// turn, filter and delete.
			StickerItem sticker = new StickerItem(true,i);
			sticker.setShadow(shadowEnabled,shadowColor);
	  		sticker.setBitmap(bitmaps.get(i));
	  		sticker.borderColor = Color.WHITE;
	  		float padding=ScreenInfoUtil.dip2px(getContext(),6);
	  		sticker.paddingBottom=padding;
	  		sticker.paddingRight = padding;
			sticker.paddingTop = padding;
			sticker.paddingLeft = padding;
			float photoWidth=sticker.getBitmap().getWidth();
			float photoHeight=sticker.getBitmap().getHeight();
			sticker.displayWidth=photoWidth;
			sticker.displayHeight=photoHeight;
			Matrix zoomMatrix=new Matrix();
			Matrix translationMatrix=new Matrix();
			Matrix rotateMatrix=new Matrix();
			// The compose angle is in radians; the rotate matrix takes degrees.
			float rotateInDegree = (float)Math.toDegrees(pointItem.angle);
			rotateMatrix.setRotate(rotateInDegree);
			int pointX=(int) (pointItem.point.x*scaleFactor);
			int pointY=(int) (pointItem.point.y*scaleFactor);
			// Puts the photo's centre on the scaled point, shifted by the 6dp padding: pointX 300
			// and photoWidth 400 give 300-200 plus 6dp.
			translationMatrix.setTranslate(
					(float)(pointX - (int)(photoWidth / 2)) + ScreenInfoUtil.dip2px(getContext(),6),
					(float)(pointY - (int)(photoHeight / 2)) + ScreenInfoUtil.dip2px(getContext(),6));
			// Bounding box of the photo rotated about its centre: a 400x300 photo at 90 degrees
			// gives 300x400, and at 45 degrees about 494x494.
			RectF rectf=new RectF(0.0f,0.0f,photoWidth,photoHeight);
			Matrix tempMatrix = new Matrix();
			tempMatrix.postRotate(rotateInDegree,photoWidth / 2,photoHeight / 2);
			tempMatrix.mapRect(rectf);
			int rotatedWidth = (int)(rectf.right - rectf.left);
			int rotatedHeight = (int)((rectf.bottom - rectf.top));
			// The right and bottom limits keep a 12dp margin inside the collage.
			int mostRightBound = collageWidth-ScreenInfoUtil.dip2px(getContext(), 12f);
			int mostBottomBound = collageHeight-ScreenInfoUtil.dip2px(getContext(), 12f);
			// Starting scale makes the photo's width pointItem.scale times half the collage:
			// collage 612, scale 1.0 and photoWidth 1000 give 306.5/1000 = 0.3065.
			float maxScaleFactor = ((collageWidth/2.0f+0.5f) * pointItem.scale / photoWidth);
			float photoScale=maxScaleFactor;
			// shrink step by step until the rotated photo fits inside the collage
			do {
				// Half-extents are measured on the rotated box, so a turned photo must fit with
				// its corners.
				int widthHalf = (int)((rotatedWidth / 2) * photoScale);
				int heightHalf = (int)((rotatedHeight / 2) * photoScale);
				boolean isLeftAndRightInside = (pointX - widthHalf) > 0 && (pointX + widthHalf) < mostRightBound;
				boolean isTopAndBottomInside = (pointY - heightHalf) > 0 && (pointY + heightHalf) < mostBottomBound;
				if(isLeftAndRightInside && isTopAndBottomInside){
					break;
				}
				// Steps of 0.05; if nothing fits, 0.3065 goes 0.2565, 0.2065, 0.1565, 0.1065 and
				// the loop ends at 0.0565, just under the 0.1 limit.
				photoScale -= 0.05;
			} while (photoScale >= 0.1);
			// The photo is scaled about its centre, so its centre stays on the point.
			zoomMatrix.setScale(photoScale,photoScale,photoWidth / 2,photoHeight / 2);
			stickerView.addSticker(sticker,rotateMatrix, translationMatrix, zoomMatrix);
			stickerView.invalidate();
		}
		composeIndex++;
		if(composeIndex >= composeItems.size()){
			composeIndex = 0;
		}
	}
	
	/**
	 * Adds a free sticker one third of the view wide, with its top-left at a sixth of the width
	 * and height: view 1080 and sticker width 540 give scale 0.667, so 360 pixels.
	 */
	public void addPhoto(Bitmap bitmap){
		sourceWidth = this.getWidth();
  		StickerItem sticker = new StickerItem(sourceWidth);
		sticker.setBitmap(bitmap);
		float scale=getWidth()/3.0f/sticker.getWidth();
		Matrix translationMatrix=new Matrix();
		Matrix rotateMatrix=new Matrix();
		Matrix zoomMatrix=new Matrix();
		zoomMatrix.postScale(scale, scale);
		translationMatrix.postTranslate(getWidth()/6.0f, getHeight()/6.0f);
		// Registered so a later delete of this sticker recycles its bitmap.
		addedBitmaps.add(bitmap);
		stickerView.addSticker(sticker,rotateMatrix, translationMatrix, zoomMatrix);
		stickerView.reorderStickers();
		stickerView.invalidate();
 	}
	
	/**
	 * Any existing frame bitmap is recycled first, so a null border, or one whose name after its
	 * first character parses as 0, leaves the frame view empty.
	 */
	public void setBorder(TBorderRes border){
		if(framesView.frameBitmap != null && !framesView.frameBitmap.isRecycled()){
			framesView.frameBitmap.recycle();
		}
		framesView.frameBitmap = null;
		framesView.invalidate();
		this.border = border;
		if(border == null){
			return;
		}
		if (Integer.valueOf(border.getName().substring(1)).intValue() == 0) {
			this.border = null;
			framesView.invalidate();
			return;
		}
		int width = defaultSize;
		// The border is loaded at width 612 with the view's aspect ratio; loading finishes through
		// the callback, which is given this view.
		int height = (int)(width * (float)this.getHeight() / this.getWidth() + 0.5f);
		BorderLoader.load(this.getContext(), border, width, height,new com.beltabex.photomirror.view.BorderLoadCallback(this));
	}
	
	/**
	 * Only records the sticker; listeners are told on selection, not on touch.
	 */
	@Override
	public void onStickerTouched(StickerItem sticker) {
		this.currentSticker = sticker;
 	}
	
	@Override
	public void onStickerReleased() {
 		
	}
	
	/**
	 * Listeners are told first, then any open editor bar is dismissed; a selected photo then gets
	 * a fresh decode of its uri passed to the bar.
	 */
	@Override
	public void onStickerSelected(StickerItem sticker) {
		if(listeners != null){
			for (StickerCallback stickerCallback : listeners) {
					stickerCallback.onStickerSelected(sticker);
			}
		}
		if(this.currentSticker!=null && this.currentSticker.isPhoto()){
			sticker.isPhoto();
		}
		if(photoEditorBarListener!=null){
			photoEditorBarListener.onDismiss();
		}
		this.currentSticker = sticker;
 		// The photo's index must have an entry in photoStates from setBitmapList, as its uri is
 		// read here.
 		if(this.currentSticker.isPhoto()){
	  			int index = this.currentSticker.getIndex();
	  			PhotoState photoState = photoStates.get(index);
  			// Without a bar listener nothing is decoded, so filterBitmap keeps its previous value.
  			if(photoEditorBarListener != null ){
	 			if(filterBitmap!=null){
	 				if(!filterBitmap.isRecycled()){
	 					filterBitmap.recycle();
	 				}
	 				filterBitmap=null;
	 			}
	 			filterBitmap=BitmapUtil.loadBitmap(context, photoState.getUri(), 300);
	 			photoEditorBarListener.onBitmapReady(filterBitmap, photoState.getUri());
	 		}
  		}
  	}
	
	/**
	 * Removes the selected sticker from the canvas and tells listeners, who are told even when
	 * nothing was selected.
	 */
	@Override
	public void onStickerDeleted() {
		if(this.currentSticker != null){
			this.stickerView.removeCurrentSticker();
			// A deleted photo leaves its slot empty, so a re-layout does not bring it back.
			if(this.currentSticker.isPhoto()) this.bitmaps.set(this.currentSticker.getIndex(), null);
  			Bitmap bm=this.currentSticker.getBitmap();
	  		// After the match bm is null, so the rest of the loop, now over a shorter list,
	  		// matches nothing more.
	  		for(int i=0;i<addedBitmaps.size();i++){
				if(bm == addedBitmaps.get(i)){
					addedBitmaps.remove(bm);
					bm.recycle();
					bm = null;
				}
	  		}
	  		this.currentSticker = null;
 		}
  		if(listeners != null){
			for (StickerCallback stickerCallback : listeners) {
					stickerCallback.onStickerDeleted();
			}
		}
	}
	
	@Override
	public void onNoStickerSelected() {
		currentSticker = null;
		if(listeners != null){
			for (StickerCallback stickerCallback : listeners) {
					stickerCallback.onNoStickerSelected();
			}
		}
		if(photoEditorBarListener != null){
			photoEditorBarListener.onDismiss();
		}
	}
	
	public void clearStickerSelection(){
		stickerView.clearSelection();
	}
	
	public void addListener(StickerCallback listener){
		if(listeners != null){
			listeners.add(listener);
		}
	}
	
	public void clearListeners(){
		if(listeners != null){
			listeners.clear();
		}
	}

	/**
	 * Scaling y by -1 and then rotating 180 degrees about the centre gives a left-right mirror.
	 * The new bitmap goes into both the sticker and bitmaps, so a later layoutCollage uses the
	 * flipped photo.
	 */
	public void flipHorizontal(float degree) {
		if(this.currentSticker != null){
 			int index = this.currentSticker.getIndex();
	  			Bitmap bitmap = this.bitmaps.get(index);
  			if(bitmap == null || bitmap.isRecycled()){
				return;
			}
	  			PhotoState ps = photoStates.get(index);
			ps.setFlipped(!ps.isFlipped());//改变点击图片的ps.是否反转为true还是false
			Matrix matrix = new Matrix();
			float width=bitmap.getWidth();
			float height=bitmap.getHeight();
			float halfWidth = width / 2;
			float halfHeight = height / 2;
			matrix.postScale(1, -1, halfWidth, halfHeight);
			matrix.postRotate(180, halfWidth, halfHeight);
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	  			// createBitmap can return the same instance, which must not be recycled as the
	  			// sticker still draws it.
	  			if (newBitmap != bitmap && !bitmap.isRecycled()) {
		    			bitmap.recycle();
  			}
			this.currentSticker.setBitmap(newBitmap);
			this.bitmaps.set(index, newBitmap);
			stickerView.invalidate();
		}
	}
	
	/**
	 * Mirrors the selected photo top to bottom and toggles its recorded rotation between 0 and
	 * 180; the old bitmap is replaced in both the sticker and bitmaps.
	 */
	public void toggleRotation(float degree) {
		if(this.currentSticker != null){
	  			int index = this.currentSticker.getIndex();
	  			Bitmap bitmap = this.bitmaps.get(index);
 			if(bitmap == null){
 				return;
 			}
  			PhotoState ps = photoStates.get(index);
  			ps.setRotation(ps.getRotation() == 0 ? 180 : 0);
  			Matrix matrix = new Matrix();
  			matrix.postScale(1, -1, bitmap.getWidth() / 2.0f,bitmap.getHeight()/2.0f);
  			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  			if (newBitmap != bitmap && !bitmap.isRecycled()) {
  				bitmap.recycle();
 			}
  			this.currentSticker.setBitmap(newBitmap);
 			this.bitmaps.set(index, newBitmap);
 			stickerView.invalidate();
 		}
	}
	/**
	 * Kept from the constructor and used to decode photos on selection.
	 */
	private Context context;
	/**
	 * Which compose layout layoutCollage uses next; wraps back to 0 after the last one.
	 */
	int composeIndex = 0;


	//设置背景
		private void setMyViewBackgroud(Drawable background){
			// Older systems only have setBackgroundDrawable.
			if(Build.VERSION.SDK_INT <16){
	 			backgroundView.setBackgroundDrawable(background);
	 		}else{
	 			setViewBackground(backgroundView,background);
	 		}
		}
		
		//输出大图并且还原
		public Bitmap exportBitmap(int width){
			// Draws the background and, if set, the border stretched over the whole output;
			// stickers are not drawn here. The caller owns the returned bitmap, and height follows
			// the view's aspect ratio.
			Paint paint = new Paint();
			int height = (int) (width * ((float)this.getHeight() / this.getWidth()) + 0.5f);
			Bitmap bitmap = createBackground(width);
			Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(background);
			if(bitmap!=null){
				// The temporary background is copied into the output and recycled at once.
				canvas.drawBitmap(bitmap, 0, 0, paint);
  				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			if(border != null){
				BorderImage bi = BorderImage.createBorder(this.getContext(), width, height, this.border);
				Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
				if(bi.bitmap!=null){
					if(!bi.bitmap.isRecycled()){
					    canvas.drawBitmap(bi.bitmap, null, dst, null);
				 		bi.recycle();
					}
				}
			}
			// createBackground sized the drawable to the export size, so it is given view-sized
			// bounds again and put back on the background view.
			if(backgroundDrawable != null){
	 			this.backgroundDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
  				setMyViewBackgroud(backgroundDrawable);
			}
			return background;
		}

		//设置假背景颜色
		@Override
		public void setBackgroundColor(int color) {
			backgroundColor = Color.WHITE;
			if(backgroundDrawable != null){
				recycleDrawable(backgroundDrawable);
				backgroundDrawable = null;
			}
			if(backgroundImage != null){
				backgroundView.setImageBitmap(null);
				BitmapUtil.recycleBitmap(backgroundImage, false);
				backgroundImage = null;
				
			}
			backgroundColor = color;
 			this.backgroundView.setBackgroundColor(color);
		}
		
		/**
		 * The output has the bitmap's size; the mask is drawn unscaled at the top-left at alpha
		 * 240, then the bitmap is drawn with XOR, which clears pixels where both layers are opaque
		 * and keeps those where only one is.
		 */
		public Bitmap applyMask(Bitmap bitmap,Bitmap maskBitmap){
			Bitmap newBitmap =Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),  
			Bitmap.Config.ARGB_8888);  
			Paint paint = new Paint();
			paint.setColor(Color.argb(240, 255, 255, 255));
			paint.setDither(false);
			Canvas cas = new Canvas(newBitmap);
			paint.setAntiAlias(true);
			cas.drawBitmap(maskBitmap, 0f, 0f, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			cas.drawBitmap(bitmap, 0, 0, paint);
 			return newBitmap;
		}
		
		/**
		 * Takes ownership of the bitmap and shows it combined through applyMask with a 1024-wide
		 * tiled copy of itself; a null bitmap falls back to a white background.
		 */
		public void setBackgroundImageBitmap(Bitmap bitmap){
			if(backgroundImage != null){
				backgroundView.setImageBitmap(null);
				BitmapUtil.recycleBitmap(backgroundImage, false);
				backgroundImage = null;
				
			}
			if(backgroundDrawable instanceof BitmapDrawable){
				setMyViewBackgroud(null);
				recycleDrawable(backgroundDrawable);
				backgroundDrawable = null;
			}
			if (bitmap != null) {
	 			//手动对接Mask
				hasBackgroundImage = true;
				backgroundImage = bitmap;
	 			if(backgroundImage!=null){
	 				Bitmap maskBitmap = createTiledBackground(1024);
	 				backgroundView.setImageBitmap(applyMask(backgroundImage,maskBitmap));
	 			}
			}else{
 				hasBackgroundImage = false;
				setBackgroundColor(Color.WHITE);
			}
 		}
		
		
		//设置Title背景
		public void setBackgroundImageBitmap(Bitmap bitmap , boolean isTitle){
			backgroundColor = Color.WHITE;
			// Here the old drawable is only dropped from the view, not recycled.
			if(backgroundDrawable != null){
				backgroundView.setImageDrawable(null);
				backgroundDrawable = null;
				
			}
			if(backgroundImage != null){
				backgroundView.setImageBitmap(null);
				BitmapUtil.recycleBitmap(backgroundImage, false);
				backgroundImage = null;
				
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				hasBackgroundImage = true;
				backgroundImage = bitmap;
				if (isTitle) {
					BitmapDrawable drawable = new BitmapDrawable(backgroundImage);
	 				Shader.TileMode mode = Shader.TileMode.REPEAT; 
	 				drawable.setTileModeXY(mode , mode); 
	 				drawable.setDither(true);
	 				drawable.setBounds(0, 0 , 1280 , 1280);
					backgroundView.setImageDrawable(drawable);
				} else {
	 				backgroundView.setImageBitmap(backgroundImage);
				}
 			}else{
 				hasBackgroundImage = false;
				backgroundView.setImageBitmap(null);
			}
		}
		
		
		//仅设置画布背景
		public void setViewGradientBackground(Drawable drawable){
			backgroundColor = Color.WHITE;
			if(backgroundDrawable != null){
				recycleDrawable(backgroundDrawable);
				backgroundDrawable = null;
			}
			if(backgroundImage != null){
				backgroundView.setImageBitmap(null);
				BitmapUtil.recycleBitmap(backgroundImage, false);
				backgroundImage = null;
				
			}
			backgroundColor = Color.TRANSPARENT;
			backgroundDrawable = drawable;
			backgroundDrawable.setBounds(0, 0 , this.getWidth() , this.getHeight());
			setMyViewBackgroud(drawable);
		}
		public void setBackgroundBitmapDrawable(Drawable drawable, Bitmap bitmap) {
			// The old bitmap drawable is recycled unless the same drawable is being set again.
			if(backgroundDrawable instanceof BitmapDrawable){
				if(backgroundDrawable!=drawable){
					recycleDrawable(backgroundDrawable);
				}
			}
			backgroundView.setImageBitmap(null);
			if(backgroundImage != null){
				backgroundView.setImageBitmap(null);
				BitmapUtil.recycleBitmap(backgroundImage, false);
				backgroundImage = null;		
			}
			backgroundRes = null;
			backgroundDrawable = drawable;
			if(Build.VERSION.SDK_INT <16){
				backgroundView.setBackgroundDrawable(drawable);
			} else {
				setImageViewBackground(backgroundView, drawable);
			}
		}
		
		
		/**
		 * Type 2 means a colour resource; any other type is cast to an image resource, and a TITLE
		 * fit shows it tiled. A null resource leaves the background unchanged.
		 */
		public void setBackground(int paramInt, WBRes paramResItem){
			backgroundRes = null;
			if(paramResItem == null){
				return;
			}
			if(paramInt == 2){
 				WBColorRes r = (WBColorRes) paramResItem;
				setBackgroundColor(r.getColorValue());
			}else{
				backgroundRes = (WBImageRes) paramResItem;						
				boolean isTitle = backgroundRes.getFitType() == WBImageRes.FitType.TITLE;
				setBackgroundImageBitmap(backgroundRes.getLocalImageBitmap(),isTitle);
			}
		}
		
		/**
		 * Must run before any other method, since they all use the child views found here; the
		 * canvas reports its sticker events to this view.
		 */
		private void initViews() {
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.img_bottomview,this, true);
			backgroundView = (IgnoreRecycleImageView)findViewById(R.id.backview);
  			backgroundView.setBackgroundColor(backgroundColor);
			photoPaths = new String[maxCount];
			frameLayout=(FrameLayout)findViewById(R.id.container);
 			toolbarView=(ImageView)findViewById(R.id.toolbar);
 			maskViews.clear();
			stickerView=(StickerCanvasView)findViewById(R.id.sticker_canvasview);
			stickerView.initCanvas();
  			stickerView.setStickerCallBack(this);
  			stickerView.setVisibility(VISIBLE);
 			stickerView.startCanvas();
			
			framesView=(FramesViewProcess)findViewById(R.id.frame_view);
		}
		
		
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Only forwards the change to the registered listener.
			if(sizeChanged!=null){
  				sizeChanged.onSizeChanged2(w,h,oldw,oldh);
			}
		}

		/**
		 * The collage's photos and their sources; photo i keeps uri i for its filter, flip and turn
		 * state. The list is copied, so emptied slots do not touch the caller's list.
		 */
		public void setBitmapList(List<Bitmap> bitmaps, List<Uri> uris) {
			this.bitmaps = new ArrayList<Bitmap>(bitmaps);
			this.bitmapList = bitmaps;
			photoStates.clear();
			// States are made only for indices present in both lists, so the shorter list sets how
			// many photos can be flipped, turned or filtered.
			for (int i = 0; i < bitmaps.size() && i < uris.size(); i++) {
				photoStates.put(i, new PhotoState(uris.get(i)));
			}
		}

		/** The colour of the photos' shadow, used whenever the shadow is on. */
		public void setShadowColor(int color) {
			setShadow(shadowEnabled, color);
		}

		public void setCropSize(int cropSize) {
			this.cropSize = cropSize;
		}
		
		public void setSizeChanged(MirrorView.SizeChangedListener sizeChanged) {
			this.sizeChanged = sizeChanged;
		}

		/**
		 * onBitmapReady gets filterBitmap, which this view recycles on the next photo selection or
		 * in release; onDismiss comes on each new selection and on deselection.
		 */
		public interface PhotoEditorBarListener {
			public void onBitmapReady(Bitmap bitmap, Uri imageUri);
			public void onDismiss();
		}
		
		/** The other version's form of the listener: a tapped photo and the bar's end under its names. */
		public interface onViewFreePhotoEditorBarClickListener extends PhotoEditorBarListener {
			void addViewFreePhotoEditorBar(Bitmap bitmap, Uri imageUri);

			void removeViewFreePhotoEditorBar();

			default void onBitmapReady(Bitmap bitmap, Uri imageUri) {
				addViewFreePhotoEditorBar(bitmap, imageUri);
			}

			default void onDismiss() {
				removeViewFreePhotoEditorBar();
			}
		}

		// The other version's names for members above.
		public void addFrame(TBorderRes border) {
			setBorder(border);
		}

		public void addSticker(Bitmap bitmap) {
			addPhoto(bitmap);
		}

		public void addStickerStateCallSpreader(StickerCallback listener) {
			addListener(listener);
		}

		public void clearStickerStateCallSpreader() {
			clearListeners();
		}

		public void changeToFreeCollage(int width, int height) {
			layoutCollage(width, height);
		}

		public void ClearOnlyFreePuzzzle() {
			clearStickerSelection();
		}

		public void doReversal(float degree) {
			flipHorizontal(degree);
		}

		public void doRotation(float degree) {
			toggleRotation(degree);
		}

		public Bitmap getOutputImage(int width) {
			return exportBitmap(width);
		}

		public void restCollageViewAndClearBitmap() {
			release();
		}

		/**
		 * The listener is stored in the public field below.
		 */
		public void setPhotoEditorBarOnClickListener(PhotoEditorBarListener listener) {
			photoEditorBarListener = listener;
		}
		
		public PhotoEditorBarListener photoEditorBarListener;

		/**
		 * getFrameWidth reads this style, so it must be set before that call.
		 */
		public void setCollageStyle(CollageStyle cs) {
			this.collageStyle = cs;
			this.invalidate();
		}
		
		public void setRotationDegree(int degree) {
		}		
		

		/**
		 * 重设背景
		 */
		public void resetBackground(){
 			setBackgroundColor(Color.WHITE);
  		}
		
		public StickerCanvasView getCanvasView() {
			return stickerView;
		}

		public int getCollageWidth() {
			return collageWidth;
		}

		public int getCollageHeight() {
			return collageHeight;
		}

		public float getInnerWidth() {
			return innerWidth;
		}

		public float getOuterWidth() {
			return outerWidth;
		}

		public float getRadius() {
			return radius;
		}

		public int getRotaitonDegree() {
			return rotationDegree;
		}

		public MirrorView.SizeChangedListener getSizeChanged() {
			return sizeChanged;
		}
		
		/**
		 * The values are kept so layoutCollage gives every new photo sticker the same shadow.
		 */
		public void setShadow(boolean isShow,int color){
			shadowEnabled=isShow;
			shadowColor=color;
			this.stickerView.setIsShowShadow(isShow, color);
			this.stickerView.invalidate();
		}
		/**
		 * Keeps the earlier shadow colour.
		 */
		public void setShadow(boolean isShow){
			this.shadowEnabled=isShow;
			this.stickerView.setIsShowShadow(isShow);
			this.stickerView.invalidate();
		}


		boolean shadowEnabled=false;
		int shadowColor=Color.BLACK;
		 
		/**
		 * With no selected sticker the filter is only stored; otherwise the selected photo's uri
		 * is loaded at cropSize asynchronously and the result goes to a callback holding this
		 * view, the state and the index.
		 */
		public void setFilter(FilterRes filter) {
			this.filter = filter;
			if(this.filter == null || this.currentSticker == null){
				return;
			}
  			int index = this.currentSticker.getIndex();
  			final PhotoState photoState = this.photoStates.get(index);
  			AsyncBitmapLoader.asyncLoad(this.getContext(), photoState.getUri(), cropSize, new com.beltabex.photomirror.view.FilterApplyCallback(this,photoState,index));
		}
		
		
		@Override
		public void onStickerChanged() {
			List<StickerCallback> callbackList = listeners;
			if (callbackList != null) {
 				for (StickerCallback stickerCallback : callbackList) {
					stickerCallback.onStickerChanged();
				}
			}
		}
		
		 
		 
		 
		public int getStickerCount() {
			// Returns 0 when the canvas view is missing.
			return this.stickerView != null ? this.stickerView.getStickersCount() : 0;
		}
		
		//获取边框宽度
		public  int  getFrameWidth(){
 			// Needs a style from setCollageStyle first.
 			return this.collageStyle.getFrameWidth();
  		}
		
		/**
		 * Recycles the collage photos, the background and every cached bitmap, then resets to a
		 * white background.
		 */
		public void release(){
			if(bitmaps!=null){
				// The copy in bitmaps holds the same bitmap objects as the caller's list, so those
				// are recycled too.
				for(Bitmap bm:bitmaps){
					if(bm!=null){
						if(!bm.isRecycled()){
							bm.recycle();
						}
					}
				}
				// After this a layoutCollage places no photos until setBitmapList runs again.
				bitmaps.clear();
			}
			
			if(backgroundView != null){
	 			backgroundView.setImageBitmap(null);
			}
			if(backgroundImage!=null){
				if(!backgroundImage.isRecycled()){
					backgroundImage.recycle();
				}
			}
			backgroundImage=null;
 			
			if(frameBitmap!=null){
 				if(!frameBitmap.isRecycled()){
					frameBitmap.recycle();
				}
 				frameBitmap=null;
 			}
			if(backgroundDrawable instanceof BitmapDrawable){
				if(Build.VERSION.SDK_INT <16){
	 	 			backgroundView.setBackgroundDrawable(null);
	 	 		}else{
	 	 			setImageViewBackground(backgroundView,null);
	 	 		}
				// recycleDrawable skips a recycled bitmap, so the later call through
				// resetBackground does not recycle it twice.
				recycleDrawable(backgroundDrawable);
			}
			if(backgroundBitmap != null){
				if(!backgroundBitmap.isRecycled()){
	 				backgroundBitmap.recycle();
	 			}
	 			backgroundBitmap = null;
			}
			if(resultBitmap != null ){
				if(!resultBitmap.isRecycled()){
					resultBitmap.recycle();
				}
				resultBitmap = null;
			}
			if(filterBitmap != null){
				if(!filterBitmap.isRecycled()){
					filterBitmap.recycle();
				}
				filterBitmap=null;
			}
 			if(previewView != null){
				previewView = null;
			}
 
			resetBackground();
			
		}

	}
