/*
 * Shows the finished image with share, save and navigation controls, choosing a Chinese or English
 * button row by the device language. The preview bitmap comes from the application's cached bitmap
 * in onCreate. Failing that, it comes from BitmapIoCache under a fixed key, tried once in
 * initViews and again in onResume. onDestroy recycles the bitmap and clears both the application
 * cache and the BitmapIoCache entry, so a later instance starts with neither.
 */
package com.beltabex.photomirror.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltabex.photomirror.Application.MirrorArtApplication;
import com.beltabex.photomirror.R;

import org.obvivex.lib.io.BitmapIoCache;
import org.obvivex.lib.util.ScreenInfoUtil;

import java.util.Locale;

public class ShareActivity extends BaseActivity {

    ImageView previewImage;
    Uri imageUri = null;
    int maxSize = 960;

    String imagePath = null;

    boolean saving = false;
    Runnable refreshTask = new ShareRefreshTask(this);

    int pendingCount = 0;

    Bitmap shareBitmap;

    ImageView  twitterButton;
    ImageView  momentsButton;
    ImageView  qqButton;
    ImageView  instagramButton;
    ImageView  saveButton;
    ImageView  moreButton;
    ImageView  wechatButton;

    private View homeButton;
    View closeButton;

    View doneButton;

    TextView openText;

    TextView titleText;

    ImageView logoView;
    int primaryColor;
    int accentColor;
    private ImageView backIcon;

    private void setupLocalizedLayout() {
        String lang = Locale.getDefault().getLanguage();
        // Only an exact "zh" language code picks the Chinese row, and this covers every Chinese
        // region because getLanguage carries no country; anything else, such as "en" or "ja", gets
        // the English row.
        boolean chinese = lang.compareTo("zh") == 0;
        if(chinese) {
            setupChineseLayout();
        } else {
            setupEnglishLayout();
        }
    }

    /**
     * Set after the first loadShareImageOnce call even when nothing loaded, because
     * loadShareBitmap swallows failures; later calls do not retry, and onResume retries instead.
     */
    private boolean shareImageLoaded;

    final void loadShareImageOnce() {

        if (!this.shareImageLoaded) {
            loadShareBitmap();
            shareImageLoaded = true;
        }
    }

