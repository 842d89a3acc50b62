/*
 * Runs a photo-mirror editor: it reads one image URI from the launching intent, shows the image in
 * a MirrorView, and switches between the primary bottom bar (editState 1) and one secondary panel
 * at a time (editState 2). A secondary panel is either a ScrollAdapter in imageList or a filter,
 * frame, sticker, tag or text bar, and each opener calls hideAllBars first, which disposes
 * whatever bar exists. onCreate sets the URIs, then runs initViews before initTextViews and
 * initEditText, which read mirrorView. Saving renders the mirror, text and snaps into photoBitmap,
 * retrying smaller on memory errors, then writes it out and moves on to sharing.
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
import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.R;
import com.beltabex.photomirror.bar.item.adapter.BorderListAdapter;
import com.beltabex.photomirror.bar.item.adapter.FrameListAdapter;
import com.beltabex.photomirror.bar.item.adapter.SizeListAdapter;
import com.beltabex.photomirror.bar.item.adapter.StyleListAdapter;
import com.beltabex.photomirror.filter.FilterBarView;
import com.beltabex.photomirror.callback.SaveCallback;
import com.beltabex.photomirror.save.ImageSaver;
import com.beltabex.photomirror.view.MirrorView;
import com.beltabex.photomirror.view.MirrorView.LayoutType;
import com.beltabex.photomirror.view.custome.ImageLayout;
import com.beltabex.photomirror.view.custome.ScrollAdapter;
import com.beltabex.photomirror.widget.BottomBar;
import com.beltabex.photomirror.widget.ViewTemplateFrame;
import com.beltabex.photomirror.widget.label.ISInstaTextView;
import com.beltabex.photomirror.widget.sticker.ViewStickerBar;

import java.io.File;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.instatextview.textview.InstaTextViewInit;
import org.obvivex.lib.SysSnap.DragSnapView;
import org.obvivex.lib.SysSnap.KeyboardLayout;
import org.obvivex.lib.SysSnap.TagNewBarView;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.io.BitmapIoCache;
import org.obvivex.lib.io.IntentUriUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

public class TemplateMirrorActivity extends BaseActivity

{
    /**
     * Parent of the sticker bar; showStickerBar adds the bar here directly, and hideAllBars and
     * onDestroy remove it again.
     */
    private RelativeLayout rootLayout;
    private View backButton; //返回按钮
    private View styleButton; //分享按钮

    /**
     * showTagBar hides these primary controls while the tag bar is open, and hideAllBars makes
     * them visible again.
     */
    private View bottomPanel; //底部一级面板

    /**
     * Its layout height is the slide-in distance for every secondary panel; the filter and frame
     * openers hide it because those bars sit in overlayContainer instead.
     */
    private View toolPanel; //二级面板
    /**
     * Shows whatever adapter listAdapter holds; item clicks reach StyleItemClickListener, which
     * initViews installs.
     */
    private ImageLayout imageList; // 底部区域的九宫格
    private ViewTemplateFrame templateFrame;  //  框的Item

    /**
     * Built lazily by showFilterBar around thumbBitmap, then disposed and nulled by hideAllBars,
     * so each opening creates a new bar.
     */
    private FilterBarView filterBar;
    private ViewStickerBar stickerBar;
    TextView hintText; //中间的提示文字

    /**
     * showMainPanel sets 2 and resetBottomPanel sets 1; in state 2 the back key closes the
     * secondary panel, and in state 1 it leaves the activity.
     */
    private int editState = 1; //1 一级主面板 2 二级选择面板

    private TextView titleText; // 标题 “风格”   “滤镜”  “框”

    /**
     * One list adapter is live at a time: each list opener disposes the previous one before
     * creating its own, and resetBottomPanel detaches it from imageList before disposing it.
     */
    private ScrollAdapter listAdapter;

    MirrorView mirrorView; // 主View

    /**
     * Holds the filter bar and the template frame; showMainPanel makes it visible, but the text
     * and sticker openers hide it again afterwards because their bars live elsewhere.
     */
    private FrameLayout overlayContainer;

    TBorderRes borderRes;  //边框
    FilterRes currentFilter; // 当前滤镜
    int  backgroundColor = Color.rgb(215, 243, 255); // 默认  背景
    /**
     * The unfiltered image; onActivityResult replaces it with a crop result, and showFilterBar
     * scales it for the thumbnail when it is present.
     */
    Bitmap originalBitmap;
    /**
     * Set to null before each filter reload; it is recycled there only when it is a different
     * object from originalBitmap.
     */
    Bitmap filteredBitmap;
    /**
     * Recycled and rebuilt by each save click, and recycled again in onDestroy.
     */
    Bitmap photoBitmap; // 分享用的结果图
    /**
     * 130-pixel preview for the filter bar; the save click recycles it, so the next filter bar
     * opening rebuilds it.
     */
    Bitmap thumbBitmap;

    /**
     * While false, onResume reloads the image; onActivityResult sets it false after a new picture
     * is picked.
     */
    boolean fromShare = false;

    private View contentView; //内容区域句柄

    /**
     * The URI read by the second-image load and the thumbnail fallback. It matches imageUri until
     * a crop result points imageUri at a temporary file while this one keeps the picked image.
     */
    Uri sourceUri;

    /**
     * File path of the current image, taken from a picked URI or set to the crop's temporary file.
     */
    String imagePath;
    Uri imageUri; //要加载的图片Uri

    /**
     * Empty when no filter is active or the filter is named "ori"; item clicks and crop results
     * use it to decide which bitmap must exist.
     */
    String  filterName = "";
    /**
     * Set while a filter load runs, so a second applyFilterEffect call returns early; in this
     * class it is cleared only when starting the load throws.
     */
    boolean filterApplying = false;

    BottomBar bottomBar; //底部主面板

    /**
     * Current pixel size of the MirrorView layout; passed to setMirrorStyle and used as the lower
     * bound for image load sizes.
     */
    int imageWidth = 0;
    int imageHeight = 0;
    /**
     * Height cap for the mirror area: the screen height in dp minus 220, converted to pixels.
     */
    int maxHeight;

    /**
     * Screen width in pixels, the preferred width of the mirror area.
     */
    int screenWidth;
    /**
     * Height divided by width of the mirror area; the size items set it and the save path reads
     * it.
     */
    float ratioScale  = 1.0f;

    private InputMethodManager inputMethodManager;
    /**
     * Snap layer taken from mirrorView; hideKeyboard copies the typed text into it, and the save
     * path draws its snaps onto the result.
     */
    DragSnapView snapView;
    private KeyboardLayout keyboardLayout;
    EditText editText;

    /**
     * Tag input bar inside tagContainer; whether it exists decides whether showTagBar opens or
     * closes.
     */
    TagNewBarView tagNewBar;

    ISInstaTextView textView;
    private FrameLayout tagContainer;

    /**
     * Set false in onResume and true in onDestroy.
     */
    boolean destroyed = false;

    /**
     * True for the length of a save click, so a repeated click returns at once.
     */
    boolean saving = false;
    /**
     * Guards loadSecondImage against overlapping loads; in this class it is cleared only when
     * starting the load throws.
     */
    boolean templateApplying = false;

    private String lastStyle = "";
    private String currentStyle = "";//保存上一次选择“style类型”的Key
    String lastFilter = "";

    /**
     * onActivityResult sets it for result code 256; onResume opens the sticker bar and clears it.
     */
    boolean resultPending = false;//回来后打开贴纸面板

    /**
     * When set, a finished save calls it with a ShareCallback instead of starting ShareActivity.
     */
    SaveCallback saveCallback = null;
    /**
     * Length in milliseconds of every slide-in animation.
     */
    int animDuration = 300;

    private boolean tagMode = false;

    private Handler handler = new Handler();

    /**
     * Opens the text editor as a secondary panel. resetBottomPanel sets textMode false, so
     * textMode has to be set after it; the overlay container is hidden again after showMainPanel
     * because the text editor is not one of its children.
     */
    final void showTextEditor()
    {
        hideAllBars();
        resetBottomPanel();

        textMode = true;

        onSubPanelOpened( );

        if( textView != null )
            textView.startTextEdit();

        showMainPanel();

        overlayContainer.setVisibility( View.INVISIBLE );
        titleText.setText( getString( R.string.mirror_title_text ));

    }
    /**
     * Opens a sticker bar at the bottom of rootLayout. A new bar is built on every call because
     * hideAllBars has disposed the previous one.
     */
    final void showStickerBar()
    {
        hideAllBars();
        resetBottomPanel() ;

        onSubPanelOpened() ;

        stickerBar = new ViewStickerBar( this, null );
        // A freshly built bar may have no params, in which case full-width RelativeLayout params
        // are created.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)stickerBar.getLayoutParams();
        // 200dp is both the bar height and the animation start offset, so the bar slides up from
        // fully below its resting place; at a density of 3 it starts 600 pixels down.
        int height = 200;
        height = ScreenInfoUtil.dip2px(TemplateMirrorActivity.this, height) ;
        if( rlp == null  ){
            rlp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,height );
        }
        rlp.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBar.setLayoutParams( rlp );
        rootLayout .addView( stickerBar );
        stickerBar.setStickerOnClickListener(new MirrorStickerListener( this ) );

        showMainPanel();
        overlayContainer.setVisibility( View.INVISIBLE );
        // Same slide as slideIn, but over the bar's own height rather than the tool panel's.
        TranslateAnimation anim = new TranslateAnimation( 0, 0, height, 0 );
        anim.setDuration( animDuration );
        stickerBar.startAnimation( anim );
        titleText.setText( getString( R.string.mirror_title_sticker ));
    }

    /**
     * Writes photoBitmap to the app pictures directory as JPEG. If the field is null it falls back
     * to the bitmap the save click cached under the same key; a null or recycled bitmap ends the
     * call without output, and any exception is swallowed.
     */
    private void saveSharedImage()
    {
        // 再次保存一下
        try {
            if( photoBitmap == null )
            {
                try {
                    // A failed lookup leaves photoBitmap null, which the next check turns into a
                    // silent return.
                    photoBitmap = BitmapIoCache.getBitmap("photomirror_share_img");
                }catch ( Throwable t )
                {
                }
            }

            if( photoBitmap == null )
                return;
            if( photoBitmap.isRecycled() )
                return;

            // Completion is reported through SaveImageCallback, not through a return value.
            ImageSaver.saveImage(TemplateMirrorActivity.this,
                    photoBitmap,
                    SaveDIR.PICTURESAPPDIR,
                    Bitmap.CompressFormat.JPEG ,new SaveImageCallback( this ));
        }catch ( Exception ex )
        {
        }
    }

    // 底部二级面板退出
    final void hideAllBars()
    {
        // Tears down each bar that exists: it removes the bar from its parent, disposes it and
        // nulls the field, so the next opener starts from scratch. Every branch checks for null,
        // so a repeated call, as from resetBottomPanel and then its caller, does nothing more.
        this.hintText.setVisibility( View.INVISIBLE );
        // The filter and frame openers hide the tool panel; this line undoes that.
        this.toolPanel.setVisibility( View.VISIBLE );
        if( this.templateFrame != null )
        {
            overlayContainer.removeView( this.templateFrame );
            this.templateFrame.dispose();
            this.templateFrame  = null;
        }

        if(this.filterBar != null )
        {
            this.overlayContainer.removeView( this.filterBar );
            this.filterBar .dispose();
            this.filterBar  = null;
        }
        if( this.stickerBar != null )
        {
            rootLayout . removeView( stickerBar );
            stickerBar.dispose();
            stickerBar = null;
        }

        // The tag bar lives in tagContainer rather than overlayContainer, so it is removed from
        // there.
        if( this.tagNewBar != null )
        {
            tagContainer.removeView( tagNewBar );
            tagNewBar .dispose();
            tagNewBar  = null;
        }

        //恢复原来的控制栏
        bottomPanel.setVisibility( View.VISIBLE );
    }


    final void showStyleList()
    {
        // Unlike the filter and frame openers, the list openers do not call resetBottomPanel, so
        // textMode and the style button keep their current state.
        hideAllBars();

        if( this.listAdapter != null )
        {
            this.listAdapter.dispose();
            this.listAdapter = null;
        }
        // Style keys start with "style", which StyleItemClickListener records as currentStyle
        // before applying the layout.
        listAdapter = new StyleListAdapter( this );
        titleText.setText( getString( R.string.mirror_title_style ) );

        imageList.setAdapter( listAdapter );

        // The list rises by the tool panel's height over animDuration.
        slideIn( imageList,toolPanel.getLayoutParams().height);
        showMainPanel();
    }

    /**
     * Opens the filter bar in overlayContainer. It resets to the primary state, hides the tool
     * panel, builds the bar around a thumbnail if none exists, and ends in state 2.
     */
    final void showFilterBar()
    {
        hideAllBars();
        resetBottomPanel(  );
        this.toolPanel.setVisibility( View.INVISIBLE );
        if( filterBar == null )
        {
            // Thumbnail source order: an existing live thumbnail, else originalBitmap scaled to
            // 130 by 130, else a scaled load from sourceUri at 130.
            if( thumbBitmap == null || thumbBitmap.isRecycled() )
            {
                if( this.originalBitmap == null || this.originalBitmap.isRecycled() )
                {
                    thumbBitmap =  BitmapUtil.loadScaled(this, sourceUri, 130  );

                }else {
                    thumbBitmap =  BitmapUtil.scaleBitmap( this.originalBitmap, 130, 130  );

                }
            }

            filterBar = new FilterBarView( this,this.thumbBitmap);

            // Filter picks come back through MirrorFilterBarListener, which is given this
            // activity.
            filterBar.setOnFilterBarViewListener(new MirrorFilterBarListener(this)
            );

        }

        // The bar's own params are reused when present; width, height and gravity are overwritten
        // either way.
        FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams )filterBar.getLayoutParams();
        if( rlp == null  ){
            rlp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension( R.dimen.mirror_filter_bar_height ) );
        }
        rlp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        // Height is the filter bar dimension plus 8dp; a 100-pixel dimension at density 3 gives
        // 124 pixels.
        int height = (int)getResources().getDimension( R.dimen.mirror_filter_bar_height ) + ScreenInfoUtil.dip2px( this,8)   ;
        rlp.height = height;
        rlp.gravity = Gravity.BOTTOM ;
        overlayContainer .addView( filterBar,rlp );

        titleText.setText( getString( R.string.mirror_title_filter ));

        slideIn( filterBar,toolPanel.getLayoutParams().height);

        showMainPanel();

    }

    /**
     * Opens the template frame bar the same way as the filter bar: reset, hide the tool panel, add
     * it to the bottom of overlayContainer, slide it in and switch to state 2.
     */
    final void showTemplateFrame()
    {
        hideAllBars();
        resetBottomPanel();
        this.toolPanel.setVisibility( View.INVISIBLE );
        if( templateFrame == null )
        {
            templateFrame = new ViewTemplateFrame( this,null );
            templateFrame.setOnTemplateFrameSeletorListener(new TemplateFrameListener(this)
            );
        }
        FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)templateFrame.getLayoutParams();

        if( rlp == null  ){
            rlp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension( R.dimen.mirror_frame_bar_height )+1 );
        }
        rlp.width =FrameLayout.LayoutParams.MATCH_PARENT;

        // One pixel is added to the frame bar dimension, matching the fallback params above.
        int height = (int)getResources().getDimension( R.dimen.mirror_frame_bar_height )+1 ;
        rlp.height = height;
        rlp.gravity = Gravity.BOTTOM ;
        overlayContainer .addView( templateFrame,rlp );
        titleText.setText( getString( R.string.mirror_title_frame ) );
        slideIn( templateFrame,toolPanel.getLayoutParams().height );
        showMainPanel();
    }

    /**
     * Shows the border choices; the previous adapter is disposed and replaced on the next line.
     */
    final void showBorderList()
    {
        hideAllBars();
        if( this.listAdapter != null )
            this.listAdapter.dispose();

        listAdapter = new BorderListAdapter( this );
        titleText.setText( getString( R.string.mirror_title_edit ) );

        imageList.setAdapter( listAdapter );

        slideIn( imageList,toolPanel.getLayoutParams().height);
        showMainPanel();
    }

    //设置上方一级菜单
    final void resetBottomPanel(  )
    {
        // Returns to the primary state: it closes all bars, shows the style button, hides the
        // overlay and title, and clears textMode. showTextEditor and the filter, frame and sticker
        // openers call it before building their own panel.
        hideAllBars();

        editState = 1;

        styleButton.setVisibility( View.VISIBLE );

        overlayContainer.setVisibility( View.INVISIBLE );
        titleText.setVisibility( View.INVISIBLE );

        // The list is detached before its adapter is disposed, so imageList never holds a disposed
        // adapter.
        imageList.setAdapter( null );
        if( listAdapter != null )
        {
            listAdapter.dispose();
            listAdapter = null;
        }
        textMode = false;

        onSubPanelClosed();
    }

    /**
     * Marks the secondary state and shows the overlay and title; every opener calls it after its
     * panel is in place.
     */
    private void showMainPanel()
    {
        editState = 2;

        this.overlayContainer.setVisibility( View.VISIBLE );

        this.titleText.setVisibility( View.VISIBLE );

    }

    /**
     * Shows the frame choices; onCreate opens this list first.
     */
    final void showFrameList()
    {
        hideAllBars();
        if( this.listAdapter != null )
            this.listAdapter.dispose();

        listAdapter = new FrameListAdapter( this );
        titleText.setText( getString( R.string.mirror_title_2d ) );

        imageList.setAdapter( listAdapter );

        slideIn( imageList,toolPanel.getLayoutParams().height);
        showMainPanel();
    }

    /**
     * Shows the size choices, whose keys such as "s2_3" set ratioScale in StyleItemClickListener.
     */
    final void showSizeList()
    {
        hideAllBars();
        if( this.listAdapter != null )
            this.listAdapter.dispose();

        listAdapter = new SizeListAdapter( this );

        titleText.setText( getString( R.string.mirror_title_scale ) );

        imageList.setAdapter( listAdapter );

        slideIn( imageList,toolPanel.getLayoutParams().height);
        showMainPanel();
    }

    /**
     * Reloads imageUri asynchronously at the larger of NetworkHelper.getMaxSize("high") and
     * imageWidth, and LoadImageCallback takes the result. For example, a limit of 960 with
     * imageWidth 1080 loads at 1080.
     */
    private void reloadImage()
    {
        int maxWH = NetworkHelper.getMaxSize( "high");
        // Both branches keep the larger value; the first simply calls getMaxSize again.
        if( maxWH > this.imageWidth )
        {
            maxWH = NetworkHelper.getMaxSize( "high"  ) ;
        }else {
            maxWH = imageWidth;
        }
        try {
            AsyncBitmapLoader.loadImage( TemplateMirrorActivity.this, imageUri, maxWH , new LoadImageCallback( this ));
        }catch ( Exception ex ){
            // A load that fails to start shows a message and removes the loading indicator the
            // caller put up.
            Toast.makeText(TemplateMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
            hideLoading();
        }
    }

    /**
     * True while the text editor is open; the back key ends the text edit first when it is set.
     */
    boolean textMode = false;

    // 应用当前的滤镜
    final void applyCurrentFilter(  )
    {

        // Re-applies whatever filter was last passed to applyFilterEffect, including null.
        this.applyFilterEffect( currentFilter );

    }

    /**
     * Top margin of editText, set to 103dp in initEditText.
     */
    private int  topMargin = 0;

    /**
     * Plays a vertical slide that starts height pixels below the view's place and ends at it,
     * lasting animDuration.
     */
    protected void slideIn( View view,int height )
    {
        TranslateAnimation  anim = new TranslateAnimation( 0, 0, height, 0 );
        anim.setDuration(  animDuration );
        view.startAnimation( anim );
    }

    /**
     * Starts an asynchronous reload of imageUri for the given filter, which is stored even when
     * null; a null filter only clears filterName. While an earlier filter load runs, the call
     * returns after storing the filter. ReloadImageCallback receives the loaded image.
     */
    public void applyFilterEffect(  FilterRes filter )
    {

        this.currentFilter = filter;
        filterName = "";
        if( currentFilter != null  )
        {
            if( filterApplying  )
                return;

            filterApplying = true ;
            showLoading( );

            filterName = filter.getName();
            // The filter named "ori" counts as no filter and leaves filterName empty.
            if( filterName.equals( "ori") )
                filterName = "";

            // filteredBitmap can be the same object as originalBitmap; recycling it then would
            // destroy the original, so it is recycled only when it is distinct.
            if( this.originalBitmap != this.filteredBitmap )
            {
                if( filteredBitmap != null && !filteredBitmap.isRecycled() )
                    filteredBitmap.recycle();
            }
            filteredBitmap = null;

            // Loads at the larger of the "high" limit and the current view width, as reloadImage
            // does.
            int  maxWH = NetworkHelper.getMaxSize( "high"  );

            if( maxWH < this.imageWidth )
                maxWH = this.imageWidth; // 找出能够得到的最大的尺寸
            try {
                AsyncBitmapLoader.loadImage( TemplateMirrorActivity.this, imageUri, maxWH, new ReloadImageCallback(this));
            }catch ( Exception ex  )
            {
                // Clears the guard so a later filter call can run after a failed start.
                filterApplying = false;
                hideLoading();
            }
        }

    }


    /**
     * Shows the edit field over the snap layer and opens the keyboard for it.
     */
    public void showKeyboardEdit( boolean clearText )
    {
        // Opaque white text, shown on a half-transparent black background.
        snapView .setTextColor( Color.WHITE );
        snapView .setBgColor( Color.parseColor("#88000000"));

        editText.setVisibility( View.VISIBLE );
        showSoftInput( clearText );
    }

    public void  showSoftInput( boolean  clearText )
    {
        if( clearText )
            editText.setText("");

        // Focus is re-enabled here because hideKeyboard turns it off; without it the soft keyboard
        // would not attach to the field.
        editText.setFocusable( true );
        editText.setFocusableInTouchMode( true );
        editText.requestFocus();

        inputMethodManager.showSoftInput( editText, 0 );
    }


    /**
     * Toggles the tag bar: when none exists it opens one in tagContainer and hides the bottom
     * panel, and when one exists it closes everything through hideAllBars. With preventClear true
     * the current text in editText is kept.
     */
    public void showTagBar(boolean preventClear)
    {
        if( tagNewBar == null  ) {
            hideAllBars();
            onSubPanelOpened( );
            // The bar shares this activity's editText and input method manager.
            tagNewBar = new TagNewBarView( this, editText, inputMethodManager );
            bottomPanel.setVisibility( View.INVISIBLE );
            tagMode = true;

            if (!preventClear) {
                clearEditText();
            }

            tagNewBar.setOnTagNewListenerListener(new MirrorTagNewListener(this) );

            tagContainer .addView( tagNewBar );

            tagNewBar.showInput();
        }else {
            hideAllBars();
        }

    }

    public void clearEditText()
    {
        editText.setText("");
    }

    /**
     * Loads sourceUri, not imageUri, so the picked image is read even after a crop;
     * templateApplying blocks overlapping calls, and LoadSecondImageCallback receives the result.
     */
    public void loadSecondImage()
    {
        if( this.templateApplying)
            return;
        templateApplying = true;

        hideAllBars();
        showLoading();
        int  maxWH = NetworkHelper.getMaxSize( "high"  );
        if( maxWH < this.imageWidth )
            maxWH = this.imageWidth; // 找出能够得到的最大的尺寸
        try {
            AsyncBitmapLoader.loadImage( TemplateMirrorActivity.this, sourceUri, maxWH , new LoadSecondImageCallback( this ));
        }catch ( Exception ex  )
        {
            hideLoading();
            templateApplying = false;
        }
    }

    /**
     * Copies the typed text into the snap layer before the field is hidden, then turns its focus
     * off and dismisses the keyboard.
     */
    public void hideKeyboard()
    {
        snapView .setText( editText.getText() );
        editText.setFocusable( false );

        editText.setFocusableInTouchMode( false );
        editText.setVisibility( View.INVISIBLE );
        tagMode = false;

        // The keyboard is dismissed through editText's window token, the same field showSoftInput
        // opened it for.
        if( inputMethodManager != null && inputMethodManager.isActive() )
            inputMethodManager.hideSoftInputFromWindow( editText.getApplicationWindowToken(), 0 );
    }

    /**
     * finish is skipped when the activity is already finishing.
     */
    public void exitActivity(  )
    {
        if( !this.isFinishing() )
            finish();
    }

    /**
     * Writes a JPEG through BitmapIoCache under the given folder and name; onActivityResult uses
     * it for the crop's temporary file.
     */
    protected Boolean saveBitmap( Bitmap bitmap,String path,String name )
    {
        return BitmapIoCache.saveBitmap(this, path, name, bitmap, Bitmap.CompressFormat.JPEG );
    }

    protected class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {

            exitActivity();
        }
    }

    /**
     * Opens the tag bar without clearing the current text.
     */
    public void showTagBarNow( )
    {
        showTagBar( true );
    }

    public void onEmptyAction(){}

    /**
     * Wires the text entry layer. It needs mirrorView from initViews for the snap layer, and it
     * sets the input method manager that the keyboard methods use.
     */
    private void initEditText()
    {
        // 103dp becomes the edit field's top margin; at density 3 that is 309 pixels.
        topMargin = ScreenInfoUtil.dip2px(this, 103) ;

        tagContainer = (FrameLayout)findViewById(R.id.tag_container);

        snapView = mirrorView.getDragSnapView();
        // Snap events go to MirrorSnapListener, which is given this activity.
        snapView .setOnSnapListener( new MirrorSnapListener( this ));

        editText = (EditText)findViewById(R.id.editText);
        editText .setOnEditorActionListener( new MirrorEditorActionListener(this ));

        editText.setOnKeyListener( new EditKeyListener( this ));

        inputMethodManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE );
        keyboardLayout = (KeyboardLayout)findViewById( R.id.keyBoardLayout );
        // Changes in the keyboard layout's size reach MirrorKeyboardSizeListener.
        keyboardLayout.setOnSizeChangedListener( new MirrorKeyboardSizeListener( this ));
        editText .setGravity(Gravity.CENTER );

        // The cast requires editText to sit in a RelativeLayout.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)editText.getLayoutParams();
        rlp.topMargin = topMargin;
        editText.setLayoutParams( rlp );

    }

    /**
     * Connects the text overlay and the mirror's sticker canvas to each other and registers the
     * finish and double-click listeners; it needs mirrorView from initViews.
     */
    private void initTextViews()
    {
        textView = (ISInstaTextView)findViewById( R.id.instatextview );

        // The text library is initialised before its views are wired.
        InstaTextViewInit.init( this );

        textView.getShowTextView().setStickerCanvasView( mirrorView.getStickerCanvasView() );
        mirrorView.getStickerCanvasView().setStickerCallBack( textView.getShowTextView() );

        textView.setFinishEditTextCall( new  FinishTextListener( this ));

        textView.setFinishEditLabelCall( new FinishLabelListener( this ));
        textView.setOnDoubleClickListener( new MirrorDoubleClickListener(this));
    }

    /**
     * The result bitmap has already been handed over through the application and the bitmap cache
     * before this starts ShareActivity.
     */
    private void openShareActivity()
    {
        Intent intent = new Intent(this, ShareActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the image URI, builds the views and opens the frame list. A plain launch supplies the
     * URI as a "PicturePath" parcelable or a "uri" string, and an image ACTION_SEND supplies it as
     * EXTRA_STREAM.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_template_mirror );

        Intent intent = getIntent();

        Uri uri = intent.getParcelableExtra("PicturePath" );
        String action = intent.getAction(); //用于分享
        String type = intent.getType();
        // Only an image MIME type is taken from a share; other shared types leave both URIs unset.
        if (Intent.ACTION_SEND.equals( action ) && type != null) {
            if (type.startsWith( "image/" )) {
                imageUri = intent.getParcelableExtra( Intent.EXTRA_STREAM );
                if( imageUri == null )
                {
                    Toast.makeText(TemplateMirrorActivity.this, R.string.mirror_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
                sourceUri = intent.getParcelableExtra( Intent.EXTRA_STREAM );
            }
        }else {
            // A "PicturePath" URI takes precedence; otherwise the "uri" string extra is parsed,
            // and imageUri and sourceUri both come from that one value.
            String path;
            if (uri != null)
            {
                imageUri = uri;
                path = uri.toString();
            }
            else
            {
                path = intent.getStringExtra("uri");
                imageUri = Uri.parse( path );

            }

            sourceUri = Uri.parse( path );
        }

        // initTextViews and initEditText read mirrorView, which initViews assigns, so this order
        // must hold.
        initViews();

        initTextViews();
        initEditText();
        // When the application reports it is not initialised, the bar buttons are hidden and three
        // bottom margins change: the toolbar line's becomes its dimension minus 50dp, the list
        // scroller's becomes 0, and the overlay container's becomes 50dp.
        if (getApplication() instanceof MirrorArtApplication ) {
            if( !((MirrorArtApplication) getApplication()).isInitialized() )
            {
                findViewById(R.id.barButtonLayout).setVisibility(View.INVISIBLE);
                FrameLayout layout = (FrameLayout)findViewById( R.id.toolbar_line );
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
                layoutParams.bottomMargin =  (int)getResources().getDimension( R.dimen.mirror_toolbar_bottom ) - ScreenInfoUtil.dip2px(this, 50);
                layout.setLayoutParams( layoutParams );

                layout = (FrameLayout)findViewById( R.id.list_scroller );
                layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
                layoutParams.bottomMargin =  0;
                layout.setLayoutParams( layoutParams );

                layout = (FrameLayout)findViewById( R.id.overlayContainer );
                layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
                layoutParams.bottomMargin =  ScreenInfoUtil.dip2px(this, 50);
                layout.setLayoutParams( layoutParams );
            }
        }
        // The frame list is the first secondary panel, so the activity starts in state 2.
        this.showFrameList();
    }


    /**
     * Finds the views, attaches the click listeners and sizes the mirror area from the screen; it
     * sets maxHeight, screenWidth, imageWidth and imageHeight, which every later resize reads.
     */
    private void initViews()
    {
        rootLayout = (RelativeLayout)findViewById( R.id.root_layout );
        this.backButton = this.findViewById( R.id.back_button);
        backButton.setOnClickListener(new BackClickListener() );
        styleButton = this.findViewById( R.id.style_button);
        // The style button starts the save flow through SaveClickListener.
        styleButton .setOnClickListener(new SaveClickListener() );
        bottomPanel = this.findViewById( R.id.bottomPanel);

        hintText = (TextView)findViewById( R.id.hintText);  // hintText

        this.titleText = (TextView)this.findViewById( R.id.edit_title );

        mirrorView =  (MirrorView)this.findViewById( R.id.mirror_edit_view);//

        // Touch state changes go to MirrorViewListener.
        mirrorView .touchStateListener = new MirrorViewListener( this );
        // A screen 700dp tall at density 3 gives (700 - 220) * 3 = 1440 pixels.
        maxHeight =  ScreenInfoUtil.dip2px(this,    ScreenInfoUtil.getScreenHeightDp(this)-220 );

        screenWidth =  ScreenInfoUtil.getScreenWidth(this) ;

        overlayContainer = (FrameLayout)findViewById( R.id.overlayContainer); // 第2层     frame 放在这里

        bottomBar =(BottomBar)findViewById( R.id.bootomMainBar);

        bottomBar.setBottomBarItemClickListener( new BottomBarListener( this  ));

        toolPanel = findViewById( R.id.toolsPanel ); // 二级面板
        imageList = (ImageLayout)findViewById( R.id.imageList_layout ); //底部区域的横向滚动条
        imageList.itemClickListener = new StyleItemClickListener();
        contentView = findViewById( R.id.content_view ); // 内容区域句柄

        // The content area is widened to the full screen width only on screens wider than 510dp.
        ViewGroup.LayoutParams lp = null;
        if( contentView != null )
        {
            lp = contentView.getLayoutParams();

            if( screenWidth  >  ScreenInfoUtil.dip2px( TemplateMirrorActivity.this, 510 ) )
            {
                lp.width = screenWidth;
                contentView.setMinimumWidth( screenWidth );
            }

        }else {
            lp = new ViewGroup.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
            if( screenWidth  >  ScreenInfoUtil.dip2px( TemplateMirrorActivity.this, 510 ) )
            {
                lp.width = screenWidth;
                contentView.setMinimumWidth( screenWidth );
            }
        }

        contentView.setLayoutParams( lp );

        // maxHeight is the height limit, and ratioScale is height over width. If a
        // full-screen-width view would fit under that limit, the width is the screen width.
        // Otherwise the height is pinned to the limit and the width is derived from it. Example:
        // screenWidth 1080 at ratio 1.5 needs a height of 1620. With maxHeight 1500 the view
        // becomes 1000 x 1500.
        if( maxHeight > (int)(this.screenWidth*this.ratioScale+0.5f) )
        {
            FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)this.mirrorView.getLayoutParams();
            rlp.width =  screenWidth;
            rlp.height = (int)(rlp.width * ratioScale +0.5f);
        }else {
            FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)this.mirrorView.getLayoutParams();
            rlp.width =  (int)(maxHeight/ratioScale+0.5f);
            rlp.height = maxHeight;
        }
        // ratioScale still holds its initial 1.0 above, so the view starts square or
        // height-capped, and the reset keeps 1:1 as the starting ratio.
        ratioScale = 1.0f;
        FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)this.mirrorView.getLayoutParams();

        // The size is read from the layout params just set, not from a measured view, so it is
        // known before the first layout pass.
        imageWidth = rlp.width;
        imageHeight = rlp.height;
    }

    /**
     * In state 2 the back key closes the secondary panel and resets the bottom bar's button
     * colours; in state 1 it finishes the activity. Every path returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if( this.editState ==2 )
            {

                // The text edit is ended before resetBottomPanel clears textMode.
                if (textMode)
                    textView.endTextEdit();

                resetBottomPanel();
                hideAllBars();
                if(bottomBar!=null){
                    bottomBar.resetButtonColors();
                }
            }
            else {
                  exitActivity();
                 return false;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();



    }

    /**
     * Clears the mirror's bitmaps and reloads the image when fromShare is false or the layout is
     * one of six heart 3D types, then refreshes the view and opens a pending sticker bar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        destroyed = false;
        // onStop clears these too, so the reload below repaints the view after a return.
        mirrorView.clearBitmaps();

        if( this.filteredBitmap != null && !filteredBitmap.isRecycled() )
        {
            filteredBitmap.isRecycled();
            filteredBitmap = null;
        }

        // The heart 3D layouts reload even when fromShare is true.
        if( !this.fromShare ||
                mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DRIGHTLEFT||
                mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DLEFTRIGHT||
                mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DRIGHTLEFTTEXT||
                mirrorView.getLayoutType() == MirrorView.LayoutType.Heart3DLEFTRIGHTTEXT||
                mirrorView.getLayoutType() == MirrorView.LayoutType.HEART_MERRY3DLEFTRIGHT||
                mirrorView.getLayoutType() == MirrorView.LayoutType.HEART_MERRY3DRIGHTLEFT)
        {
            showLoading( );
            reloadImage();
        }

        mirrorView.refresh();


        // onActivityResult runs before onResume on return from another activity, so a flag it sets
        // is seen here.
        if( this.resultPending )
        {
            showStickerBar();
            resultPending = false;
        }

    }

    /**
     * Renders the edited picture and hands it on. It closes all panels, frees the previous output
     * and thumbnail, picks a size, draws the mirror, text and snaps into photoBitmap, stores it in
     * the application and cache, writes it to disk, then runs saveCallback or opens ShareActivity.
     */
    protected class SaveClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {

            if( saving )
                return;

            resetBottomPanel();
            hideAllBars();

            bottomBar.resetButtonColors();

            try {
                if("".equals(lastFilter)){
                }else if(null == lastFilter){

                }else{
                }

                if("".equals(lastStyle)){
                }else if(null == lastStyle){

                }else{
                }

                if("".equals(currentStyle)){
                }else if(null == currentStyle){

                }else{
                }

            }catch ( Exception ex )
            {

            }

            // saving stays true until the bitmap is stored, which covers every retry below.
            saving = true;

            // The previous result is recycled before the new render so its memory is free first.
            if( photoBitmap != null && !photoBitmap.isRecycled() )
            {
                BitmapUtil.recycle( photoBitmap,true );
            }

            // The filter thumbnail is freed as well; showFilterBar rebuilds it when needed.
            if( thumbBitmap != null && !thumbBitmap.isRecycled() )
            {
                thumbBitmap.recycle();
                thumbBitmap  = null;
            }

            photoBitmap = null;

            // Heart 3D and four-screen layouts use 90% of the limit, and 81% when the area is
            // taller than wide. With a limit of 1000 that is 1000*9/10 = 900, or 900*9/10 = 810
            // when ratioScale > 1; the integer steps run left to right.
            int  maxWH = NetworkHelper.getMaxSize( "high"  );
            if( mirrorView.getLayoutType()== MirrorView.LayoutType.Heart3DLEFTRIGHT||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.Heart3DRIGHTLEFT || 
                    mirrorView.getLayoutType()== MirrorView.LayoutType.Heart3DLEFTRIGHTTEXT||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.Heart3DRIGHTLEFTTEXT||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.HEART_MERRY3DLEFTRIGHT||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.HEART_MERRY3DRIGHTLEFT||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN1||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN2||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN3||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN4||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN5||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN6||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN7||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN8||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN5_MERRY||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN6_MERRY||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN7_MERRY||
                    mirrorView.getLayoutType()== MirrorView.LayoutType.FOURSCREEN8_MERRY

            )
            {
                maxWH = NetworkHelper.getMaxSize( "high"  )*9/10;
                if( ratioScale > 1.0f )
                {
                    // 若是高大于宽，比例更小
                    maxWH = NetworkHelper.getMaxSize( "high"  )*9/10*9/10;

                }
            }

            try {

                // First attempt, at the full chosen size.
                photoBitmap = mirrorView.createResultBitmap( maxWH, ratioScale);

                // The text and snaps are drawn straight onto the result, so the result must be a
                // mutable bitmap.
                Canvas canvas = new Canvas(photoBitmap);

                // Clears no paint flags and adds anti-aliasing and bitmap filtering to every draw
                // on this canvas.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                // The text overlay is stretched over the whole result and recycled once drawn.
                Bitmap textBitmap = textView.getResultBitmap();

                if(textBitmap!=null) {

                    Rect rc = new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
                    RectF dst = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
                    canvas.drawBitmap(textBitmap, rc, dst, null);
                    if( !textBitmap.isRecycled() )
                        textBitmap.recycle();
                }

                // Snaps are drawn last, above the text.
                if( snapView  != null )
                {
                    snapView.drawSnaps( canvas );
                }

            }catch( OutOfMemoryError oom )
            {
                // After a memory error each retry requests garbage collection and renders the same
                // layers at a smaller size: 90%, 80%, 70% and 60% of maxWH. With maxWH 900 that is
                // 810, 720, 630 and 540; a failure at 60% is dropped.
                System.gc();
                try {

                    photoBitmap = mirrorView.createResultBitmap((int)(maxWH*0.9f), ratioScale);

                    Canvas canvas = new Canvas(photoBitmap);

                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                    Bitmap textBitmap = textView.getResultBitmap();

                    if (textBitmap != null) {

                        Rect rc = new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
                        RectF dst = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
                        canvas.drawBitmap(textBitmap, rc, dst, null);
                        if( !textBitmap.isRecycled() )
                            textBitmap.recycle();
                    }

                    if( snapView != null )
                    {
                        snapView.drawSnaps( canvas );
                    }
                }catch( OutOfMemoryError oom2 )
                {
                    System.gc();
                    try {
                        photoBitmap = mirrorView.createResultBitmap((int) (maxWH * 0.8f), ratioScale);

                        Canvas canvas = new Canvas(photoBitmap);

                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                        Bitmap textBitmap = textView.getResultBitmap();

                        if (textBitmap != null) {

                            Rect rc = new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
                            RectF dst = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
                            canvas.drawBitmap(textBitmap, rc, dst, null);
                            if( !textBitmap.isRecycled() )
                                textBitmap.recycle();
                        }

                        if( snapView != null )
                        {
                            snapView.drawSnaps( canvas );
                        }
                    }catch ( OutOfMemoryError oom3 )
                    {
                        System.gc();
                        try {
                            photoBitmap = mirrorView.createResultBitmap((int) (maxWH * 0.7f), ratioScale);

                            Canvas canvas = new Canvas(photoBitmap);

                            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                            Bitmap textBitmap = textView.getResultBitmap();

                            if (textBitmap != null) {

                                Rect rc = new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
                                RectF dst = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
                                canvas.drawBitmap(textBitmap, rc, dst, null);
                                if( !textBitmap.isRecycled() )
                                    textBitmap.recycle();
                            }

                            if( snapView != null )
                            {
                                snapView.drawSnaps( canvas );
                            }
                        }catch ( OutOfMemoryError oom4 )
                        {
                            System.gc();
                            try {
                                photoBitmap = mirrorView.createResultBitmap((int) (maxWH * 0.6f), ratioScale);

                                Canvas canvas = new Canvas(photoBitmap);

                                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                                Bitmap textBitmap = textView.getResultBitmap();

                                if (textBitmap != null) {

                                    Rect rc = new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
                                    RectF dst = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
                                    canvas.drawBitmap(textBitmap, rc, dst, null);
                                    if( !textBitmap.isRecycled() )
                                        textBitmap.recycle();
                                }

                                if( snapView != null )
                                {
                                    snapView.drawSnaps( canvas );
                                }
                            }catch ( OutOfMemoryError oom5 )
                            {

                            }
                        }
                    }
                }
            }

            // The application keeps the result (cleared first, then set), and the cache keeps it
            // under the key that saveSharedImage reads back.
            MirrorArtApplication appState = ((MirrorArtApplication) getApplication() );
            // 保存状态
            appState.setShareBitmap(null);
            appState.setShareBitmap(photoBitmap);
            BitmapIoCache.putBitmap("photomirror_share_img", photoBitmap );
            // Cleared before the disk write, so another click is accepted once the bitmap is
            // stored.
            saving = false;
            // Both paths write the image first; only the next step differs.
            if( saveCallback != null )
            {
                saveSharedImage();
                saveCallback.execute( new ShareCallback( this ));

            }else {
                saveSharedImage();
                openShareActivity();
            }
        }
    }

    /**
     * Releases the mirror view, the list adapter, the four bitmaps and the frame and sticker bars.
     * The resetBottomPanel call at the end also runs hideAllBars, which disposes the filter and
     * tag bars as well.
     */
    @Override
    protected void onDestroy() {

        if( mirrorView != null )
        {
            mirrorView.release(  );
        }

        this.mirrorView = null;

        if( this.listAdapter != null )
        {
            listAdapter.dispose();
            listAdapter = null;
        }

        this.imageList.setAdapter( null );

        if( originalBitmap != null && !originalBitmap.isRecycled() )
        {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if( photoBitmap != null && !photoBitmap.isRecycled() )
        {
            photoBitmap.recycle();
            photoBitmap = null;
        }

        if( thumbBitmap != null && !thumbBitmap.isRecycled() )
        {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
        if( filteredBitmap != null && !filteredBitmap.isRecycled() )
        {
            filteredBitmap.recycle();
        }
        // Nulled whether or not it was recycled, so no later code sees a stale reference.
        filteredBitmap = null;
        // Set only after the bitmaps are freed.
        this.destroyed = true;

        if( this.templateFrame != null )
        {
            overlayContainer.removeView( this.templateFrame );
            this.templateFrame.dispose();
            this.templateFrame  = null;
        }

        if( this.stickerBar != null )
        {
            rootLayout . removeView( stickerBar );
            stickerBar.dispose();
            stickerBar = null;
        }
        resetBottomPanel();
        System.gc();
        super.onDestroy();
    }

    /**
     * The mirror's bitmaps are dropped while the activity is hidden; onResume reloads when it
     * needs them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mirrorView.clearBitmaps();
    }

    /**
     * Request code 1 returns a picked image and request code 2 a cropped bitmap in the cache;
     * result code 256 asks for the sticker bar on resume, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if( resultCode == RESULT_OK )
        {
            if( requestCode == 1 )
            {
                Uri pickedUri = data.getData();
                // When getData is empty, the URI is looked up in the extras through IntentUriUtil.
                if( pickedUri == null  && data.getExtras() != null )
                {
                    pickedUri = IntentUriUtil.getUri(data);
                }
                if( pickedUri == null )
                {
                    // 文件不存在
                    Toast.makeText(TemplateMirrorActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    return;
                }
                imageUri = pickedUri;
                sourceUri = pickedUri;
                // A file URI gives its path directly; other schemes are resolved through
                // IntentUriUtil.
                if(pickedUri.toString().startsWith("file://"))
                {
                    imagePath =  imageUri.getPath() ;
                }else {
                    imagePath =  IntentUriUtil.getPath( this, pickedUri );
                }
                // With fromShare false, the following onResume reloads the newly picked image.
                fromShare = false;
            }else if( requestCode == 2 )
            {
                // Reads the crop under "SWAP_CROP_FILE", makes it the new original after freeing
                // the old one, and writes it as "oriimgtmp" in ".tmp". imagePath and imageUri then
                // name that file under the public Pictures directory, so later reloads and filter
                // loads read the cropped image.
                Bitmap bmp = BitmapIoCache.getBitmap("SWAP_CROP_FILE");
                if( originalBitmap != null && !originalBitmap.isRecycled() )
                    originalBitmap.recycle();
                originalBitmap = bmp;
                saveBitmap( originalBitmap, ".tmp", "oriimgtmp" );
                imagePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString() +
                        "/.tmp/oriimgtmp";

                imageUri = Uri.fromFile(new File( imagePath ));

                // With a filter active, the old filtered image is dropped and the picture
                // reloaded; without one, the crop is shown directly.
                if( filterName != "" )
                {
                    if( filteredBitmap != null  && !filteredBitmap.isRecycled() )
                    {
                        filteredBitmap.recycle();
                        filteredBitmap = null;
                    }
                    reloadImage();
                }else {
                    mirrorView .setPictureImageBitmap( bmp );
                }
            }
        }

        // This check runs for any request code; onResume then opens the sticker bar.
        if( resultCode == 256 )
        {
            this.resultPending = true;
        }
    }

    /**
     * Handles every item from the list panels by its key string. It first makes sure the bitmap
     * that the current filter state needs still exists, then records style keys and runs the
     * action for the key: a nudge, a zoom, the second-image load, a mirror layout or an aspect
     * ratio.
     */
    public class StyleItemClickListener implements ImageLayout.OnItemClickListener
    {

        @Override
        public void onItemClick(View view,String info ) {

            // With no filter the original bitmap must exist, otherwise the filtered one; if it is
            // missing or recycled, reloadImage runs.
            if( filterName == "" )
            {
                if( originalBitmap == null || originalBitmap.isRecycled() )
                {
                   reloadImage();
                }
            }else {
                if( filteredBitmap == null || filteredBitmap.isRecycled() )
                {
                    reloadImage();
                }
            }

            // Keys starting with "style" are remembered as currentStyle.
            if(info.startsWith("style")){
                currentStyle = info;
            }


            // Filter keys need no action here.
            if (info.startsWith("filter")) {
            } else if (info == "edit_crop") {
                // The crop key loads the second image from sourceUri.
                loadSecondImage();

            } else if (info == "edit_right") {
                // edit_right and edit_down pass +10 on their axis, and edit_left and edit_up pass
                // -10.
                mirrorView.moveMirror( 10, 0 );
            } else if (info == "edit_left") {
                mirrorView.moveMirror( -10, 0 );
            } else if (info == "edit_down") {
                mirrorView.moveMirror(0, 10);
            } else if (info == "edit_up") {
                mirrorView.moveMirror(0, -10);
            } else if (info == "edit_zoom") {

                // edit_zoom scales by 1.1 and edit_narrow by 0.9; one of each gives 0.99, not
                // exactly the starting scale.
                mirrorView.zoom(1.1f);

            } else if (info == "edit_narrow") {

                mirrorView.zoom(0.9f);

            } else if (info == "style_topbottom") {
                // Each layout key sets its LayoutType and then restyles the mirror at the current
                // size; the height is passed before the width.
                mirrorView.setLayoutType( LayoutType.TOPBOTTOM);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if (info == "style_bottomtop") {
                mirrorView.setLayoutType( LayoutType.BOTTOMTOP);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if (info == "style_leftright") {
                mirrorView.setLayoutType( LayoutType.LEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if (info == "style_rightleft") {
                mirrorView.setLayoutType( LayoutType.RIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if (info == "style_leftleft") {
                mirrorView.setLayoutType( LayoutType.LEFTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if (info == "style_toptop") {
                mirrorView.setLayoutType( LayoutType.TOPTOP);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if (info == "style_rightright") {
                mirrorView.setLayoutType( LayoutType.RIGHTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if (info == "style_fourleftleft") {
                mirrorView.setLayoutType( LayoutType.FOURLEFTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourrightright"){
                mirrorView.setLayoutType(LayoutType.FOURRIGHTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_leftbottom"){
                mirrorView.setLayoutType(LayoutType.LEFTBOTTOM);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_topright"){
                mirrorView.setLayoutType(LayoutType.TOPRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_4_1"){
                mirrorView.setLayoutType(LayoutType.FOURLEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_reflcation_leftright"){
                mirrorView.setLayoutType(LayoutType.REFLACTIONLEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_reflcation_rightleft"){
                mirrorView.setLayoutType(LayoutType.REFLACTIONRIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_reflcation_left"){
                mirrorView.setLayoutType(LayoutType.REFLACTIONLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_reflcation_right"){
                mirrorView.setLayoutType(LayoutType.REFLACTIONRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_4_2"){
                mirrorView.setLayoutType(LayoutType.FOURRIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_4_3"){
                mirrorView.setLayoutType(LayoutType.FOURTOPBOTTOM);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_4_4"){
                mirrorView.setLayoutType(LayoutType.FOURBOTTOMTOP);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_4_5"){
                mirrorView.setLayoutType(LayoutType.FOURTOPTOP);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_4_6"){
                mirrorView.setLayoutType(LayoutType.FOURBOTTOMBOTTOM);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_heartleftright"){
                // This type and the next three, plus the two merry heart types below, are the
                // layouts that onResume reloads for and that the save path renders smaller.
                mirrorView.setLayoutType(LayoutType.Heart3DLEFTRIGHT );
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_heartrightleft"){
                mirrorView.setLayoutType(LayoutType.Heart3DRIGHTLEFT );
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_heartleftright_t"){
                mirrorView.setLayoutType(LayoutType.Heart3DLEFTRIGHTTEXT );
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_heartrightleft_t"){
                mirrorView.setLayoutType(LayoutType.Heart3DRIGHTLEFTTEXT );
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen1"){
                // The four-screen types and their merry variants also render at the reduced save
                // size.
                mirrorView.setLayoutType(LayoutType.FOURSCREEN1);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen2"){
                mirrorView.setLayoutType(LayoutType.FOURSCREEN2);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen3"){
                mirrorView.setLayoutType(LayoutType.FOURSCREEN3);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen4"){
                mirrorView.setLayoutType(LayoutType.FOURSCREEN4);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen5"){
                mirrorView.setLayoutType(LayoutType.FOURSCREEN5);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen6"){
                mirrorView.setLayoutType(LayoutType.FOURSCREEN6);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen7"){
                mirrorView.setLayoutType(LayoutType.FOURSCREEN7);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen8"){
                mirrorView.setLayoutType(LayoutType.FOURSCREEN8);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_butterflyleftright"){
                mirrorView.setLayoutType(LayoutType.BUTTERFLY3DLEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_butterflyrightleft"){
                mirrorView.setLayoutType(LayoutType.BUTTERFLY3DRIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_taoxinleftright"){
                mirrorView.setLayoutType(LayoutType.TAOXINLEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_taoxinrightleft"){
                mirrorView.setLayoutType(LayoutType.TAOXINRIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_pageleftright"){
                mirrorView.setLayoutType(LayoutType.PAGELEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_pagerightleft"){
                mirrorView.setLayoutType(LayoutType.PAGERIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_bookleftright"){
                mirrorView.setLayoutType(LayoutType.BOOKLEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_bookrightleft"){
                mirrorView.setLayoutType(LayoutType.BOOKRIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_stamp2"){
                mirrorView.setLayoutType(LayoutType.STAMP2);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen5_merry"){
                mirrorView.setLayoutType(LayoutType.FOURSCREEN5_MERRY);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen6_merry"){
                mirrorView.setLayoutType(LayoutType.FOURSCREEN6_MERRY);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen7_merry"){
                mirrorView.setLayoutType(LayoutType.FOURSCREEN7_MERRY);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_fourscreen8_merry"){
                mirrorView.setLayoutType(LayoutType.FOURSCREEN8_MERRY);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_heart2dleftright"){
                mirrorView.setLayoutType(LayoutType.HEARTLEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_heart2drightleft"){
                mirrorView.setLayoutType(LayoutType.HEARTRIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_heart_merry3dleftright"){
                mirrorView.setLayoutType(LayoutType.HEART_MERRY3DLEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_heart_merry3drightleft"){
                mirrorView.setLayoutType(LayoutType.HEART_MERRY3DRIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_batleftright"){
                mirrorView.setLayoutType(LayoutType.BAT3DLEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_batrightleft"){
                mirrorView.setLayoutType(LayoutType.BAT3DRIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_leafleftright"){
                mirrorView.setLayoutType(LayoutType.LEAF3DLEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_leafrightleft"){
                mirrorView.setLayoutType(LayoutType.LEAF3DRIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_heartdbleftright"){
                mirrorView.setLayoutType(LayoutType.HEARTDBLEFTRIGHT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if(info == "style_heartdbrightleft"){
                mirrorView.setLayoutType(LayoutType.HEARTDBRIGHTLEFT);
                mirrorView.setMirrorStyle(null, imageHeight, imageWidth);
            } else if (info == "s1_1") {
                // Ratio 1: on a 1080-pixel-wide screen with maxHeight 1440 the area becomes 1080
                // by 1080.
                ratioScale = 1.0f;

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                // The comparison is strict, but when the full-width height equals the cap the else
                // branch yields the same size.
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                // The new size feeds setMirrorStyle and later image load sizes.
                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);

            } else if (info == "s2_3") {
                // Ratio 1.5: with screenWidth 1080 and maxHeight 1440 the full-width height of
                // 1620 is too tall, so the area becomes 1440/1.5 = 960 by 1440.
                ratioScale = 1.5f;

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);

            } else if (info == "s3_2") {
                // Ratio 2/3: 1080 wide gives 1080*0.6667 + 0.5 = 720.5, truncated to 720, so 1080
                // by 720.
                ratioScale = 2/3.0f;

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);
            } else if (info == "s3_4") {
                // Ratio 4/3: 1080 wide needs 1440, which is not below a cap of 1440, so the capped
                // branch runs and still gives 1080 by 1440.
                ratioScale = 4/3.0f;

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);
            } else if (info == "s4_3") {
                // Ratio 0.75: 1080 wide gives 1080 by 810.
                ratioScale = 0.75f;

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);
            } else if (info == "s3_5") {
                // Ratio 5/3: 1080 wide would need 1800, so under a 1440 cap the area becomes 864
                // by 1440.
                ratioScale = 5/3f;

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);
            } else if (info == "s5_3") {
                // Ratio 0.6: 1080 wide gives 1080 by 648.
                ratioScale = 3/5f;

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);
            } else if (info == "s5_7") {
                // Ratio 1.4: 1080 wide would need 1512, so under a 1440 cap the width is 1440/1.4
                // + 0.5 = 1029.07, truncated to 1029.
                ratioScale = 7/5f;

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);
            } else if (info == "s7_5") {
                // Ratio 5/7: 1080 wide gives 771.43 + 0.5 = 771.93, truncated to 771, so 1080 by
                // 771.
                ratioScale = 5/7f;

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);
            } else if (info == "s9_16") {
                // Ratio 16/9: 1080 wide would need 1920, so under a 1440 cap the area becomes 810
                // by 1440.
                ratioScale = 16/9f;

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);
            } else if (info == "s16_9") {
                // Ratio 9/16: 1080 wide gives 607.5 + 0.5 = 608, so 1080 by 608.
                ratioScale = 9/16f;

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);
            } else {
                // 其它Key：按当前比例重新计算尺寸
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)mirrorView.getLayoutParams();
                // Keys that match no branch above recompute the size at the current ratioScale and
                // restyle the mirror.
                if( maxHeight > (int)(screenWidth*ratioScale+0.5f) )
                {
                    rlp.width =  screenWidth;
                    rlp.height = (int)(rlp.width * ratioScale +0.5f);
                }else {
                    rlp.width =  (int)(maxHeight/ratioScale+0.5f);
                    rlp.height = maxHeight;
                }

                imageWidth = rlp.width;
                imageHeight = rlp.height;

                mirrorView .setMirrorStyle( null, imageHeight, imageWidth);
            }
        }
    }

}