    private void setupChineseLayout() {
        // Each layout hides the other language's container and inflates its buttons into its own,
        // so only the chosen row's button fields are assigned; here twitterButton and
        // instagramButton stay null.
        this.findViewById(R.id.wechat_share_content_en).setVisibility(View.GONE);
        LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root params are dropped and addView gives the
        // view the FrameLayout's defaults.
        View shareButtons = inflate.inflate(R.layout.wechat_share_content_zh, null,false);
        ((FrameLayout)this.findViewById(R.id.wechat_share_content_zh)).addView(shareButtons);
        wechatButton = (ImageView)shareButtons.findViewById(R.id.wechat_button);
        wechatButton.setOnClickListener(new WechatShareListener(this));
        momentsButton = (ImageView)shareButtons.findViewById(R.id.wechat_button_2);
        momentsButton.setOnClickListener(new MomentsShareListener(this));
        qqButton = (ImageView)shareButtons.findViewById(R.id.qq_button);
        qqButton.setOnClickListener(new QqShareListener(this));
        saveButton = (ImageView)shareButtons.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new SaveShareListener(this));
        moreButton = (ImageView)shareButtons.findViewById(R.id.more_button);
        moreButton.setOnClickListener(new ShareMoreZhListener(this));
    }

    private void setupEnglishLayout() {
        // In this row wechatButton, momentsButton and qqButton stay null.
        this.findViewById(R.id.wechat_share_content_zh).setVisibility(View.GONE);
        LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View shareButtons = inflate.inflate(R.layout.wechat_share_content_en, null,false);
        ((FrameLayout)this.findViewById(R.id.wechat_share_content_en)).addView(shareButtons);
       twitterButton = (ImageView)shareButtons.findViewById(R.id.twitter_button);
        twitterButton.setOnClickListener(new TwitterShareListener(this));
       // The field named instagramButton holds the weibo_button view, with InstagramShareListener
       // attached.
       instagramButton = (ImageView)shareButtons.findViewById(R.id.weibo_button);
       instagramButton.setOnClickListener(new InstagramShareListener(this));
        moreButton = (ImageView)shareButtons.findViewById(R.id.more_button);
        moreButton.setOnClickListener(new ShareMoreListener(this));
        saveButton = (ImageView)shareButtons.findViewById(R.id.save_button);
        // In this row the save button uses CopyShareListener, whereas the Chinese row uses
        // SaveShareListener.
        saveButton.setOnClickListener(new CopyShareListener(this));
    }

    private void loadShareBitmap() {
        try {
            // Loads from BitmapIoCache only when no bitmap is held; Throwable is caught, so errors
            // such as OutOfMemoryError also leave shareBitmap null.
            if(shareBitmap == null) {
                try {
                    shareBitmap = BitmapIoCache.load("photomirror_share_img");

                } catch (Throwable e) {
                }
            }
            if (shareBitmap == null) {
                return;
            }
            if (shareBitmap.isRecycled()) {
                return;
            }
        } catch (Exception e) {
        }
    }

    protected void initViews() {
        this.setContentView(R.layout.activity_share_main);

        primaryColor = this.getResources().getColor(R.color.share_title_color);
        accentColor = this.getResources().getColor(R.color.share_item_title_color);

        backIcon = (ImageView)this.findViewById(R.id.common_header_back_icon);
        // The back icon is forced to 25 by 25 dp with a 10 dp right margin. The params are cast to
        // FrameLayout.LayoutParams, so the icon's parent must be a FrameLayout.
        backIcon.getLayoutParams().height = ScreenInfoUtil.dip2px(this,25);
        backIcon.getLayoutParams().width = ScreenInfoUtil.dip2px(this, 25);
        backIcon.setImageResource(R.drawable.home_back_arrow);
        FrameLayout.LayoutParams defaultParams = (FrameLayout.LayoutParams)backIcon.getLayoutParams();
        defaultParams.rightMargin = ScreenInfoUtil.dip2px(this,10);
        backIcon.setLayoutParams(defaultParams);

        // INVISIBLE rather than GONE keeps the brand layout's space in the header.
        findViewById(R.id.weixin_head_brand_layout).setVisibility(View.INVISIBLE);

        homeButton = this.findViewById(R.id.common_header_home_button);
        homeButton.setOnClickListener(new HomeClickListener());
        homeButton.getLayoutParams().width = ScreenInfoUtil.dip2px(this, 52);

        closeButton = this.findViewById(R.id.common_close_button);
        closeButton.setOnClickListener(new MenuClickListener(this));

        doneButton = this.findViewById(R.id.common_header_done_button);
        doneButton.setOnClickListener(new DoneClickListener(this));


        logoView = (ImageView)this.findViewById(R.id.logo);


        openText = (TextView)this.findViewById(R.id.share_open_it);
        openText.setOnClickListener(new OpenImageListener());

        titleText = (TextView)this.findViewById(R.id.share_logo_slogan);
        setupLocalizedLayout();

        // At this point shareBitmap can only come from BitmapIoCache, because onCreate assigns the
        // application's bitmap afterwards.
        loadShareImageOnce();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share_main);
        initViews();
        featureEnabled = false;

        if(this.getApplication() instanceof MirrorArtApplication) {
            // This replaces anything initViews loaded, even with null when the application holds
            // no bitmap. Example: the application holds null and the cache holds a bitmap, so
            // shareBitmap is null here and onResume then loads the cached one.
            shareBitmap = ((MirrorArtApplication)this.getApplication()).getCachedBitmap();
        }

        ScrollView scrollView = (ScrollView)this.findViewById(R.id.share_scroll);
        scrollView.smoothScrollTo(0,0);
        // previewImage is assigned only here, after initViews; onResume and onDestroy rely on it
        // being set.
        previewImage = (ImageView) findViewById(R.id.share_picture);

    }



    @Override
    protected void onDestroy() {
        try {
            // The view is cleared before recycling so that it does not draw a recycled bitmap.
            previewImage.setImageBitmap(null);
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                shareBitmap.recycle();
                shareBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((MirrorArtApplication)this.getApplication()).setCachedBitmap(null);
        try {
            // Clearing both the application reference and this key means a later instance finds no
            // bitmap from either source.
            BitmapIoCache.remove("photomirror_share_img");
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(shareBitmap == null) {
            try {
                shareBitmap = BitmapIoCache.load("photomirror_share_img");

            } catch (Throwable e) {
            }
        }
        // With no bitmap from either source, the preview is left unchanged.
        if(shareBitmap != null) {
            previewImage.setImageBitmap(shareBitmap);
        }

        onBaseResume();
    }



    protected class HomeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent home = new Intent();
            home.setClass(ShareActivity.this, HomeActivity.class);
            // CLEAR_TOP with an explicit class means that, if a HomeActivity is already in this
            // task, the activities above it, including this one, are cleared; this listener never
            // calls finish itself.
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.putExtra("backhome", true);
            ShareActivity.this.startActivity(home);
        }

    }

    protected class OpenImageListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(imageUri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(imageUri, "image/*");
                startActivity(intent);
            }
        }

    }

}
